package ch.epfl.lams.jdiagram.lib;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.font.TextAttribute;
import java.awt.image.BufferedImage;
import java.text.AttributedString;

import javax.swing.SwingConstants;

/**
 * The Diagram GUI Helper class.
 * This class helps with some common tasks that involve the GUI.
 *
 */
public final class DiagramGUIHelper {

    private DiagramGUIHelper() {
    }

    /**
     * Written in Java source with doubled backslashes, so the regex matches the literal text
     * "\r\n", "\n" or "\r" (a backslash followed by a letter), not control characters. It also
     * matches <br>, <br/> and chr(10). One optional space on each side is consumed, except that
     * chr(10) needs exactly one space on both sides.
     */
    private static final String NEW_LINE_DELIMITERS =
            "[ ]?\\\\r\\\\n[ ]?|[ ]?\\\\n[ ]?|[ ]?\\\\r[ ]?|[ ]?<br>[ ]?|[ ]?<br[ ]?/>[ ]?|[ ]chr\\(10\\)[ ]";

    /** The default stroke used to draw print limits and boundaries. */
    public static final Stroke PRINT_LIMIT_STROKE = new BasicStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL,
            0.0f, new float[] { 1.0f, 3.0f }, 0.0f);

    /** The icon of two overlapping red rectangles used to mark collisions. */
    public static final BufferedImage COLLISION_BACKGROUND_IMAGE = new BufferedImage(17, 11,
            BufferedImage.TYPE_INT_ARGB);

    /** The default diagram font size. */
    public static final int FONT_SIZE = 10;

    // the collision colour code
    private static final Color DEFAULT_COLLISION_BACKGROUND_COLOR = new Color(255, 255, 100, 100);

    // margin of the collision background around the selected diagram element
    private static final int DEFAULT_COLLISION_BACKGROUND_MARGIN = 10;

    // the highlight selection colour code
    private static final Color DEFAULT_HIGHLIGHT_BACKGROUND_COLOR = new Color(100, 100, 255, 100);

    // margin of the highlight background around the selected diagram element
    private static final int DEFAULT_HIGHLIGHT_BACKGROUND_MARGIN = 10;

    static {
        // Draws the collision marker once, when the class loads: two outlined 11x7 rectangles
        // offset by (5,3), with their overlap filled. drawRect covers width+1 pixels, so the
        // second outline reaches x=16 and y=10, the last pixels of the 17x11 image.
        final Graphics2D g = COLLISION_BACKGROUND_IMAGE.createGraphics();
        final Rectangle r1 = new Rectangle(0, 0, 11, 7);
        final Rectangle r2 = new Rectangle(5, 3, 11, 7);
        final Rectangle r3 = new Rectangle(5, 3, 7, 5);
        g.setColor(Color.RED);
        g.drawRect(r1.x, r1.y, r1.width, r1.height);
        g.drawRect(r2.x, r2.y, r2.width, r2.height);
        g.fillRect(r3.x, r3.y, r3.width, r3.height);
        g.dispose();
    }

    /**
     * These static settings are shared by every diagram, so a setter changes the look of all of
     * them.
     */
    private static Color collisionBackgroundColor = DEFAULT_COLLISION_BACKGROUND_COLOR;

    private static int collisionBackgroundMargin = DEFAULT_COLLISION_BACKGROUND_MARGIN;

    private static Color highlightBackgroundColor = DEFAULT_HIGHLIGHT_BACKGROUND_COLOR;

    private static int highlightBackgroundMargin = DEFAULT_HIGHLIGHT_BACKGROUND_MARGIN;

    /**
     * Gets the background color for overlapping nodes.
     *
     * @return the background color for overlapping nodes
     */
    public static Color getCollisionBackgroundColor() {
        return collisionBackgroundColor;
    }

    /**
     * Sets the background color for overlapping nodes.
     *
     * @param color
     *            the new background color for overlapping nodes
     */
    public static void setCollisionBackgroundColor(final Color color) {
        DiagramGUIHelper.collisionBackgroundColor = color;
    }

    /**
     * Gets the collision background margin.
     *
     * @return the collision background margin
     */
    public static int getCollisionBackgroundMargin() {
        return collisionBackgroundMargin;
    }

    /**
     * Sets the collision background margin between the selected diagram element and the highlighted background.
     *
     * @param margin
     *            the new collision background margin
     */
    public static void setCollisionBackgroundMargin(final int margin) {
        DiagramGUIHelper.collisionBackgroundMargin = margin;
    }

    /**
     * Gets the highlight background color.
     * This color is being used to highlight selected diagram elements.
     *
     * @return the selection background color
     */
    public static Color getHighlightBackgroundColor() {
        return highlightBackgroundColor;
    }

    /**
     * Sets the highlight background color.
     *
     * @param color
     *            the new selection background color
     */
    public static void setHighlightBackgroundColor(final Color color) {
        DiagramGUIHelper.highlightBackgroundColor = color;
    }

    /**
     * Gets the selection background margin.
     *
     * @return the selection background margin
     */
    public static int getHighlightBackgroundMargin() {
        return highlightBackgroundMargin;
    }

    /**
     * Sets the highlight background margin between the selected diagram element and the highlighted background.
     *
     * @param margin
     *            the new selection background margin
     */
    public static void setHighlightBackgroundMargin(final int margin) {
        DiagramGUIHelper.highlightBackgroundMargin = margin;
    }

    /**
     * Checks if a colour is perceived as "dark".
     *
     * @param c
     *            the colour to check
     * @return true, if it is perceived as "dark" color, otherwise false
     */
    public static boolean isDarkColor(final Color c) {
        final double y1 = 0.212671;
        final double y2 = 0.715160;
        final double y3 = 0.072169;
        final double treshold = 80;
        // Weighted sum of the raw 0-255 channels, without gamma correction, tested against 80.
        // Pure blue gives 0.072169*255 ≈ 18.4 and counts as dark; pure green gives about 182 and
        // does not. Alpha is ignored.
        if (((y1 * c.getRed()) + (y2 * c.getGreen()) + (y3 * c.getBlue())) < treshold) {
            return true;
        }

        return false;
    }

    /**
     * Gets a darker colour than the one specified.
     *
     * @param c
     *            the original colour to use
     *
     * @return the darker colour
     */
    public static Color getDarkerColor(final Color c) {
        final float b = -0.4f;

        return getColorVariance(c, b);
    }

    /**
     * Gets a brighter colour than the one specified.
     *
     * @param c
     *            the original colour to use
     *
     * @return the brighter colour
     */
    public static Color getBrighterColor(final Color c) {
        final float b = 0.4f;

        return getColorVariance(c, b);
    }

    /**
     * Gets a slightly different color on the same colour palette as specified. The variance b specifies the level
     * of variance.
     *
     * @param c
     *            the original colour
     * @param b
     *            the level of variation < 0: darker, > 0 brighter
     *
     * @return the colour variance
     */
    private static Color getColorVariance(final Color c, final float b) {
        // Alpha is dropped: the result is always fully opaque.
        final float[] hsb = Color.RGBtoHSB(c.getRed(), c.getGreen(), c.getBlue(), null);

        if (b > 0) {
            // At full brightness, adding more has no effect, so the colour is lightened by
            // reducing saturation instead. Example: pure red (s=1, b=1) with +0.4 becomes s=0.6.
            if (hsb[2] < 1) {
                hsb[2] = Math.min(1.0f, hsb[2] + b);
            } else {
                hsb[1] = Math.max(0.0f, hsb[1] - b);
            }
        } else {
            // At zero brightness, subtracting more has no effect, so saturation is raised instead.
            // For black, whose hue is 0, this still yields black, because brightness stays 0.
            if (hsb[2] > 0) {
                hsb[2] = Math.max(0.0f, hsb[2] + b);
            } else {
                hsb[1] = Math.min(1.0f, hsb[1] - b);
            }
        }

        final int rgb = Color.HSBtoRGB(hsb[0], hsb[1], hsb[2]);
        return new Color(rgb);
    }

    /**
     * Draws multiple lines of text from a single string.
     * The string is split by escaped new line sequences (\\r\\n, \\n, \\r), br tags and chr(10), and each line is
     * drawn one below the other inside the given bounds.
     *
     * @param g
     *            the graphics 2D context to use
     * @param str
     *            the string that must be formatted and printed in multiple lines
     * @param bounds
     *            the plain area on which the string is drawn
     * @param underline
     *            if set to true, the string is underlined
     * @param alignment
     *            the text alignment
     */
    public static void drawMultiLineString(final Graphics2D g, final String str, final Rectangle bounds,
            final boolean underline, final int alignment) {
        if (str == null) {
            return;
        }
        if (str.isEmpty()) {
            return;
        }

        // Each line is placed one font height lower. The first baseline is at bounds.y + height,
        // so the text starts inside the bounds.
        final int offset = g.getFontMetrics().getHeight();
        int width = -1;
        int yOffset = offset;
        AttributedString as = null;

        for (final String s : str.split(NEW_LINE_DELIMITERS)) {
            // The width is taken from the plain string even when underlined, since both use the
            // same font. Lines wider than the bounds get a negative offset and begin left of
            // bounds.x under CENTER or RIGHT.
            width = g.getFontMetrics().stringWidth(s);
            if (underline) {
                as = new AttributedString(s);
                as.addAttribute(TextAttribute.FONT, g.getFont());
                as.addAttribute(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
                switch (alignment) {
                case SwingConstants.CENTER:
                    g.drawString(as.getIterator(), (bounds.x + ((bounds.width - width) / 2)), (bounds.y + yOffset));
                    break;
                case SwingConstants.RIGHT:
                    g.drawString(as.getIterator(), (bounds.x + (bounds.width - width)), (bounds.y + yOffset));
                    break;
                // Any alignment other than CENTER or RIGHT, LEFT included, draws flush with
                // bounds.x.
                default:
                    g.drawString(as.getIterator(), bounds.x, (bounds.y + yOffset));
                }
            } else {
                switch (alignment) {
                case SwingConstants.CENTER:
                    g.drawString(s, (bounds.x + ((bounds.width - width) / 2)), (bounds.y + yOffset));
                    break;
                case SwingConstants.RIGHT:
                    g.drawString(s, (bounds.x + (bounds.width - width)), (bounds.y + yOffset));
                    break;
                default:
                    g.drawString(s, bounds.x, (bounds.y + yOffset));
                }
            }
            yOffset += offset;
        }

    }

    /**
     * Gets the multi line string dimension occupied if printed.
     *
     * @param fm
     *            the FontMetrics for the graphics 2D context
     * @param str
     *            the string to split by lines and then to measure
     * @return the multi line string actual size that would be occupied if printed
     */
    public static Dimension getMultiLineStringSize(final FontMetrics fm, final String str) {
        int width = 0;
        int height = 0;
        final int h = fm.getHeight();

        // Unlike drawMultiLineString, null is not checked here and throws. An empty string splits
        // into one empty line, so the size is (0, font height).
        for (final String s : str.split(NEW_LINE_DELIMITERS)) {
            width = Math.max(width, fm.stringWidth(s));
            height += h;
        }

        return new Dimension(width, height);
    }
}
