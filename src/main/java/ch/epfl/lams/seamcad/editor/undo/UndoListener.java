/*
 * Empty IUndoListener whose two callbacks ignore every notification.
 */
package ch.epfl.lams.seamcad.editor.undo;

import ch.epfl.lams.seamcad.editor.action.IAction;

public class UndoListener implements IUndoListener {

	public void actionExecuted(IAction action, int undoDepth, int redoDepth) {
	}

	public void actionUndone(IAction action, int undoDepth, int redoDepth) {
	}

}
