package ch.epfl.lams.jdiagram.model;

import java.awt.Color;
import java.awt.Image;

/**
 * Describes a vertex of a diagram
 * 
 * @param <O>
 *            The type of the underlying object this node represents (e.g. a
 *            class, an activity, a state, ...)
 */
public interface IDiagramNode<O> extends IDiagramElement<O> {

    /**
     * Gets the background color of the node
     * 
     * @return the background color of the node
     */
    public Color getBackgroundColor();

    /**
     * Returns a custom node icon to be displayed instead of the default node
     * icon (most nodes don't have custom icons, and therefore return
     * <code>null</code> for this method). Return value <code>null</code> does
     * not imply that some default icon of the application should be used!
     * 
     * @return a custom node icon to be displayed (may be <code>null</code> if
     *         no custom icon is desired)
     */
    public Image getCustomIcon();

    /**
     * Returns true if this node has been locked down (i.e. has no editable
     * parameter)
     * 
     * @return true if this node has been locked down
     */
    public boolean isLocked();
}
