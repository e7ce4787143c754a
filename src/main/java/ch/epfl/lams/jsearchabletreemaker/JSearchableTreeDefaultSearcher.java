package ch.epfl.lams.jsearchabletreemaker;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Enumeration;

import javax.swing.JTree;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * The default tree searcher.
 */
public class JSearchableTreeDefaultSearcher implements JSearchableTreeSearcher {
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public TreePath[] searchTreeNodes(final JTree tree, final String[] terms) {
		final Collection<TreePath> paths = this.searchTreeNodes((TreeNode) tree.getModel().getRoot(), terms);
		return paths.toArray(new TreePath[0]);
	}
	
	/**
	 * Main search function.
	 * 
	 * @param node the tree node to test
	 * @param terms the terms of the search
	 * @return the paths that matches
	 */
	protected Collection<TreePath> searchTreeNodes(final TreeNode node, final String[] terms) {
		final ArrayList<TreePath> paths = new ArrayList<TreePath>();
		final Enumeration<?> children = node.children();
		TreeNode child = null;			
		// do the test
		if (this.matches(node, terms)) {
			// The parent is listed before its descendants, so results come in depth-first
			// pre-order.
			paths.add(new TreePath(this.getPathFor(node)));
		}
		// go deeper
		while (children.hasMoreElements()) {
			child = (TreeNode) children.nextElement();
			paths.addAll(this.searchTreeNodes(child, terms));
		}
		return paths;
	}
	
	/**
	 * Test if the tree node matches.
	 * 
	 * @param node the tree node to test
	 * @param terms the terms of the search
	 * @return if the node matches or not
	 */
	protected boolean matches(final TreeNode node, final String[] terms) {
		// the data in node to search on
		final String string = Normalizer.normalize(node.toString(), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", ""); 
		
		// search
		for (final String term : terms) {
			// Every term must occur in the node text, ignoring case; an empty term fails the node.
			if (term.length() == 0 || !string.toLowerCase().contains(Normalizer.normalize(term, Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toLowerCase())) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Builds the root-to-node path by recursing up the parents, e.g. root, folder, leaf.
	 */
	protected TreeNode[] getPathFor(final TreeNode node) {
		final ArrayList<TreeNode> path = new ArrayList<TreeNode>();
		if (node.getParent() != null) {
			path.addAll(Arrays.asList(this.getPathFor(node.getParent())));
		}
		path.add(node);
		return path.toArray(new TreeNode[0]);
	}
}
