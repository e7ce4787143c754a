/*
 * Adds a new value node attached to the current SAR, and removes it again on undo. execute_
 * chooses a parent: the single selected node, if it is hierarchical, visible in the active layout
 * and linked to the current SAR with stereotype "adopter"; otherwise the SAR's own parent. It then
 * creates and names the node and hands over to executeAction. executeAction adds the node to the
 * model, links it to the SAR and the parent, and selects it. The sar, value and parent fields
 * carry this state into getUndoParameters, and redo writes them back before calling executeAction
 * again.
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
import ch.epfl.lams.seamcad.model.data.IDataKind;
import ch.epfl.lams.seamcad.model.data.IEdge;
import ch.epfl.lams.seamcad.model.data.ILayout;
import ch.epfl.lams.seamcad.model.data.INode;
import ch.epfl.lams.seamcad.model.data.ISelection;
import ch.epfl.lams.seamcad.model.data.Node;

public class ActionValueAdd extends SarAction {

	private final ISelectionController selectionController;
	private final ILocalizationController localizationController;
	private final ICounter counter;

	private final IDataKind hierarchicalEdgeKind;
	private final IDataKind kind;

	/**
	 * Set by execute_ or restored by undo and redo; getUndoParameters returns them in the same
	 * order that undo and redo read them back.
	 */
	private INode sar;
	private INode value;
	private INode parent;

	public ActionValueAdd(IUndoController undoController,
				IModelController modelController,
				ISelectionController selectionController,
				ILocalizationController localizationController,
				IMessageHandler messageHandler,
				DataKindList edgeKindList,
				IDataKind hierarchicalEdgeKind,
				ICounter counter,
		IDataKind kind) {
		super(undoController, modelController, messageHandler, edgeKindList);
		this.selectionController = selectionController;
		this.localizationController = localizationController;
		this.hierarchicalEdgeKind = hierarchicalEdgeKind;
		this.counter = counter;
		this.kind = kind;

		this.sar = null;
		this.value = null;
		this.parent = null;
	}

	public Object[] getUndoParameters() {
		return new Object[]{sar, value, parent};
	}

	public boolean undo(Object[] parameterList) {
		IModelController modelController = this.getModelController();

		this.sar = (INode) parameterList[0];
		this.value = (INode) parameterList[1];
		this.parent = (INode) parameterList[2];

		// Every edge of the value, including the SAR link and any hierarchical edge, is removed
		// before the node itself.
		for (IEdge edge : this.value.getAllEdges())
			modelController.removeEdge(edge);
		modelController.removeNode(this.value);

		return true;
	}

	public boolean redo(Object[] parameterList) {
		this.sar = (INode) parameterList[0];
		this.value = (INode) parameterList[1];
		this.parent = (INode) parameterList[2];

		// Redo re-adds the same node object, so no new counter value or name is drawn.
		return this.executeAction();
	}

	protected boolean execute_() {

		this.sar = SarAction.getCurrentSar();

		if (this.sar == null) {
			this.getMessageHandler().displayError("businessPlugin.message.context.addValue",
					"businessPlugin.message.noSarSelected");
			return false;
		}

		ISelection[] selection = this.selectionController.getSelection();
		this.parent = null;

		// A parent is taken from the selection only when exactly one node is selected.
		if (selection.length == 1 && selection[0].isNode()) {
			this.parent = (INode) selection[0];

			if (this.parent.getKind().isHierarchical() && this.hasStereotype(this.parent, "adopter")) {
				// An adopter that is hidden in the active layout is not used as the parent.
				if (!this.parent.isVisible(this.getModelController().getActiveLayout())) {
					this.parent = null;
				}

			} else {
				this.parent = null;
			}
		}

		if (this.parent == null) {
			// If no current SAR parent exists, parent stays null and executeAction adds no
			// hierarchical edge.
			this.parent = this.getCurrentSar().getParent();
		}

		IModelController modelController = this.getModelController();

		this.value = new Node(this.kind);

		String nodeName = this.localizationController.getString("businessPlugin.node.value.defaultName");
		// If the localized text is "Value %0" and the counter returns 3, the name becomes "Value
		// 3".
		nodeName = nodeName.replace("%0", String.valueOf(this.counter.getNextValue("value")));

		modelController.changeProperty(this.value, "name", "", nodeName);

		return this.executeAction();
	}

	private boolean executeAction() {

		IModelController modelController = this.getModelController();

		if (!modelController.addNode(this.value)) {
			this.getMessageHandler().displayError("businessPlugin.message.context.addValue",
					"standardSeamEditor.error.failedToAddNode");
			return false;
		}

		// The "hide" property goes from false to true in every layout except the active one, so
		// the node shows only where it was created.
		for (ILayout layout : modelController.getModel().getLayouts()) {
			if (!layout.equals(modelController.getActiveLayout())) {
				modelController.changeLayoutProperty(this.value, layout, "hide", false, true);
			}
		}

		// The SAR-to-value exchange edge gets stereotype "value" and is hidden in the active
		// layout.
		this.linkNodeToSar(this.value, this.sar, "", "value", true);

		// A null or non-hierarchical parent gets no containment edge.
		if ((this.parent != null) && this.parent.getKind().isHierarchical()) {
			IEdge edge = new Edge(this.hierarchicalEdgeKind);
			edge.setSource(this.parent);
			edge.setTarget(this.value);

			if (this.hasStereotype(this.parent, "adopter")) {
				modelController.changeProperty(edge, "name", "", "4");
			}

			if (!modelController.addEdge(edge)) {
				this.getMessageHandler().displayError("businessPlugin.message.context.addValue",
						"standardSeamEditor.error.failedToAddEdge");
				return false;
			}

		}

		// The selection is replaced, not extended, so only the new value is selected.
		this.selectionController.setSelection(new ISelection[]{this.value});

		return true;
	}

}
