package ch.epfl.lams.jsearchabletreemaker;

import java.awt.event.KeyListener;

import javax.swing.JTree;

/**
 * An easy to use swing {@link JTree} extension that add search-as-you-type
 * in the tree.
 */
public final class JSearchableTreeMaker {
	
	// prevent init of this class
	private JSearchableTreeMaker() {
		//empty constructor
	}
	
	/**
	 * Transform the given JTtree in a searchable one.
	 * 
	 * @param tree the original JTree 
	 */
	public static void makeSearchable(final JTree tree) {
		// A new controller and panel are added on every call, so making the same tree searchable
		// twice stacks two panels.
		final JSearchableTreeController controller = new JSearchableTreeController(tree, new JSearchableTreeDefaultSearcher());
		// All existing key listeners, including the look-and-feel ones, are removed so that typed
		// keys reach only the search listener.
		for (final KeyListener listener : tree.getKeyListeners()) {
			tree.removeKeyListener(listener);
		}
		tree.addKeyListener(new JSearchableTreeKeyListener(controller));
	}
	
	/**
	 * Transform the given JTtree in a searchable one.
	 * 
	 * @param tree the original JTree 
	 * @param searcher the JSearchableTreeSearcher to use with this tree
	 */
	public static void makeSearchable(final JTree tree, final JSearchableTreeSearcher searcher) {
		final JSearchableTreeController controller = new JSearchableTreeController(tree, searcher);
		for (final KeyListener listener : tree.getKeyListeners()) {
			tree.removeKeyListener(listener);
		}
		tree.addKeyListener(new JSearchableTreeKeyListener(controller));
	}
}
