/*
 * Draws a closed, white-filled triangle at the target end of an edge, around the origin of g, and
 * leaves the source end plain.
 */
package ch.epfl.lams.jdiagram.model.diagram.edge;

import ch.epfl.lams.jdiagram.model.IDiagramEdge;
import ch.epfl.lams.jdiagram.model.IDiagramNode;
import ch.epfl.lams.jdiagram.model.IDiagramNodeRepresentation;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Stroke;

final class InheritanceLink<N extends IDiagramNode<?>, E extends IDiagramEdge<?>> extends AbstractEdgeRepresentation<N, E> {

    private static final double ARROW_SIZE = 10;
    private static final double ARROW_ANGLE = 0.52;

    InheritanceLink(E e, IDiagramNodeRepresentation<N> src, IDiagramNodeRepresentation<N> tgt) {
	super(e, src, tgt);
    }

    public void paintSourceEnd(Graphics2D g) {
    }

    public void paintTargetEnd(Graphics2D g) {
	Stroke oldStroke = g.getStroke();
	g.setStroke(new BasicStroke());
	double angle = tgtPoint.x < srcPoint.x ? 0 : Math.PI;
	Point p1 = new Point((int) (ARROW_SIZE * Math.cos(angle + ARROW_ANGLE)), (int) (ARROW_SIZE * Math.sin(angle + ARROW_ANGLE)));
	Point p2 = new Point((int) (ARROW_SIZE * Math.cos(angle - ARROW_ANGLE)), (int) (ARROW_SIZE * Math.sin(angle - ARROW_ANGLE)));

	// Filled white first, then outlined in the caller's color, so the triangle hides what lies
	// under it and still shows its border; the vertices are (8,4), the origin and (8,-4) when the
	// target is left of the source.
	Color oldColor = g.getColor();
	g.setColor(Color.WHITE);
	int[] xs = { p1.x, 0, p2.x };
	int[] ys = { p1.y, 0, p2.y };
	g.fillPolygon(xs, ys, 3);
	g.setColor(oldColor);
	int[] outlineXs = { p1.x, 0, p2.x };
	int[] outlineYs = { p1.y, 0, p2.y };
	g.drawPolygon(outlineXs, outlineYs, 3);

	g.setStroke(oldStroke);
    }
}
