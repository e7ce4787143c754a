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
 * Action that adds a new LA node to the model
 *
 */
public class ActionLAAdd extends ReductionAction
{
	private final ISelectionController selectionController;
	private final ILocalizationController localizationController;
	private final ICounter counter;
	private final IDataKind hierarchicalEdgeKind;
	private final IDataKind kind;
	private final DataKindList nodeKindList;

	private ILayout layout;
	private INode la;
	private INode reduction;
	private Boolean createReduction;
	
	//parent node
	private INode subParent;
	private Boolean createSubParent;
	
	//grand-parent node
	private INode parent;
	private Boolean createParent;

	public ActionLAAdd(
					   IUndoController undoController,
					   IModelController modelController,
					   ISelectionController selectionController,
					   ILocalizationController localizationController,
					   IMessageHandler messageHandler,
					   DataKindList nodeKindList,
					   DataKindList edgeKindList,
					   IDataKind hierarchicalEdgeKind,
					   ICounter counter,
					   IDataKind kind)
	{
		super(undoController, modelController, messageHandler, edgeKindList);
		this.selectionController = selectionController;
		this.localizationController = localizationController;
		this.nodeKindList = nodeKindList;
		this.hierarchicalEdgeKind = hierarchicalEdgeKind;
		this.counter = counter;
		this.kind = kind;
		layout = null;
		la = null;
		reduction = null;
		createReduction = false;
		subParent = null;
		createSubParent = null;
		parent = null;
		createParent = false;
	}

	@Override
	public Object[] getUndoParameters()
	{
		// The order differs from ActionDAAdd; undo and redo read these same indices.
		return new Object[] { reduction, createReduction, layout, la, parent, createParent, subParent, createSubParent };
	}

	@Override
	public boolean undo(Object[] parameterList)
	{
		IModelController controller = super.getModelController();

		//reductionParameters
		reduction = (INode) parameterList[0];
		createReduction = (Boolean) parameterList[1];
		
		//layout
		layout = (ILayout) parameterList[2];
		
		//specific to LA
		la = (INode) parameterList[3];
		// parent is the upper node, and subParent is the direct parent of the LA.
		parent = (INode) parameterList[4];
		createParent = (Boolean) parameterList[5];
		subParent = (INode) parameterList[6];
		createSubParent = (Boolean) parameterList[7];

		//remove linked LA edges
		for (IEdge edge : la.getAllEdges())
			controller.removeEdge(edge);
			
		// delete la
		controller.removeNode(la);
		// delete sub parent
		if (createSubParent)
			controller.removeNode(subParent);
		// delete parent
		if (createParent)
			controller.removeNode(parent);
		// delete parent reduction
		if(createReduction)
			controller.removeNode(reduction);
		
		return true;
	}

	@Override
	public boolean redo(Object[] parameterList)
	{
		//reductionParameters
		reduction = (INode) parameterList[0];
		createReduction = (Boolean) parameterList[1];
		
		layout = (ILayout) parameterList[2];
		//specific to LA
		la = (INode) parameterList[3];
		// Unlike ActionDAAdd, every creation flag is restored from the list, so redo does not
		// depend on field state.
		parent = (INode)parameterList[4];
		createParent = (Boolean) parameterList[5];
		subParent = (INode)parameterList[6];
		createSubParent = (Boolean) parameterList[7];
		return executeAction();
	}

