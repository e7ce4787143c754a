package ch.epfl.lams.seamcad.model.data;

/**
 * A node is a selectable piece joined to others by edges, where a node is the source of its
 * outgoing edges and the target of its incoming ones. Parent and child links are the edges whose
 * kind is hierarchical.
 */
public interface INode extends ISelection {

    /**
     * The method adds a new source edge to the node
     * @param edge the source edge to add
     */
    public abstract void addSourceEdge(IEdge edge);

    /**
     * The method adds a new target edge to the node
     * @param edge the target edge to add
     */
    public abstract void addTargetEdge(IEdge edge);

    /**
     * The method removes a source edge from the node
     * @param edge the source edge to remove
     * @return true if the edge has been removed, false otherwise
     */
    public abstract boolean removeSourceEdge(IEdge edge);

    /**
     * The method removes a target edge from the node
     * @param edge the target edge to remove
     * @return true if the edge has been removed, false otherwise
     */
    public abstract boolean removeTargetEdge(IEdge edge);

    /**
     * The method removes the node of all its edges (both source and target)
     */
    public abstract void removeAllEdges();

    /**
     * The method returns an array of source edges connected to the node
     * @return the array of edges
     */
    public abstract IEdge[] getSourceEdges();

    /**
     * The method returns an array of target edges connected to the node
     * @return the array of edges
     */
    public abstract IEdge[] getTargetEdges();

    /**
     * The method returns the edge (if any) connecting this node to its parent node
     * @return the edge, null if the link has not been set
     */
    public abstract IEdge getLinkWithParent();

    /**
     * The method returns a list with both source and target edges.
     * It is useful when trying to find any edge related to a given node.
     * @return array of edges
     */
    public abstract IEdge[] getAllEdges();

    /**
     * The method returns the parent node of the current node, if any
     * @return the parent node or null if the link has not been set
     */
    public abstract INode getParent();

    /**
     * The method returns all the child nodes of the current node
     * @return the array of all child nodes
     */
    public abstract INode[] getChildren();

    /**
     * This method returns true if the given node is in the ancestor hierarchy
     *
     * @param node the ancestor to check
     * @return true if the node is an ancestor
     */
    public abstract boolean isAncestor(INode node);

    /**
     * This method returns true if the given node is descendant
     *
     * @param node the node to check
     * @return true if the given node is a descendant
     */
    public abstract boolean isAncestorOf(INode node);

}
