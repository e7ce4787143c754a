package ch.epfl.lams.seamcad.editor.plugin.action;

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

/**
 * Add a reduction to the model. A working object that will
 * be explained by the reduction is selected, or a new
 * working object is created if this condition is not satisfied.
 */
public class ActionReductionAdd extends ReductionAction {

	private final ISelectionController selectionController;
	private final ILocalizationController localizationController;

	private final ICounter counter;

	/**
	 * Edge kind used for the hierarchical edges between the parent
	 * and the children.
	 */
	private final IDataKind hierarchicalEdgeKind;

	/**
	 * List of node kinds defined in the model, used as template to instantiate
	 * new nodes or test the existence of certain node kinds.
	 */
	private final DataKindList nodeKindList;

	/**
	 * Current reduction as it was before the last run of executeAction, restored as the current
	 * reduction on undo.
	 */
	private INode previousReduction;

	/**
	 * Reduction node that will be created.
	 */
	private INode reduction;

	/**
	 * Working object the reduction is attached to, either selected or newly created.
	 */
	private INode parent;
	
	/**
	 * Main goal of the parent belief being explained.
	 */
	private INode mainGoal;

	/**
	 * True if the parent working object was created by this action.
	 */
	private Boolean createParent;

	public ActionReductionAdd(IUndoController undoController,
			IModelController modelController,
			ISelectionController selectionController,
			ILocalizationController localizationController,
			IMessageHandler messageHandler,
			DataKindList nodeKindList, DataKindList edgeKindList,
			IDataKind hierarchicalEdgeKind,
			ICounter counter) {

		super(undoController, modelController, messageHandler, edgeKindList);

		this.selectionController = selectionController;
		this.localizationController = localizationController;

		this.nodeKindList = nodeKindList;
		this.hierarchicalEdgeKind = hierarchicalEdgeKind;

		this.counter = counter;

		this.reduction = null;
		this.parent = null;
		this.mainGoal = null;
		this.createParent = false;
	}

	/**
	 * Order matters: undo and redo read these back by index, so reduction, parent, main goal,
	 * creation flag and previous reduction must keep positions 0 to 4.
	 */
	public Object[] getUndoParameters() {
		return new Object[] { reduction, parent, mainGoal, createParent,
				previousReduction };
	}

	/**
	 * Restores the fields from the stored parameters first, because this instance may have run
	 * again since the parameters were taken.
	 */
	public boolean undo(Object[] parameterList) {

		IModelController modelController = getModelController();

		// Recover original references to created objects for
		// recreation.
		this.reduction = (INode) parameterList[0];
		this.parent = (INode) parameterList[1];
		this.mainGoal = (INode) parameterList[2];
		this.createParent = (Boolean) parameterList[3];
		INode prevReduction = (INode) parameterList[4];

		// Remove the reduction, the created parent and the main goal

		for (IEdge edge : reduction.getAllEdges()) {
			modelController.removeEdge(edge);
		}
		modelController.removeNode(reduction);

		// A selected parent was already in the model before this action, so it is removed only
		// when this action created it.
		if (createParent) {
			for (IEdge edge : parent.getAllEdges()) {
				modelController.removeEdge(edge);
			}
			modelController.removeNode(parent);
		}

		if (mainGoal != null) {
			for (IEdge edge : mainGoal.getAllEdges()) {
				modelController.removeEdge(edge);
			}
			modelController.removeNode(mainGoal);
		}

		selectionController.clearSelection();

		// Uses the stored previous reduction, not the field, since the field may belong to a later
		// execution.
		ReductionAction.setCurrentReduction(prevReduction);
		return true;
	}

	/**
	 * Redo takes the same node objects, not fresh copies, so later undo parameters still refer to
	 * what is in the model.
	 */
	public boolean redo(Object[] parameterList) {

		// re-attach the references of last executed action to the objects,
		// before calling redo.
		this.reduction = (INode) parameterList[0];
		this.parent = (INode) parameterList[1];
		this.mainGoal = (INode) parameterList[2];
		this.createParent = (Boolean) parameterList[3];
		// This value is overwritten at once by executeAction, which reads the current reduction
		// again.
		this.previousReduction = (INode) parameterList[4];

		// Recreate the deleted objects using executeAction()
		return executeAction();
	}

