package ch.epfl.lams.seamcad.editor.action;

import ch.epfl.lams.seamcad.editor.selection.ISelectionController;
import ch.epfl.lams.seamcad.editor.undo.IUndoController;
import ch.epfl.lams.seamcad.model.controller.IModelController;
import ch.epfl.lams.seamcad.model.data.ILayout;

/**
 * This action will move the layout tab in the given direction
 */
public class ActionLayoutMove extends UndoableAction {
    private final IModelController modelController;
    private final ISelectionController selectionController;
    private final int direction;
    private int undoDirection;
    private ILayout layout;

    /**
     * Creates the action
     *
     * @param undoController
     *            the undo controller
     * @param modelController
     *            the model controller
     * @param selectionController
     *            the selection controller
     * @param direction
     *            the direction to move the layout
     */
    public ActionLayoutMove(IUndoController undoController,
            IModelController modelController,
            ISelectionController selectionController, int direction) {
        super(undoController);
        this.modelController = modelController;
        this.selectionController = selectionController;
        this.direction = direction;
        // Undo moves by the negated direction. For example, a direction of 1 is undone with -1.
        this.undoDirection = -direction;
        this.layout = null;
    }

    public Object[] getUndoParameters() {
        // Only the layout is stored. The directions come from this instance's fields, so undo and
        // redo depend on the same action object.
        return new Object[] { layout };
    }

    public boolean undo(Object[] parameterList) {
        ILayout l = (ILayout) parameterList[0];
        return execute(l, undoDirection);
    }

    public boolean redo(Object[] parameterList) {
        ILayout l = (ILayout) parameterList[0];
        return execute(l, direction);
    }

    /**
     * The active layout tab will be moved in the given direction
     */
    protected boolean execute_() {
        // The active layout is captured here, so undo and redo move this layout even if another
        // one becomes active later.
        layout = modelController.getActiveLayout();
        return execute(layout, direction);
    }

    /**
     * Moves the given layout in the given direction
     *
     * @param playout
     *            the layout to move
     * @param direction
     *            the direction of the move
     * @return true if it worked correctly
     */
    private boolean execute(ILayout playout, int direction) {
        // Whatever moveLayout reports is returned as this action's result.
        return modelController.moveLayout(playout, direction);
    }

}
