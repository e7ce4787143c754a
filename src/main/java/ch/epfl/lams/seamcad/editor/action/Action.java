/*
 * Empty abstract base that editor actions extend to implement IAction.
 */
package ch.epfl.lams.seamcad.editor.action;

public abstract class Action implements IAction {

}
