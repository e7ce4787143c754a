/*
 * Action that asks the undo controller to undo the last event and returns the controller's success
 * result.
 */
package ch.epfl.lams.seamcad.editor.action;

import ch.epfl.lams.seamcad.editor.undo.IUndoController;

public class ActionUndo extends Action {
	final IUndoController undoController;

	public ActionUndo(IUndoController undoController) {
		this.undoController = undoController;
	}

	@Override
	public boolean execute() {
		return this.undoController.undoEvent();
	}

}
