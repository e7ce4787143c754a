/*
 * A property-sheet editor for StringBuffer values. It shows the text in a label, with one mini
 * button that opens a multi-line editing dialog and an "X" button that clears the value. The
 * string field holds the current value. setValue fills the field and the label without firing
 * anything. Confirming the dialog and reset both replace the value and call firePropertyChange
 * with the old and new values, which is how the sheet learns about the edit.
 */
package ch.epfl.lams.seamcad.editor.components.propertyview;

import ch.epfl.lams.seamcad.editor.localization.ILocalizationController;

import com.l2fprod.common.beans.editor.AbstractPropertyEditor;
import com.l2fprod.common.swing.ComponentFactory;
import com.l2fprod.common.swing.PercentLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class StringBufferPropertyEditor extends AbstractPropertyEditor {

	private final ILocalizationController localizationController;
    private final JFrame parentFrame;
	private final JLabel label;
	/**
	 * The current value. null means no text, and the label is then empty.
	 */
	private StringBuffer string;
	
	public StringBufferPropertyEditor(ILocalizationController localizationController, JFrame parentFrame) {
		this.localizationController = localizationController;
		this.parentFrame = parentFrame;

		// The label is added with the "*" constraint so it takes the width left over beside the
		// two buttons.
		editor = new JPanel(new PercentLayout(PercentLayout.HORIZONTAL, 0));

		JButton button = null;

		label = new JLabel();
		label.setOpaque(false);
		((JPanel) editor).add("*", label);

		button = ComponentFactory.Helper.getFactory().createMiniButton();

		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				displayEditor();
			}
		});
		((JPanel) editor).add(button);

		button = ComponentFactory.Helper.getFactory().createMiniButton();		
		button.setText("X");
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				reset();
			}
		});
		((JPanel) editor).add(button);

		((JPanel) editor).setOpaque(false);
	}

	protected void displayEditor() {
		JPanel panel = new JPanel();
	    panel.setLayout(new BorderLayout());
	    panel.setPreferredSize(new Dimension(500, 400));
	    
	    JTextArea textArea = new JTextArea();
	    // A null value opens the dialog with an empty text area.
	    if (string != null)
	    	textArea.setText(string.toString());
		JScrollPane scrollPane = new JScrollPane(textArea);		
		panel.add(scrollPane, BorderLayout.CENTER);
	    
	    int choice = JOptionPane.showConfirmDialog(parentFrame, panel, 
	            localizationController.getString("core.model.property.editing"),
	            JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
	    
		// Cancelling or closing the dialog leaves the value and the label untouched and fires no
		// change.
		if( choice == JOptionPane.OK_OPTION ) {
			StringBuffer oldString = string;
			// A fresh StringBuffer is made from the text area, so the old and new objects in the
			// change event are distinct.
			StringBuffer newString = new StringBuffer(textArea.getText());
			label.setText(newString.toString());
			string = newString;
			firePropertyChange(oldString, newString);
		}
	}
	
	protected void reset() {
		StringBuffer oldString = string;
		label.setText(null);
		string = null;
		// Clearing fires a change from the old value to null, even when the old value was already
		// null.
		firePropertyChange(oldString, null);
	}
	
	@Override
	public Object getValue() {
		return string;
	}
	
	@Override
	public void setValue(Object value) {
		// A value that is not a StringBuffer makes this cast throw ClassCastException. null is
		// accepted and clears the label.
		string = (StringBuffer) value;
		label.setText(string == null ? null : string.toString());
	}
}
