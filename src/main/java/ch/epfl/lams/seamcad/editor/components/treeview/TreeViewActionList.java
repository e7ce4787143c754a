/*
 * Holds nine actions, fixed when constructed, and hands them out through getters; the TreeView
 * constructor reads each one once and binds it to a popup menu item through an ActionRunner.
 */
package ch.epfl.lams.seamcad.editor.components.treeview;

import ch.epfl.lams.seamcad.editor.action.IAction;

/**
 * The list of action to be executed when a command is
 * fired from the tree view.
 */
public class TreeViewActionList {
	/**
	 * The list of actions to execute.
	 */
	private final IAction renameAction;
	private final IAction copyAction;
	private final IAction cutAction;
	private final IAction pasteAction;
	private final IAction deleteAction;
	private final IAction selectRelatedNodesAction;
	private final IAction selectRelatedEdgesAction;
	private final IAction showSelectionAction;
	private final IAction hideSelectionAction;
	
	/**
	 * Arguments are stored as given, with no null checks, so a getter returns null if null was
	 * passed. All nine parameters share the IAction type, so a swapped argument still compiles and
	 * binds the wrong menu item.
	 */
	public TreeViewActionList(IAction renameAction, IAction copyAction, IAction cutAction, IAction pasteAction, IAction deleteAction,
			IAction selectRelatedNodesAction, IAction selectRelatedEdgesAction, IAction showSelectionAction, IAction hideSelectionAction)
	{
		this.renameAction = renameAction;
		this.copyAction = copyAction;
		this.cutAction = cutAction;
		this.pasteAction = pasteAction;
		this.deleteAction = deleteAction;
		this.selectRelatedNodesAction = selectRelatedNodesAction;
		this.selectRelatedEdgesAction = selectRelatedEdgesAction;
		this.showSelectionAction = showSelectionAction;
		this.hideSelectionAction = hideSelectionAction;
	}
	
	public IAction getRenameAction() {
		return this.renameAction;
	}

	public IAction getCopyAction() {
		return this.copyAction;
	}

	public IAction getCutAction() {
		return this.cutAction;
	}

	public IAction getPasteAction() {
		return this.pasteAction;
	}
	
	public IAction getDeleteAction() {
		return this.deleteAction;
	}

	/**
	 * The TreeView constructor wires this action and the related-edges action to menu items with a
	 * null icon path, unlike most other entries.
	 */
	public IAction getSelectRelatedNodesAction() {
		return this.selectRelatedNodesAction;
	}
	
	public IAction getSelectRelatedEdgesAction() {
		return this.selectRelatedEdgesAction;
	}

	public IAction getShowSelectionAction() {
		return this.showSelectionAction;
	}

	public IAction getHideSelectionAction() {
		return this.hideSelectionAction;
	}
}
