package ch.epfl.lams.jdiagram.model.drawer;

import ch.epfl.lams.jdiagram.model.IDiagramEdge;
import ch.epfl.lams.jdiagram.model.IDiagramEdgeRepresentation;
import ch.epfl.lams.jdiagram.model.IDiagramNode;
import ch.epfl.lams.jdiagram.model.IDiagramNodeRepresentation;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.QuadCurve2D;

/**
 * A single instance of the class responsible for drawing an edge that consist
 * of a quadratic curve.
 * 
 * {@link #draw(Graphics2D, IDiagramEdgeRepresentation, IDiagramNodeRepresentation, Point, IDiagramNodeRepresentation, Point, int)}
 * method computes where the curve meets the shapes representing the source and
 * the target and draws a quadratic curve between them. Each role label needs to
 * be represented by an {@link AffineTransform} that position it correctly
 * respect to the curve, hence, this method also compute these AffineTransform
 * and return them in an array of objects.
 * 
 * 
 */
public class QuadraticEdgeDrawerSingleton implements IEdgeDrawer {

	private QuadraticEdgeDrawerSingleton() {
	};

	/**
	 * static attribute holding the instance of the factory. This instance is
	 * initialised during class loading and will be the only instance to be used
	 * during the existence of this program.
	 */
	private final static IEdgeDrawer instance = new QuadraticEdgeDrawerSingleton();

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
	 *            this case of quadratic curves, it is not used.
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
	Object[] draw(Graphics2D g,
			IDiagramEdgeRepresentation<N, E> edge, 
			IDiagramNodeRepresentation<N> src,
			Point srcPt, 
			IDiagramNodeRepresentation<N> tgt, 
			Point tgtPt, 
			int threshold) {
		
		Shape s = null;
		Point srcPoint = null, tgtPoint = null;
		double angle = 0, angle2 = 0;
		boolean horizontal = Math.abs(tgtPt.x - srcPt.x) > Math.abs(tgtPt.y
				- srcPt.y);

		
		// IF THE EDGE CONNECT 2 HORIZONTAL SIDES OF THE NODES
		if (horizontal) {

			// ARCS
			angle2 = Math.PI / 2;
			angle2 = tgtPt.y < srcPt.y ? -angle2 : angle2;
			angle2 = tgtPt.x < srcPt.x ? -angle2 : angle2;
		
			// FIND THE SOURCE POINT AND THE TARGET POINT
			srcPoint = tgt.getClosestPoint(src.getIntersections(srcPt,
					new Point(tgtPt.x, srcPt.y)));
			// Both horizontal rays aim at the corner point (tgtPt.x, srcPt.y), which is also the
			// curve's control point.
			tgtPoint = src.getClosestPoint(tgt.getIntersections(tgtPt,
					new Point(tgtPt.x, srcPt.y)));
			
			// If source or target is behind another Node
			if (srcPoint == null || tgtPoint == null) return null;
			
			// DRAW THE EDGE
			s = new QuadCurve2D.Double(srcPoint.getX(), srcPoint.getY(), tgtPoint
					.getX(), srcPoint.getY(), tgtPoint.getX(), tgtPoint.getY());

		} 
		// IF THE EDGE CONNECT 2 VERTICAL SIDES OF THE NODES
		else {
			
			// ARCS
			angle = tgtPt.x < srcPt.x ? -Math.PI/2 : Math.PI/2;
			// angle2 stays 0 here, so in the vertical case the target transform has no rotation.
			angle = tgtPt.y < srcPt.y ? -angle : angle;
			
			srcPoint = tgt.getClosestPoint(src.getIntersections(srcPt,
					new Point(srcPt.x, tgtPt.y)));
			// Both vertical rays aim at the corner point (srcPt.x, tgtPt.y), which matches the
			// control point of the vertical curve.
			tgtPoint = src.getClosestPoint(tgt.getIntersections(tgtPt,
					new Point(srcPt.x, tgtPt.y)));
			
			// If source or target is behind another Node
			if (srcPoint == null || tgtPoint == null) return null;
			
			// DRAW THE EDGE
			s = new QuadCurve2D.Double(srcPoint.getX(), srcPoint.getY(), srcPoint.getX(),
					tgtPoint.getY(), tgtPoint.getX(), tgtPoint.getY());
		}

		// DRAW THE EDGE
		g.draw(s);

		Object[] results = new Object[6];
		results[0] = s;
		results[1] = srcPoint;
		results[2] = tgtPoint;
		// The middle label sits two thirds of the way along the straight axis of the first leg,
		// e.g. source x 0 and target x 90 give x = 60 at the source's y.
		results[3] = new AffineTransform(Math.cos(angle), Math.sin(angle), -Math
				.sin(angle), Math.cos(angle), horizontal ? srcPoint.x + 2
				* (tgtPoint.x - srcPoint.x) / 3 : srcPoint.x, horizontal ? srcPoint.y
				: srcPoint.y + 2 * (tgtPoint.y - srcPoint.y) / 3);
		results[4] = new AffineTransform(Math.cos(angle), Math.sin(angle), -Math
				.sin(angle), Math.cos(angle), srcPoint.x, srcPoint.y);
		// Only the target transform uses angle2, so in the horizontal case the target end is
		// rotated by plus or minus PI/2 and the source end is not.
		results[5] = new AffineTransform(Math.cos(angle2), Math.sin(angle2), -Math
				.sin(angle2), Math.cos(angle2), tgtPoint.x, tgtPoint.y);

		return results;
	}

}
