package ch.epfl.lams.jdiagram.model;

import java.awt.Graphics2D;

/**
 * Represents an edge in the diagram
 * 
 * @param <N>
 *            node type this edge connects
 * @param <E>
 *            edge type this representation can display
 */
public interface IDiagramEdgeRepresentation<N extends IDiagramNode<?>, E extends IDiagramEdge<?>> extends IDiagramRepresentation<E> {

    /**
     * Paints a representation of the edge between the source and target, using
     * the color, highlighted state and underlying data of the edge
     * 
     * @param g
     *            a grahpics object
     * @param type
     * @param highlighted
     */
    public void paintGraphicalObject(Graphics2D g, int type, boolean highlighted);

    /**
     * Returns the node representation this edge starts from (source)
     * 
     * @return the node representation this edge starts from (source)
     */
    public IDiagramNodeRepresentation<N> getSource();

    /**
     * Returns the node representation that marks the end location of this edge
     * (target)
     * 
     * @return the node representation that marks the end location of this edge
     *         (target)
     */
    public IDiagramNodeRepresentation<N> getTarget();

    /**
     * Paints a representation of this edge's source end location.
     * 
     * @param g
     */
    public void paintSourceEnd(Graphics2D g);

    /**
     * Paints a representation of this edge's target end location.
     * 
     * @param g
     */
    public void paintTargetEnd(Graphics2D g);
}
