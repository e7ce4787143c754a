/*
 * Supplies an icon outline of two concentric circles, a 20x20 circle at the origin and a 12x12
 * circle inset by 4, both centred on (10,10), plus a class-wide replacement image.
 */
package ch.epfl.lams.jdiagram.model.diagram.node.icon;

import java.awt.Image;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Path2D;

public class EndEvent implements IDiagramNodeIcon {

    /**
     * Shared by every EndEvent instance, and null until setReplacementImage stores one.
     */
    private static Image replacementImage = null;
    /**
     * Allows to replace the default image by a custom one.
     * @param image New image
     */
    public static void setReplacementImage(Image image) {
        EndEvent.replacementImage = image;
    }
    
    @Override
    public Image getReplacementImage() {
        return replacementImage;
    }

    @Override
    public Path2D getPath() {
        GeneralPath path = new GeneralPath();
        path.append(new Ellipse2D.Double(0, 0, 20, 20), true);
        path.append(new Ellipse2D.Double(4, 4, 12, 12), false);
        return path;
    }
}
