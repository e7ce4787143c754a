/*
 * Forwards every selection and layout call unchanged to a SelectionModel that this controller
 * creates and owns, so listeners attach through getModel.
 */
package ch.epfl.lams.seamcad.editor.selection;

import ch.epfl.lams.seamcad.model.data.ILayout;
import ch.epfl.lams.seamcad.model.data.ISelection;

/**
 * The controller of the main selection
 */
public class SelectionController implements ISelectionController {

    private final ISelectionModel selectionModel;

    /**
     * Creates a contoller with its model
     */
    public SelectionController() {
        // Each controller builds its own model, so selection state is not shared between
        // controllers.
        selectionModel = new SelectionModel();
    }

    /**
     * Callers register selection listeners on this model, since the controller has no listener
     * methods of its own.
     */
    @Override
    public ISelectionModel getModel() {
        return selectionModel;
    }

    @Override
    public void selectLayout(ILayout layout) {
        selectionModel.selectLayout(layout);
    }

    @Override
    public ILayout getSelectedLayout() {
        return selectionModel.getSelectedLayout();
    }

    @Override
    public ISelection[] getSelection() {
        return selectionModel.getSelection();
    }

    @Override
    public final void setSelection(ISelection[] newSelection) {
        selectionModel.setSelection(newSelection);
    }

    @Override
    public final void clearSelection() {
        selectionModel.clearSelection();
    }

    @Override
    public boolean isSelected(ISelection item) {
        return selectionModel.isSelected(item);
    }

}
