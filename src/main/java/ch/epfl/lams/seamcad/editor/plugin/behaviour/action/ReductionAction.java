package ch.epfl.lams.seamcad.editor.plugin.behaviour.action;

import ch.epfl.lams.seamcad.editor.action.UndoableAction;
import ch.epfl.lams.seamcad.editor.undo.IUndoController;
import ch.epfl.lams.seamcad.messagehandler.IMessageHandler;
import ch.epfl.lams.seamcad.model.controller.IModelController;
import ch.epfl.lams.seamcad.model.data.DataKindList;
import ch.epfl.lams.seamcad.model.data.Edge;
import ch.epfl.lams.seamcad.model.data.IEdge;
import ch.epfl.lams.seamcad.model.data.ILayout;
import ch.epfl.lams.seamcad.model.data.INode;
import ch.epfl.lams.seamcad.model.data.Node;

import com.l2fprod.common.propertysheet.Property;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Base class for undoable actions working on reductions, keeping track of the
 * current reduction of each layout.
 * 
 */
public abstract class ReductionAction extends UndoableAction {
	private final IModelController modelController;
	private final IMessageHandler messageHandler;
	private final DataKindList edgeKindList;
	/**
	 * Shared by all reduction actions, keyed by layout. A layout without an entry and one mapped
	 * to null both give null from getCurrentReduction.
	 */
	private static final HashMap<ILayout, INode> curReducions = new HashMap<ILayout, INode>();

	protected ReductionAction(IUndoController undoController,
			IModelController modelController, IMessageHandler messageHandler,
			DataKindList edgeKindList) {
		super(undoController);
		this.modelController = modelController;
		this.messageHandler = messageHandler;
		this.edgeKindList = edgeKindList;
	}

	/**
	 * Set the current reduction in the specified layout.
	 * 
	 * @param layout
	 *            Layout
	 * @param node
	 *            New reduction node
	 */
	public static void setCurrentReduction(ILayout layout, INode node) {
		curReducions.put(layout, node);
	}

