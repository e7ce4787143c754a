package ch.epfl.lams.seamcad.editor.action;

import ch.epfl.lams.seamcad.editor.counter.ICounter;
import ch.epfl.lams.seamcad.editor.localization.ILocalizationController;
import ch.epfl.lams.seamcad.editor.selection.ISelectionController;
import ch.epfl.lams.seamcad.editor.undo.IUndoController;
import ch.epfl.lams.seamcad.messagehandler.IMessageHandler;
import ch.epfl.lams.seamcad.model.controller.IModelController;
import ch.epfl.lams.seamcad.model.data.Edge;
import ch.epfl.lams.seamcad.model.data.IDataKind;
import ch.epfl.lams.seamcad.model.data.IEdge;
import ch.epfl.lams.seamcad.model.data.ILayout;
import ch.epfl.lams.seamcad.model.data.INode;
import ch.epfl.lams.seamcad.model.data.ISelection;
import ch.epfl.lams.seamcad.model.data.Node;

/**
 * This action adds a node and an hierarchical edge when the selection
 * contains a single visible node of hierarchical kind.
 *
 * If the selection does not contain a single parent node or if the parent kind
 * is non hierarchical a single node will be added.
 */
public class ActionNodeAdd extends UndoableAction {
    private final IModelController modelController;
    private final ISelectionController selectionController;
    private final ILocalizationController localizationController;
    private final IMessageHandler messageHandler;
    private final ICounter counter;
    private final IDataKind nodeKind;
    private final IDataKind hierarchicalEdgeKind;
    private ILayout layout;
    private INode node;
    private INode parent;

    /**
     * Creates the action
     *
     * @param undoController
     *            the undo controller
     * @param modelController
     *            the model controller
     * @param selectionController
     *            the selection controller
     * @param localizationController
     *            the localization controller
     * @param messageHandler
     * @param nodeKind
     *            the kind of node that should be created
     * @param hierarchicalEdgeKind
     *            the kind of hierarchical edge that should be created
     * @param counter
     *            the counter for the new node name
     */
    public ActionNodeAdd(IUndoController undoController,
            IModelController modelController,
            ISelectionController selectionController,
            ILocalizationController localizationController,
            IMessageHandler messageHandler,
            IDataKind nodeKind,
            IDataKind hierarchicalEdgeKind, ICounter counter) {
        super(undoController);
        this.modelController = modelController;
        this.selectionController = selectionController;
        this.localizationController = localizationController;
        this.messageHandler = messageHandler;
        this.nodeKind = nodeKind;
        this.hierarchicalEdgeKind = hierarchicalEdgeKind;
        this.counter = counter;
        this.layout = null;
        this.node = null;
        this.parent = null;
    }

    public Object[] getUndoParameters() {
        // Undo and redo read index 0 as the layout, 1 as the node and 2 as the parent. The parent
        // is null when the node was added as a root.
        return new Object[] { layout, node, parent };
    }

    public boolean undo(Object[] parameterList) {

        ILayout l = (ILayout) parameterList[0];
        INode n = (INode) parameterList[1];
        INode p = (INode) parameterList[2];

        // select the layout
        selectionController.selectLayout(l);

        // remove first the edge
        if (p != null) {
            // The edge from the parent is removed before the node, so no edge is left pointing at
            // a removed node. Only the first matching edge is removed, which matches the single
            // edge execute adds.
            for (IEdge edge : p.getSourceEdges()) {
                if (edge.getTarget() == n) {
                    modelController.removeEdge(edge);
                    break;
                }
            }
        }
        // remove afterward the node
        return modelController.removeNode(n);
    }

    public boolean redo(Object[] parameterList) {
        ILayout l = (ILayout) parameterList[0];
        INode n = (INode) parameterList[1];
        INode p = (INode) parameterList[2];
        // The layout the node was created in is selected again before the same node object is
        // re-added.
        selectionController.selectLayout(l);
        // Redo reuses the named node, so the counter is not advanced again.
        return this.execute(l, p, n);
    }

    /**
     * Creates a new named node, as a child of the selected node if that node is
     * hierarchical and visible in the active layout.
     */
    protected boolean execute_() {
        final ISelection[] s = selectionController.getSelection();
        // The parent is reset so that a previous run's parent is never reused.
        parent = null;

        layout = modelController.getActiveLayout();

        // parent relationship
        if (s.length == 1 && s[0].isNode()) {
            parent = (INode) s[0];
            // The selection becomes the parent only if it is a single node of hierarchical kind
            // that is visible in the active layout. Otherwise the new node is a root.
            if (!parent.getKind().isHierarchical())
                parent = null;
            else if (!parent.isVisible(layout))
                parent = null;
        }

        // create the node and edge
        node = new Node(nodeKind);

        String nodeName = localizationController
                .getString("standardSeamEditor.node.defaultName");
        // Each execute_ takes the next "node" counter value. For example, a template "Node %0"
        // with next value 3 gives "Node 3".
        nodeName = nodeName.replace("%0",
                String.valueOf(counter.getNextValue("node")));

        node.setProperty("name", nodeName);

        return execute(layout, parent, node);
    }

    /**
     * Adds a node and an edge to the model
     *
     * @param parent
     *            the parent node, null can be used for no parent
     * @param node
     *            the node to add
     * @param layout
     *            the layout being edited
     * @return true if the node and its edge were added
     */
    private boolean execute(ILayout layout, INode parent, INode node) {
        // Add the node
        if (!modelController.addNode(node)) {
            messageHandler.displayError(
                    "standardSeamEditor.message.context.addNode",
                    "standardSeamEditor.error.failedToAddNode");
            return false;
        }

        // hide the node to all other layouts
        for (ILayout otherLayout : modelController.getModel().getLayouts()) {
            // "hide" goes from false to true in every other layout, so the new node shows only in
            // the layout it was added to.
            if (!otherLayout.equals(layout)) {
                modelController.changeLayoutProperty(node, otherLayout, "hide",
                        false, true);
            }
        }
        // Add the new edge for hierarchical nodes
        if (parent != null && parent.getKind().isHierarchical()) {
            IEdge edge = new Edge(hierarchicalEdgeKind);
            edge.setSource(parent);
            edge.setTarget(node);
            // If the edge cannot be added, false is returned with the node already in the model.
            if (!modelController.addEdge(edge)) {
                messageHandler.displayError(
                        "standardSeamEditor.message.context.addNode",
                        "standardSeamEditor.error.failedToAddEdgeToParent");
                return false;
            }
        }

        // select the new node
        selectionController.setSelection(new ISelection[] { node });

        return true;
    }
}
