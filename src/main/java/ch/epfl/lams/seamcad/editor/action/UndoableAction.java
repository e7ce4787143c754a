/*
 * Base for undoable actions: subclasses put their work in execute_, and a successful execute also
 * registers the action with the undo controller along with the parameters from getUndoParameters,
 * while executeWithoutUndo runs the same work without registering it.
 */
package ch.epfl.lams.seamcad.editor.action;

import ch.epfl.lams.seamcad.editor.undo.IUndoController;
import ch.epfl.lams.seamcad.editor.undo.IUndoListener;
import ch.epfl.lams.seamcad.editor.undo.IUndoableAction;

import java.util.ArrayList;
import java.util.List;

public abstract class UndoableAction extends Action implements IUndoableAction {
	private IUndoController undoController;
	private final List<IUndoListener> listenerList;

	protected UndoableAction(IUndoController undoController) {
		this.undoController = undoController;
		this.listenerList = new ArrayList<IUndoListener>();
	}

	/*
	 * IUndoableAction
	 */

	@Override
	public void addListener(IUndoListener listener) {
		// Listeners are currently not registered.
	}

	@Override
	public void removeListener(IUndoListener listener) {
		// Listeners are currently not registered.
	}

	/**
	 * Final, so every undoable run goes through the same registration step.
	 */
	@Override
	public final boolean execute() throws ActionException {
		boolean rv = this.execute_();

		// A false result or an exception leaves the undo history unchanged.
		if (rv) {
			Object[] parameterList = this.getUndoParameters();
			this.undoController.addUndoableAction(this, parameterList);
		}

		return rv;
	}

	public final boolean executeWithoutUndo() throws ActionException {
		return this.execute_();
	}

	protected abstract boolean execute_() throws ActionException;

}
