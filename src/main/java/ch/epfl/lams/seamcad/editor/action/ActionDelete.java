/*
 * Deletes the selected nodes and edges as an undoable step. execute_ sorts the selection into a
 * node set and an edge set. It adds every descendant of a selected node that has children, then
 * every model edge that touches a deleted node. It hands both sets as arrays to the private
 * execute, which removes them and clears the selection. getUndoParameters snapshots the two sets,
 * undo re-adds them, and redo repeats the removal from that snapshot.
 */
package ch.epfl.lams.seamcad.editor.action;

import ch.epfl.lams.seamcad.editor.cutcopypaste.CopiedNodesRepository;
import ch.epfl.lams.seamcad.editor.localization.ILocalizationController;
import ch.epfl.lams.seamcad.editor.selection.ISelectionController;
import ch.epfl.lams.seamcad.editor.undo.IUndoController;
import ch.epfl.lams.seamcad.messagehandler.IMessageHandler;
import ch.epfl.lams.seamcad.model.controller.IModelController;
import ch.epfl.lams.seamcad.model.data.IEdge;
import ch.epfl.lams.seamcad.model.data.IModel;
import ch.epfl.lams.seamcad.model.data.INode;
import ch.epfl.lams.seamcad.model.data.ISelection;

import java.util.HashSet;

public class ActionDelete extends UndoableAction
{	
	private final IModelController         modelController;
	private final ISelectionController     selectionController;
	private final ILocalizationController  localizationController;
	private final IMessageHandler          messageHandler;
	private final CopiedNodesRepository    copiedNodesRepository;
	/**
	 * Refilled by each execute_ and read by getUndoParameters, so the snapshot must be taken after
	 * execute_ and before the next run clears them.
	 */
	final         HashSet<INode>           nodeSet;
	final         HashSet<IEdge>           edgeSet;
	
	public ActionDelete(
			final IUndoController         undoController,
			final IModelController        modelController,
			final ISelectionController    selectionController,
			final ILocalizationController localizationController,
			final IMessageHandler         messageHandler,
			final CopiedNodesRepository   copiedNodesRepository
	)
	{
		super(undoController);
		this.modelController = modelController;
        this.selectionController = selectionController;
        this.localizationController = localizationController;
        this.messageHandler = messageHandler;
        this.copiedNodesRepository = copiedNodesRepository;
        this.nodeSet = new HashSet<INode>();
        this.edgeSet = new HashSet<IEdge>();
	}
	
	public ActionDelete(
			final IUndoController         undoController,
			final IModelController        modelController,
			final ISelectionController    selectionController,
			final ILocalizationController localizationController,
			final IMessageHandler         messageHandler)
	{
		this(undoController, modelController, selectionController, localizationController, messageHandler, null);
	}
	
	@Override
	public Object[] getUndoParameters() 
	{
		// Index 0 holds the nodes and index 1 the edges; undo and redo cast the entries in this
		// order.
		return new Object[] { this.nodeSet.toArray(new INode[0]), this.edgeSet.toArray(new IEdge[0]) };
	}

	@Override
	public boolean undo(Object[] parameterList) 
	{
		INode[] nodes = (INode[])parameterList[0];
		IEdge[] edges = (IEdge[])parameterList[1];
		
		// Nodes are restored before edges, so every edge finds its endpoints back in the model. A
		// single failed add makes the result false, but the remaining adds are still attempted.
		boolean noError = true;
		for (INode n : nodes)
			noError &= this.modelController.addNode(n);
		for (IEdge e : edges)
			noError &= this.modelController.addEdge(e);
			
		return noError;
	}
	
	public boolean redo(Object[] parameterList)
	{
		INode[] nodes = (INode[])parameterList[0];
		IEdge[] edges = (IEdge[])parameterList[1];
		
		// Redo skips reading the selection, collecting children and copying, and removes exactly
		// the saved objects.
		return this.execute(nodes, edges);
	}
	
	protected boolean execute_() 
	{
		// Clearing drops whatever the previous run collected.
		this.nodeSet.clear();
		this.edgeSet.clear();
		
		ISelection[] selectionCache = this.selectionController.getSelection();
		// An empty selection deletes nothing, copies nothing and reports failure.
		if (selectionCache.length == 0)
			return false;
		
		// Only a cut supplies a repository, and the selection is copied before anything is
		// removed.
		if (this.copiedNodesRepository != null)
			this.copiedNodesRepository.add(selectionCache, this.modelController.getActiveLayout());
		
		IModel model = this.modelController.getModel();
		boolean childrenExist = false;
		for (ISelection s : selectionCache)
			if (s.isNode())
			{
				this.nodeSet.add((INode)s);
				// Selection entries that are neither a node nor an edge are ignored.
				childrenExist |= (((INode)s).getChildren().length > 0);
			}
			else if (s.isEdge())
				this.edgeSet.add((IEdge)s);
			
		// If at least one selected node has a child, its children are deleted too
		boolean confirm = false;
		// Whenever a selected node has children, its descendants are added; nothing asks the user
		// here.
		if (childrenExist)
        	confirm = true;
		
		if (confirm)
			// At this point we only have the nodes that the user really want to delete (not their children)
			for (INode n : this.nodeSet.toArray(new INode[0]))
				this.addChildren(model, n, this.nodeSet);
			
		// Add all edges linked to the selected nodes
		for (IEdge e : modelController.getModel().getEdges())
			if (   this.nodeSet.contains(e.getSource())
				|| this.nodeSet.contains(e.getTarget()))
				this.edgeSet.add(e);
		
		// The arrays are built from sets, so no node or edge appears twice.
		return this.execute(this.nodeSet.toArray(new INode[0]), this.edgeSet.toArray(new IEdge[0]));
	}
	
	private boolean execute(INode[] nodeList, IEdge[] edgeList)
	{
		boolean noError = true;
	
		// Edges are removed before nodes, so no remaining edge points at a removed node while
		// removal runs. Each failed removal is remembered, but the loops continue.
		for (IEdge e : edgeList)
			noError &= this.modelController.removeEdge(e);
		for (INode n : nodeList)
			noError &= this.modelController.removeNode(n);
		
		// Clear selection cache
		this.selectionController.clearSelection();
		
		// Items already removed stay removed even when this warning shows; the false result tells
		// the caller.
		if (!noError)
			this.messageHandler.displayWarning(
					"standardSeamEditor.message.context.delete",
					"standardSeamEditor.warning.failedToDeleteSomeSelection"
			);
	
		return noError;
	}
	
	// Recursively adds all descendants of parent to nodes
	private void addChildren(IModel model, INode parent, HashSet<INode> nodes)
	{
		// Example: A with child B and grandchild C adds C before B, giving the set {A, B, C}. The
		// recursion goes depth-first, so deeper descendants are added first.
		for (INode n : parent.getChildren())
		{
			this.addChildren(model, n, nodes);
			// A descendant reached twice is stored only once.
			if (!nodes.contains(n))
				nodes.add(n);
		}
	}
}
