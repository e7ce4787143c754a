package ch.epfl.lams.jdiagram.model;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * Interface for node representations that can contain other node
 * representations. Children node representations must be fully contained
 * inside the container's content area
 * 
 * @param <N>
 *            node type this representation can contain
 */
public interface IDiagramContainerNodeRepresentation<N extends IDiagramNode<?>> extends IDiagramNodeRepresentation<N> {

    /**
     * Returns true if the supplied point hits the handle for toggling the
     * container's visibility (collapsed/non-collapsed).
     * 
     * @param p
     *            a point
     * 
     * @return true if the supplied point hits the handle for toggling the
     *         container's visibility (collapsed/non-collapsed)
     */
    public boolean hitContainerToggle(Point p);

    /**
     * Returns a resize indicator if the point hits a resize indicator (if the
     * container is not collapsed, or <code>null</code> if no resize indicator
     * was touched.
     * 
     * @param p
     *            a point
     * 
     * @return a resize indicator or <code>null</code> if no resize indicator
     *         was touched
     */
    public ResizeIndicator hitResizeIndicator(Point p);

    /**
     * Returns the area where the children of this container node can be
     * enclosed (relative to this container's location)
     * 
     * @return the area where the children of this container node can be
     *         enclosed (relative to this container's location)
     */
    public Rectangle getContentArea();

    /**
     * Sets the collapsed status of this container
     * 
     * @param collapsed
     *            the new collapsed status of this container
     */
    public void setCollapsed(boolean collapsed);

    /**
     * Returns true if this container is collapsed
     * 
     * @return true if this container is collapsed
     */
    public boolean isCollapsed();

    /**
     * Adds the supplied node to this container. If the supplied node is not
     * fully enclosed by this container, a
     * {@link IllegalArgumentException IllegalArgumentException} is thrown
     * 
     * @param node
     *            a child node to be added
     */
    public void addChildNode(IDiagramNodeRepresentation<N> node);

    /**
     * Removes the supplied node from this container
     * 
     * @param node
     *            a child node to be removed
     */
    public void removeChildNode(IDiagramNodeRepresentation<N> node);

    /**
     * Returns all direct children nodes of this container
     * 
     * @return all direct children nodes of this container
     */
    public IDiagramNodeRepresentation<N>[] getChildNodes();

    /**
     * Sets the preferred size of this container
     * 
     * @param width
     *            the width of the this container
     * @param height
     *            the height of the this container
     */
    public void setPreferredSize(int width, int height);

    /**
     * Gets the preferred size of this container
     * 
     * @return the preferred size of this container
     */
    public Dimension getPreferredSize();

    /**
     * Enum for resize indicators of node representations
     * 
     */
    public enum ResizeIndicator {

        /**
         * These are the eight handles on a container's border: the corners and the edge midpoints,
         * with no centre handle.
         */
        TOP_LEFT, TOP_CENTER, TOP_RIGHT, MIDDLE_LEFT, MIDDLE_RIGHT, BOTTOM_LEFT, BOTTOM_CENTER, BOTTOM_RIGHT;

    }
}
