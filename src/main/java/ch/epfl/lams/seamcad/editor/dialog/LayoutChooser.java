package ch.epfl.lams.seamcad.editor.dialog;

import ch.epfl.lams.seamcad.model.data.ILayout;

import java.awt.Component;

import javax.swing.JOptionPane;

/**
 * The class LayoutChooser launches a modal dialog box, where it is possible 
 * to choose a layout to export in image or content.
 */
public class LayoutChooser {
	/** Block access. */
	private LayoutChooser() {
	}
	
	/**
	 * Launches a modal dialog box.
	 * @param	parent		The parent window.
	 * @param	message		The text of the message displayed in the dialog box.
	 * @param	title		The title of the dialog box.
	 * @param	options		An array containing all the layouts of the current model for a choice.
	 * @return				Returns the layout choosen by user, if any; NULL otherwise.
	 */
	public static ILayout choose(Component parent, String message, String title, Object[] options) {
		// The cast fails if options holds anything but ILayout. Cancelling the dialog returns
		// null, and a null initial value means nothing is preselected.
		return (ILayout)JOptionPane.showInputDialog(parent, message, title, JOptionPane.QUESTION_MESSAGE, null, options, null);
	}
}
