package ch.epfl.lams.seamcad.editor.dialog;

import ch.epfl.lams.seamcad.editor.localization.ILocalizationController;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * This is a graphic user interface allowing to choose what layers to export and in which format,
 * for the file export (Export File menu).
 */
public class LayoutChooserForExport {
	/**
	 * Block access.
	 */
	private LayoutChooserForExport() {
	}

	/**
	 * Shows the layouts export dialog panel so that the user can select
	 * the desired exportation settings.
	 * @param uiFrame				The parent frame.
	 * @param localizationController	The files used in the application localization.
	 * @param layoutList			The list of the existing layouts in model.
	 * @return						Returns true if user selected the "OK" button.
	 */
	public static boolean show(JFrame uiFrame, ILocalizationController localizationController, ArrayList<ChoosableItem> layoutList) {
		JPanel layoutPane = new JPanel();
		
		int verticalMargin = 10;
		int horizontalMargin = 10;
		layoutPane.setLayout(new BorderLayout());
		layoutPane.setBorder(BorderFactory.createEmptyBorder(verticalMargin, horizontalMargin, verticalMargin, horizontalMargin));
		
		JLabel label = new JLabel(localizationController.getString("standardSeamEditor.layoutChooser.label"));
		Font font = new Font(label.getFont().getName(), Font.BOLD, label.getFont().getSize());
		label.setFont(font);
		layoutPane.add(label, BorderLayout.NORTH);
		
		// Creates a panel to contain the checkBox
		JPanel layoutListPanel = new JPanel();
		// Zero rows with three columns lets the grid grow one row per item: label, image box, text
		// box.
		layoutListPanel.setLayout(new GridLayout(0,3));
		layoutPane.add(layoutListPanel, BorderLayout.CENTER);
		
		// Creates the header
		layoutListPanel.add(new JLabel(localizationController.getString("standardSeamEditor.layoutChooser.object")));
		layoutListPanel.add(new JLabel(localizationController.getString("standardSeamEditor.layoutChooser.image")));
		layoutListPanel.add(new JLabel(localizationController.getString("standardSeamEditor.layoutChooser.text")));

		ArrayList<JCheckBox> imageCheckBoxes = new ArrayList<JCheckBox>();
		ArrayList<JCheckBox> csvCheckBoxes = new ArrayList<JCheckBox>();
		
		// Creates the body, containing all the items. Each item has its checkboxes
		for (ChoosableItem item : layoutList) {
			// Each item and each sub-item adds exactly one box to each list, in the same order as
			// the loops that read the result back below.
			addItem(item, imageCheckBoxes, csvCheckBoxes, layoutListPanel, item.getLabel());
			ArrayList<ChoosableItem> subItems = item.getSubItems();
			for (ChoosableItem subitem : subItems) {
				// The leading spaces only indent sub-item labels under their parent.
				addItem(subitem, imageCheckBoxes, csvCheckBoxes, layoutListPanel, 
						"       " + subitem.getLabel());
			}
		}
		
		// Shows the dialog box
		int choice = JOptionPane.showConfirmDialog(
				uiFrame,
						layoutPane,
						localizationController.getString("standardSeamEditor.layoutChooser.title"),
						JOptionPane.YES_NO_CANCEL_OPTION,
						JOptionPane.WARNING_MESSAGE);
		
		// Save user's choice
		if(choice == JOptionPane.OK_OPTION) {
			// The index must walk items and sub-items in the same order as when the boxes were
			// created, or choices land on the wrong item.
			int i = 0;
			for (ChoosableItem item : layoutList) {
				// Hidden boxes are read as well; they stay unchecked unless changed, so
				// unsupported formats end up deselected.
				item.select("image", imageCheckBoxes.get(i++).isSelected());
				ArrayList<ChoosableItem> subItems = item.getSubItems();
				for (ChoosableItem subitem : subItems) {
					subitem.select("image", imageCheckBoxes.get(i++).isSelected());
				}
			}
			// The index restarts at zero because the text boxes sit in their own list with the
			// same ordering.
			i = 0;
			for (ChoosableItem item : layoutList) {
				item.select("text", csvCheckBoxes.get(i++).isSelected());
				ArrayList<ChoosableItem> subItems = item.getSubItems();
				for (ChoosableItem subitem : subItems) {
					subitem.select("text", csvCheckBoxes.get(i++).isSelected());
				}
			}
			// Choices are written only on OK; any other answer leaves every item's selection
			// unchanged.
			return true;
		}
		return false;
	}

	private static void addItem(ChoosableItem item, ArrayList<JCheckBox> imageCheckBoxes, ArrayList<JCheckBox> csvCheckBoxes, JPanel layoutListPanel, String label) {
		// Item
		layoutListPanel.add(new JLabel(label));
		
		JCheckBox cb;
		// Image checkbox
		cb = new JCheckBox();
		imageCheckBoxes.add(cb);
		layoutListPanel.add(cb);
		// The box is hidden rather than left out, so the grid keeps three cells per row and both
		// lists stay index-aligned.
		if (!item.canBeExportedInFormat("image"))
			cb.setVisible(false);
		
		// CSV checkbox
		cb = new JCheckBox();
		csvCheckBoxes.add(cb);
		layoutListPanel.add(cb);
		if (!item.canBeExportedInFormat("text"))
			cb.setVisible(false);
	}

}
