package ch.epfl.lams.seamcad.editor.undo;

import ch.epfl.lams.seamcad.editor.action.UndoableAction;

/**
 * An entry of the undo model: the action to undo or redo,
 * and a copy of the parameters necessary to do so.
 */
public class UndoAction {
	/**
	 * The owning model is stored but never read here.
	 */
	private final UndoModel UndoParameterList;
	private UndoableAction action;
	private final Object [] params;
	UndoAction(UndoModel list, UndoableAction action, Object... params)  {
		this.UndoParameterList = list;
		this.action = action;
		// The array is cloned here and again in getParams, so neither the caller nor a reader can
		// change the stored parameters.
		this.params = params.clone();
	}

	public UndoableAction getAction() {
		return action;
	}

	public Object[] getParams() {
		return params.clone();
	}

}
