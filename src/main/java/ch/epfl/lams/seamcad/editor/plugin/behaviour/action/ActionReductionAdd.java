/*
 * Creates, as an undoable editor action, a new reduction node of kind "distributed_action" with
 * stereotype "behaviour", placed under a hierarchical parent. execute_ uses the single selected
 * node as the parent if it qualifies; otherwise it builds a new composite working-object parent.
 * It then names and positions the reduction, and executeAction adds the nodes, hides them in
 * non-active layouts, links parent to reduction and selects the reduction. The fields keep the
 * latest run's nodes so undo and redo can receive them through getUndoParameters.
 */
package ch.epfl.lams.seamcad.editor.plugin.behaviour.action;

import ch.epfl.lams.seamcad.editor.counter.ICounter;
import ch.epfl.lams.seamcad.editor.localization.ILocalizationController;
import ch.epfl.lams.seamcad.editor.selection.ISelectionController;
import ch.epfl.lams.seamcad.editor.undo.IUndoController;
import ch.epfl.lams.seamcad.messagehandler.IMessageHandler;
import ch.epfl.lams.seamcad.model.controller.IModelController;
import ch.epfl.lams.seamcad.model.data.DataKindList;
import ch.epfl.lams.seamcad.model.data.Edge;
import ch.epfl.lams.seamcad.model.data.IDataKind;
import ch.epfl.lams.seamcad.model.data.IEdge;
import ch.epfl.lams.seamcad.model.data.ILayout;
import ch.epfl.lams.seamcad.model.data.INode;
import ch.epfl.lams.seamcad.model.data.ISelection;
import ch.epfl.lams.seamcad.model.data.Node;

import java.awt.Point;

public class ActionReductionAdd extends ReductionAction {
	private final ISelectionController selectionController;
	private final ILocalizationController localizationController;

	private final IDataKind hierarchicalEdgeKind;
	private final DataKindList nodeKindList;
	private final ICounter counter;

	/**
	 * Set by executeAction to the layout's current reduction before the new one replaces it, so
	 * undo can restore it.
	 */
	private INode previousReduction;
	private INode reduction;
	private INode parent;
	/**
	 * True only when execute_ built the parent itself, so undo removes a parent node only in that
	 * case.
	 */
	private Boolean createParent;

	/**
	 * Instantiates a new action reduction add.
	 * 
	 * @param undoController
	 *            the undo controller
	 * @param modelController
	 *            the model controller
	 * @param selectionController
	 *            the selection controller
	 * @param localizationController
	 *            the localization controller
	 * @param messageHandler
	 *            the message handler
	 * @param nodeKindList
	 *            the node kind list
	 * @param edgeKindList
	 *            the edge kind list
	 * @param hierarchicalEdgeKind
	 *            the hierarchical edge kind
	 * @param counter
	 *            the counter
	 */
	public ActionReductionAdd(IUndoController undoController, IModelController modelController,
			ISelectionController selectionController, ILocalizationController localizationController,
			IMessageHandler messageHandler, DataKindList nodeKindList, DataKindList edgeKindList,
			IDataKind hierarchicalEdgeKind, ICounter counter) {
		super(undoController, modelController, messageHandler, edgeKindList);
		this.selectionController = selectionController;
		this.localizationController = localizationController;
		this.nodeKindList = nodeKindList;
		this.hierarchicalEdgeKind = hierarchicalEdgeKind;
		this.counter = counter;

		reduction = null;
		parent = null;
		createParent = false;
	}

	@Override
	public Object[] getUndoParameters() {
		// Element order must match the indexes that undo and redo read back.
		return new Object[] { reduction, parent, createParent, previousReduction };
	}

	@Override
	public boolean undo(Object[] parameterList) {
		IModelController modelController = getModelController();

		reduction = (INode) parameterList[0];
		parent = (INode) parameterList[1];
		createParent = (Boolean) parameterList[2];
		INode prevReduction = (INode) parameterList[3];

		// Edges go before the node, including the hierarchical edge from the parent.
		for (IEdge edge : reduction.getAllEdges()) {
			modelController.removeEdge(edge);
		}

		modelController.removeNode(reduction);
		// A parent taken from the selection existed before the action, so it stays in the model.
		if (createParent) {
			for (IEdge edge : parent.getAllEdges()) {
				modelController.removeEdge(edge);
			}
			modelController.removeNode(parent);
		}
		selectionController.clearSelection();

		// Restores the previous reduction as current in whatever layout is active when undo runs.
		setCurrentReduction(modelController.getActiveLayout(), prevReduction);

		return true;
	}

