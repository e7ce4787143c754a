package ch.epfl.lams.seamcad.model.tools;

import ch.epfl.lams.seamcad.model.data.IDataKind;
import ch.epfl.lams.seamcad.model.data.IEdge;
import ch.epfl.lams.seamcad.model.data.IModel;
import ch.epfl.lams.seamcad.model.data.INode;

/**
 * A visitor for a model that gives access to nodes and edges with different criteria.
 */
public final class ModelVisitor {

    /**
     * The visited model.
     */
    private IModel model;

    /**
     * Constructor.
     *
     * @param model A model to be visited.
     */
    public ModelVisitor(IModel model) {
        this.model = model;
    }

    /**
     * Update the visited model.
     *
     * @param model A new model to be visited.
     */
    public void setModel(IModel model) {
        this.model = model;
    }

    /**
     *
     * @param visitor A selection visitor to access all nodes in the model.
     */
    public void visitNodes(ISelectionVisitor<INode> visitor) {
        // The model is read on every call, so a setModel between calls takes effect on the next
        // visit; a null model throws here.
        for (INode node : model.getNodes()) {
            visitor.visit(node);
        }
    }

    /**
     *
     * @param visitor A selection visitor to access all edges in the model.
     */
    public void visitEdges(ISelectionVisitor<IEdge> visitor) {
        for (IEdge edge : model.getEdges()) {
            visitor.visit(edge);
        }
    }

    /**
     * Access the first node found with the given ID, if any.
     *
     * @param id
     * @param visitor
     */
    public void visitNodeWithId(String id, ISelectionVisitor<INode> visitor) {
        for (INode node : model.getNodes()) {
            // Compares with the node's id as receiver, so a node with a null id throws rather than
            // being skipped; a null argument simply matches nothing.
            if (node.getId().equals(id)) {
                visitor.visit(node);
                // Stops after the first match, so if ids are duplicated only the earliest node in
                // iteration order is visited.
                return;
            }
        }
    }

    /**
     * Access the first edge found with the given ID, if any.
     *
     * @param id
     * @param visitor
     */
    public void visitEdgeWithId(String id, ISelectionVisitor<IEdge> visitor) {
        for (IEdge edge : model.getEdges()) {
            if (edge.getId().equals(id)) {
                visitor.visit(edge);
                // Same first-match rule as for nodes; later edges sharing the id are never
                // reached.
                return;
            }
        }
    }

    /**
     * Access all nodes having the given kind.
     *
     * @param kind
     * @param visitor
     */
    public void visitNodesWithKind(IDataKind kind, ISelectionVisitor<INode> visitor) {
        for (INode node : model.getNodes()) {
            // Matching relies on the kind's equals, so two distinct kind objects with the same id
            // may not match here; the overload taking a kind id compares ids instead.
            if (node.getKind().equals(kind)) {
                visitor.visit(node);
            }
        }
    }

    /**
     * Access all edges having the given kind.
     *
     * @param kind
     * @param visitor
     */
    public void visitEdgesWithKind(IDataKind kind, ISelectionVisitor<IEdge> visitor) {
        for (IEdge edge : model.getEdges()) {
            if (edge.getKind().equals(kind)) {
                visitor.visit(edge);
            }
        }
    }

    /**
     * Access all nodes having the given kind id.
     *
     * @param kindId
     * @param visitor
     */
    public void visitNodesWithKind(String kindId, ISelectionVisitor<INode> visitor) {
        for (INode node : model.getNodes()) {
            if (node.getKind().getId().equals(kindId)) {
                visitor.visit(node);
            }
        }
    }

    /**
     * Access all edges having the given kind id.
     *
     * @param kindId
     * @param visitor
     */
    public void visitEdgesWithKind(String kindId, ISelectionVisitor<IEdge> visitor) {
        for (IEdge edge : model.getEdges()) {
            if (edge.getKind().getId().equals(kindId)) {
                visitor.visit(edge);
            }
        }
    }

    /**
     * Access all nodes having the property with the given ID set to the specified value.
     *
     * @param propertyId
     * @param visitor
     */
    public void visitNodesWithProperty(String propertyId, Object val, ISelectionVisitor<INode> visitor) {
        for (INode node : model.getNodes()) {
            // The property is tested for presence first, and the stored value's equals is used, so
            // a present but null value throws; a null val never matches.
            if (node.hasProperty(propertyId) && ((Object) node.getProperty(propertyId)).equals(val)) {
                visitor.visit(node);
            }
        }
    }

