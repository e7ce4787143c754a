/*
 * Action that asks the undo controller to redo the last undone event and returns the controller's
 * success result.
 */
package ch.epfl.lams.seamcad.editor.action;

import ch.epfl.lams.seamcad.editor.undo.IUndoController;

public class ActionRedo extends Action {
	final IUndoController undoController;

	public ActionRedo(IUndoController undoController) {
		this.undoController = undoController;
	}

	@Override
	public boolean execute() {
		return this.undoController.redoEvent();
	}
}