	@Override
	public boolean redo(Object[] parameterList) {
		reduction = (INode) parameterList[0];
		parent = (INode) parameterList[1];
		createParent = (Boolean) parameterList[2];
		// Redo re-adds the same node objects, and executeAction then overwrites previousReduction
		// with the current reduction at redo time.
		previousReduction = (INode) parameterList[3];

		return executeAction();
	}

	@Override
	protected boolean execute_() {
		ISelection[] selections = selectionController.getSelection();
		IModelController modelController = getModelController();

		reduction = null;
		parent = null;
		createParent = false;

		// A selected node becomes the parent only if it is the sole selection, is of a
		// hierarchical kind, is visible in the active layout, and is a working object or a
		// reduction. Selecting two nodes, for example, leaves parent null, so a new parent is
		// created.
		if (selections.length == 1) {
			if (selections[0].isNode()) {
				parent = (INode) selections[0];
				if (!parent.getKind().isHierarchical()) {
					parent = null;
				} else if (!parent.isVisible(modelController
						.getActiveLayout())) {
					parent = null;
				} else if (!isWorkingObject(parent) && !isReduction(parent)) {
					parent = null;
				}
			}
		}

		if (parent == null) {
			parent = new Node(nodeKindList.get("biz_working_object"));
			createParent = true;
			String nodeName = localizationController.getString("standardSeamEditor.node.defaultName");
			// Fills the "%0" placeholder with the next "node" counter value; a counter value of 3
			// puts "3" in its place.
			nodeName = nodeName.replace("%0", String.valueOf(counter.getNextValue("node")));
			modelController.changeProperty(parent, "name", "", nodeName);
			modelController.changeProperty(parent, "composite", false, true);
		}

		reduction = new Node(nodeKindList.get("distributed_action"));

		String nodeName = localizationController.getString("behaviourPlugin.node.reduction.defaultName");
		nodeName = nodeName.replace("%0", String.valueOf(counter.getNextValue("reduction")));
		modelController.changeProperty(reduction, "composite", false, true);
		modelController.changeProperty(reduction, "name", "", nodeName);
		modelController.changeProperty(reduction, "stereotype", "", "behaviour");
		// The stereotype is locked after being set, because isReduction depends on it staying
		// "behaviour".
		reduction.lockProperty("stereotype", true);

		Point point = new Point();
		point.setLocation(100, 100);
		// Position is set only in the active layout; every other layout hides the node further
		// down.
		modelController.changeLayoutProperty(reduction, modelController.getActiveLayout(), "position", 0.0, point);

		return executeAction();
	}

	/**
	 * Execute the action; all kinds have been already set
	 */
	private boolean executeAction() {
		IModelController modelController = getModelController();

		ILayout layout = modelController.getActiveLayout();

		// Must run before setCurrentReduction, or the earlier reduction would be lost for undo.
		previousReduction = getCurrentReduction(layout);

		setCurrentReduction(layout, reduction);

		if (createParent) {
			// If adding a node fails, an error is shown and the method returns before any edge is
			// added.
			if (!modelController.addNode(parent)) {
				getMessageHandler().displayError("behaviourPlugin.message.context.addReduction",
						"standardSeamEditor.error.failedToAddNode");
				return false;
			}
		}

		if (!modelController.addNode(reduction)) {
			getMessageHandler().displayError("behaviourPlugin.message.context.addReduction",
					"standardSeamEditor.error.failedToAddNode");
			return false;
		}

		// The new nodes become visible only in the layout where they were created.
		for (ILayout otherLayout : modelController.getModel().getLayouts()) {
			if (!otherLayout.equals(modelController.getActiveLayout())) {
				modelController.changeLayoutProperty(reduction, otherLayout, "hide", false, true);

				if (createParent) {
					modelController.changeLayoutProperty(parent, otherLayout, "hide", false, true);
				}
			}
		}

		// The hierarchical edge runs from parent to reduction, so undo finds it among the
		// reduction's edges.
		IEdge edge = new Edge(hierarchicalEdgeKind);
		edge.setSource(parent);
		edge.setTarget(reduction);

		modelController.addEdge(edge);

		selectionController.setSelection(new ISelection[] { reduction });
		return true;
	}
}
