/*
 * Runs the export of the standard editor given at construction each time it is executed, and
 * always reports success.
 */
package ch.epfl.lams.seamcad.editor.action;

import ch.epfl.lams.seamcad.editor.StandardSeamEditor;

public class ActionExport extends Action {
	
	private final StandardSeamEditor editor;
	
	public ActionExport(StandardSeamEditor editor) {
		this.editor = editor;
	}

	@Override
	public boolean execute() 
	{
		editor.export();
		return true;
	}
}
