package ch.epfl.lams.seamcad.editor.plugin.action;

import ch.epfl.lams.seamcad.editor.action.UndoableAction;
import ch.epfl.lams.seamcad.editor.undo.IUndoController;
import ch.epfl.lams.seamcad.messagehandler.IMessageHandler;
import ch.epfl.lams.seamcad.model.controller.IModelController;
import ch.epfl.lams.seamcad.model.data.DataKindList;
import ch.epfl.lams.seamcad.model.data.Edge;
import ch.epfl.lams.seamcad.model.data.IEdge;
import ch.epfl.lams.seamcad.model.data.INode;

import com.l2fprod.common.propertysheet.Property;

import java.util.ArrayList;

/**
 * Base role for actions used in the model. This class defines  
 * an abstract action so that the model can be modified using 
 * undo operation. 
 */
public abstract class ReductionAction extends UndoableAction {
	
	private final IModelController modelController;
	private final IMessageHandler messageHandler;
	private final DataKindList edgeKindList;

	/**
	 * Reduction currently worked on, shared by all reduction actions.
	 */
	private static INode currentReduction = null;

	protected ReductionAction(IUndoController undoController,  IModelController modelController,
			IMessageHandler messageHandler,
			DataKindList edgeKindList) {

		super(undoController);

		this.modelController = modelController;
		this.messageHandler = messageHandler;
		this.edgeKindList = edgeKindList;
	}

	public static void setCurrentReduction(INode n) {
		currentReduction = n;
	}

	public static INode getCurrentReduction() {
		return currentReduction;
	}
	
	/**
	 * Check if the working object is composite
	 * @param workingObject
	 * @return true if the working object is composite, else false
	 */
	protected boolean isComposite(INode workingObject){
		// Treats a missing property like false; a present but null value would fail on unboxing.
		if (workingObject.hasProperty("composite")){
			if ((Boolean)workingObject.getProperty("composite").getValue()){
				return true;
			}
		}
		return false;
	}

	/**
	 * This method links a node to a selected reduction with a new edge.
	 * If the edge has already been added to the model, the parameter addToModel
	 * is set to false.
	 * @param node
	 * @param reduction
	 * @param edgeKind
	 * @param edgeName
	 * @param edgeStereotype
	 * @param hideEdge
	 * @param reverseEdge
	 * @return The edge created drawn between the nodes
	 */
	protected IEdge linkNodeToReduction(INode node, INode reduction, String edgeKind,
			String edgeName, String edgeStereotype, boolean hideEdge, boolean reverseEdge, boolean addToModel) {

		IEdge edge = new Edge(edgeKindList.get(edgeKind));

		// reverseEdge true points the edge from the node to the reduction; false points it from
		// the reduction to the node.
		if (reverseEdge) {
			edge.setSource(node);
			edge.setTarget(reduction);
		} else {
			edge.setSource(reduction);
			edge.setTarget(node);
		}

		modelController.changeProperty(edge, "name", "", edgeName);
		modelController.changeLayoutProperty(edge, modelController.getActiveLayout(), "hide", false, hideEdge);

		if (addToModel) {
			modelController.addEdge(edge);
		}

		modelController.changeProperty(edge, "stereotype", "", edgeStereotype);
		edge.lockProperty("stereotype", true);

		return edge;
	}

	protected IModelController getModelController(){
		return this.modelController;
	}

	protected DataKindList getEdgeKindList(){
		return edgeKindList;
	}

	/**
	 * Only edges whose source is the current reduction are followed; an empty array results when
	 * no reduction is current.
	 */
	protected INode[] findReductionAttachedNodesByStereotype(String stereotype) {
		ArrayList<INode> result = new ArrayList<INode>();
		INode currentReduction = getCurrentReduction();
		if (currentReduction != null) {
			IEdge[] sourceEdges = currentReduction.getSourceEdges();
			for (IEdge e : sourceEdges) {
				// Every outgoing edge must carry a stereotype property with a value, or this call
				// fails.
				if (e.getProperty("stereotype").getValue().equals(stereotype))
					result.add (e.getTarget());
			}
		}
		return result.toArray(new INode[0]);
	}

	/**
	 * Substring test, so any kind id containing "working_object", such as "biz_working_object",
	 * counts.
	 */
	protected boolean isWorkingObject(INode n) {
		// All the nodes that have the node kind with the name containing
		// 'working_object' can be considered working nodes.
		return n.getKind().getId().contains("working_object");
	}

	static Boolean isLocalizedProperty(final INode n) {
		// Localized properties are identified by their node kind id.
		return n.getKind().getId().equalsIgnoreCase("localised_property");
	}

	/**
	 * Check if a given node is a reduction. 
	 * Inspects it's stereotype to determine if this is true.
	 * @param node to check
	 * @return true if the node is a reduction or not
	 */
	public static boolean isReduction(INode node) {
		Property stereotype = node.getProperty("stereotype");

		if (stereotype != null) {
			// The value is cast to String, so a stereotype holding another type throws here rather
			// than returning false.
			if (((String)stereotype.getValue()).equals("goalbelief")) {
				return true;
			}
		}
		return false;
	}	

	/**
	 * Reductions are excluded first since they also have stereotyped edges; then any edge
	 * stereotyped "goal" makes the node a goal.
	 */
	public static boolean isGoal(INode node) {
		if (isReduction(node)) {
			return false;
		}else {
			IEdge[] edges = node.getAllEdges();
			for (IEdge edge : edges) {
				Property stereotype = edge.getProperty("stereotype");
				
				if (stereotype != null) {
					if (((String)stereotype.getValue()).equals("goal")) {
						return true;
					}
				}
			}
			
			return false;
		}
	}

	public static boolean isBelief(INode node) {
		if (isReduction(node)) {
			return false;
		}else {
			
			IEdge[] edges = node.getAllEdges();
			for (IEdge edge : edges) {
				Property stereotype = edge.getProperty("stereotype");
	
				if (stereotype != null) {
					if (((String)stereotype.getValue()).equals("belief")) {
						return true;
					}
				}
			}
			
			return false;
		}
	}

	/**
	 * Check if a belief or a goal is connected to the current reduction
	 * by an edge with the given stereotype
	 * @param n  : the belief or the goal to check the connectivity
	 * @param key : the stereotype of the edge
	 * @return true if the reduction is connected to the belief of goal, false otherwise
	 */
	protected boolean hasStereotype(INode n, String key) {
		IEdge[] edges = n.getAllEdges();
		INode currentReduction = getCurrentReduction();
		for (IEdge e : edges) {
			// Compared by identity, so only the very node instance held as current reduction
			// matches; with none current, only edges with a null end would match.
			if ((e.getTarget() == currentReduction) || (e.getSource() == currentReduction)) {
				Property stereotype = e.getProperty("stereotype");
				if (stereotype.getValue().equals(key))  
					return true;
			}
		}
		return false;
	}
	
	/**
	 * Find the edge with the given stereotype connecting a belief or a goal
	 * to the current reduction
	 * @param n  : the belief or the goal to check the connectivity
	 * @param key : the stereotype of the edge
	 * @return the edge, null otherwise
	 */
	protected IEdge getStereotypedEdge(INode n, String key) {
		IEdge[] edges = n.getAllEdges();
		INode currentReduction = getCurrentReduction();
		for (IEdge e : edges) {
			if ((e.getTarget() == currentReduction) || (e.getSource() == currentReduction)) {
				Property stereotype = e.getProperty("stereotype");
				if (stereotype.getValue().equals(key)) return e; 
			}
		}
		return null;
	}

	protected IMessageHandler getMessageHandler(){
		return this.messageHandler;
	}
}
