package ch.epfl.lams.seamcad.model.data;

import com.l2fprod.common.propertysheet.Property;

import java.util.ArrayList;

/**
 * Model implementation of INode.
 */
public class Node extends DataPiece implements INode {

    /**
     * List of source edges
     */
    private final ArrayList<IEdge> sourceEdges;
    /**
     * List of target edges
     */
    private final ArrayList<IEdge> targetEdges;

    /**
     * Constructor of the node.
     * @param k the node kind
     */
    public Node(IDataKind k) {
        super(k);
        sourceEdges = new ArrayList<IEdge>();
        targetEdges = new ArrayList<IEdge>();
    }


    @Override
    public final boolean isNode() {
        return true;
    }

    @Override
    public boolean addLayout(ILayout l) {
        if (super.addLayout(l)) {
            // Every newly added layout gives the node a "background_color" layout property holding
            // its default value. This needs the kind to define that property.
            setLayoutProperty(l, "background_color", getPropertyKind("background_color").getDefaultValue());
            return true;
        } else {
            return false;
        }
    }

    /**
     * Add a source edge to the node
     * @param edge the source edge to add
     */
    @Override
    public void addSourceEdge(IEdge edge) {
        sourceEdges.add(edge);
        // This also sets the edge's source to this node. Model.addEdge calls this on the edge's
        // own source, so it is normally the same node.
        edge.setSource(this);
    }

    /**
     * The method adds a new target edge to the node
     * @param edge the target edge to add
     */
    @Override
    public void addTargetEdge(IEdge edge) {
        targetEdges.add(edge);
        edge.setTarget(this);
    }

    /**
     * The method removes a source edge from the node
     * @param edge the source edge to remove
     * @return true if the edge has been removed, false otherwise
     */
    @Override
    public boolean removeSourceEdge(IEdge edge) {
        // Only this node's list is changed. The edge keeps its own reference to the node.
        return sourceEdges.remove(edge);
    }

    /**
     * The method removes a target edge from the node
     * @param edge the target edge to remove
     * @return true if the edge has been removed, false otherwise
     */
    @Override
    public boolean removeTargetEdge(IEdge edge) {
        return targetEdges.remove(edge);
    }

    /**
     * Remove the node of all its edges (both source and target).
     */
    @Override
    public void removeAllEdges() {
        // Only this node's edge lists are cleared. The edges stay in the model and still point at
        // this node.
        sourceEdges.clear();
        targetEdges.clear();
    }

    /**
     * This method returns a list with both source and target edges. It is used when trying to find any edge related to a given node.
     * @return the list of all source and target edges
     */
    @Override
    public IEdge[] getAllEdges() {
        ArrayList<IEdge> list = new ArrayList<IEdge>();
        list.addAll(sourceEdges);
        list.addAll(targetEdges);
        return list.toArray(new IEdge[]{});
    }

    /**
     * Get the node's source edges
     * @return array of the node's source edges
     */
    @Override
    public IEdge[] getSourceEdges() {
        return sourceEdges.toArray(new IEdge[]{});
    }

    /**
     * Get the node's target edges
     * @return array of the node's target edges
     */
    @Override
    public IEdge[] getTargetEdges() {
        return targetEdges.toArray(new IEdge[]{});
    }

    /**
     * Get the pointer to the edge connecting this node to its parent node if existing
     * @return the hierarchical edge if present, null otherwise
     */
    @Override
    public IEdge getLinkWithParent() {
        // Only the first incoming hierarchical edge is used, so a node has at most one parent even
        // if several such edges exist.
        for(IEdge edge : targetEdges) {
            if(edge.getKind().isHierarchical())
                return edge;
        }
        return null;
    }

    /**
     * Method that get the parent of the node, if it exists
     * @return the source of the first hierarchical target edge, otherwise null
     */
    @Override
    public INode getParent() {
        for (IEdge e : getTargetEdges()) {
            if (e.getKind().isHierarchical()) {
                return e.getSource();
            }
        }
        return null;
    }

    /**
     * The method returns all the child nodes of the current node
     * @return the array of all child nodes
     */
    @Override
    public INode[] getChildren() {
        ArrayList<INode> children = new ArrayList<INode>();
        for (IEdge e : getSourceEdges()) {
            if (e.getKind().isHierarchical()) {
                // The child list may contain null if a hierarchical edge has no target.
                children.add(e.getTarget());
            }
        }
        return children.toArray(new INode[] {});
    }

    /**
     * A node has nothing of its own to copy, because its edges are not carried over to a clone.
     */
    @Override
    protected void copy(DataPiece newNode) {
    }

    @Override
    protected DataPiece getNewInstance(IDataKind k) {
        return new Node(k);
    }

    /**
     * Method that indicates whether the current node has to be shown on the given layout
     * @return false if this node or one of the nodes above has the property "hide" set to "true", true otherwise
     */
    @Override
    public boolean isVisible(ILayout layout) {

        // A node is hidden if its own "hide" layout property is true or if any ancestor is hidden.
        // This walk up the parents recurses, so a cycle of hierarchical edges would never end.
        Property property = getLayoutProperty(layout, "hide");

        Boolean b = property == null ? null : (Boolean) property.getValue();

        // The node is active and visible if it is visible and its parent is visible as well
        if ((b != null && b) || (getParent() != null && !getParent().isVisible(layout))) {
            return false;
        } else {
            return true;
        }
    }


    /**
     * Walks up the parents, comparing by reference. A node is never its own ancestor unless the
     * hierarchy contains a cycle.
     */
    @Override
    public boolean isAncestor(INode node) {
        INode parent = getParent();
        if (parent == null) {
            return false;
        } else if (parent == node) {
            return true;
        } else {
            return parent.isAncestor(node);
        }
    }

    @Override
    public boolean isAncestorOf(INode node) {
        if (node == null) {
            return false;
        }
        return node.isAncestor(this);
    }

}
