/*
 * Defines an icon as a vector outline plus an optional replacement image, with a 20-unit default
 * size.
 */
package ch.epfl.lams.jdiagram.model.diagram.node.icon;

import java.awt.Image;
import java.awt.geom.Path2D;

public interface IDiagramNodeIcon {
    
    /** Default icon size. */
    public static final int DEFAULT_ICON_SIZE = 20;
    /** Default icon half size. */
    public static final int DEFAULT_ICON_SIZE_2 = DEFAULT_ICON_SIZE / 2;
    
    Image getReplacementImage();
    
    Path2D getPath();

}