	@Override
	protected boolean execute_()
	{
		ISelection[] s = selectionController.getSelection();
		IModelController controller = super.getModelController();
		layout = controller.getActiveLayout();
		// Cleared on every run so an earlier run's nodes and flags are never reused.
		subParent = null;
		createSubParent = false;
		parent = null;
		createParent = false;
		reduction = null;
		createReduction = false;
		
		//figure out what nodes need to be created
		if (s.length == 1 && s[0].isNode())
		{
			//A sub-parent is in the selection
			parent = (INode)s[0];
			// Only a working object or an LA may be selected; otherwise the action ends with an
			// error before any change.
			if(!isWorkingObject(parent) && !isLA(parent))
			{
				super.getMessageHandler().displayError("behaviourPlugin.message.context.addLA","behaviourPlugin.message.laWrongParentType");
				return false;
			}
			if(!parent.getKind().isHierarchical() || !parent.isVisible(layout))
				parent = null;
		}
		
		// With no usable selection, both a parent and a sub-parent are created, giving parent ->
		// subParent -> LA.
		if(parent == null) // create new parent node
		{
			subParent = null;
			parent = new Node(nodeKindList.get("biz_working_object"));
			createParent = true;
			String nodeName = localizationController.getString("standardSeamEditor.node.defaultName");
			nodeName = nodeName.replace("%0", String.valueOf(counter.getNextValue("node")));
			controller.changeProperty( parent, "name", "", nodeName );
		}
		else
		{
			//check grand-parent
			INode grandParent = parent.getParent();
			if(grandParent == null)
				subParent = null;
			else if(!isWorkingObject(grandParent))
				subParent = null;
			else if(!grandParent.getKind().isHierarchical() || !grandParent.isVisible(layout))
				subParent = null;
			else //use grand-parent as parent node
			{
				subParent = parent;
				parent = grandParent;
			}
		}
		
		if(subParent == null) // create new sub-parent node
		{
			subParent = new Node(nodeKindList.get("biz_working_object"));
			createSubParent = true;
			String nodeName = localizationController.getString("standardSeamEditor.node.defaultName");
			// Each new working object takes its own value from the "node" counter, so creating
			// both a parent and a sub-parent uses two values.
			nodeName = nodeName.replace("%0", String.valueOf(counter.getNextValue("node")));
			controller.changeProperty( subParent, "name", "", nodeName );
		}

		// get current reduction
		reduction = super.getCurrentReduction(layout);
		if (reduction == null) // create it
		{
			reduction = super.createReduction(nodeKindList); 
			createReduction = true;
			ReductionAction.setCurrentReduction(layout,reduction); 
		}

		// create the node data structure
		la = new Node( kind );
		
		// set default name
		String nodeName = localizationController.getString("behaviourPlugin.node.la.defaultName");
		nodeName = nodeName.replace("%0", String.valueOf(counter.getNextValue("la")));
		controller.changeProperty(la, "name", "", nodeName);
		
		return executeAction();
	}
	
	private boolean executeAction()
	{	
		IModelController controller = getModelController();
	
		// add parent node to model if needed
		if (createParent && !controller.addNode( parent ))
		{
			getMessageHandler().displayError("behaviousPlugin.message.context.addParent","standardSeamEditor.error.failedToAddNode");
			return false;
		}
		
		//add sub parent node to model if needed
		if (createSubParent && !controller.addNode( subParent ))
		{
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
		{
			// Runs whether or not the reduction is new, so the current reduction is hidden in
			// every layout, the active one included.
			controller.changeLayoutProperty(reduction, l, "hide", false, true);
		}
		
		// add la node to model
		if (!controller.addNode(la))
		{
			getMessageHandler().displayError("behaviourPlugin.message.context.addLA","standardSeamEditor.error.failedToAddNode");
			return false;
		}
		
		//for layouts not visible (i.e. other than original), hide la node
		for(ILayout l : controller.getModel().getLayouts())
			if(!l.equals(layout))
			{
				// The LA and a newly created parent stay visible only in the layout active when
				// the action ran.
				controller.changeLayoutProperty(la, l, "hide", false, true);
				if(createParent)
					controller.changeLayoutProperty(parent, l, "hide", false, true);
			}
		
		// link hierarchical node to la node
		IEdge e = new Edge(hierarchicalEdgeKind);
		e.setSource(subParent);
		e.setTarget(la);
		e.lockProperty("stereotype", true); // lock property because this is a hierarchical edge
		if (!controller.addEdge(e))
		{
			getMessageHandler().displayError("behaviourPlugin.message.context.addLA","standardSeamEditor.error.failedToAddEdge");
			return false;
		}
		
		//create new parent edge if needed
		e = new Edge(hierarchicalEdgeKind);
		e.setSource(parent);
		e.setTarget(subParent);
		if(createSubParent && !controller.addEdge(e))
		{
			getMessageHandler().displayError("behaviourPlugin.message.context.addLA","standardSeamEditor.error.failedToAddEdge");
			return false;
		}

		// link la and reduction node
		super.linkNodeToReduction(la, reduction, "exchange", "", "la", true, false, true);

		selectionController.setSelection(new ISelection[] { la });
		return true;
	}

	/**
	 * Returns the depth of the reduction hierarchy the node belongs to
	 * @param node
	 * @return the depth of the reduction hierarchy the nodes belongs to
	 */
	private int getReductionDepth(INode node)
	{
		// Counts consecutive reduction ancestors, starting from the node's parent and stopping at
		// the first non-reduction. For node -> R1 -> R2 -> X it gives 2, and the node itself is
		// never counted.
		int depth = 0;
		INode n = node;
		while ((n = n.getParent()) != null && isReduction(n))
		{
			depth++;
		}
		return depth;
	}
	
	private int getLaDepth(INode node)
	{
		// Same walk as getReductionDepth, counting consecutive localized-action ancestors.
		int depth = 0;
		INode n = node;
		while ((n = n.getParent()) != null && isLocalizedAction(n))
		{
			depth++;
		}
		return depth;
	}
}
