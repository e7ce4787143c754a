/*
 * Supplies a stick-figure icon outline within a 20x20 box, built from separate subpaths, plus a
 * class-wide replacement image.
 */
package ch.epfl.lams.jdiagram.model.diagram.node.icon;

import java.awt.Image;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;

public class Stickman implements IDiagramNodeIcon {
    
    private static Image replacementImage = null;
    /**
     * Allows to replace the default image by a custom one.
     * @param image New image
     */
    public static void setReplacementImage(Image image) {
        Stickman.replacementImage = image;
    }

    @Override
    public Image getReplacementImage() {
        return replacementImage;
    }
    
    @Override
    public Path2D getPath() {
        GeneralPath path = new GeneralPath();
        // The head is a 4x4 circle centred on (10,3). The body line starts at its bottom, (10,5),
        // and ends at (10,12), where both legs begin.
        path.append(new Ellipse2D.Double(8, 1, 4, 4), false);
        path.append(new Line2D.Double(10, 5, 10, 12), false);
        path.append(new Line2D.Double(2, 7, 18, 7), false);
        path.append(new Line2D.Double(10, 12, 4, 19), false);
        path.append(new Line2D.Double(10, 12, 16, 19), false);
        return path;
    }
}
