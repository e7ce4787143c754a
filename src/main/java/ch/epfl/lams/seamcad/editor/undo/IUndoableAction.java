package ch.epfl.lams.seamcad.editor.undo;

/**
 * the undoable action is the hook interface between the UndoModel structure (or anything
 * else than can actually hook multiple user actions to a unique, non intelligent action)
 * that can be re-run or undone.
 */
public interface IUndoableAction {
	/**
	 * Both undo and redo report success, and the controller moves an entry between the stacks only
	 * when they return true.
	 */
	public void addListener(IUndoListener l);
	public void removeListener(IUndoListener l);
	public Object[] getUndoParameters();
	public boolean undo( Object[] parameters );
	public boolean redo( Object[] parameters );
	
}
