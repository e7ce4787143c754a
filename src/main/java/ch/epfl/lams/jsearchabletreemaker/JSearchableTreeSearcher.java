package ch.epfl.lams.jsearchabletreemaker;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

/**
 * Tree searcher for the searchable jtree.
 */
public interface JSearchableTreeSearcher {
	
	/**
	 * Search in the tree for the given terms.
	 * 
	 * @param tree the tree to search in
	 * @param terms the terms to match
	 * @return an array of TreePath matching the result
	 */
	TreePath[] searchTreeNodes(final JTree tree, final String[] terms);
}
