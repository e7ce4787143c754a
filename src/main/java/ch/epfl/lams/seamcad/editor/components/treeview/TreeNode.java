package ch.epfl.lams.seamcad.editor.components.treeview;

import ch.epfl.lams.seamcad.model.data.ISelection;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Orders sibling nodes. A master comes before the selections it masters, and everything else is
 * ordered by case-insensitive label.
 */
final class TreeNode extends DefaultMutableTreeNode implements Comparable<DefaultMutableTreeNode>
{
	/**
	 * @param o user object to be represented
	 */
	TreeNode (Object o) { super(o); }
	
	public int compareTo(DefaultMutableTreeNode n) 
	{
		//---------------------------------------------------------------------------
		String label1 = null;
		String label2 = null;
		Object o = this.getUserObject();
		Object oNew = n.getUserObject();
		
		// test any null entries
		if (o == null && oNew == null) return (0);
		if (o == null) return (1);
		if (oNew == null) return (-1);
		
		// get information for comparison
		if (o instanceof ISelection)
		{
			label1 = ((ISelection) o).getLabel();
			
			if (oNew instanceof ISelection)
			{
				label2 = ((ISelection) oNew).getLabel();
				
				// if node is master of this, return positive constant
				if (oNew.equals(((ISelection) o).getMaster()))
					return (1);
				// if this is master of node, return negative constant
				if (o.equals(((ISelection) oNew).getMaster()))
					return (-1);
			}
			else label2 = n.getUserObject().toString();
		}
		else
		{
			label1 = this.getUserObject().toString();
			label2 = (oNew instanceof ISelection) ? ((ISelection) oNew).getLabel() : oNew.toString();
		}
		// return comparison index
		return (label1.compareToIgnoreCase(label2));
		//---------------------------------------------------------------------------
	}
	
	@Override
	public int getChildCount()
	{
		//---------------------------------------------------------------------------
		return (super.getChildCount());
		//---------------------------------------------------------------------------
	}
}
