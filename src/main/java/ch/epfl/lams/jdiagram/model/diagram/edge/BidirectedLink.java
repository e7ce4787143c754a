/*
 * Draws an open two-stroke arrowhead at both ends of an edge, each around the origin of g, with a
 * plain BasicStroke swapped in and then restored. The side each head opens toward depends only on
 * whether the target lies left of the source, not on the edge's slope.
 */
package ch.epfl.lams.jdiagram.model.diagram.edge;

import ch.epfl.lams.jdiagram.model.IDiagramEdge;
import ch.epfl.lams.jdiagram.model.IDiagramNode;
import ch.epfl.lams.jdiagram.model.IDiagramNodeRepresentation;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Stroke;

final class BidirectedLink<N extends IDiagramNode<?>, E extends IDiagramEdge<?>> extends AbstractEdgeRepresentation<N, E> {

    private static final double ARROW_SIZE = 10;
    private static final double ARROW_ANGLE = 0.52;

    BidirectedLink(E e, IDiagramNodeRepresentation<N> src, IDiagramNodeRepresentation<N> tgt) {
	super(e, src, tgt);
    }

    public void paintSourceEnd(Graphics2D g) {
	Stroke oldStroke = g.getStroke();
	g.setStroke(new BasicStroke());
	// With angle 0 the strokes run from (8,4) and (8,-4) to the origin, since 10 times cos 0.52
	// and sin 0.52 truncate to 8 and 4; angle PI mirrors them to (-8,-4) and (-8,4).
	double angle = tgtPoint.x < srcPoint.x ? Math.PI : 0;
	Point p1 = new Point((int) (ARROW_SIZE * Math.cos(angle + ARROW_ANGLE)), (int) (ARROW_SIZE * Math.sin(angle + ARROW_ANGLE)));
	Point p2 = new Point((int) (ARROW_SIZE * Math.cos(angle - ARROW_ANGLE)), (int) (ARROW_SIZE * Math.sin(angle - ARROW_ANGLE)));
	g.drawLine(p1.x, p1.y, 0, 0);
	g.drawLine(p2.x, p2.y, 0, 0);
	g.setStroke(oldStroke);
    }

    public void paintTargetEnd(Graphics2D g) {
	Stroke oldStroke = g.getStroke();
	g.setStroke(new BasicStroke());
	// Uses the angle opposite to paintSourceEnd, so the two heads mirror each other.
	double angle = tgtPoint.x < srcPoint.x ? 0 : Math.PI;
	Point p1 = new Point((int) (ARROW_SIZE * Math.cos(angle + ARROW_ANGLE)), (int) (ARROW_SIZE * Math.sin(angle + ARROW_ANGLE)));
	Point p2 = new Point((int) (ARROW_SIZE * Math.cos(angle - ARROW_ANGLE)), (int) (ARROW_SIZE * Math.sin(angle - ARROW_ANGLE)));
	g.drawLine(p1.x, p1.y, 0, 0);
	g.drawLine(p2.x, p2.y, 0, 0);
	g.setStroke(oldStroke);
    }
}
