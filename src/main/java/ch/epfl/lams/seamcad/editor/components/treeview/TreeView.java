package ch.epfl.lams.seamcad.editor.components.treeview;

import ch.epfl.lams.jsearchabletreemaker.JSearchableTreeMaker;
import ch.epfl.lams.seamcad.editor.action.ActionRunner;
import ch.epfl.lams.seamcad.editor.localization.ILocalizationController;
import ch.epfl.lams.seamcad.editor.selection.ISelectionController;
import ch.epfl.lams.seamcad.editor.selection.ISelectionListener;
import ch.epfl.lams.seamcad.editor.selection.SelectionListener;
import ch.epfl.lams.seamcad.model.controller.IModelController;
import ch.epfl.lams.seamcad.model.data.DataKindList;
import ch.epfl.lams.seamcad.model.data.IDataKind;
import ch.epfl.lams.seamcad.model.data.IEdge;
import ch.epfl.lams.seamcad.model.data.ILayout;
import ch.epfl.lams.seamcad.model.data.IModel;
import ch.epfl.lams.seamcad.model.data.INode;
import ch.epfl.lams.seamcad.model.data.ISelection;
import ch.epfl.lams.seamcad.model.listener.IModelListener;
import ch.epfl.lams.seamcad.model.listener.ModelListener;
import ch.epfl.lams.seamcad.uitools.IWidgetFactory;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * Displays a tree of all nodes and edges in the model
 * 
 * Responds to model changes, selection changes
 * Allows to change the selections from the model and the layouts
 */
public final class TreeView extends JPanel {
	//Data
	private final IModelController modelController;

	//Selection controller
	private final ISelectionController selectionController;

	//Widget
	private final JScrollPane scrollPane;
	private final JTree tree;
	/**
	 * Maps every model selection object (node or edge) to its tree node, so selection and removal
	 * events can find the tree node without searching the tree.
	 */
	private final HashMap<ISelection, TreeNode> dataCache;
	private final JPopupMenu popupMenu;
	private final JMenuItem popupRename;
	private final JMenuItem popupCopy, popupCut, popupPaste, popupPasteStyled;
	private final JMenuItem popupDelete;
	private final JMenuItem popupHideAll;
	private final JMenuItem popupShowSelection;
	private final JMenuItem popupHideSelection;
	private final JMenuItem popupTruncateEdges;
	private final JMenuItem popupSelectRelatedNodes;
	private final JMenuItem popupSelectRelatedEdges;
	private final JMenuItem popupOpenDoc, popupOpenUrl;
	/**
	 * Fixed branch holding the node entries; rebuild() empties it but never replaces it.
	 */
	private final TreeNode nodesTreeNode;
	/**
	 * Fixed branch holding the edge entries; hierarchical edges also move their target node under
	 * the source node.
	 */
	private final TreeNode edgesTreeNode;

	//Actions
	private final TreeViewActionList actionList;

	//Listeners registered on the data and selection models
	private final IModelListener modelListener;
	private final ISelectionListener selectionListener;

