/*
 * Adds a new node of the configured kind (a DA) under a hierarchical parent and links it to the
 * active layout's current reduction, as an undoable action. execute_ chooses the parent, either
 * from a single selected node or by building a new working-object node. It then fetches or creates
 * the reduction, builds and names the new node, and hands over to executeAction, which writes
 * everything into the model. The fields carry this state between steps: getUndoParameters
 * snapshots them, undo removes what was added, and redo replays executeAction.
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

/**
 * Action that adds a new DA node to the model
 *
 */
public class ActionDAAdd extends ReductionAction
{
	private final ISelectionController selectionController;
	private final ILocalizationController localizationController;
	private final ICounter counter;
	private final IDataKind hierarchicalEdgeKind;
	private final IDataKind kind;
	private final DataKindList nodeKindList;
	
	private ILayout layout;
	private INode da;
	private INode parent;
	/**
	 * True only when execute_ built a new parent; it decides whether executeAction adds the parent
	 * to the model and whether undo removes it.
	 */
	private Boolean createParent;
	private INode reduction;
	/**
	 * Same role as createParent, but for the reduction node.
	 */
	private Boolean createReduction;
	
	public ActionDAAdd(IUndoController undoController, IModelController modelController, ISelectionController selectionController, ILocalizationController localizationController, IMessageHandler messageHandler,	DataKindList nodeKindList, DataKindList edgeKindList, IDataKind hierarchicalEdgeKind, ICounter counter, IDataKind kind)
	{
		super(undoController, modelController, messageHandler, edgeKindList);
		this.selectionController = selectionController;
		this.localizationController = localizationController;
		this.hierarchicalEdgeKind = hierarchicalEdgeKind;
		this.nodeKindList = nodeKindList;
		this.counter = counter;
		this.kind = kind;
		layout = null;
		da = null;
		parent = null;
		createParent = false;
		reduction = null;
		createReduction = false;
	}
	
	@Override
	public Object[] getUndoParameters()
	{
		// The array order is the contract with undo and redo, which read back indices 0 to 5 in
		// this order.
		return new Object[] { layout, da, parent, createParent, reduction, createReduction };
	}

	@Override
	public boolean undo(Object[] parameterList)
	{
		IModelController controller = super.getModelController();

		layout = (ILayout) parameterList[0];
		da = (INode) parameterList[1];
		parent = (INode) parameterList[2];
		createParent = (Boolean) parameterList[3];
		reduction = (INode) parameterList[4];
		createReduction = (Boolean) parameterList[5];
		
		//delete sub edges
		for (IEdge edge : da.getAllEdges())
			controller.removeEdge(edge);
		
		//delete da
		controller.removeNode(da);
		
		// A parent that was selected by the user stays in the model; only a parent created by this
		// action is removed, and its edges go first.
		if (createParent)
		{
			//delete parent
			for (IEdge edge : parent.getAllEdges())
				controller.removeEdge(edge);
			controller.removeNode(parent);
		}
		
		if(createReduction)
		{
			// delete parent reduction
			for(IEdge edge : reduction.getAllEdges())
				controller.removeEdge(edge);
			controller.removeNode(reduction);
		}
		
		return true;
	}
	
	@Override
	public boolean redo(Object[] parameterList)
	{
		// The creation flags are not read from the list here; executeAction uses whatever values
		// the fields hold, which undo sets from the same list.
		layout = (ILayout) parameterList[0];
		da = (INode) parameterList[1];
		parent = (INode)parameterList[2];
		reduction = (INode)parameterList[4];
		return executeAction();
	}

