package ch.epfl.lams.seamcad.editor.action;

/**
 * Classes that implement this interface will be executed when triggered.
 * They could be seen as callbacks.
 */
public interface IAction {
	/**
	 * Returns whether the action did its work; may throw ActionException.
	 */
	public boolean execute() throws ActionException;

}
