/*
 * Adds one edge of a fixed kind between exactly two selected nodes as an undoable step. execute_
 * takes the first selected node as source and the second as target. It rejects a duplicate of the
 * same kind, and for hierarchical kinds it also rejects a non-hierarchical source or a pair where
 * source.isAncestor(target) holds. It then builds and names the edge. The fields layout, edge and
 * oldEdge record what was done, so getUndoParameters can pass them to undo and redo. The shared
 * execute removes any replaced parent link, adds the edge, updates the other layouts and selects
 * the edge.
 */
package ch.epfl.lams.seamcad.editor.action;

import ch.epfl.lams.seamcad.editor.counter.ICounter;
import ch.epfl.lams.seamcad.editor.localization.ILocalizationController;
import ch.epfl.lams.seamcad.editor.selection.ISelectionController;
import ch.epfl.lams.seamcad.editor.undo.IUndoController;
import ch.epfl.lams.seamcad.messagehandler.IMessageHandler;
import ch.epfl.lams.seamcad.model.controller.IModelController;
import ch.epfl.lams.seamcad.model.data.Edge;
import ch.epfl.lams.seamcad.model.data.IDataKind;
import ch.epfl.lams.seamcad.model.data.IEdge;
import ch.epfl.lams.seamcad.model.data.ILayout;
import ch.epfl.lams.seamcad.model.data.INode;
import ch.epfl.lams.seamcad.model.data.ISelection;

public class ActionEdgeAdd extends UndoableAction 
{
	private final IModelController               modelController;
	private final ISelectionController           selectionController;
	private final ILocalizationController        localizationController;
	private final IMessageHandler                messageHandler;
	private final ICounter                       counter;
	/**
	 * Fixed for the lifetime of this action. Its id is used in the duplicate check, and its
	 * isHierarchical flag turns on the source check, the ancestor check and the parent-link
	 * replacement.
	 */
	private final IDataKind                      edgeKind;
	
	// Saved parameters for undo/redo
	private ILayout                              layout;
	private IEdge                                edge;
	/**
	 * Set when a hierarchical edge replaces the target's link with its parent; execute removes it
	 * first and undo adds it back.
	 */
	private IEdge                                oldEdge;
	
	public ActionEdgeAdd(
			final IUndoController         undoController,
			final IModelController        modelController,
			final ISelectionController    selectionController,
			final ILocalizationController localizationController,
			final IMessageHandler         messageHandler,
			final IDataKind               edgeKind,
			final ICounter                counter
	)
	{
		super(undoController);
		
		this.modelController = modelController;
        this.selectionController = selectionController;
        this.localizationController = localizationController;
        this.messageHandler = messageHandler;
        this.edgeKind = edgeKind;
        this.counter = counter;

        this.layout = null;
        this.edge = null;
        this.oldEdge = null;
	}

	@Override
	public Object[] getUndoParameters() 
	{
		return new Object[] { this.layout, this.edge, this.oldEdge };
	}

	@Override
	public boolean undo(Object[] parameterList) 
	{
		// Here we just reverse actions
		ILayout l = (ILayout)parameterList[0];
		// The entries are read in the order getUndoParameters writes them: layout, new edge, old
		// edge.
		IEdge   e = (IEdge)parameterList[1];
		IEdge   oe = (IEdge)parameterList[2];
		
		// The recorded layout is selected again before the model changes. The result is true
		// whatever removeEdge and addEdge report.
		this.selectionController.selectLayout(l);
		this.modelController.removeEdge(e);
		if (oe != null)
			this.modelController.addEdge(oe);
		
		return true;
	}
	
	public boolean redo(Object[] parameterList)
	{
		ILayout l = (ILayout)parameterList[0];
		this.selectionController.selectLayout(l);
		// The saved edge object is added again, so the counter is not advanced and the name stays
		// the same.
		return this.execute(l, (IEdge)parameterList[1], (IEdge)parameterList[2]);
	}
	
