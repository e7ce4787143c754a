package ch.epfl.lams.seamcad.editor.undo;

import ch.epfl.lams.seamcad.editor.action.IAction;
import ch.epfl.lams.seamcad.listener.IListener;

/**
 * listener to the undo model, or structure that listens to the controller. 
 * it's used at unique user actions and undo commends.
 * @see IUndoController
 */
public interface IUndoListener extends IListener {
	/**
	 * Depths are the undo and redo stack sizes after the change.
	 */
	public void actionExecuted( IAction action, int undoDepth, int redoDepth );
	/**
	 * Called after the action moved from the undo stack to the redo stack.
	 */
	public void actionUndone( IAction action, int undoDepth, int redoDepth );
}
