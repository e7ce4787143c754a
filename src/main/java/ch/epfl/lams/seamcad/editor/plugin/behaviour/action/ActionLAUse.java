/*
 * Links each selected localized-action node to the active layout's current reduction with an "la"
 * exchange edge, as an undoable action. execute_ collects the edges returned by
 * linkNodeToReduction into edgeList, and executeAction adds them to the model. The same list is
 * the undo parameter, so undo removes exactly those edges and redo adds them again.
 */
package ch.epfl.lams.seamcad.editor.plugin.behaviour.action;

import ch.epfl.lams.seamcad.editor.selection.ISelectionController;
import ch.epfl.lams.seamcad.editor.undo.IUndoController;
import ch.epfl.lams.seamcad.messagehandler.IMessageHandler;
import ch.epfl.lams.seamcad.model.controller.IModelController;
import ch.epfl.lams.seamcad.model.data.DataKindList;
import ch.epfl.lams.seamcad.model.data.IEdge;
import ch.epfl.lams.seamcad.model.data.ILayout;
import ch.epfl.lams.seamcad.model.data.INode;
import ch.epfl.lams.seamcad.model.data.ISelection;

import java.util.ArrayList;

/**
 * Action that makes the selected LA use the current reduction
 */
public class ActionLAUse extends ReductionAction
{
	private final ISelectionController selectionController;
	/**
	 * Holds the edges created by the latest execution; it is shared by execute_, undo and redo.
	 */
	private ArrayList<IEdge> edgeList;

	public ActionLAUse(IUndoController undoController, IModelController modelController, ISelectionController selectionController,	IMessageHandler messageHandler,	DataKindList edgeKindList)	
	{
		super(undoController, modelController, messageHandler, edgeKindList);
		this.selectionController = selectionController;
		this.edgeList = null;
	}

	@Override
	public Object[] getUndoParameters()
	{
		return new Object[] { edgeList };
	}

	@Override
	public boolean undo(Object[] parameterList)
	{
		IModelController controller = super.getModelController();
		// This is an unchecked cast; the list must be the one that getUndoParameters returned.
		edgeList = (ArrayList<IEdge>) parameterList[0];
		for (IEdge edge : edgeList)
			controller.removeEdge(edge);
		return true;
	}

	@Override
	public boolean redo(Object[] parameterList)
	{
		edgeList = (ArrayList<IEdge>) parameterList[0];
		return executeAction();
	}

	@Override
	protected boolean execute_()
	{
		IModelController controller = super.getModelController();
		ILayout layout = controller.getActiveLayout();
		INode reduction = super.getCurrentReduction(layout);

		// Without a current reduction for the active layout, the action shows an error and changes
		// nothing.
		if (reduction == null)
		{
			super.getMessageHandler().displayError("behaviourPlugin.message.context.useLA","behaviourPlugin.message.noReductionSelected");
			return false;
		}
		edgeList = new ArrayList<IEdge>();
		for (ISelection s : selectionController.getSelection())
		{
			if (s.isNode())
			{
				INode node = (INode) s;
				// Nodes that are not localized actions are skipped, and so are nodes for which
				// hasStereotype reports "la" in the active layout.
				if (isLocalizedAction(node) && !hasStereotype(layout, node, "la"))
				{
					edgeList.add(super.linkNodeToReduction(node, reduction, "exchange", "", "la", false, true, false));
				}
			}
		}
		// When no selected node qualifies, the action returns false, and nothing is added.
		if(edgeList.size() == 0)
			return false;
		else
			return executeAction();
	}
	
	private boolean executeAction()
	{
		IModelController controller = super.getModelController();
		// The result of addEdge is ignored, so this method returns true even if an edge fails to
		// be added.
		for (IEdge edge : edgeList)
			controller.addEdge(edge);
		return true;
	}

}
