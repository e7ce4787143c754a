package ch.epfl.lams.jdiagram.model.drawer;

import ch.epfl.lams.jdiagram.model.IDiagramEdge;
import ch.epfl.lams.jdiagram.model.IDiagramEdgeRepresentation;
import ch.epfl.lams.jdiagram.model.IDiagramNode;
import ch.epfl.lams.jdiagram.model.IDiagramNodeRepresentation;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;

/**
 * A single instance of the class responsible for drawing an edge that consist
 * of a line.
 * 
 * {@link #draw(Graphics2D, IDiagramEdgeRepresentation, IDiagramNodeRepresentation, Point, IDiagramNodeRepresentation, Point, int)}
 * method computes the intersections of the line between the source and the
 * target with the shapes representing the source and the target. Each role
 * label needs to be represented by an {@link AffineTransform} that position it
 * correctly respect to the line, hence, this method also compute these
 * AffineTransform and return them in an array of objects.
 * 
 * 
 */
public class LinearEdgeDrawerSingleton implements IEdgeDrawer {

	private LinearEdgeDrawerSingleton() {};

	/**
	 * static attribute holding the instance of the factory. This instance is
	 * initialised during class loading and will be the only instance to be used
	 * during the existence of this program.
	 */
	private final static IEdgeDrawer instance = new LinearEdgeDrawerSingleton();

	/**
	 * Returns the single instance of the factory.
	 * 
	 * @return the single instance of the factory.
	 */
	public static IEdgeDrawer getInstance() {
		return instance;
	}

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
	 *            a threshold value use internally by the edge representation. In
	 *            this case of lines, it is not used.
	 * @return null if the source or target point can't be found, otherwise an
	 *         array of object gathering all the information required for the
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
			int threshold) {

		// Find the source point and the target point
		Point srcPoint = tgt.getClosestPoint(src.getIntersections(srcPt, tgtPt));
		// Both intersections come from the same straight line from source centre to target centre,
		// each against its own node shape.
		Point tgtPoint = src.getClosestPoint(tgt.getIntersections(srcPt, tgtPt));

		// If source or target is behind another Node
		if (srcPoint == null || tgtPoint == null) return null;

		// Draw the edge
		Shape s = new Line2D.Double(srcPoint, tgtPoint);
		// The Line2D in slot 0 is built from the same end points that are drawn here.
		g.drawLine(srcPoint.x, srcPoint.y, tgtPoint.x, tgtPoint.y);

		// angle of the line, turned by PI when the edge goes leftwards
		double angle = ((srcPoint.x <= tgtPoint.x) ? (0) : (Math.PI))
				+ Math.atan2(tgtPoint.getY() - srcPoint.getY(), tgtPoint
						.getX()
						- srcPoint.getX());
		// Adding PI for a leftward edge keeps the labels upright: a line from (100,0) to (0,0) has
		// atan2 = PI, which becomes 2PI and rotates the text by 0, not upside down.
		return new Object[] {
				s,
				srcPoint,
				tgtPoint,
				new AffineTransform(Math.cos(angle), Math.sin(angle), -Math.sin(angle),
						Math.cos(angle), srcPoint.x + (tgtPoint.x - srcPoint.x) / 2,
						srcPoint.y + (tgtPoint.y - srcPoint.y) / 2),
				new AffineTransform(Math.cos(angle), Math.sin(angle), -Math.sin(angle),
						Math.cos(angle), srcPoint.x, srcPoint.y),
				new AffineTransform(Math.cos(angle), Math.sin(angle), -Math.sin(angle),
						Math.cos(angle), tgtPoint.x, tgtPoint.y) };
	}

}
