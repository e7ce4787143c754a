/*
 * Links the current SAR to each selected working-object node that lacks the "supplier" stereotype,
 * using a new "exchange" edge whose stereotype is set to "supplier" and locked. The edges are
 * built in execute_ and kept in edgeList, which is the whole undo state. executeAction adds each
 * edge and sets its "hide" property to true in every layout. undo removes the listed edges, and
 * redo adds the same edge objects again.
 */
package ch.epfl.lams.seamcad.editor.plugin.action;

import ch.epfl.lams.seamcad.editor.counter.ICounter;
import ch.epfl.lams.seamcad.editor.localization.ILocalizationController;
import ch.epfl.lams.seamcad.editor.selection.ISelectionController;
import ch.epfl.lams.seamcad.editor.undo.IUndoController;
import ch.epfl.lams.seamcad.messagehandler.IMessageHandler;
import ch.epfl.lams.seamcad.model.controller.IModelController;
import ch.epfl.lams.seamcad.model.data.DataKindList;
import ch.epfl.lams.seamcad.model.data.Edge;
import ch.epfl.lams.seamcad.model.data.IEdge;
import ch.epfl.lams.seamcad.model.data.ILayout;
import ch.epfl.lams.seamcad.model.data.INode;
import ch.epfl.lams.seamcad.model.data.ISelection;

import java.util.ArrayList;

public class ActionSupplierUse extends SarAction
{

	private final ISelectionController selectionController;
	private final ILocalizationController localizationController;
	private final ICounter counter;


	/**
	 * Null until the first execute_. It holds only the edges this action created, in the order of
	 * the selection.
	 */
	private ArrayList<IEdge> edgeList;

	/**
	 * Constructor using a IUndoController, a IModelController, a
	 * ISelectionController, a ILocalizationController, a IMessageHandler and a
	 * IDataKinds
	 */
	public ActionSupplierUse(IUndoController undoController, IModelController modelController,
		ISelectionController selectionController, ILocalizationController localizationController,
		IMessageHandler messageHandler, DataKindList edgeKindList, ICounter counter)
	{
		super(undoController, modelController, messageHandler, edgeKindList);
		this.selectionController = selectionController;
		this.localizationController = localizationController;
		this.counter = counter;
		this.edgeList = null;
	}

	@Override
	public Object[] getUndoParameters()
	{
		return new Object[] { this.edgeList };
	}

	@Override
	public boolean undo(Object[] parameterList)
	{
		IModelController modelController = this.getModelController();

		// This is an unchecked cast of the list that getUndoParameters stored.
		this.edgeList = (ArrayList<IEdge>) parameterList[0];

		for (IEdge edge : edgeList)
			modelController.removeEdge(edge);

		return true;
	}

	@Override
	public boolean redo(Object[] parameterList)
	{
		this.edgeList = (ArrayList<IEdge>) parameterList[0];
		return this.executeAction();
	}

	@Override
	protected boolean execute_()
	{
		IModelController modelController = this.getModelController();
		INode ssar = getCurrentSar();
		if(ssar == null) {
			this.getMessageHandler().displayError("businessPlugin.message.context.useFeature",
			"businessPlugin.message.noSarSelected");
			return false;
		}
		// A new list is built on each execute_, so earlier edges are not added twice.
		this.edgeList = new ArrayList<IEdge>();
		ISelection[] ss = this.selectionController.getSelection();
		DataKindList edgeKindList = this.getEdgeKindList();
		for(ISelection s : ss) {
			if(s.isNode()) {
				INode n = (INode)s;
				// Skips non-working-object nodes and nodes already stereotyped "supplier"; the
				// other selected nodes each get their own edge.
				if(isWorkingObject(n) && !hasStereotype(n, "supplier")) {
					IEdge edge = new Edge(edgeKindList.get("exchange"));
			        edge.setSource(ssar);
			        edge.setTarget(n);
			        modelController.changeProperty(edge, "stereotype", "", "supplier");
					// The stereotype is locked only after it has been set, going from "" to
					// "supplier".
					edge.lockProperty("stereotype", true);
					this.edgeList.add(edge);
				}
			}
		}
		// When no selected node qualifies, it returns false with no message and nothing is added.
		if(this.edgeList.size()==0)
			return false;
		return this.executeAction();
	}

	private boolean executeAction() {

		IModelController modelController = this.getModelController();

		for(IEdge edge:this.edgeList) {
			// The result of addEdge is not checked, so this method returns true even when edges
			// fail.
			modelController.addEdge(edge);

			// "hide" is set to true in each layout of the model, the active one included.
			for (ILayout l : modelController.getModel().getLayouts())
					modelController.changeLayoutProperty(edge, l, "hide", false, true);
		}
	return true;
  }
}
