/*
 * Copies the current selection, together with the active layout, into the shared copied-nodes
 * repository without changing the model.
 */
package ch.epfl.lams.seamcad.editor.action;

import ch.epfl.lams.seamcad.editor.cutcopypaste.CopiedNodesRepository;
import ch.epfl.lams.seamcad.editor.selection.ISelectionController;
import ch.epfl.lams.seamcad.model.controller.IModelController;
import ch.epfl.lams.seamcad.model.data.ISelection;

public class ActionCopy extends Action
{
	private final IModelController         modelController;
	private final ISelectionController     selectionController;
	private final CopiedNodesRepository    copiedNodesRepository;
	
	public ActionCopy(final IModelController modelController, final ISelectionController selectionController, final CopiedNodesRepository copiedNodesRepository)
	{
		this.modelController = modelController;
    	this.selectionController = selectionController;
    	this.copiedNodesRepository = copiedNodesRepository;
	}	
	
	public boolean execute() 
	{
		ISelection[] selectionCache = this.selectionController.getSelection();
		// With nothing selected, the action fails and the repository keeps its previous content.
		if (selectionCache.length == 0)
			return false;
		
		// The active layout is passed along with the selection, so the repository receives both as
		// they are at the moment of copying.
		this.copiedNodesRepository.add(selectionCache, this.modelController.getActiveLayout());

		return true;
	}
}
