package ch.epfl.lams.jdiagram.model;

/**
 * Helper enum for edge representations
 * 
 */
public enum EdgeRepresentationKind {
    /**
     * Directed edge (source->target, hierarchical (has ancestor relation))
     */
    DIRECTED,
    /**
     * Directed edge that can be displayed in either direction (with arrows at
     * both the source and the target if edge is not hierarchical, and with an
     * arrow at the target only if this edge is hierarchical)
     */
    BIDIRECTED,
    /**
     * Undirected edge (source<->target, nonhierarchical)
     */
    UNDIRECTED,
    /**
     * Composition edge (source C>> target, hierarchical (has ancestor
     * relation))
     */
    COMPOSITION,
    /**
     * Link edge (source-target, not hierarchical)
     */
    LINK,
    /**
     * Information flow edge (source...>target, not hierarchical)
     */
    INFORMATION_FLOW,
    /**
     * Directed edge (e.g. of class type) that can be displayed in only the
     * forward direction.
     */
    INHERITANCE_LINK
}
