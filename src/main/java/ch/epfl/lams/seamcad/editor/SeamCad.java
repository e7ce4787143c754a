package ch.epfl.lams.seamcad.editor;

import ch.epfl.lams.seamcad.uitools.WidgetFactory;

import javax.swing.SwingUtilities;

/**
 * Starts the editor. Arguments, both optional: a model file to open, then a language code.
 */
public class SeamCad {

	public static void main(final String[] args) {
		// The editor is built on the event dispatch thread, as Swing components require.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				new SeamCadEditor(new WidgetFactory("icons/"), args.length > 1 ? args[1] : null)
						.draw(args.length > 0 ? args[0] : (String) null);
			}
		});
	}
}
