package ch.epfl.lams.jdiagram.model.diagram.node.icon;

import java.awt.Image;
import java.awt.geom.GeneralPath;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;

/**
 * Square icon. It is 10 pixels wide, half of DEFAULT_ICON_SIZE.
 */
public class Square implements IDiagramNodeIcon {
    
    private static Image replacementImage = null;
    /**
     * Allows to replace the default image by a custom one.
     * @param image New image
     */
    public static void setReplacementImage(Image image) {
        // Static, so it applies to every Square instance.
        Square.replacementImage = image;
    }

    @Override
    public Image getReplacementImage() {
        return replacementImage;
    }
    
    @Override
    public Path2D getPath() {
        GeneralPath path = new GeneralPath();
        // Occupies only the top-left quadrant of a default-sized icon area.
        path.append(new Rectangle2D.Double(0, 0, 10, 10), true);
        return path;
    }
}
