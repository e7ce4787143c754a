package ch.epfl.lams.seamcad.editor.action;

import ch.epfl.lams.seamcad.editor.ISeamEditor;

/**
 * This action shows and hide the toolbar with the given identifier.
 */
public class ActionShowHideToolbar extends Action {

	private final String toolbarId;
	private final ISeamEditor editor;
	private boolean hidden;

	public ActionShowHideToolbar(String toolbarId, ISeamEditor editor, boolean hidden) {
		this.toolbarId = toolbarId;
		this.editor = editor;
		this.hidden = hidden;
	}

	@Override
	public boolean execute() {
		// The current flag is sent as is and then flipped, so successive calls alternate the value
		// passed to the editor.
		editor.showToolBar(toolbarId, hidden);
		hidden = !hidden;
		return true;
	}
}
