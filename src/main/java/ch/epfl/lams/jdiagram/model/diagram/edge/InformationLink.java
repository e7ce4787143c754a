/*
 * Decorates an edge with a small bubble at the source end and an open arrowhead at the target end,
 * both drawn around the origin of g with a plain stroke that is restored afterwards.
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

final class InformationLink<N extends IDiagramNode<?>, E extends IDiagramEdge<?>> extends AbstractEdgeRepresentation<N, E> {

    private static final double ARROW_SIZE = 10;
    private static final double ARROW_ANGLE = 0.52;
    private static final int BUBBLE_SIZE = 2;

    InformationLink(E e, IDiagramNodeRepresentation<N> src, IDiagramNodeRepresentation<N> tgt) {
	super(e, src, tgt);
    }

    public void paintSourceEnd(Graphics2D g) {
	Stroke oldStroke = g.getStroke();
	g.setStroke(new BasicStroke());
	// white filled bubble with an outline in the current color
	Color oldColor = g.getColor();
	g.setColor(Color.WHITE);
	// A 5 by 5 box from -2 to 3 on each axis; filling first and outlining after keeps the outline
	// visible over the white.
	g.fillOval(-BUBBLE_SIZE, -BUBBLE_SIZE, BUBBLE_SIZE * 2 + 1, BUBBLE_SIZE * 2 + 1);
	g.setColor(oldColor);
	g.drawOval(-BUBBLE_SIZE, -BUBBLE_SIZE, BUBBLE_SIZE * 2 + 1, BUBBLE_SIZE * 2 + 1);

	g.setStroke(oldStroke);
    }

    public void paintTargetEnd(Graphics2D g) {
	Stroke oldStroke = g.getStroke();
	g.setStroke(new BasicStroke());
	// Mirroring the angle through cos(-angle) and sin(-angle) gives the same heads as
	// DirectedLink: (8,4) and (8,-4) when the target is left of the source, (-8,-4) and (-8,4)
	// otherwise.
	double angle = ARROW_ANGLE + (tgtPoint.x < srcPoint.x ? 0 : Math.PI);
	Point p1 = new Point((int) (ARROW_SIZE * Math.cos(angle)), (int) (ARROW_SIZE * Math.sin(angle)));
	Point p2 = new Point((int) (ARROW_SIZE * Math.cos(-angle)), (int) (ARROW_SIZE * Math.sin(-angle)));
	g.drawLine(p1.x, p1.y, 0, 0);
	g.drawLine(p2.x, p2.y, 0, 0);
	g.setStroke(oldStroke);
    }
}