	@Override
	protected boolean execute_()
	{
		ISelection[] s = selectionController.getSelection();
		IModelController controller = super.getModelController();
		layout = controller.getActiveLayout();
		// These are reset so that a second run does not inherit the parent, reduction or flags
		// from an earlier execution.
		parent = null;
		createParent = false;
		reduction = null;
		createReduction = false;

		// Only a selection of exactly one node can supply the parent; an empty, multiple or edge
		// selection goes straight to creating a new parent.
		if (s.length == 1 && s[0].isNode())
		{
			parent = (INode)s[0];
			// A selected node that is neither a working object nor a DA aborts the action with an
			// error, before anything is added to the model.
			if(!isWorkingObject(parent) && !isDA(parent))
			{
				super.getMessageHandler().displayError("behaviourPlugin.message.context.addDA","behaviourPlugin.message.daWrongParentType");
				return false;
			}
			// An accepted node that is not of a hierarchical kind, or is not visible in the active
			// layout, is dropped, so a new parent is built below.
			if(!parent.getKind().isHierarchical() || !parent.isVisible(layout))
				parent = null;
		}
		
		if(parent == null) // create new parent node
		{
			parent = new Node(nodeKindList.get("biz_working_object"));
			createParent = true;
			String nodeName = localizationController.getString("standardSeamEditor.node.defaultName");
			// With a template such as "Node %0" and a counter value of 3, the name becomes "Node
			// 3"; the counter advances on every new parent.
			nodeName = nodeName.replace("%0", String.valueOf(counter.getNextValue("node")));
			controller.changeProperty( parent, "name", "", nodeName );
			controller.changeProperty( parent, "composite", false, true);
		}

		// get current reduction
		reduction = super.getCurrentReduction(layout);
		// Each layout has its own current reduction; a newly created one is registered for this
		// layout so that later actions find and reuse it.
		if (reduction == null) // create it
		{
			reduction = super.createReduction(nodeKindList);
			createReduction = true;
			ReductionAction.setCurrentReduction(layout,reduction);
		}

		// create the node data structure
		da = new Node( kind );
		
		// set default name
		String nodeName = localizationController.getString("behaviourPlugin.node.da.defaultName");
		// The "da" counter key keeps DA numbering separate from the "node" sequence used for
		// parents.
		nodeName = nodeName.replace("%0", String.valueOf(counter.getNextValue("da")));
		controller.changeProperty(da, "name", "", nodeName);
		
		return executeAction();
	}
	
	private boolean executeAction()
	{	
		IModelController controller = getModelController();
	
		// add parent node to model if needed
		if (createParent && !controller.addNode( parent ))
		{
			// If a step fails, the method returns false at once; nodes already added in earlier
			// steps are left in place.
			getMessageHandler().displayError("behaviousPlugin.message.context.addParent","standardSeamEditor.error.failedToAddNode");
			return false;
		}
		
		// add reduction node to model if needed
		if (createReduction && !controller.addNode(reduction))
		{
			getMessageHandler().displayError("behaviousPlugin.message.context.addReduction","standardSeamEditor.error.failedToAddNode");
			return false;
		}
		
		//by default, everything is shown when added in a layout, so we hide the reduction in layout
		for(ILayout l : controller.getModel().getLayouts())
			controller.changeLayoutProperty(reduction, l, "hide", false, true);
		
		//add da node
		if (!controller.addNode(da))
		{
			getMessageHandler().displayError("behaviourPlugin.message.context.addDA","standardSeamEditor.error.failedToAddNode");
			return false;
		}
		
		//for layouts not visible (i.e. other than original), hide da node
		for(ILayout l : controller.getModel().getLayouts())
			if(!l.equals(layout))
			{
				// The new DA is hidden in every layout except the one it was created in, and a
				// newly created parent is hidden the same way.
				controller.changeLayoutProperty(da, l, "hide", false, true);
				if(createParent)
					controller.changeLayoutProperty(parent, l, "hide", false, true);
			}
					
		// link hierarchical node to da node
		IEdge e = new Edge(hierarchicalEdgeKind);
		// The edge runs from the parent to the DA, which places the DA inside the parent's
		// hierarchy.
		e.setSource(parent);
		e.setTarget(da);
		// lock property because this is a hierarchical edge
		e.lockProperty("stereotype", true);
		if (!controller.addEdge(e))
		{
			getMessageHandler().displayError("behaviourPlugin.message.context.addDA","standardSeamEditor.error.failedToAddEdge");
			return false;
		}

		// link da and reduction node
		super.linkNodeToReduction(da, reduction, "exchange", "", "da", true, false, true);

		// The new DA becomes the only selected item, which replaces any selection the user had
		// before.
		selectionController.setSelection(new ISelection[]{da});
		return true;
	}
}
