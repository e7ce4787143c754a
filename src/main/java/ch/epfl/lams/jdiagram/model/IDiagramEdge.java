package ch.epfl.lams.jdiagram.model;

/**
 * Describes an edge of a diagram
 * 
 * @param <O>
 *            The type of the underlying object this edge represents (e.g. a
 *            class, an activity, a state, ...)
 */
public interface IDiagramEdge<O> extends IDiagramElement<O> {

    /**
     * Gets the role of the source entity as a edge label
     * 
     * @return the role of the source entity as a edge label
     */
    public String getSourceRole();

    /**
     * Gets the role of the target entity as a edge label
     * 
     * @return the role of the target entity as a edge label
     */
    public String getTargetRole();

    /**
     * Gets the cardinality of the source entity as a edge label
     * 
     * @return the cardinality of the source entity as a edge label
     */
    public String getSourceCardinality();

    /**
     * Gets the cardinality of the target entity as a edge label
     * 
     * @return the cardinality of the target entity as a edge label
     */
    public String getTargetCardinality();

    /**
     * Enum describing the curve style of this edge
     * 
     */
    public enum CurveStyle {
        /**
         * This only describes the curve style of an edge; the code that draws each style lives
         * elsewhere.
         */
        LINEAR, CUBIC, QUADRATIC, TRUNCATED;
    }

    /**
     * Gets the curve style of this edge
     * 
     * @return the curve style of this edge
     */
    public CurveStyle getCurveStyle();

    /**
     * Returns true if this edge is hierarchical
     * 
     * @return true if this edge is hierarchical
     */
    public boolean isHierarchical();
}
