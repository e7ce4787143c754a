/*
 * Creates a new named layout as an undoable step and spreads it over the whole model. execute_
 * builds a Layout named from a localized template and a counter, and stores it for
 * getUndoParameters. It then passes the layout to execute. execute gives every node and edge the
 * layout plus a "hide" property change, registers the layout with the model, makes it active and
 * selected, and clears the selection. Undo only removes the layout from the model; redo runs
 * execute again with the same layout object.
 */
package ch.epfl.lams.seamcad.editor.action;

import ch.epfl.lams.seamcad.editor.counter.ICounter;
import ch.epfl.lams.seamcad.editor.localization.ILocalizationController;
import ch.epfl.lams.seamcad.editor.selection.ISelectionController;
import ch.epfl.lams.seamcad.editor.undo.IUndoController;
import ch.epfl.lams.seamcad.messagehandler.IMessageHandler;
import ch.epfl.lams.seamcad.model.controller.IModelController;
import ch.epfl.lams.seamcad.model.data.IEdge;
import ch.epfl.lams.seamcad.model.data.ILayout;
import ch.epfl.lams.seamcad.model.data.INode;
import ch.epfl.lams.seamcad.model.data.Layout;

public class ActionLayoutAdd extends UndoableAction
{
	private final IModelController               modelController;
	private final ILocalizationController        localizationController;
	private final ISelectionController           selectionController;
	private final IMessageHandler                messageHandler;
	private final ICounter                       counter;
	
	// Saved parameters for undo/redo
	private ILayout                              layout;
	
	public ActionLayoutAdd(
			final IUndoController         undoController,
			final IModelController        modelController,
			final ISelectionController    selectionController,
			final ILocalizationController localizationController,
			final IMessageHandler         messageHandler,
			final ICounter                counter
	)
	{
		super(undoController);
		
		this.modelController = modelController;
        this.selectionController = selectionController;
        this.localizationController = localizationController;
        this.messageHandler = messageHandler;
        this.counter = counter;

        this.layout = null;
	}

	@Override
	public Object[] getUndoParameters() 
	{
		// The single entry is the layout built by the last execute_.
		return new Object[] { this.layout };
	}

	@Override
	public boolean undo(Object[] parameterList) 
	{
		// Here we just reverse actions
		ILayout l = (ILayout)parameterList[0];
		// The result of removeLayout becomes the result of the undo.
		return this.modelController.removeLayout(l);
	}
	
	public boolean redo(Object[] parameterList)
	{
		ILayout l = (ILayout)parameterList[0];
		// Reusing the saved object keeps its name and leaves the counter untouched.
		return this.execute(l);
	}
	
	protected boolean execute_() 
	{
		this.layout = new Layout();
		String l = this.localizationController.getString("standardSeamEditor.layout.defaultName");
		// Each %0 in the template becomes the counter's next "layout" value; a value of 4 puts 4
		// in the name.
		l = l.replace("%0", String.valueOf(this.counter.getNextValue("layout")));
		this.layout.setName(l);
		
		// execute_ returns true whatever execute returns; execute displays its own error when
		// registering the layout fails.
		this.execute(this.layout);
		return true;
	}

	private boolean execute(ILayout newLayout)
	{
    	//Add newly create layout to all nodes and edges
		for (INode node : this.modelController.getModel().getNodes())
		{
			// Nodes and edges receive the layout before the model registers it.
			node.addLayout(newLayout);
			this.modelController.changeLayoutProperty(node, newLayout, "hide", false, true);
		}
		for (IEdge edge : this.modelController.getModel().getEdges())
		{
			edge.addLayout(newLayout);
			this.modelController.changeLayoutProperty(edge, newLayout, "hide", false, true);
		}
		
		// Update model
		if (!this.modelController.addLayout(newLayout))
		{
			// At this point the nodes and edges already carry the layout; no active-layout change
			// or selection follows.
			this.messageHandler.displayError(
        		"standardSeamEditor.message.context.addLayout",
        		"standardSeamEditor.error.failedToAddLayout"
			);
			return false;
		}
		
		//Also update the active layout
		this.modelController.setActiveLayout(newLayout);
		
		//Select the new layout
		this.selectionController.selectLayout(newLayout);
		
		//Clear selection
		this.selectionController.clearSelection();
		
		// This is reached only after the layout was registered, activated and selected, and the
		// selection cleared.
		return true;
	}
}
