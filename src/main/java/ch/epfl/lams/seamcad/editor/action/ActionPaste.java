package ch.epfl.lams.seamcad.editor.action;

import ch.epfl.lams.seamcad.editor.cutcopypaste.CopiedNodesRepository;
import ch.epfl.lams.seamcad.editor.selection.ISelectionController;
import ch.epfl.lams.seamcad.editor.undo.IUndoController;
import ch.epfl.lams.seamcad.model.controller.IModelController;
import ch.epfl.lams.seamcad.model.data.Edge;
import ch.epfl.lams.seamcad.model.data.IDataKind;
import ch.epfl.lams.seamcad.model.data.IEdge;
import ch.epfl.lams.seamcad.model.data.ILayout;
import ch.epfl.lams.seamcad.model.data.IModel;
import ch.epfl.lams.seamcad.model.data.INode;
import ch.epfl.lams.seamcad.model.data.ISelection;

import com.l2fprod.common.propertysheet.Property;

import java.awt.Point;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;

/**
 * This action will paste the content of the clipboard into the current model
 * and layout
 *
 * If the clipboard is empty, nothing will happen.
 *
 * A new hierarchical edge will only be created if the parent node is selected.
 * If no single node is selected, pasted nodes without parent stay root nodes.
 */
public class ActionPaste extends UndoableAction {
    private final IModelController modelController;
    private final ISelectionController selectionController;
    private final CopiedNodesRepository copiedNodesRepository;
    private final IDataKind hierarchicalEdgeKind;
    private ILayout destinationLayout;
    private INode parent;
    private final ArrayList<INode> nodesList;
    private final ArrayList<IEdge> edgesList;

    /**
     * Creates the action
     *
     * @param modelController
     *            the model controller
     * @param selectionController
     *            the selection controller
     * @param copiedNodesRespository
     *            the copied nodes repository
     * @param hierarchicalEdgeKind
     *            the kind of the hierarchical edge connecting nodes
     */
    public ActionPaste(IUndoController undoController,
            IModelController modelController,
            ISelectionController selectionController,
            CopiedNodesRepository copiedNodesRespository,
            IDataKind hierarchicalEdgeKind) {
        super(undoController);
        this.modelController = modelController;
        this.selectionController = selectionController;
        this.copiedNodesRepository = copiedNodesRespository;
        this.hierarchicalEdgeKind = hierarchicalEdgeKind;
        this.destinationLayout = null;
        this.parent = null;
        this.nodesList = new ArrayList<INode>();
        this.edgesList = new ArrayList<IEdge>();
    }

    public Object[] getUndoParameters() {
        // toArray makes new arrays, so later clears of the reused lists do not change the recorded
        // undo data.
        return new Object[] { destinationLayout, parent, nodesList.toArray(new INode[0]),
                edgesList.toArray(new IEdge[0])
        };
    }

    public boolean undo(Object[] parameterList) {
        ILayout l = (ILayout) parameterList[0];
        INode[] nodes = (INode[]) parameterList[2];
        IEdge[] edges = (IEdge[]) parameterList[3];

        // select the layout
        selectionController.selectLayout(l);

        // remove first edges
        boolean noError = true;
        // Edges are removed before nodes. The &= keeps the loop going after a failure and still
        // reports false if any removal failed.
        for (IEdge e : edges) {
            noError &= modelController.removeEdge(e);
        }
        for (INode n : nodes) {
            noError &= modelController.removeNode(n);
        }
        return noError;
    }

    public boolean redo(Object[] parameterList) {
        ILayout destination = (ILayout) parameterList[0];
        INode p = (INode) parameterList[1];
        INode[] nodes = (INode[]) parameterList[2];
        IEdge[] edges = (IEdge[]) parameterList[3];
        selectionController.selectLayout(destination);
        // Redo re-adds the same copied node and edge objects recorded by the first paste.
        return this.execute(destination, p, nodes, edges);

    }

