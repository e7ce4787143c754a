/*
 * A delete that also copies: it hands its repository to ActionDelete, which stores the selection
 * there before removing it. The five-argument delete constructor passes null instead and skips the
 * copy.
 */
package ch.epfl.lams.seamcad.editor.action;

import ch.epfl.lams.seamcad.editor.cutcopypaste.CopiedNodesRepository;
import ch.epfl.lams.seamcad.editor.localization.ILocalizationController;
import ch.epfl.lams.seamcad.editor.selection.ISelectionController;
import ch.epfl.lams.seamcad.editor.undo.IUndoController;
import ch.epfl.lams.seamcad.messagehandler.IMessageHandler;
import ch.epfl.lams.seamcad.model.controller.IModelController;

public class ActionCut extends ActionDelete
{	
	public ActionCut(
			final IUndoController         undoController,
			final IModelController        modelController,
			final ISelectionController    selectionController,
			final ILocalizationController localizationController,
			final IMessageHandler         messageHandler,
			final CopiedNodesRepository   copiedNodesRepository
	)
	{
        // All behaviour, including undo and redo, is inherited; only the non-null repository sets
        // this class apart.
        super(undoController, modelController, selectionController, localizationController, messageHandler, copiedNodesRepository);
	}
}
