/*
 * Undoable action that creates one node stereotyped layout_bound in the active layout. When a
 * single visible hierarchical node is selected, it also links the new node under that node with a
 * hierarchy edge. execute_ captures the layout, the new node and the parent in fields, and
 * getUndoParameters hands them out in that order for undo and redo. The private execute does the
 * model work for both the first run and redo, so redo re-adds the same node object instead of
 * building a new one.
 */
package ch.epfl.lams.seamcad.editor.plugin.action;

import ch.epfl.lams.seamcad.editor.action.UndoableAction;
import ch.epfl.lams.seamcad.editor.counter.ICounter;
import ch.epfl.lams.seamcad.editor.localization.ILocalizationController;
import ch.epfl.lams.seamcad.editor.plugin.MiscPluginConstant;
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

public class ActionLayoutBoundNodeAdd extends UndoableAction {

    private final IModelController modelController;
    private final ISelectionController selectionController;
    private final ILocalizationController localizationController;
    private final IMessageHandler messageHandler;
    private final ICounter counter;
    private final IDataKind nodeKind;
    private final IDataKind hierarchicalEdgeKind;
    /**
     * Rewritten by each execute_ run; the same instance can run repeatedly, so these hold the
     * latest run's values.
     */
    private ILayout layout;
    private INode node;
    private INode parent;

    public ActionLayoutBoundNodeAdd(IUndoController undoController,
            IModelController modelController,
            ISelectionController selectionController,
            ILocalizationController localizationController,
            IMessageHandler messageHandler,
            IDataKind nodeKind,
            IDataKind hierarchicalEdgeKind,
            ICounter counter) {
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
        return new Object[]{layout, node, parent};
    }

    /**
     * Reselects the recorded layout first. It then removes the first edge from the parent that
     * targets the node, and finally removes the node; the result is that of removeNode.
     */
    public boolean undo(Object[] parameterList) {
        ILayout l = (ILayout) parameterList[0];
        INode n = (INode) parameterList[1];
        INode p = (INode) parameterList[2];

        selectionController.selectLayout(l);

        if (p != null) {
            for (IEdge edge : p.getSourceEdges()) {
                if (edge.getTarget() == n) {
                    modelController.removeEdge(edge);
                    break;
                }
            }
        }
        return modelController.removeNode(n);
    }

    public boolean redo(Object[] parameterList) {
        ILayout l = (ILayout) parameterList[0];
        INode n = (INode) parameterList[1];
        INode p = (INode) parameterList[2];

        selectionController.selectLayout(l);

        return execute(l, p, n);
    }

    @Override
    protected boolean execute_() {
        ISelection[] s = selectionController.getSelection();

        // Reset first, so a parent from an earlier run on this instance is not reused when nothing
        // suitable is selected.
        parent = null;
        layout = modelController.getActiveLayout();

        // The parent is kept only when exactly one node is selected, its kind is hierarchical and
        // it is visible in the active layout. Otherwise the node is added without a parent.
        if (s.length == 1 && s[0].isNode()) {
            parent = (INode) s[0];

            if (!parent.getKind().isHierarchical()) {
                parent = null;
            } else if (!parent.isVisible(layout)) {
                parent = null;
            }

        }

        node = new Node(nodeKind);

        String nodeName = localizationController.getString("standardSeamEditor.node.defaultName");
        // The counter advances on every execute_, even if adding the node then fails. With a
        // template of Node %0 and a next value of 7, the name becomes Node 7.
        nodeName = nodeName.replace("%0", String.valueOf(counter.getNextValue("node")));
        node.setProperty("name", nodeName);
        node.setProperty(MiscPluginConstant.STEREOTYPE_PROPERTY, MiscPluginConstant.LAYOUT_BOUND_STEREOTYPE);

        return execute(layout, parent, node);
    }

    private boolean execute(ILayout layout, INode p, INode n) {
        if (!modelController.addNode(n)) {
            messageHandler.displayError("standardSeamEditor.message.context.addNode", "standardSeamEditor.error.failedToAddNode");
            return false;
        }

        // Every layout other than the target gets a hide layout-property change for the new node,
        // passed false then true.
        for (ILayout l : modelController.getModel().getLayouts()) {
            if (!l.equals(layout)) {
                modelController.changeLayoutProperty(n, l, MiscPluginConstant.HIDE_PROPERTY, false, true);
            }
        }

        // The hierarchical check is repeated because redo passes the stored parent straight in.
        if (p != null && p.getKind().isHierarchical()) {
            IEdge edge = new Edge(hierarchicalEdgeKind);
            edge.setSource(p);
            edge.setTarget(n);

            if (!modelController.addEdge(edge)) {
                messageHandler.displayError("standardSeamEditor.message.context.addNode", "standardSeamEditor.error.failedToAddEdgeToParent");
                return false;
            }
        }
        // The new node becomes the sole selection.
        selectionController.setSelection(new ISelection[]{n});
        return true;
    }
}
