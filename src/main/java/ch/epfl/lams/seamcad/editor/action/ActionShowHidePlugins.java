/*
 * Toggles the plugins panel. It reads the editor's current state and asks for the opposite, so
 * repeated runs alternate between shown and hidden.
 */
package ch.epfl.lams.seamcad.editor.action;

import ch.epfl.lams.seamcad.editor.StandardSeamEditor;

/**
 * This action shows and hide the plugins panel.
 */
public class ActionShowHidePlugins extends Action {
	private final StandardSeamEditor editor;

	public ActionShowHidePlugins(StandardSeamEditor editor) {
		this.editor = editor;
	}

	@Override
	public boolean execute() {
	    editor.showPlugins(!editor.arePluginsShowed());
		return true;
	}
}
