/*
 * Builds a button that holds an optional text label and an inner icon button; clicking the inner
 * button pops up a menu just below it. Menu items go in through add(JMenuItem), which appends each
 * one to that popup and wires it to one shared listener.
 */
package ch.epfl.lams.seamcad.uitools;

import java.awt.Component;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * Simple JButton with brand image or label and an action button that opens a subMenu that
 * generates an ActionEvent when a menu item is selected, just like a combobox (not implemented)
 *
 */
public class ButtonComboBox extends JButton {
	private static final long	serialVersionUID	= 1L;
	private JLabel				label;
	private AbstractButton				selectButton;
	/**
	 * Created first in the constructor, so the click handler and add(JMenuItem) can rely on it
	 * being non-null.
	 */
	private JPopupMenu			menu;
	private ActionListener		menuEvent			= new ItemListener();

	public ButtonComboBox(String iconPath, String description) {
		// Passes an empty label, so no JLabel child is created and the inner button gets empty
		// text.
		this(iconPath, "", description);
	}

	public ButtonComboBox(String iconPath, String label, String tip) {
		menu = new JPopupMenu();

		setBorder(null);
		setBorderPainted(false);

		// A null or empty label adds no JLabel, but the inner button below is still built with the
		// same text.
		if (label != null && !label.isEmpty()) {
			this.label = new JLabel(label);
			super.add(this.label);
		}

		selectButton = new JButton(label);

		if (iconPath != null && !iconPath.isEmpty()) {
			final ImageIcon icon = new ImageIcon(iconPath);
			final Image image = icon.getImage();
			// Scales to a fixed 24 by 24 pixels whatever the source size; the tooltip is set only
			// in this branch, so with no icon path the inner button has none.
			final Image scaledIcon = image.getScaledInstance(24, 24, Image.SCALE_SMOOTH);
			selectButton.setIcon(new ImageIcon(scaledIcon));
			selectButton.setToolTipText(tip);
		}
		selectButton.setBorderPainted(false);
		selectButton.setBorder(null);

		selectButton.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				Component component = e.getComponent();
				// Anchors the popup at the clicked component's bottom-left corner, so it opens
				// directly beneath it.
				menu.show(component, 0, component.getHeight());
			}
		});

		super.add(selectButton);
	}

	/**
	 * The inherited add methods place components on the button itself, while this one puts the
	 * item into the popup and returns that same item.
	 */
	public Component add(JMenuItem item) {
		menu.add(item);

		// Every item shares the single menuEvent instance, which gets the item as the event
		// source.
		item.addActionListener(menuEvent);
		return item;
	}

	private class ItemListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {
			JMenuItem item = (JMenuItem) e.getSource();
		}
	}
}
