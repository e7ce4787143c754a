package ch.epfl.lams.seamcad.editor.undo;

import ch.epfl.lams.seamcad.editor.action.UndoableAction;

/**
 * The complete undo data structure, written with two simple 
 * stacks, the undo and redo stacks. as soon we [un] do an operation, it's moved 
 * in the opposite stack. As soon as we add an undo operation, it clears the
 * redo stack.
 */
public interface IUndoModel {
	public void addListener( IUndoListener l );
	public void removeListener( IUndoListener l );
	/**
	 * Adding an action clears the redo stack.
	 */
	public void addUndoableAction( UndoableAction undoableAction, Object ... params );
	/**
	 * This counts the redo stack, that is, the actions that can be redone.
	 */
	public int getDoCount();
	public int getUndoCount();
	public UndoAction getLastDoneAction();
	public UndoAction getLastUndoneAction();
	public void undone();
	public void redone();
	public void clearUndoList();
}
