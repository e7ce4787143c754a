/*
 * Draws an edge with a small filled dot at each end. Each end hook saves the caller's stroke,
 * fills the dot with a default stroke, then puts the saved stroke back so later drawing on the
 * same Graphics2D is unaffected.
 */
package ch.epfl.lams.jdiagram.model.diagram.edge;

import ch.epfl.lams.jdiagram.model.IDiagramEdge;
import ch.epfl.lams.jdiagram.model.IDiagramNode;
import ch.epfl.lams.jdiagram.model.IDiagramNodeRepresentation;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Stroke;

/**
 * Generic link between two node representations, drawn with a filled dot at each end.
 * 
 */
final class Link<N extends IDiagramNode<?>, E extends IDiagramEdge<?>> extends AbstractEdgeRepresentation<N, E> {

    /**
     * Dot radius in pixels; both end hooks use it to size and centre the dot.
     */
    private static final int CONNECTOR_SIZE = 2;

    Link(E edge, IDiagramNodeRepresentation<N> source, IDiagramNodeRepresentation<N> target) {
        super(edge, source, target);
    }

    @Override
    public void paintSourceEnd(Graphics2D g) {
        Stroke oldStroke = g.getStroke();

        g.setStroke(new BasicStroke());
        // With CONNECTOR_SIZE 2 this fills a 5 by 5 oval spanning (-2,-2) to (3,3), so the dot
        // sits on the current origin of g; the extra pixel gives the dot an odd width with a
        // middle column.
        g.fillOval(-CONNECTOR_SIZE, -CONNECTOR_SIZE, CONNECTOR_SIZE * 2 + 1, CONNECTOR_SIZE * 2 + 1);

        // Restoring the saved stroke keeps the thin default stroke from leaking into whatever g
        // draws next.
        g.setStroke(oldStroke);
    }

    @Override
    public void paintTargetEnd(Graphics2D g) {
        Stroke oldStroke = g.getStroke();

        g.setStroke(new BasicStroke());
        g.fillOval(-CONNECTOR_SIZE, -CONNECTOR_SIZE, CONNECTOR_SIZE * 2 + 1, CONNECTOR_SIZE * 2 + 1);

        g.setStroke(oldStroke);
    }

}
