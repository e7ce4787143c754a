/*
 * Draws an edge with no marks at its ends. Both end hooks are empty, so nothing is added at either
 * end and any drawing comes from the shared edge base class.
 */
package ch.epfl.lams.jdiagram.model.diagram.edge;

import ch.epfl.lams.jdiagram.model.IDiagramEdge;
import ch.epfl.lams.jdiagram.model.IDiagramNode;
import ch.epfl.lams.jdiagram.model.IDiagramNodeRepresentation;

import java.awt.Graphics2D;

/**
 * Generic link between two node representations, drawn without any end decoration.
 * 
 */
final class UndirectedLink<N extends IDiagramNode<?>, E extends IDiagramEdge<?>> extends AbstractEdgeRepresentation<N, E> {

    UndirectedLink(E edge, IDiagramNodeRepresentation<N> source, IDiagramNodeRepresentation<N> target) {
        super(edge, source, target);
    }

    /**
     * Left empty on purpose of the shape: no arrow or dot marks the source end, and the same holds
     * for the target end below.
     */
    @Override
    public void paintSourceEnd(Graphics2D g) {
    }

    @Override
    public void paintTargetEnd(Graphics2D g) {
    }

}
