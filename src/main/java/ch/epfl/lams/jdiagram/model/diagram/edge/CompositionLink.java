/*
 * Marks an edge's source end with a filled diamond drawn around the origin of g and leaves the
 * target end undecorated.
 */
package ch.epfl.lams.jdiagram.model.diagram.edge;

import ch.epfl.lams.jdiagram.model.IDiagramEdge;
import ch.epfl.lams.jdiagram.model.IDiagramNode;
import ch.epfl.lams.jdiagram.model.IDiagramNodeRepresentation;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Stroke;

final class CompositionLink<N extends IDiagramNode<?>, E extends IDiagramEdge<?>> extends AbstractEdgeRepresentation<N, E> {

    private static final double ARROW_SIZE = 10;
    private static final double ARROW_ANGLE = 0.52;

    CompositionLink(E e, IDiagramNodeRepresentation<N> src, IDiagramNodeRepresentation<N> tgt) {
	super(e, src, tgt);
    }

    public void paintSourceEnd(Graphics2D g) {
	Stroke oldStroke = g.getStroke();
	g.setStroke(new BasicStroke());
	// Diamond points for angle 0 are the origin, (8,4), (20,0) and (8,-4), so it reaches twice the
	// arrow size along the axis; a target left of the source flips it to negative x.
	double angle = tgtPoint.x < srcPoint.x ? Math.PI : 0;
	Point p1 = new Point((int) (ARROW_SIZE * Math.cos(angle + ARROW_ANGLE)), (int) (ARROW_SIZE * Math.sin(angle + ARROW_ANGLE)));
	Point p2 = new Point((int) (2 * ARROW_SIZE * Math.cos(angle)), (int) (2 * ARROW_SIZE * Math.sin(angle)));
	Point p3 = new Point((int) (ARROW_SIZE * Math.cos(angle - ARROW_ANGLE)), (int) (ARROW_SIZE * Math.sin(angle - ARROW_ANGLE)));

	// filled diamond starting at the edge end
	int[] xs = { 0, p1.x, p2.x, p3.x };
	int[] ys = { 0, p1.y, p2.y, p3.y };
	g.fillPolygon(xs, ys, 4);
	g.setStroke(oldStroke);
    }

    /**
     * Draws nothing, so the target end shows only the line.
     */
    public void paintTargetEnd(Graphics2D g) {

    }
}
