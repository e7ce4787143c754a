package ch.epfl.lams.jdiagram.model;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;

/**
 * Represents a node in the diagram
 * 
 * 
 * @param <N>
 *            node type this representation can display
 */
public interface IDiagramNodeRepresentation<N extends IDiagramNode<?>> extends IDiagramRepresentation<N> {

	/**
	 * Paints a representation of this object, using the position, color,
	 * highlighted state and underlying data of this node (the graphics object
	 * will already be set to the node's position)
	 * 
	 * @param g
	 *            graphics object
	 * @param setSelectable
	 *            set this to the component flag setSelectable in order to
	 *            render a possible checkbox that may be needed
	 */
	void paintGraphicalObject(Graphics2D g, boolean setSelectable);

	/**
	 * Sets the relative position (relative to the parent node representation,
	 * if any) of this node representation to the supplied point
	 * 
	 * @param p
	 *            a point
	 */
	public void setRelativePosition(Point p);

	/**
	 * Returns the intersections of lines with this object's bounding box
	 * 
	 * @param start
	 *            start of the line
	 * @param end
	 *            end of the line
	 * 
	 * @return the points of intersection
	 */
	public Point[] getIntersections(Point start, Point end);

	/**
	 * Returns the node representation containing this node representation (a
	 * group or a swimlane for instance)
	 * 
	 * @return the parent node representation or <code>null</code> if this node
	 *         representation has no parent
	 */
	public IDiagramContainerNodeRepresentation<N> getParentNodeRepresentation();

	/**
	 * Sets the parent node representation of this node. If the supplied
	 * parameter is <code>null</code>, this node has no parents. This method
	 * does not update the containment status of the supplied parent (i.e. will
	 * not modify the containment status of the supplied parent) - the
	 * containment of the child must be explicitly added/removed from the
	 * supplied parent node representation.
	 * 
	 * @param parent
	 *            the parent or <code>null</code> if this node does not have a
	 *            parent
	 */
	public void setParentNodeRepresentation(IDiagramContainerNodeRepresentation<N> parent);

	/**
	 * Returns the current relative position of the node representation, used
	 * only if a parent node representation was set
	 * 
	 * @return the current relative position of the node representation, used
	 *         only if a parent node representation was set
	 */
	public Point getRelativePosition();

	/**
	 * Returns the absolute position of this node representation
	 * 
	 * @return the absolute position of this node representation
	 */
	public Point getAbsPosition();

	/**
	 * Updates the size of this node representation, obtained from the
	 * JComponent this node renders itself on
	 */
	public void updateSize();

	/**
	 * Gets the closest point from the possible source or target locations
	 * 
	 * @param p
	 *            an array of points
	 * 
	 * @return the closest point from the possible source or target locations
	 */
	public Point getClosestPoint(Point[] p);

	/**
	 * Gets the color associated to this node
	 * 
	 * @return the color associated to this node
	 */
	public Color getBackgroundColor();

	/**
	 * Paints a representation of this node representation's custom icon on the
	 * supplied graphics. If this node representation has no custom icon, no
	 * painting will occur
	 * 
	 * @param g
	 *            the graphics
	 */
	public void paintCustomImage(Graphics2D g);
}