	/**
	 * Get the current reduction in the specified layout.
	 * 
	 * @param layout
	 *            Layout
	 * @return The reduction node
	 */
	public static INode getCurrentReduction(ILayout layout) {
		return curReducions.get(layout);
	}
	/**
	 * Check if the specified node is composite or not, i.e., if the composite
	 * property is true or not
	 * 
	 * @param node
	 *            the node to check if it is composite
	 * @return true, if is composite, false otherwise
	 */
	@SuppressWarnings("boxing")
	protected boolean isComposite(INode node) {
		// A missing "composite" property counts as false. A present property is expected to hold a
		// Boolean.
		if (node.hasProperty("composite")
				&& (Boolean) node.getProperty("composite").getValue()) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * Creates a new reduction node of the selected type in the kind list
	 * 
	 * @param nodeKindList
	 *            the node kind list
	 * @return the newly created reduction
	 */
	protected INode createReduction(DataKindList nodeKindList) {
		// Unlike ActionReductionAdd, this sets only the stereotype: no name, no composite flag,
		// and no property lock.
		INode red = new Node(nodeKindList.get("distributed_action"));
		modelController.changeProperty(red, "stereotype", "", "behaviour");

		return red;
	}

	/**
	 * Links the node specified as a parameter to a reduction.
	 * 
	 * @param node
	 *            the node that will be linked
	 * @param red
	 *            the reduction to be linked with node
	 * @param seamEdgeKind
	 *            the kind of seam to be used
	 * @param name
	 *            the name of seam that will be associated with the edge
	 * @param stereotype
	 *            the stereotype of the edge
	 * @param hide
	 *            true if the edge must be hidden
	 * @param checkDir
	 *            if true, direction of the edge will be from node to red
	 * @param addToModelController
	 *            if true, the edge will be added in the model controller
	 * @return the i edge
	 */
	protected IEdge linkNodeToReduction(INode node, INode red,
			String seamEdgeKind, String name, String stereotype, boolean hide,
			boolean checkDir, boolean addToModelController) {
		// edgeKindList.get is looked up with seamEdgeKind, so the kind name must exist in the list
		// given to the constructor.
		IEdge edge = new Edge(edgeKindList.get(seamEdgeKind));
		if (checkDir) {
			edge.setSource(node);
			edge.setTarget(red);
		} else {
			edge.setSource(red);
			edge.setTarget(node);
		}
		// Name and hide are set before the edge is optionally added to the model, while the
		// stereotype is set and locked after that.
		modelController.changeProperty(edge, "name", "", name);
		modelController.changeLayoutProperty(edge,
				modelController.getActiveLayout(), "hide", false, hide);
		if (addToModelController) {
			modelController.addEdge(edge);
		}
		modelController.changeProperty(edge, "stereotype", "", stereotype);
		edge.lockProperty("stereotype", true);
		return edge;
	}

	/**
	 * Gets the model controller.
	 * 
	 * @return the modelController
	 */
	protected IModelController getModelController() {
		return this.modelController;
	}

	/**
	 * Gets the edge kind list.
	 * 
	 * @return the edgeKindList
	 */
	protected DataKindList getEdgeKindList() {
		return this.edgeKindList;
	}

	/**
	 * Gets all nodes targeted by edges of the current reduction that have the
	 * specified stereotype.
	 * 
	 * @param layout
	 *            Target layout
	 * @param stereotype
	 *            the stereotype of the edge we are looking for
	 * @return the i node[]
	 */
	protected INode[] findReductionAttachedNodesByStereotype(ILayout layout, String stereotype) {
		ArrayList<INode> nodeList = new ArrayList<INode>();

		INode curReduction = getCurrentReduction(layout);
		if (null != curReduction) {
			// Only outgoing edges of the reduction are checked, so nodes are collected only when
			// they are edge targets. Returns an empty array when the layout has no current
			// reduction.
			for (IEdge edge : curReduction.getSourceEdges()) {
				// Every source edge of the reduction is expected to have a "stereotype" property.
				if (edge.getProperty("stereotype").getValue().equals(stereotype)) {
					nodeList.add(edge.getTarget());
				}
			}
		}
		return nodeList.toArray(new INode[0]);
	}

	/**
	 * Check if node is a working object.
	 * 
	 * @param node
	 *            the node to check
	 * @return true if it is a working object
	 */
	protected boolean isWorkingObject(INode node) {
		// This is a substring match, so any kind id containing "working_object" counts, for
		// example "biz_working_object".
		return node.getKind().getId().contains("working_object");
	}

	static Boolean isDistributedAction(INode node) {
		// Compares against the kind id used by createReduction.
		return (node.getKind().getId().equalsIgnoreCase("distributed_action"));
	}

	/**
	 * Checks if is localized action.
	 * 
	 * @param node
	 *            the node
	 * @return true, if the node is a localized action
	 */
	public static Boolean isLocalizedAction(INode node) {
		return (node.getKind().getId().equalsIgnoreCase("localised_action"));
	}

	/**
	 * Checks if is reduction.
	 * 
	 * @param node
	 *            the node to check
	 * @return true if the node is a reduction
	 */
	public static boolean isReduction(INode node) {
		Property p = node.getProperty("stereotype");
		// The property value is cast to String, so a stereotype that is not a String would throw
		// here.
		if (p != null && ((String) p.getValue()).equals("behaviour")) {
			return true;
		}
		return false;
	}

	/**
	 * Checks if is a distributed action link.
	 * 
	 * @param node
	 *            the node to check
	 * @return true, if is DA
	 */
	public static boolean isDA(INode node) {
		// A reduction node is never reported as DA even if it has "da" edges. Edges in either
		// direction count.
		if (ReductionAction.isReduction(node)) {
			return false;
		}

		for (IEdge edge : node.getAllEdges()) {
			Property p = edge.getProperty("stereotype");
			if (p != null && ((String) p.getValue()).equals("da")) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Checks if is localized action link.
	 * 
	 * @param node
	 *            the node to check
	 * @return true, if is LA
	 */
	public static boolean isLA(INode node) {
		if (isReduction(node)) {
			return false;
		}

		for (IEdge edge : node.getAllEdges()) {
			Property p = edge.getProperty("stereotype");
			if (p != null && ((String) p.getValue()).equals("la")) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Checks if node has stereotype.
	 * 
	 * @param layout
	 *            the layout
	 * @param node
	 *            the node
	 * @param stereotype
	 *            the stereotype
	 * @return true if an edge between the node and the current reduction has
	 *         the stereotype parameter
	 */
	protected boolean hasStereotype(ILayout layout, INode node, String stereotype) {
		IEdge[] edges = node.getAllEdges();
		INode curReduction = getCurrentReduction(layout);
		for (IEdge edge : edges) {
			// The nodes are compared by identity. When there is no current reduction this compares
			// against null, so only edges with a null end would match.
			if (edge.getTarget() == curReduction || edge.getSource() == curReduction) {
				if (edge.getProperty("stereotype").getValue().equals(stereotype)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Gets the message handler.
	 * 
	 * @return the messageHandler
	 */
	protected IMessageHandler getMessageHandler() {
		return this.messageHandler;
	}

}
