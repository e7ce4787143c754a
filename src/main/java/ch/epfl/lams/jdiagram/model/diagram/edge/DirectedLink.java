/*
 * Draws an open arrowhead at the target end only, around the origin of g, with a plain stroke
 * swapped in and restored afterwards; the source end has no decoration.
 */
package ch.epfl.lams.jdiagram.model.diagram.edge;

import ch.epfl.lams.jdiagram.model.IDiagramEdge;
import ch.epfl.lams.jdiagram.model.IDiagramNode;
import ch.epfl.lams.jdiagram.model.IDiagramNodeRepresentation;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Stroke;

final class DirectedLink<N extends IDiagramNode<?>, E extends IDiagramEdge<?>> extends AbstractEdgeRepresentation<N, E> {

    private static final double ARROW_SIZE = 10;
    private static final double ARROW_ANGLE = 0.52;

    DirectedLink(E e, IDiagramNodeRepresentation<N> src, IDiagramNodeRepresentation<N> tgt) {
	super(e, src, tgt);
    }

    public void paintSourceEnd(Graphics2D g) {
    }

    public void paintTargetEnd(Graphics2D g) {
	Stroke oldStroke = g.getStroke();
	g.setStroke(new BasicStroke());
	// The head opens toward positive x, with strokes from (8,4) and (8,-4), when the target lies
	// left of the source, and toward negative x otherwise.
	double angle = tgtPoint.x < srcPoint.x ? 0 : Math.PI;
	Point p1 = new Point((int) (ARROW_SIZE * Math.cos(angle + ARROW_ANGLE)), (int) (ARROW_SIZE * Math.sin(angle + ARROW_ANGLE)));
	Point p2 = new Point((int) (ARROW_SIZE * Math.cos(angle - ARROW_ANGLE)), (int) (ARROW_SIZE * Math.sin(angle - ARROW_ANGLE)));
	g.drawLine(p1.x, p1.y, 0, 0);
	g.drawLine(p2.x, p2.y, 0, 0);
	g.setStroke(oldStroke);
    }
}
