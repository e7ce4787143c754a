/*
 * Supplies an icon outline of a single circle filling the 20x20 default icon box, centred on
 * (10,10), plus a class-wide replacement image.
 */
package ch.epfl.lams.jdiagram.model.diagram.node.icon;

import java.awt.Image;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Path2D;

public class StartEvent implements IDiagramNodeIcon {
    
    /**
     * Shared by every StartEvent instance, and null until setReplacementImage stores one.
     */
    private static Image replacementImage = null;
    /**
     * Allows to replace the default image by a custom one.
     * @param image New image
     */
    public static void setReplacementImage(Image image) {
        StartEvent.replacementImage = image;
    }

    @Override
    public Image getReplacementImage() {
        return replacementImage;
    }
    
    @Override
    public Path2D getPath() {
        GeneralPath path = new GeneralPath();
        path.append(new Ellipse2D.Double(0, 0, 20, 20), true);
        return path;
    }
}
