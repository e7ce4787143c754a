/*
 * Undoable action that gives every selected node the layout_bound stereotype. execute_ records the
 * selected nodes and their current stereotype values in two parallel lists, which
 * getUndoParameters hands out. undo writes each recorded value back by position, and redo
 * reapplies the change through executeAction using this instance's own lists.
 */
package ch.epfl.lams.seamcad.editor.plugin.action;

import ch.epfl.lams.seamcad.editor.action.UndoableAction;
import ch.epfl.lams.seamcad.editor.plugin.MiscPluginConstant;
import ch.epfl.lams.seamcad.editor.selection.ISelectionController;
import ch.epfl.lams.seamcad.editor.undo.IUndoController;
import ch.epfl.lams.seamcad.model.controller.IModelController;
import ch.epfl.lams.seamcad.model.data.INode;
import ch.epfl.lams.seamcad.model.data.ISelection;

import java.util.ArrayList;

public class ActionLayoutBoundNodeUse extends UndoableAction {

    private final IModelController modelController;
    private final ISelectionController selectionController;
    private ArrayList<String> oldStereotypes;
    private ArrayList<INode> nodes;

    public ActionLayoutBoundNodeUse(IUndoController undoController,
            IModelController modelController,
            ISelectionController selectionController) {
        super(undoController);
        this.modelController = modelController;
        this.selectionController = selectionController;
        nodes = null;
        oldStereotypes = null;
    }

    public Object[] getUndoParameters() {
        return new Object[]{nodes, oldStereotypes};
    }

    public boolean undo(Object[] parameterList) {
        ArrayList<INode> nodes = (ArrayList<INode>) parameterList[0];
        ArrayList<String> stereotypes = (ArrayList<String>) parameterList[1];
        for (int i = 0; i < nodes.size(); i++) {
            modelController.changeProperty(nodes.get(i), MiscPluginConstant.STEREOTYPE_PROPERTY, MiscPluginConstant.LAYOUT_BOUND_STEREOTYPE, stereotypes.get(i));
        }
        return true;
    }

    public boolean redo(Object[] parameterList) {
        // The parameters are ignored; redo works from the nodes list left by the last execute_.
        return executeAction();
    }

    @Override
    protected boolean execute_() {
        ISelection[] ss = selectionController.getSelection();

        nodes = new ArrayList<INode>();
        oldStereotypes = new ArrayList<String>();
        // Non-node selections are skipped, which keeps nodes and oldStereotypes index-aligned. An
        // empty selection yields empty lists, and the action still returns true.
        for (ISelection s : ss) {
            if (s.isNode()) {
                INode node = (INode) s;
                nodes.add(node);
                // Each selected node's stereotype value must be a String for this cast.
                oldStereotypes.add((String) node.getProperty(MiscPluginConstant.STEREOTYPE_PROPERTY).getValue());
            }
        }

        return executeAction();
    }

    private boolean executeAction() {
        for (INode node : nodes) {
            // Nodes whose stereotype equals LAYOUT_BOUND_KIND are left as they are. Every other
            // node gets layout_bound, with its current value passed as the old one.
            if (!node.getProperty(MiscPluginConstant.STEREOTYPE_PROPERTY).getValue().equals(MiscPluginConstant.LAYOUT_BOUND_KIND)) {
                modelController.changeProperty(node, MiscPluginConstant.STEREOTYPE_PROPERTY, node.getProperty(MiscPluginConstant.STEREOTYPE_PROPERTY).getValue(), MiscPluginConstant.LAYOUT_BOUND_STEREOTYPE);
            }
        }
        return true;
    }
}
