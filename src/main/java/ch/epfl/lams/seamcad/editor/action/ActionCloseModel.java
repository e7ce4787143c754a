/*
 * Closes the editor given at construction each time it is executed, and always reports success.
 */
package ch.epfl.lams.seamcad.editor.action;

import ch.epfl.lams.seamcad.editor.ISeamEditor;

public class ActionCloseModel extends Action 
{	
	private final ISeamEditor editor;
	
	public ActionCloseModel(ISeamEditor editor) 
	{
		this.editor = editor;
	}

	@Override
	public boolean execute() 
	{
		editor.close();
		return true;
	}

}
