package ch.epfl.lams.seamcad.editor.components.treeview;

import ch.epfl.lams.seamcad.editor.selection.ISelectionController;
import ch.epfl.lams.seamcad.editor.selection.ISelectionListener;
import ch.epfl.lams.seamcad.model.data.ISelection;

import java.util.ArrayList;

import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Copies the tree's selection into the selection controller, keeping only nodes whose user object
 * is an ISelection.
 */
class EditingTreeSelectionListener implements TreeSelectionListener 
{
	private final ISelectionController selCtrl;
	private final JTree editingTree;
	private final ISelectionListener listener;
	
	/**
	 * @param c selection controller
	 * @param t tree view
	 * @param l selection listener
	 */
	EditingTreeSelectionListener(ISelectionController c, JTree t, ISelectionListener l)
	{ 
		super();
		
		//--------------------------------------------------------------------------------------
		this.selCtrl = c;
		this.editingTree = t;
		this.listener = l;
		//--------------------------------------------------------------------------------------
	}

	/**
	 * Listening is switched off while the controller is updated and switched back on afterwards,
	 * so tree events raised during the update return early here.
	 */
	public void valueChanged(TreeSelectionEvent e) 
	{
		//--------------------------------------------------------------------------------------
		// ignore changes while the listener is not listening
		if (!listener.isListening()) return;
		
		// should nothing be selected?
		if (editingTree.getSelectionPaths() == null)
		{
			// With no selected paths the selection is cleared, and the listening flag is never
			// touched.
			selCtrl.clearSelection();
			return;
		}
		else listener.setListening(false);
		
		// collect the user objects of the selected tree nodes
		Object o = null;
		ArrayList<ISelection> selections = new ArrayList<ISelection>();
		for (TreePath tp : editingTree.getSelectionPaths())
		{
			o = ((DefaultMutableTreeNode) tp.getLastPathComponent()).getUserObject();
			
			// if we don't have an ISelection object, then we don't know what to do!
			if (!(o instanceof ISelection)) continue;
			else selections.add((ISelection) o);
		}
		
		// If no selected node holds an ISelection, the selection is cleared instead of being set
		// to an empty array.
		if (selections.size() != 0)
			selCtrl.setSelection(selections.toArray(new ISelection[]{}));
		else selCtrl.clearSelection();
		
		listener.setListening(true);
		//--------------------------------------------------------------------------------------
	}
}
