package ch.epfl.lams.jdiagram.model.drawer;

import ch.epfl.lams.jdiagram.model.IDiagramEdge;
import ch.epfl.lams.jdiagram.model.IDiagramEdgeRepresentation;
import ch.epfl.lams.jdiagram.model.IDiagramNode;
import ch.epfl.lams.jdiagram.model.IDiagramNodeRepresentation;

import java.awt.Graphics2D;
import java.awt.Point;

/**
 * This is the interface to implement to define a class representing the object
 * that will draw the edges on the diagram.
 */
public interface IEdgeDrawer {
	/**
	 * 
	 * Draws the edge between the source and the target node representations.
	 * The parameter are the {@link Graphics2D} on which to draw the edge, the
	 * {@link IDiagramEdgeRepresentation} to draw, the
	 * {@link IDiagramNodeRepresentation} and {@link Point} of the source node
	 * and the same for the target.
	 * 
	 * @param g
	 *            the Graphics2D object on which this edge needs to be drawn.
	 * @param edge
	 *            the IDiagramEdgeRepresentation to draw.
	 * @param src
	 *            the IDiagramNodeRepresentation representing the source.
	 * @param srcPt
	 *            the Point representing the absolute position of the source.
	 * @param tgt
	 *            the IDiagramNodeRepresentation representing the target.
	 * @param tgtPt
	 *            the Point representing the absolute position of the target.
	 * @param threshold
	 *            a threshold value use internally by the edge representation.
	 * @return an array of object gathering all the information required for the
	 *         edge representation to represent the edge correctly: [<br>
	 *         &nbsp;&nbsp;&nbsp;(0) : the drawn shape (an instance of Shape)<br>
	 *         &nbsp;&nbsp;&nbsp;(1) : source point (the Point where the edge
	 *         meets the shape of the source)<br>
	 *         &nbsp;&nbsp;&nbsp;(2) : target point (the Point where the edge
	 *         meets the shape of the target)<br>
	 *         &nbsp;&nbsp;&nbsp;(3) : AffineTransform to position the middle label
	 *         (role name)<br>
	 *         &nbsp;&nbsp;&nbsp;(4) : AffineTransform to position the source label
	 *         (source role and cardinalities)<br>
	 *         &nbsp;&nbsp;&nbsp;(5) : AffineTransform to position the target label
	 *         (target role and cardinalities)<br>
	 */
	public <N extends IDiagramNode<?>, E extends IDiagramEdge<?>> 
	Object[] draw(
			Graphics2D g,
			IDiagramEdgeRepresentation<N, E> edge, 
			IDiagramNodeRepresentation<N> src,
			Point srcPt,
			IDiagramNodeRepresentation<N> tgt, 
			Point tgtPt, 
			int threshold);
}
