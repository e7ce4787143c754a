/*
 * Supplies a 20x20 icon outline built only from straight segments, plus a class-wide replacement
 * image.
 */
package ch.epfl.lams.jdiagram.model.diagram.node.icon;

import java.awt.Image;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;

public class Facility implements IDiagramNodeIcon {
    
    private static Image replacementImage = null;
    /**
     * Allows to replace the default image by a custom one.
     * @param image New image
     */
    public static void setReplacementImage(Image image) {
        Facility.replacementImage = image;
    }

    @Override
    public Image getReplacementImage() {
        return replacementImage;
    }
    
    @Override
    public Path2D getPath() {
        GeneralPath path = new GeneralPath();
        // Each segment is appended with connect false, so every line starts its own subpath. These
        // first two are short diagonal ticks above the outline.
        path.append(new Line2D.Double(2, 3, 3, 2), false);
        path.append(new Line2D.Double(4, 3, 5, 2), false);
        path.append(new Line2D.Double(2, 17, 2, 5), false);
        path.append(new Line2D.Double(2, 5, 4, 5), false);
        path.append(new Line2D.Double(4, 5, 4, 12), false);
        // Three sawtooth teeth follow, each rising from y 12 to y 8 over 4 units, spanning x 5 to
        // 17.
        path.append(new Line2D.Double(5, 12, 9, 8), false);
        path.append(new Line2D.Double(9, 8, 9, 12), false);
        path.append(new Line2D.Double(9, 12, 13, 8), false);
        path.append(new Line2D.Double(13, 8, 13, 12), false);
        path.append(new Line2D.Double(13, 12, 17, 8), false);
        path.append(new Line2D.Double(17, 8, 17, 17), false);
        // The bottom edge runs back to x 2 at y 17, meeting the left edge drawn first.
        path.append(new Line2D.Double(17, 17, 2, 17), false);
        return path;
    }
}