	/**
	 * Constructor TreeView
	 * Displays all nodes/edges contained in the specified model
	 * Construct the popup menu.
	 * @param widgetFactory
	 * 			the needed WidgetFactory
	 * @param modelController
	 * 			the model controller
	 * @param selectionController
	 * 			the selection controller
	 * @param localizationController
	 * 			the localization controller
	 * @param nodeKindList
	 * 			the list of different kind of nodes possible in the model
	 * @param edgeKindList
	 * 			the list of different kind of edges possible in the model
	 * @param actionList
	 * 			the actions run from the popup menu
	 */
	public TreeView(	IWidgetFactory widgetFactory, 
			IModelController modelController,
			ISelectionController selectionController,
			ILocalizationController localizationController,
			DataKindList nodeKindList,
			DataKindList edgeKindList,
			TreeViewActionList actionList) {

		//Set params
		this.actionList = actionList;
		this.modelController = modelController;

		//Create listeners
		this.modelListener = new MyModelListener(); 
		this.selectionController = selectionController;
		// Stored so the tree's own selection listener can hand it on; selectionSet() below
		// switches it off while the tree is updated.
		this.selectionListener = new MySelectionListener(this.selectionController);

		//Needed structures
		this.dataCache = new HashMap<ISelection, TreeNode>();

		//Init popup
		this.popupRename = widgetFactory.createMenuItem(localizationController.getString("standardSeamEditor.menu.rename.text"),
				localizationController.getString("standardSeamEditor.menu.rename.tooltip"),"icons/rename.gif");
		this.popupRename.addActionListener(new ActionRunner(actionList.getRenameAction(), null));
		this.popupCopy = widgetFactory.createMenuItem(localizationController.getString("standardSeamEditor.menu.copy.text"),
				localizationController.getString("standardSeamEditor.menu.copy.tooltip"),"icons/copy.gif");
		this.popupCopy.addActionListener(new ActionRunner(actionList.getCopyAction(), null));
		this.popupCut = widgetFactory.createMenuItem(localizationController.getString("standardSeamEditor.menu.cut.text"),
				localizationController.getString("standardSeamEditor.menu.cut.tooltip"),"icons/cut.gif");
		this.popupCut.addActionListener(new ActionRunner(actionList.getCutAction(), null));
		this.popupPaste = widgetFactory.createMenuItem(localizationController.getString("standardSeamEditor.menu.pasteStyled.text"),
				localizationController.getString("standardSeamEditor.menu.pasteStyled.tooltip"),"icons/paste.gif");
		this.popupPaste.addActionListener(new ActionRunner(actionList.getPasteAction(), null));
		// Plain items with no text and no action: they still take places in the menu, so the index
		// positions used by PopupMenuMouseAdapter count them.
		this.popupPasteStyled = new JMenuItem();
		this.popupShowSelection = widgetFactory.createMenuItem(localizationController.getString("standardSeamEditor.menu.show.text"),
				localizationController.getString("standardSeamEditor.menu.show.tooltip"),"icons/show.gif");
		this.popupShowSelection.addActionListener(new ActionRunner(actionList.getShowSelectionAction(), null));
		this.popupHideSelection = widgetFactory.createMenuItem(localizationController.getString("standardSeamEditor.menu.hide.text"), 
				localizationController.getString("standardSeamEditor.menu.hide.tooltip"),"icons/hide.gif");
		this.popupHideSelection.addActionListener(new ActionRunner(actionList.getHideSelectionAction(), null));
		this.popupTruncateEdges = new JMenuItem();

		this.popupSelectRelatedNodes = widgetFactory.createMenuItem(localizationController.getString("standardSeamEditor.menu.selectRelatedNodes.text"),
				localizationController.getString("standardSeamEditor.menu.selectRelatedNodes.tooltip"), null);
		this.popupSelectRelatedNodes.addActionListener(new ActionRunner(this.actionList.getSelectRelatedNodesAction(), null));
		this.popupSelectRelatedEdges = widgetFactory.createMenuItem(localizationController.getString("standardSeamEditor.menu.selectRelatedEdges.text"), 
				localizationController.getString("standardSeamEditor.menu.selectRelatedEdges.tooltip"), null);
		this.popupSelectRelatedEdges.addActionListener(new ActionRunner(this.actionList.getSelectRelatedEdgesAction(), null));
		this.popupDelete = widgetFactory.createMenuItem(localizationController.getString("standardSeamEditor.menu.delete.text"), 
				localizationController.getString("standardSeamEditor.menu.delete.tooltip"), "icons/delete.gif");
		this.popupDelete.addActionListener(new ActionRunner(actionList.getDeleteAction(), null));
		this.popupHideAll = new JMenuItem();
		this.popupOpenDoc = new JMenuItem();
		this.popupOpenUrl = new JMenuItem();

		// Built only after every item field has been set, because createPopupMenu() adds those
		// fields to the menu.
		this.popupMenu = createPopupMenu();

		//Add nodes and edges (and hierarchy) to the tree
		TreeNode root = new TreeNode(localizationController.getString("standardSeamEditor.treeview.rootName"));
		nodesTreeNode = new TreeNode(localizationController.getString("standardSeamEditor.treeview.rootNodeName"));
		// Index 0 and 1 fix the order: the nodes branch comes first, the edges branch second.
		root.insert(nodesTreeNode, 0);
		edgesTreeNode = new TreeNode(localizationController.getString("standardSeamEditor.treeview.rootEdgeName"));
		root.insert(edgesTreeNode, 1);

		//Create the tree
		ArrayList<IDataKind> kinds = new ArrayList<IDataKind>();
		kinds.addAll(nodeKindList.getAll());
		kinds.addAll(edgeKindList.getAll());
		tree = new JTree(root);

		//Make tree searchable
		JSearchableTreeMaker.makeSearchable(tree, new TreeViewSearcher());

		// Nodes and edges share one renderer, so both kind lists go into one array, node kinds
		// first.
		tree.setCellRenderer(new EditingTreeCellRenderer(this.modelController, localizationController, kinds.toArray(new IDataKind[0])));
		tree.getSelectionModel().addTreeSelectionListener(new EditingTreeSelectionListener(this.selectionController, tree, selectionListener));
		tree.addMouseListener(new PopupMenuMouseAdapter(this.selectionController, this.popupMenu));

		//Scroll panel
		scrollPane = new JScrollPane(tree);

		//Layout
		BoxLayout boxlayout = new BoxLayout(this, BoxLayout.PAGE_AXIS);
		this.setLayout(boxlayout);
		this.add(scrollPane);
		tree.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		scrollPane.setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, Color.GRAY));

		//Load model in tree	
		rebuild();

		//Add listeners.
		this.modelController.getModel().addListener(modelListener);
		this.selectionController.getModel().addListener(selectionListener);
	}

	/**
	 * Rebuild tree: contents is set to the contents of the model
	 */
	public void rebuild() {
		// The cache is cleared together with both branches so it never points to tree nodes that
		// are no longer in the tree.
		dataCache.clear();
		nodesTreeNode.removeAllChildren();
		edgesTreeNode.removeAllChildren();

		IModel model = modelController.getModel();
		// All nodes come before any edge because addedEdge() looks up the target and source nodes
		// in the cache; a hierarchical edge whose target is not yet cached gets no tree node at
		// all.
		for(INode n:model.getNodes())
			addedNode(n);

		//Add all the edges
		for(IEdge e:model.getEdges())
			addedEdge(e);

		tree.repaint();
	}

	@Override
	public void repaint() {
		super.repaint();
	}

	/**
	 * Find open branches (looks recursively)
	 * @param list
	 * @param model
	 * @param node
	 * @param path
	 * @return true if the node has open sub-branches (recursively)
	 */
	private boolean stackOpenBranches(LinkedList<TreePath> list,
			TreeModel model, Object node, TreePath path) {
		// Depth-first walk: only the deepest expanded paths are collected, since expanding a path
		// also expands its ancestors. For root > A > B with both expanded, only the path to B is
		// added.
		int count = model.getChildCount(node);
		boolean added = false;
		for(int i=0; i<count; i++) {
			Object child = model.getChild(node, i);
			TreePath newPath = path.pathByAddingChild(child);
			if(tree.isExpanded(newPath)) {
				if(!stackOpenBranches(list, model, child, newPath)) {
					list.add(newPath);
					added = true;
				}
			}
		}
		return added;
	}



	/**
	 * A new selection was set in the editor, update the JTree to show it 
	 * @param selection
	 * 			the newly set selection
	 */
	public void selectionSet(ISelection[] selection) {
		tree.clearSelection();
		// An empty array only clears the tree selection.
		if(selection.length == 0)
			return;
		DefaultMutableTreeNode node=null;
		//Collect the path of the selection objects to display
		Object[] nodePath = null;
		TreePath treePath = null;
		ArrayList<TreePath> paths = new ArrayList<TreePath>();
		for(ISelection s:selection) {
			node = dataCache.get(s);
			// Objects with no tree node, for example a hierarchical edge added before its target,
			// are skipped instead of failing.
			if(node != null) {
				nodePath = node.getPath();
				if(nodePath != null) {
					treePath = new TreePath(nodePath);
					// Expanded first so the selected rows are visible and scrollPathToVisible can
					// reach them.
					tree.expandPath(treePath);
					paths.add(treePath);
				}
			}
		}
		//Update currently selected elements
		tree.getSelectionModel().addSelectionPaths(paths.toArray(new TreePath[0]));

		//Display the first selected element
		if(tree.getSelectionPaths() != null && tree.getSelectionPaths().length > 0)
			tree.scrollPathToVisible(tree.getSelectionPaths()[0]);
		tree.repaint();
	}

	/**
	 * Selection clear has been asked in the editor
	 */
	public void selectionCleared() {
		tree.setSelectionPath(null);
	}

	@Override
	public void setEnabled(boolean enable) {
		scrollPane.setEnabled(enable);
	}

	/**
	 * An edge was added in the model
	 * @param edge
	 * 			the edge that was added (never null)
	 */
	private void addedEdge(IEdge edge) {
		// A hierarchical edge moves its target's tree node under the source's tree node, so the
		// tree shows the hierarchy. Source is not checked for null, so the source must already be
		// in the cache.
		if(edge.getKind().isHierarchical()) {
			//Take out target node of its current place outside the edge
			DefaultMutableTreeNode target = dataCache.get(edge.getTarget());
			DefaultMutableTreeNode source = dataCache.get(edge.getSource());
			//If target does not exist (will be created so after addedEdge in modelControler)
			if(target == null)
				return;
			((DefaultTreeModel)tree.getModel()).removeNodeFromParent(target);
			//Add child to source node
			((DefaultTreeModel)tree.getModel()).insertNodeInto(target, source, 0);
		}
		//Create the node for the new edge
		TreeNode node = new TreeNode(edge);
		// The edge's own entry always goes under the edges branch, including for hierarchical
		// edges.
		dataCache.put(edge, node);
		//Insert node in right sub-branch
		((DefaultTreeModel)tree.getModel()).insertNodeInto(node, edgesTreeNode, 0);
		((DefaultTreeModel)tree.getModel()).reload(edgesTreeNode);
		// Scrolling to the root path keeps the top of the tree in view after each insert.
		tree.scrollPathToVisible(new TreePath(((DefaultMutableTreeNode)tree.getModel().getRoot()).getPath()));
	}

	/**
	 * A node was added in the model
	 * @param node
	 * 			the node that was added (never null)
	 */
	private void addedNode(INode node) {
		TreeNode n = new TreeNode(node);
		// New entries go in at index 0, so the newest items appear first in their branch.
		dataCache.put(node, n);
		((DefaultTreeModel)tree.getModel()).insertNodeInto(n, nodesTreeNode, 0);
		((DefaultTreeModel)tree.getModel()).reload(nodesTreeNode);
		tree.scrollPathToVisible(new TreePath(((DefaultMutableTreeNode)tree.getModel().getRoot()).getPath()));
	}



	/**
	 * An edge was removed from the model
	 * @param edge
	 * 			the edge that was removed (never null)
	 */
	private void removedEdge(IEdge edge) {
		if( edge.getKind().isHierarchical()) {
			// Undoes addedEdge: the target goes back under the nodes branch at index 0. The edge
			// stays in the cache on this path, unlike in the else branch.
			if(edge.getTarget()!= null) {
				//Take out the edge node and the target node from their current places
				DefaultMutableTreeNode target = dataCache.get(edge.getTarget());
				((DefaultTreeModel)tree.getModel()).removeNodeFromParent(dataCache.get(edge));
				((DefaultTreeModel)tree.getModel()).removeNodeFromParent(target);
				//Put the target node back under the nodes branch
				((DefaultTreeModel)tree.getModel()).insertNodeInto(target, nodesTreeNode, 0);
			}
		}
		else {
			DefaultMutableTreeNode n = dataCache.get(edge);
			dataCache.remove(edge);
			((DefaultTreeModel)tree.getModel()).removeNodeFromParent(n);
		}
		//Refresh the nodes branch
		if( edge.getKind().isHierarchical()) 
			((DefaultTreeModel)tree.getModel()).reload(nodesTreeNode);
	}

	/**
	 * A node was removed from the model
	 * @param node
	 * 			the node that was removed (never null)
	 */
	private void removedNode(INode node) {
		// Cleared first so the tree selection never keeps a path to the removed node.
		tree.clearSelection();
		DefaultMutableTreeNode n = dataCache.get(node);
		dataCache.remove(node);
		((DefaultTreeModel)tree.getModel()).removeNodeFromParent(n);
	}

	/**
	 * We received a completely new model and must replace the old one
	 * @param model
	 * 			the new model
	 */
	private void setModel(IModel model) {
		// The model argument is not read; rebuild() reads the current model from the controller.
		rebuild();
		((DefaultTreeModel)tree.getModel())
		.reload((TreeNode)tree.getModel().getRoot());
	}

	/**
	 * Creates the popup menu.
	 * @return
	 * 		the created popup menu.
	 */
	private JPopupMenu createPopupMenu()
	{	
		// Create the popup menu
		JPopupMenu menu = new JPopupMenu();

		// Item order is fixed: PopupMenuMouseAdapter enables items by index (0 rename, 1 copy, 3
		// paste, 4 pasteStyled), so reordering or inserting items here changes which items it
		// toggles.
		menu.add(popupRename);
		menu.add(popupCopy);
		menu.add(popupCut);
		menu.add(popupPaste);
		menu.add(popupPasteStyled);
		menu.addSeparator();
		menu.add(popupHideAll);
		menu.add(popupShowSelection);
		menu.add(popupHideSelection);
		menu.add(popupTruncateEdges);
		menu.addSeparator();
		menu.add(popupDelete);
		menu.addSeparator();
		menu.add(popupSelectRelatedNodes);
		menu.add(popupSelectRelatedEdges);
		menu.addSeparator();
		menu.add(popupOpenDoc);
		menu.add(popupOpenUrl);

		return menu;
	}

	/**
	 * Clean up before this component is going to be garbage collected
	 */
	public void dispose() {
		this.modelController.getModel().removeListener(modelListener);
		this.selectionController.getModel().removeListener(selectionListener);
		dataCache.clear();
		tree.removeAll();
		scrollPane.removeAll();
		popupMenu.removeAll();
	}

	//Private classes
	/**
	 * When a popup is requested, the adapter is asked to display the popup menu
	 */
	static class PopupMenuMouseAdapter extends MouseAdapter {

		private final ISelectionController selectionController;
		final JPopupMenu menu;

		PopupMenuMouseAdapter(ISelectionController selectionController, JPopupMenu menu) {
			this.selectionController = selectionController;
			this.menu = menu;
		}

		/**
		 * Called on both press and release because the popup trigger event differs between
		 * platforms; isPopupTrigger() picks the right one.
		 */
		private void showPopup(MouseEvent e) {
			// check if the popup is triggered
			if (e.isPopupTrigger()) {

				// update the menu depending on the type of the nodes
				final ISelection[] selections = this.selectionController.getSelection();

				// Deferred so the menu is updated and shown after the current mouse event is fully
				// handled, using the selection read when the event came in.
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run()
					{
						// enable the items that apply to the current selection
						menu.getComponent(0).setEnabled(selections.length > 0);
						menu.getComponent(1).setEnabled(selections.length > 0);
						// Paste is enabled only when exactly one selected object is a node.
						menu.getComponent(3).setEnabled((selections.length == 1) && selections[0].isNode());
						menu.getComponent(4).setEnabled(selections.length == 1);
						menu.show((Component)e.getSource(), e.getX(), e.getY());
					}
				});

			}
		}

		@Override
		public void mouseReleased(MouseEvent e) {
			showPopup(e);
		}

		@Override
		public void mousePressed(MouseEvent e) {
			showPopup(e);
		}
	}


	/**
	 * Listens to model changes (adding / removing elements, changing title, etc.)
	 */
	private class MyModelListener extends ModelListener {
		/**
		 * An edge was added in the model
		 * @param edge
		 * 			the edge that was added (never null)
		 */
		public void addedEdge(IEdge edge) {
			TreeView.this.addedEdge(edge);
		}
		/**
		 * A node was added in the model
		 * @param node
		 * 			the node that was added (never null)
		 */
		public void addedNode(INode node) {
			TreeView.this.addedNode(node);
		}

		/**
		 * An edge was removed from the model
		 * @param edge
		 * 			the edge that was removed (never null)
		 */
		public void removedEdge(IEdge edge) {
			TreeView.this.removedEdge(edge);
		}


		/**
		 * A node was removed from the model
		 * @param node
		 * 			the node that was removed (never null)
		 */
		public void removedNode(INode node) {
			TreeView.this.removedNode(node);
		}


		/**
		 * Tells that model has been set (possibly a new empty model).
		 * @param model
		 * 			the model that has just been set.
		 */
		public void setModel(IModel model) {
			TreeView.this.setModel(model);
		}
	}

	/**
	 * Listens to selection changes
	 */
	private class MySelectionListener extends SelectionListener {
		/**
		 * The selection controller associated with this listener.
		 */
		private final ISelectionController selectionController;

		/**
		 * @param selectionController
		 * 			the selection controller to listen.
		 */
		public MySelectionListener(ISelectionController selectionController) {
			this.selectionController = selectionController;
		}

		/**
		 * All the selection objects linked to this layout have been set
		 * @param layout
		 * 			the layout for which all the selection objects are set
		 */
		@Override
		public void layoutSelectionSet(ILayout layout) {
			// Listening is turned off while the tree is changed, so tree selection events this
			// causes are not sent back to the selection controller as new user selections.
			setListening(false);
			TreeView.this.selectionSet(this.selectionController.getSelection());
			setListening(true);
		}

		/**
		 * The specified selection set has been selected in one of the layouts
		 * @param selections
		 * 			contains the set of selected selection objects; if one object is 
		 * 			selected in one layout and another one in another layout then both
		 * 			will be contained in the array. Never null.
		 */
		@Override
		public void selectionSet(ISelection[] selections) {
			setListening(false);
			TreeView.this.selectionSet(selections);
			setListening(true);
		}

		/**
		 * All the selected objects have been canceled in one of the layouts
		 */
		@Override
		public void selectionCleared() {
			// Not wrapped in setListening like the other two handlers.
			TreeView.this.selectionCleared();
		}
	}
}
