/*
 * Immutable bundle of the diagram view's fifteen actions, so they can be handed around as one
 * object. The actions cover renaming, clipboard and delete, selecting related nodes or edges, six
 * alignments, and showing or hiding the selection. Nothing is created here: every action comes in
 * through the constructor and each getter returns it unchanged.
 */
package ch.epfl.lams.seamcad.editor.components.diagramview;

import ch.epfl.lams.seamcad.editor.action.IAction;

public class DiagramViewActionList {
	
	private final IAction renameAction;
	
	private final IAction copyAction;
	private final IAction cutAction;
	private final IAction pasteAction;
	private final IAction deleteAction;
	
	private final IAction selectRelatedNodesAction;
	private final IAction selectRelatedEdgesAction;
	
	/**
	 * The six alignment actions are separate fields rather than a collection, so each has its own
	 * getter.
	 */
	private final IAction alignLeftAction;
	private final IAction alignCenterAction;
	private final IAction alignRightAction;
	private final IAction alignTopAction;
	private final IAction alignMiddleAction;
	private final IAction alignBottomAction;
	
	private final IAction showSelectionAction;
	private final IAction hideSelectionAction;

	/**
	 * All fifteen parameters share the type IAction, so swapping two arguments still compiles but
	 * makes a getter return the wrong action; callers must keep this exact order.
	 */
	public DiagramViewActionList(IAction renameAction, IAction copyAction,
			IAction cutAction, IAction pasteAction, IAction deleteAction,
			IAction selectRelatedNodesAction, IAction selectRelatedEdgesAction,
			IAction alignLeftAction, IAction alignCenterAction,
			IAction alignRightAction, IAction alignTopAction,
			IAction alignMiddleAction, IAction alignBottomAction,
			IAction showSelectionAction, IAction hideSelectionAction) {
		
		this.renameAction = renameAction;
		this.copyAction = copyAction;
		this.cutAction = cutAction;
		this.pasteAction = pasteAction;
		this.deleteAction = deleteAction;
		this.selectRelatedNodesAction = selectRelatedNodesAction;
		this.selectRelatedEdgesAction = selectRelatedEdgesAction;
		this.alignLeftAction = alignLeftAction;
		this.alignCenterAction = alignCenterAction;
		this.alignRightAction = alignRightAction;
		this.alignTopAction = alignTopAction;
		this.alignMiddleAction = alignMiddleAction;
		this.alignBottomAction = alignBottomAction;
		this.showSelectionAction = showSelectionAction;
		this.hideSelectionAction = hideSelectionAction;
	}
	
	/**
	 * Getters have no side effects and return null for any action that was passed in as null.
	 */
	public IAction getRenameAction() {
		return renameAction;
	}

	public IAction getCopyAction() {
		return copyAction;
	}

	public IAction getCutAction() {
		return cutAction;
	}

	public IAction getPasteAction() {
		return pasteAction;
	}

	public IAction getDeleteAction() {
		return deleteAction;
	}

	public IAction getSelectRelatedNodesAction() {
		return selectRelatedNodesAction;
	}

	public IAction getSelectRelatedEdgesAction() {
		return selectRelatedEdgesAction;
	}

	public IAction getAlignLeftAction() {
		return alignLeftAction;
	}

	public IAction getAlignCenterAction() {
		return alignCenterAction;
	}

	public IAction getAlignRightAction() {
		return alignRightAction;
	}

	public IAction getAlignTopAction() {
		return alignTopAction;
	}

	public IAction getAlignMiddleAction() {
		return alignMiddleAction;
	}

	public IAction getAlignBottomAction() {
		return alignBottomAction;
	}

	public IAction getShowSelectionAction() {
		return showSelectionAction;
	}

	public IAction getHideSelectionAction() {
		return hideSelectionAction;
	}

}
