/*
 * Carries out undo and redo requests on an UndoModel that it builds itself. For either request it
 * takes the newest entry from the matching stack and runs that action's undo or redo with a copy
 * of the stored parameters. Only when that call returns true does it tell the model to move the
 * entry to the other stack.
 */
package ch.epfl.lams.seamcad.editor.undo;

import ch.epfl.lams.seamcad.editor.action.UndoableAction;
import ch.epfl.lams.seamcad.editor.localization.ILocalizationController;

public class UndoController implements IUndoController {
	private final IUndoModel undoModel = new UndoModel();
	private final ILocalizationController localizationController;

	public UndoController(ILocalizationController localizationController) {
		this.localizationController = localizationController;
	}

	public IUndoModel getModel() {
		return undoModel;
	}

	public void clearUndoList() {
		undoModel.clearUndoList();
	}

	public void addUndoableAction( UndoableAction action, Object ... params ) {
		undoModel.addUndoableAction( action, params );
	}

	public final boolean redoEvent() {
		// In UndoModel, getDoCount is the size of the redo stack, so an empty stack returns false
		// here before getLastUndoneAction could throw on an empty list.
		if ( undoModel.getDoCount() < 1 )
			return false;
		UndoAction undo = undoModel.getLastUndoneAction();
		boolean res = false;
		try {
			res = undo.getAction().redo(undo.getParams());
		}
		catch (Exception e) {
			System.err.println("---> TODO - Exception caught - to manage (UndoController::redoEvent)");
			e.printStackTrace();
		}
		// Moving the entry only on success keeps both stacks unchanged when the redo fails.
		if( res ) 
			undoModel.redone();
		return res;
	}
	
	public final boolean undoEvent() {
		// Guards getLastDoneAction, which throws on an empty undo stack.
		if ( undoModel.getUndoCount() < 1 )
			return false;
		boolean res = false;
		UndoAction undo = undoModel.getLastDoneAction();
		try {
			res = undo.getAction().undo(undo.getParams());
		}
		catch (Exception e) {
			System.err.println( 
					new StringBuilder(
						"---> UndoController::undoEvent() error : failed to undo action" )
					.append(undo.getAction()).toString());
			e.printStackTrace();
		}
		// A failed or throwing undo leaves the entry on the undo stack, so the user can try again.
		if( res ) 
			undoModel.undone();
		return res;
	}

	public void setUndoListSize(int maxCount) {
		
	}

	public int getUndoListSize() {
		return 0;
	}


}
