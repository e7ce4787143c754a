/*
 * Replaces the selection with the edges attached to each selected node, as getAllEdges returns
 * them. Selected edges add nothing, so they drop out of the selection.
 */
package ch.epfl.lams.seamcad.editor.action;

import ch.epfl.lams.seamcad.editor.selection.ISelectionController;
import ch.epfl.lams.seamcad.model.controller.IModelController;
import ch.epfl.lams.seamcad.model.data.IEdge;
import ch.epfl.lams.seamcad.model.data.INode;
import ch.epfl.lams.seamcad.model.data.ISelection;

import java.util.ArrayList;

public class ActionSelectRelatedEdges extends Action {

    private final IModelController modelController;
    private final ISelectionController selectionController;

    public ActionSelectRelatedEdges(IModelController modelController, ISelectionController selectionController) {
        this.modelController = modelController;
        this.selectionController = selectionController;
    }

    @Override
    public boolean execute() {
        ISelection[] selected = selectionController.getSelection();
        // With nothing selected, the action reports failure and leaves the selection untouched. A
        // selection holding only edges passes this check and ends as an empty selection.
        if (selected.length == 0)
            return false;
        ArrayList<ISelection> selection = new ArrayList<ISelection>();
        for (ISelection s : selected) {
            if (s.isNode()) {
                INode node = (INode)s;
                // all edges attached to the node
                for (IEdge edge : node.getAllEdges()) {
                    // No repeat check is made, so the lists returned for several nodes are simply
                    // joined one after the other.
                    selection.add(edge);
                }
            }
        }
        selectionController.setSelection(selection.toArray(new ISelection[0]));
        return true;
    }
}
