/*
 * Deletes the active layout after the user confirms, as an undoable step. execute_ shows a dialog
 * naming the layout, records the layout and its position, and passes both to execute. execute
 * removes the layout and activates the one now at the same position, or the last one if that
 * position no longer exists. Undo reinserts the layout at the recorded index and selects it; redo
 * repeats execute with the saved pair.
 */
package ch.epfl.lams.seamcad.editor.action;

import ch.epfl.lams.seamcad.editor.Dialog;
import ch.epfl.lams.seamcad.editor.localization.ILocalizationController;
import ch.epfl.lams.seamcad.editor.selection.ISelectionController;
import ch.epfl.lams.seamcad.editor.undo.IUndoController;
import ch.epfl.lams.seamcad.messagehandler.IMessageHandler;
import ch.epfl.lams.seamcad.model.controller.IModelController;
import ch.epfl.lams.seamcad.model.data.ILayout;

import javax.swing.JFrame;

public class ActionLayoutDelete extends UndoableAction
{
	private final IModelController               modelController;
	private final ISelectionController           selectionController;
	private final ILocalizationController        localizationController;
	private final IMessageHandler                messageHandler;
	/**
	 * Owner window for the confirmation dialog.
	 */
	private JFrame frame;
	
	// Saved parameters for undo/redo
	private ILayout                              layout;
	/**
	 * Position of the deleted layout, -1 until a delete is confirmed. It lets undo put the layout
	 * back in its original place.
	 */
	private Integer                              index;
	
	public ActionLayoutDelete(
			final IUndoController         undoController,
			final JFrame                  frame,
			final IModelController        modelController,
			final ISelectionController    selectionController,
			final ILocalizationController localizationController,
			final IMessageHandler         messageHandler
	)
	{
		super(undoController);
		
		this.frame = frame;
		this.modelController = modelController;
        this.selectionController = selectionController;
        this.localizationController = localizationController;
        this.messageHandler = messageHandler;

        this.layout = null;
        this.index = -1;
	}

	@Override
	public Object[] getUndoParameters() 
	{
		return new Object[] { this.layout, this.index };
	}

	@Override
	public boolean undo(Object[] parameterList) 
	{
		// To undo we just reverse actions
		ILayout l = (ILayout)parameterList[0];
		// Same order as getUndoParameters: the layout first, then the index.
		Integer idx = (Integer)parameterList[1];
		
		//Add the layout to the model
		if (!this.modelController.addLayout(l, idx))
		{
			// A failed reinsert shows an error and leaves the selection alone.
			this.messageHandler.displayError(
        		"standardSeamEditor.message.context.deleteLayout",
        		"standardSeamEditor.error.failedToUndo"
			);
			return false;
		}

		//Select the layout
		this.selectionController.selectLayout(l);
		
		return true;
	}
	
	public boolean redo(Object[] parameterList)
	{
		ILayout l = (ILayout)parameterList[0];
		// Redo skips the dialog and works from the saved layout and index.
		Integer idx = (Integer)parameterList[1];
		return this.execute(l, idx);
	}
	
	protected boolean execute_() 
	{
		// Get layout
		this.layout = this.modelController.getActiveLayout();
		
		// Every %0 in the localized message becomes the layout's name.
		String message = this.localizationController.getString("standardSeamEditor.confirm.deleteLayout.message");
		message = message.replace("%0", this.layout.getName());
		int confirm = Dialog.confirm(
			this.frame,
			this.localizationController.getString("standardSeamEditor.confirm.deleteLayout.title"),
			message,
			false
		);

		// Only a return value of 1 proceeds. Any other value returns false with nothing removed,
		// and the saved index stays as it was.
		if (confirm != 1)
			return false;
		
		// The index is read before removal, while the layout still has a position in the model.
		this.index = this.modelController.getLayoutIndex(this.layout);
		
		// execute_ returns true whatever execute returns; execute shows its own error when removal
		// fails.
		this.execute(this.layout, this.index);
		return true;
	}

	private boolean execute(ILayout layoutToDelete, int index)
	{
		//Remove the layout from the model
		if (!this.modelController.removeLayout(layoutToDelete))
		{
			// On failure, the active layout and the selection are left untouched.
			this.messageHandler.displayError(
        		"standardSeamEditor.message.context.deleteLayout",
        		"standardSeamEditor.error.failedToDeleteLayout"
			);
			return false;
		}

		// Update active layout: we take the layout with the same index, 
		// if it is no longer present, we take the last
		int layoutCount = this.modelController.getModel().getLayoutCount();
		// Example: with three layouts, deleting index 2 leaves two, so index becomes max(1, 0) =
		// 1, the new last layout. Deleting index 0 keeps index 0, which now holds the former
		// second layout. With no layouts left, the index becomes 0.
		index = (layoutCount > index ? index : Math.max(layoutCount - 1, 0));
		ILayout newActiveLayout = this.modelController.getModel().getLayout(index);
		
		// The null check skips activation and selection whenever getLayout returns null.
		if (newActiveLayout != null)
		{
			this.modelController.setActiveLayout(newActiveLayout);
			this.selectionController.selectLayout(newActiveLayout);
		}
		
		return true;
	}
}
