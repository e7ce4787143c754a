package ch.epfl.lams.jsearchabletreemaker;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

/**
 * Internal controller of the searchable jtree.
 */
final class JSearchableTreeController {
	
	private final JTree tree;
	private final JSearchableTreeSearchPanel searchPanel;
	private final JSearchableTreeSearcher searcher;
	private StringBuffer searchString = new StringBuffer();
	private int matchNb;
	private int carretPosition;
	
	/**
	 * 
	 * @param jTree the component observed
	 * @param treeSearcher the searcher
	 */
	JSearchableTreeController(final JTree jTree, final JSearchableTreeSearcher treeSearcher) {
		// The panel is created before the tree field is assigned, so the panel constructor must
		// not read the tree through this controller.
		this.searchPanel = new JSearchableTreeSearchPanel(this);
		this.tree = jTree;
		this.tree.add(this.searchPanel);
		// Losing focus only hides the panel; the search string, caret and selection stay as they
		// were.
		this.tree.addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(final FocusEvent e) {
				JSearchableTreeController.this.searchPanel.setVisible(false);
			}
		});
		this.searcher = treeSearcher;
	}
	
	/**
	 * 
	 * @return if the panel is visible or not
	 */
	boolean isSearchPanelVisible() {
		return this.searchPanel.isVisible();
	}
	
	/**
	 * 
	 * @return the match nb
	 */
	int getMatchNb() {
		return this.matchNb;
	}
	
	/**
	 * 
	 * @return the search string
	 */
	StringBuffer getSearchString() {
		return this.searchString;
	}
	
	/**
	 * 
	 * @param string the new search string
	 */
	void setSearchString(final StringBuffer string) {
		this.searchString = string;
		this.doSearch();
		this.searchPanel.repaint();
	}
	
	/**
	 * Launch the search.
	 */
	void startSearch() {
		// A new buffer is made so text from an earlier search is not reused; the match count is
		// left until the next search.
		this.searchString = new StringBuffer();
		this.carretPosition = 0;
		this.searchPanel.setVisible(true);
	}
	
	/**
	 * Launch the search.
	 */
	void doSearch() {
		// Splitting on single spaces yields empty terms for doubled, leading or trailing spaces,
		// and an empty term makes the default searcher reject every node.
		final String[] terms = this.searchString.toString().split(" ");
		final TreePath[] paths = this.searcher.searchTreeNodes(this.tree, terms);
		this.matchNb = paths.length;
		this.searchPanel.repaint();
		// Matches replace the previous selection rather than adding to it.
		this.tree.clearSelection();
		this.tree.getSelectionModel().addSelectionPaths(paths);
		this.tree.repaint();
	}
	
	/**
	 * Stop the search.
	 */
	void stopSearch() {
		this.searchPanel.setVisible(false);
	}
	
	void setCarretPosition(final int position) {
		this.carretPosition = position;
		this.searchPanel.repaint();
	}
	
	int getCarretPosition() {
		return this.carretPosition;
	}
	
}