	/**
	 * Creates a reduction with its main goal, attached to the selected
	 * working object or to a newly created one.
	 */
	protected boolean execute_() {

		ISelection[] selection = selectionController.getSelection();
		IModelController modelController = getModelController();

		// Reset the state of a previous execution
		reduction = null;
		parent = null;
		mainGoal = null;
		createParent = false;

		// Check if a visible working object is selected.
		if ((selection.length == 1) && (selection[0].isNode())) {
			parent = (INode) selection[0];
			if (!isWorkingObject(parent)) {
				parent = null;
			} else if (!parent.isVisible(getModelController()
					.getActiveLayout())) {

				parent = null;
			}
		}

		if (parent == null) {
			// The name is set through the model controller before the node is added; the node
			// number comes from the shared "node" counter.
			parent = new Node(nodeKindList.get("biz_working_object"));
			createParent = true;

			String nodeName = localizationController
					.getString("standardSeamEditor.node.defaultName");
			// Each "%0" in the localized pattern is replaced by the next counter value, so the
			// third reduction may get a name such as "Reduction 3".
			nodeName = nodeName.replace("%0", String.valueOf(counter
					.getNextValue("node")));
			modelController.changeProperty(parent, "name", "",
					nodeName);
		}

		// Create the main goal

		mainGoal = new Node(
				nodeKindList.get("localised_property"));

		String nodeName = localizationController
				.getString("goalsBeliefsPlugin.node.mainGoal.defaultName");
		nodeName = nodeName.replace("%0", String.valueOf(counter
				.getNextValue("mainGoal")));
		modelController.changeProperty(mainGoal, "name", "", nodeName);

		mainGoal.getLayoutProperty(modelController.getActiveLayout(), "position");

		Point point = new Point();
		// Main goal at (0, 100) and reduction at (100, 100) keep the two new nodes from
		// overlapping in the active layout.
		point.setLocation(0, 100);
		modelController.changeLayoutProperty(mainGoal, modelController.getActiveLayout(),
				"position", 0d, point);

		// Create the reduction

		reduction = new Node(nodeKindList.get("nary"));

		nodeName = localizationController
				.getString("goalsBeliefsPlugin.node.reduction.defaultName");
		nodeName = nodeName.replace("%0", String.valueOf(counter
				.getNextValue("reduction")));
		modelController.changeProperty(reduction, "name", "", nodeName);
		modelController.changeProperty(reduction, "stereotype", "", "goalbelief");
		// Locking the stereotype keeps isReduction, which tests for "goalbelief", true for this
		// node.
		reduction.lockProperty("stereotype", true);

		// Move the node to a distinct point of its parent object.

		point = new Point();
		point.setLocation(100, 100);
		modelController.changeLayoutProperty(reduction, modelController
				.getActiveLayout(), "position", 0d, point);


		// Then execute the operations shared between exec and redo.
		return executeAction();
	}

	/**
	 * Adds the created nodes and edges to the model.
	 */
	private boolean executeAction() {

		IModelController modelController = getModelController();
		// Saved before replacing it so undo can return to the earlier current reduction.
		previousReduction = getCurrentReduction();
		setCurrentReduction(reduction);

		// Add the nodes to the model
		if (createParent) {
			// A failure here returns with the current reduction already switched to the new node,
			// and with nodes added before the failing one left in the model.
			if (!modelController.addNode(parent)) {
				getMessageHandler().displayError(
						"goalsBeliefsPlugin.message.context.addReduction",
						"standardSeamEditor.error.failedToAddNode");
				return false;
			}
		}

		if (!modelController.addNode(reduction)) {
			getMessageHandler().displayError(
					"goalsBeliefsPlugin.message.context.addReduction",
					"standardSeamEditor.error.failedToAddNode");
			return false;
		}

		if (!modelController.addNode(mainGoal)) {
			getMessageHandler().displayError(
					"goalsBeliefsPlugin.message.context.addReduction",
					"standardSeamEditor.error.failedToAddNode");
			return false;
		}

		// Set the nodes to hidden in the other layouts.
		for (ILayout layout : modelController.getModel().getLayouts()) {
			if (!layout.equals(modelController.getActiveLayout())) {
				modelController.changeLayoutProperty(reduction, layout,
						"hide", false, true);
				modelController.changeLayoutProperty(mainGoal, layout,
						"hide", false, true);
				if (createParent) {
					modelController.changeLayoutProperty(parent, layout,
							"hide", false, true);
				}
			}
		}

		// Link the objects

		// The reduction has a parent
		IEdge edge = new Edge(hierarchicalEdgeKind);
		// Hierarchical edges run from parent to child, so both the reduction and the main goal sit
		// under the same working object.
		edge.setSource(parent);
		edge.setTarget(reduction);
		modelController.addEdge(edge);

		// The main goal has the same parent
		edge = new Edge(hierarchicalEdgeKind);
		edge.setSource(parent);
		edge.setTarget(mainGoal);
		modelController.addEdge(edge);

		// The main goal is linked to the reduction
		linkNodeToReduction(mainGoal, reduction, "linkage", "", "maingoal", false, false, true);

		// Selecting the reduction lets follow-up actions work on it straight away.
		selectionController.setSelection(new ISelection[] { reduction });

		return true;
	}
}
