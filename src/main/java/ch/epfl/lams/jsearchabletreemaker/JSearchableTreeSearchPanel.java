/*
 * Draws a translucent strip over the bottom of the tree that shows the search text, a caret and a
 * match count, all read from the controller. The labels and colours are static, so a change
 * through the setters applies to every panel. Any label may contain %NB%, which is replaced with
 * the count when painting; the count being 0, 1 or more picks which of the three labels is used.
 * setVisible re-pins the strip to the bottom of the parent's visible area on every show or hide.
 */
package ch.epfl.lams.jsearchabletreemaker;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * The search panel.
 */
public final class JSearchableTreeSearchPanel extends JPanel {

	private static String NO_RESULT_STRING = "Found %NB% match";
	/**
	 * Copied once when the class loads, so a later setNoResultString call does not change this
	 * label.
	 */
	private static String ONE_RESULT_STRING = JSearchableTreeSearchPanel.NO_RESULT_STRING;
	private static String SEVERAL_RESULT_STRING = "Found %NB% matches";
	private static Color BACKGROUND_COLOR = new Color(0f, 0f, 0f, 0.7f);
	private static Color FOREGROUND_COLOR = new Color(1f, 1f, 1f, 0.9f);
	
	private static final int MARGIN = 5;
	
    private final JSearchableTreeController controller;

    /**
     * 
     * @param c the associated controller
     */
    JSearchableTreeSearchPanel(final JSearchableTreeController c) {
        // There is no parent yet, so setVisible skips positioning here and only hides the panel.
        this.setVisible(false);
        // Being non-opaque lets the alpha of the background colour show the tree underneath.
        this.setOpaque(false);
        this.controller = c;
    }

	/**
	 * @return the noResultString
	 */
	public static String getNoResultString() {
		return NO_RESULT_STRING;
	}

	/**
	 * @param str the noResultString to set
	 */
	public static void setNoResultString(final String str) {
		NO_RESULT_STRING = str;
	}

	/**
	 * @return the oneResultString
	 */
	public static String getOneResultString() {
		return ONE_RESULT_STRING;
	}

	/**
	 * @param str the oneResultString to set
	 */
	public static void setOneResultString(final String str) {
		ONE_RESULT_STRING = str;
	}

	/**
	 * @return the severalResultString
	 */
	public static String getSeveralResultString() {
		return SEVERAL_RESULT_STRING;
	}

	/**
	 * @param str the severalResultString to set
	 */
	public static void setSeveralResultString(final String str) {
		SEVERAL_RESULT_STRING = str;
	}

	/**
	 * @return the backgroundColor
	 */
	public static Color getBackgroundColor() {
		return BACKGROUND_COLOR;
	}

	/**
	 * @param c the backgroundColor to set
	 */
	public static void setBackgroundColor(final Color c) {
		BACKGROUND_COLOR = c;
	}

	/**
	 * @return the foregroundColor
	 */
	public static Color getForegroundColor() {
		return FOREGROUND_COLOR;
	}

	/**
	 * @param c the foregroundColor to set
	 */
	public static void setForegroundColor(final Color c) {
		FOREGROUND_COLOR = c;
	}

	@Override
	protected void paintComponent(final Graphics g) {
		super.paintComponent(g);
		g.setColor(BACKGROUND_COLOR);
		g.fillRect(0, 0, this.getWidth(), this.getHeight());
		
		int x = JSearchableTreeSearchPanel.MARGIN;
		int y = 0;
		
		// draw search string
		g.setColor(FOREGROUND_COLOR);
		g.setFont(new Font("SansSerif", Font.BOLD, 15));
		y = y + g.getFontMetrics().getHeight(); 
		g.drawString(this.controller.getSearchString().toString(), x, y);
		// draw carret
		final String carretString = this.controller.getSearchString().substring(0, this.controller.getCarretPosition());
		// The caret's x is the margin plus the pixel width of the text before the caret, so a
		// caret at 0 sits at x 5.
		x = x + g.getFontMetrics().stringWidth(carretString);
		// The caret line runs from the top of the tallest glyph down to the baseline of the search
		// text.
		g.drawLine(x, y - g.getFontMetrics().getMaxAscent(), x, y);
		
		// draw match nb
		x = JSearchableTreeSearchPanel.MARGIN;
		String matchString = "";
		final int nb = this.controller.getMatchNb();
		switch (nb) {
		case 0:
			matchString = JSearchableTreeSearchPanel.NO_RESULT_STRING.replace("%NB%", nb + "");
			break;
		case 1:
			matchString = JSearchableTreeSearchPanel.ONE_RESULT_STRING.replace("%NB%", nb + "");
			break;
		default:
			matchString = JSearchableTreeSearchPanel.SEVERAL_RESULT_STRING.replace("%NB%", nb + "");
			break;
		}
		g.setFont(new Font("SansSerif", Font.BOLD | Font.ITALIC, 10));
		// The count line's baseline sits below the first baseline by the margin plus the smaller
		// font's height.
		y = y + JSearchableTreeSearchPanel.MARGIN + g.getFontMetrics().getHeight(); 
		g.drawString(matchString, x, y);
	}
	
	@Override
	public void setVisible(final boolean visible) {
		final int height = 45;
		if (this.getParent() != null) {
            if (this.getParent() instanceof JComponent) {
                final Rectangle r = ((JComponent) this.getParent()).getVisibleRect();
                // A visible rect at (0, 100) of size 300 by 200 puts the strip at (0, 255) with
                // size 300 by 45, so it stays at the bottom of the view while the tree scrolls.
                this.setLocation(r.x, r.y + r.height - height);
                this.setSize(r.width, height);
            } else {
                this.setLocation(0, this.getParent().getHeight() - this.getHeight());
                this.setSize(this.getParent().getWidth(), height);
            }
		}
		super.setVisible(visible);
	}
}