    /**
     * Pastes copies of the copied nodes and of their edges into the active
     * layout. Within the same layout the copies are shifted a little.
     */
    protected boolean execute_() {
        // The lists are final and reused, so they are emptied before each paste.
        nodesList.clear();
        edgesList.clear();

        parent = null;

        // get the selection in the current model view
        final ISelection[] s = selectionController.getSelection();

        // parent relationship
        if (s.length == 1 && s[0].isNode()) {
            // Any single selected node becomes the parent. Its kind and visibility are not checked
            // here.
            parent = (INode) s[0];
        }

        // get clipboard
        INode[] copiedNodes = copiedNodesRepository.getNodes();
        // An empty clipboard returns false before anything is copied or added.
        if (copiedNodes.length == 0)
            return false;
        ILayout sourceLayout = copiedNodesRepository.getLayout();

        destinationLayout = modelController.getActiveLayout();

        // This maps each original node to its copy so that the copied edges can be rewired to the
        // copies.
        Hashtable<INode, INode> nodes = new Hashtable<INode, INode>();
        Point p = null;

        // copy the nodes and their layout properties
        for (INode original : copiedNodes) {
            INode copy = (INode) original.clone();
            nodes.put(original, copy);

            // This is a reference comparison. Into another layout the source properties are copied
            // as they are. Within the same layout the copy is shifted by 5,5, for example from
            // (100,40) to (105,45), or to (5,5) when there is no position.
            if (destinationLayout != sourceLayout) {
                copy.copyLayoutProperties(sourceLayout, destinationLayout);
            } else {
                Property property = original.getLayoutProperty(sourceLayout,
                        "position");
                if (property != null) {
                    // A new Point is made so that translate does not move the original node's
                    // position.
                    p = new Point((Point) property.getValue());
                } else {
                    p = new Point(0, 0);
                }
                p.translate(5, 5);
                copy.setLayoutProperty(destinationLayout, "position", p);
            }
            nodesList.add(copy);
        }

        // for each source add the edges
        for (INode n : nodes.keySet()) {

            // Only edges leaving a copied node are copied. An edge whose other end was not copied
            // is skipped.
            for (IEdge e : n.getSourceEdges()) {
                IEdge copy = (IEdge) e.clone();
                INode source = nodes.get(e.getSource());
                INode target = nodes.get(e.getTarget());
                if (target == null) {
                    continue;
                }
                copy.setSource(source);
                copy.setTarget(target);

                if (destinationLayout != sourceLayout) {
                    copy.copyLayoutProperties(sourceLayout, destinationLayout);
                }
                edgesList.add(copy);
            }
        }

        // Add the new edge for hierarchical nodes
        if (parent != null) {
            for (INode n : copiedNodes) {
                if (n.getParent() != null) {
                    continue;
                }
                IEdge edge = new Edge(hierarchicalEdgeKind);
                edge.setSource(parent);
                edge.setTarget(n);
            }
        }

        return this.execute(destinationLayout, parent,
                nodesList.toArray(new INode[0]), edgesList.toArray(new IEdge[0]));
    }

    /**
     * Adds the given nodes and edges to the model and hides them in all other
     * layouts. Nodes with no parent will have their parent set to parent node
     *
     * @param destinationLayout
     *            the destination layout for the copied items
     * @param parent
     *            the parent node, null if none available
     * @param nodes
     *            the nodes to add
     * @param edges
     *            the edges to add
     *
     * @return true
     */
    private boolean execute(ILayout destinationLayout, INode parent, INode[] nodes, IEdge[] edges) {

        // Nodes are added before edges so that every edge's endpoints are already in the model.
        // Each item is hidden in all layouts except the destination.
        for (INode n : nodes) {
            modelController.addNode(n);

            // hide the node to all other layouts
            for (ILayout l : modelController.getModel().getLayouts()) {
                if (!l.equals(destinationLayout)) {
                    modelController.changeLayoutProperty(n, l, "hide", false, true);
                }
            }
        }

        for (IEdge e : edges) {
            modelController.addEdge(e);
            for (ILayout l : modelController.getModel().getLayouts()) {
                if (!l.equals(destinationLayout)) {
                    modelController.changeLayoutProperty(e, l, "hide", false, true);
                }
            }
        }

        // Pasted nodes that have no parent get a new hierarchical edge from the selected parent.
        // Every redo builds new edge objects for this.
        if (parent != null) {
            for (INode n : nodes) {
                if (n.getParent() != null) {
                    continue;
                }
                IEdge edge = new Edge(hierarchicalEdgeKind);
                edge.setSource(parent);
                edge.setTarget(n);
                modelController.addEdge(edge);
            }
        }

        // This always returns true. The results of addNode and addEdge are not checked.
        return true;
    }

    /**
     * Recursive function that fill the nodes set given with all nodes below the
     * node root in hierarchy
     *
     * @param model
     *            the model in which the node is
     * @param node
     *            the node for checking children
     * @param nodes
     *            the set to add the nodes if there are some
     */
    private void addChildren(IModel model, INode node, HashSet<INode> nodes) {

        // The walk is post-order: a child's descendants go into the set before the child itself,
        // all the way down the hierarchy.
        for (INode n : node.getChildren()) {

            addChildren(model, n, nodes);
            // be sure not to add twice the same element
            if (!nodes.contains(n)) {
                nodes.add(n);
            }
        }
    }

}