    /**
     * Access all edges having the property with the given ID set to the specified value.
     *
     * @param propertyId
     * @param visitor
     */
    public void visitEdgesWithProperty(String propertyId, Object val, ISelectionVisitor<IEdge> visitor) {
        for (IEdge edge : model.getEdges()) {
            if (edge.hasProperty(propertyId) && ((Object) edge.getProperty(propertyId)).equals(val)) {
                visitor.visit(edge);
            }
        }
    }

    /**
     * Access all nodes whose kind is considered hierarchical.
     */
    public void visitHierarchicalNodes(ISelectionVisitor<INode> visitor) {
        for (INode node : model.getNodes()) {
            if (node.getKind().isHierarchical()) {
                visitor.visit(node);
            }
        }
    }

    /**
     * Access all edges whose kind is considered hierarchical.
     */
    public void visitHierarchicalEdges(ISelectionVisitor<IEdge> visitor) {
        for (IEdge edge : model.getEdges()) {
            if (edge.getKind().isHierarchical()) {
                visitor.visit(edge);
            }
        }
    }

    /**
     * Access all the parents of the given node.
     *
     * @param node
     * @param visitor
     */
    public void visitParentNodes(INode node, ISelectionVisitor<INode> visitor) {
        // Parents are the sources of incoming hierarchical edges, so a node with several such
        // edges yields several parents, and non-hierarchical edges are ignored.
        for (IEdge edge : node.getTargetEdges()) {
            if (edge.getKind().isHierarchical()) {
                visitor.visit(edge.getSource());
            }
        }
    }

    /**
     * Access all the children of the given node.
     *
     * @param node
     * @param visitor
     */
    public void visitChildNodes(INode node, ISelectionVisitor<INode> visitor) {
        for (IEdge edge : node.getSourceEdges()) {
            if (edge.getKind().isHierarchical()) {
                visitor.visit(edge.getTarget());
            }
        }
    }

    /**
     * Access all the siblings of the given node.
     *
     * @param node
     * @param visitor
     */
    public void visitSiblingNodes(INode node, ISelectionVisitor<INode> visitor) {
        for (IEdge parentEdge : node.getTargetEdges()) {
            if (parentEdge.getKind().isHierarchical()) {
                for (IEdge siblingEdge : parentEdge.getSource().getSourceEdges()) {
                    // A sibling reached through two shared parents is visited twice; only the node
                    // itself is excluded.
                    if (siblingEdge.getKind().isHierarchical() && !siblingEdge.getTarget().equals(node)) {
                        visitor.visit(siblingEdge.getTarget());
                    }
                }
            }
        }
    }

    /**
     * Access all the ancestors of the given node.
     *
     * @param node
     * @param visitor
     */
    public void visitAncestorNodes(INode node, ISelectionVisitor<INode> visitor) {
        // Depth-first: each parent is visited before its own ancestors. Nothing records visited
        // nodes, so shared ancestors repeat and a hierarchical cycle recurses until the stack
        // overflows.
        for (IEdge edge : node.getTargetEdges()) {
            if (edge.getKind().isHierarchical()) {
                visitor.visit(edge.getSource());
                visitAncestorNodes(edge.getSource(), visitor);
            }
        }
    }

    /**
     * Access all the descendant of the given node.
     *
     * @param node
     * @param visitor
     */
    public void visitDescendantNodes(INode node, ISelectionVisitor<INode> visitor) {
        // Same depth-first order and repetition as for ancestors; a cycle among hierarchical edges
        // never terminates.
        for (IEdge edge : node.getSourceEdges()) {
            if (edge.getKind().isHierarchical()) {
                visitor.visit(edge.getTarget());
                visitDescendantNodes(edge.getTarget(), visitor);
            }
        }
    }

    /**
     * Access all the edges starting from the given node.
     *
     * @param source
     * @param visitor
     */
    public void visitEdgesWithSource(INode source, ISelectionVisitor<IEdge> visitor) {
        // Every outgoing edge is visited regardless of its kind.
        for (IEdge edge : source.getSourceEdges()) {
            visitor.visit(edge);
        }
    }

    /**
     * Access all the edges pointing to the given node.
     *
     * @param target
     * @param visitor
     */
    public void visitEdgesWithTarget(INode target, ISelectionVisitor<IEdge> visitor) {
        for (IEdge edge : target.getTargetEdges()) {
            visitor.visit(edge);
        }
    }
}
