/*
 * Bookmarks the model of the editor given at construction each time it is executed, and always
 * reports success.
 */
package ch.epfl.lams.seamcad.editor.action;

import ch.epfl.lams.seamcad.editor.ISeamEditor;

public class ActionAddBookmark extends Action 
{	
	private final ISeamEditor editor;
	
	public ActionAddBookmark(ISeamEditor editor) 
	{
		this.editor = editor;
	}

	@Override
	public boolean execute() 
	{
		editor.bookmarkModel();
		return true;
	}

}
