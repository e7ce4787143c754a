/*
 * Replaces the current selection with every node of the model followed by every edge. The previous
 * selection is dropped rather than extended. execute always reports success, even for an empty
 * model.
 */
package ch.epfl.lams.seamcad.editor.action;

import ch.epfl.lams.seamcad.editor.selection.ISelectionController;
import ch.epfl.lams.seamcad.model.controller.IModelController;
import ch.epfl.lams.seamcad.model.data.ISelection;

import java.util.ArrayList;
import java.util.Arrays;

public class ActionSelectAll extends Action{

    private final IModelController modelController;
    private final ISelectionController selectionController;

    public ActionSelectAll(IModelController modelController, ISelectionController selectionController) {
        this.modelController = modelController;
        this.selectionController = selectionController;
    }

    @Override
    public boolean execute() {
        ArrayList<ISelection> selection = new ArrayList<ISelection>();
        // Nodes are added before edges, so index 0 of the new selection is a node whenever the
        // model has any.
        selection.addAll(Arrays.asList(modelController.getModel().getNodes()));
        selection.addAll(Arrays.asList(modelController.getModel().getEdges()));
        selectionController.setSelection(selection.toArray(new ISelection[0]));
        return true;
    }
}
