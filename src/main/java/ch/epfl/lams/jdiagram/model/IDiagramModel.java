package ch.epfl.lams.jdiagram.model;

/**
 * Interface for representing a diagram as a model
 * 
 * @param <N>
 *            the type of nodes this model contains
 * @param <E>
 *            the type of edges this model contains
 */
public interface IDiagramModel<N extends IDiagramNode<?>, E extends IDiagramEdge<?>> {

    /**
     * Gets the list of node representations this model knows about
     * 
     * @return the list of node representations this model knows about
     */
    public IDiagramNodeRepresentation<N>[] getDiagramNodes();

    /**
     * Gets the list of edge representations this model knows about
     * 
     * @return the list of edge representations this model knows about
     */
    public IDiagramEdgeRepresentation<N, E>[] getDiagramEdges();
}
