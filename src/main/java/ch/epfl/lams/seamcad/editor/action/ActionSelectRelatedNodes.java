/*
 * Replaces the selection with the neighbours of each selected node: the target of every edge the
 * node is the source of, and the source of every edge it is the target of. Selected edges are
 * skipped, and a selected node stays selected only if it is reached through an edge.
 */
package ch.epfl.lams.seamcad.editor.action;

import ch.epfl.lams.seamcad.editor.selection.ISelectionController;
import ch.epfl.lams.seamcad.model.controller.IModelController;
import ch.epfl.lams.seamcad.model.data.IEdge;
import ch.epfl.lams.seamcad.model.data.INode;
import ch.epfl.lams.seamcad.model.data.ISelection;

import java.util.ArrayList;

public class ActionSelectRelatedNodes extends Action {

    private final IModelController modelController;
    private final ISelectionController selectionController;

    public ActionSelectRelatedNodes(IModelController modelController, ISelectionController selectionController) {
        this.modelController = modelController;
        this.selectionController = selectionController;
    }

    @Override
    public boolean execute() {
        ISelection[] selected = selectionController.getSelection();
        // An empty selection returns false with no change. An edge-only selection returns true and
        // clears the selection.
        if (selected.length == 0)
            return false;
        ArrayList<ISelection> selection = new ArrayList<ISelection>();
        for (ISelection s : selected) {
            if (s.isNode()) {
                INode node = (INode)s;
                // source
                for (IEdge edge : node.getSourceEdges()) {
                    // Neighbours are appended without a repeat check, so a node reached through
                    // two edges is listed once for each edge.
                    selection.add(edge.getTarget());
                }
                // target
                for (IEdge edge : node.getTargetEdges()) {
                    selection.add(edge.getSource());
                }
            }
        }
        selectionController.setSelection(selection.toArray(new ISelection[0]));
        return true;
    }
}
