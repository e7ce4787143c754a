package ch.epfl.lams.seamcad.editor.undo;

import ch.epfl.lams.seamcad.editor.action.UndoableAction;

/**
 * The undo controller is interfaced with the undo list structure (model) and the rest of the 
 * application. the main commands are 'addUndoableAction' when an action occurs, and the 'undo' command. 
 * the controller assignement is to manage both the application event and the undo structure.
 */
public interface IUndoController {
	/**
	 * Undo and redo events act on this model, and listeners register here.
	 */
	public IUndoModel getModel();
	
	/** Called when a user action occurs, need a public access.
	 * @param action the undoable action to be added to the undo model and structure 
	 * @param params the parameters necessary to organize the action amd cancel.
	 * only sufficent data should be stored, memory retension reference should be avoided.
	 * @see UndoableAction */
	public void addUndoableAction( UndoableAction action, Object ... params );

	/** clears out the two undo and redo stacks */
	public void clearUndoList();

	/** the redo event called when the user asks for a redo */
	public boolean redoEvent();

	/** the undo event called when the user asks for an undo */
	public boolean undoEvent();

	/** set the maximum size of the undo stack.
	 * @param maxCount the maximum undo level that can be stored. */
	public void setUndoListSize(int maxCount);
	/**
	 * Paired with setUndoListSize; the size in UndoModel is kept apart from these calls.
	 */
	public int getUndoListSize();
}