	protected boolean execute_() 
	{
		// Get selection
		ISelection[] s = this.selectionController.getSelection();
		
		INode source = null;
        INode target = null;
        
        boolean isHierarchical = this.edgeKind.isHierarchical();
        // Only one source and target is allowed
        if (  s.length == 2
        	&& s[0].isNode()
        	&& s[1].isNode())
        {
        	// Selection order sets the direction: the first selected node becomes the source. Any
        	// other selection shape, such as three nodes or a node plus an edge, leaves both null.
        	source = (INode)s[0];
        	target = (INode)s[1];
        	// If we only have one source and target and we want to add an hierarchical edge,
        	// the source need to be hierarchical
        	if (   isHierarchical
        		&& !source.getKind().isHierarchical())
        	{
        		// Clearing both sends the request to the same error as a wrong selection.
        		source = null;
        		target = null;
        	}
        }
        	
        if (   source != null
        	&& target != null)
        {
        	// Check duplicate relation
        	// Get all source edges in all layers
        	IEdge[] edges = source.getSourceEdges();
        	String kindId = this.edgeKind.getId();
        	// The target is matched by identity and the kind by id. So an edge of another kind
        	// between the same two nodes is accepted, and so is the reverse direction.
        	for (IEdge e : edges)
        	{
        		// Check if there is an edge with the same target and same kind
        		if (   e.getTarget() == target
        			&& e.getKind().getId().equals(kindId))
        		{
        			this.messageHandler.displayError(
        				"standardSeamEditor.message.context.addEdge",
        				"standardSeamEditor.message.duplicateRelation"
        			);
        			return false;
        		}
        	}
        	
        	// Check loop
        	if (isHierarchical)
        	{
        		// The edge is refused when source.isAncestor(target) holds, and the
        		// targetIsAncestor message is shown.
        		if (source.isAncestor(target))
        		{
        			this.messageHandler.displayError(
        				"standardSeamEditor.message.context.addEdge",
        				"standardSeamEditor.message.targetIsAncestor"
        			);
        			return false;
        		}
        		else
        			// The target's current link with its parent, if any, gets replaced
            		this.oldEdge = target.getLinkWithParent();
        	}
        	
			// The layout active at creation is recorded so that undo and redo can select it again.
			this.layout = this.modelController.getActiveLayout();
			this.edge = new Edge(this.edgeKind);
			this.edge.setSource(source);
			this.edge.setTarget(target);
			String edgeName = this.localizationController.getString("standardSeamEditor.edge.defaultName");
			// Every %0 in the localized template becomes the counter's next value for "edge"; if
			// the counter returns 12, the name carries 12.
			edgeName = edgeName.replace("%0", String.valueOf(this.counter.getNextValue("edge")));
			this.edge.setProperty("name", edgeName);
			
			// The result of execute is returned, so a refused addEdge reaches the caller as false.
			return this.execute(this.layout, this.edge, this.oldEdge);
        }
        else
        {
        	this.messageHandler.displayError(
        		"standardSeamEditor.message.context.addEdge",
        		"standardSeamEditor.message.selectSourceAndTarget"
        	);
        	return false;
        }
	}
	
	protected boolean execute(ILayout layout, IEdge e, IEdge oe)
	{
		// Remove old edge, add new edge and set its "hide" property in the other layouts
		if (oe != null)
			this.modelController.removeEdge(oe);
		// When addEdge refuses, the method returns false at once and leaves the layouts and the
		// selection as they were. An old edge removed just above is not put back here.
		if (!this.modelController.addEdge(e))
			return false;
		
		// Every layout other than the recorded one, compared with equals, gets the same "hide"
		// property change through the model controller.
		for (ILayout l : this.modelController.getModel().getLayouts())
			if (!l.equals(layout))
				this.modelController.changeLayoutProperty(e, l, "hide", false, true);
			
		// Select the new edge
		this.selectionController.setSelection(new ISelection[] { e });
		
		// This is reached only after the edge was added and selected.
		return true;
	}

}
