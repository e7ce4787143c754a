package ch.epfl.lams.seamcad.editor.components.treeview;

import ch.epfl.lams.jsearchabletreemaker.JSearchableTreeDefaultSearcher;
import ch.epfl.lams.seamcad.model.data.ISelection;

import java.text.Normalizer;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Searcher used to make the tree view searchable.
 * 
 * Try to match every word in the list with the label of the node
 */
public class TreeViewSearcher extends JSearchableTreeDefaultSearcher {

	/**
	 * Searches with no terms, or a single term shorter than two characters, return no match
	 * instead of matching almost every label.
	 */
	@Override
	public TreePath[] searchTreeNodes(JTree tree, String[] terms) {
		// Returns empty array if no terms or size 1 and too short
		if(terms.length == 0 || (terms.length == 1 && terms[0].length() < 2))
			return new TreePath[0];

		return super.searchTreeNodes(tree, terms);
	}

	/**
	 * Tests if the node match the terms.
	 * 
	 * @param node Node to test
	 * @param terms terms to look for
	 * 
	 * @return true if the node matches all of the terms
	 */
	protected boolean matches(javax.swing.tree.TreeNode node, String[] terms) {

		// Only entries holding a model object can match; the fixed branch nodes, which hold plain
		// labels, are never returned.
		if(((DefaultMutableTreeNode)node).getUserObject() instanceof ISelection == false)
			return false;

		//Does the node label (normalized to ASCII) contain all the terms

		// Remove accents
		String string = Normalizer.normalize(((ISelection)((DefaultMutableTreeNode)node).getUserObject()).getLabel(), Normalizer.Form.NFD);  
		// NFD splits an accented letter into base letter plus combining mark; removing non-ASCII
		// chars then leaves the base. For example "é" becomes "e", so the term "e" matches it.
		string = string.replaceAll("[^\\p{ASCII}]", "");

		for(String term:terms) {
			// Case is ignored, but terms are not normalized, so an accented term cannot match the
			// accent-stripped label.
			if(!string.toLowerCase().contains(term.toLowerCase())) {
				return false;
			}
		}

		return true;
	}
}
