/*
 * Supplies an icon outline of a 20x20 circle holding a 12x9 rectangle and two diagonal lines, plus
 * a class-wide replacement image.
 */
package ch.epfl.lams.jdiagram.model.diagram.node.icon;

import java.awt.Image;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;

public class MessageEvent implements IDiagramNodeIcon {
    
    private static Image replacementImage = null;
    /**
     * Allows to replace the default image by a custom one.
     * @param image New image
     */
    public static void setReplacementImage(Image image) {
        MessageEvent.replacementImage = image;
    }

    @Override
    public Image getReplacementImage() {
        return replacementImage;
    }
    
    @Override
    public Path2D getPath() {
        GeneralPath path = new GeneralPath();
        path.append(new Ellipse2D.Double(0, 0, 20, 20), true);
        path.append(new Rectangle2D.Double(4, 5, 12, 9), false);
        // Both diagonals start at y 6, one unit below the rectangle's top edge at its left and
        // right sides, and end at y 11 at x 10 and 11, so their ends stay one unit apart.
        path.append(new Line2D.Double(4, 6, 10, 11), false);
        path.append(new Line2D.Double(16, 6, 11, 11), false);
        return path;
    }
}
