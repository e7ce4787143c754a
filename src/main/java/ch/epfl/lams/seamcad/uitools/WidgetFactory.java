/*
 * Builds menus, menu items, toolbars and toolbar buttons, loading any icon from a file path and
 * shrinking it to 24 by 24 pixels when either side is larger. A null icon argument leaves the
 * widget without an icon, and the combo button is delegated to ButtonComboBox.
 */
package ch.epfl.lams.seamcad.uitools;

import java.awt.Dimension;
import java.awt.Image;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JToolBar;

public class WidgetFactory implements IWidgetFactory {
	private final String iconPath;
	
	/**
	 * Upper bound for icons; createImage scales anything wider or taller to exactly these
	 * dimensions.
	 */
	private static final Dimension buttonSize = new Dimension(24,24);

	public WidgetFactory(String iconPath) {
		this.iconPath = iconPath;
	}
	
	@Override
	public JMenu createMenu(String label) {
		return new JMenu(label);
	}
	
	@Override
	public JMenu createSubMenu(String label, String icon) {
		JMenu menu = new JMenu(label);
		// Only a null icon skips createImage; any other string is loaded as a file path.
		if(icon != null)
			menu.setIcon(createImage(icon));
		return menu;
	}
	
	@Override
	public JMenuItem createMenuItem(String label, String tooltip, String icon) {
		JMenuItem item = new JMenuItem(label);
		item.setToolTipText(tooltip);
		if(icon != null)
			item.setIcon(createImage(icon));
		return item;
	}
	
	@Override
	public JCheckBoxMenuItem createCheckBoxMenuItem(String label, String tooltip, String icon) {
		JCheckBoxMenuItem item = new JCheckBoxMenuItem(label);
		item.setToolTipText(tooltip);
		if(icon != null)
			item.setIcon(createImage(icon));
		return item;
	}
	
	@Override
	public JToolBar createToolBar(String tooltip) {
		JToolBar toolbar = new JToolBar();
		toolbar.setToolTipText(tooltip);
		return toolbar;
	}
	
	@Override
	public AbstractButton createToolBarButton(String text, String tooltip, String icon) {
		// Created without text so an icon, when present, shows alone; the text is only the
		// fallback.
		JButton button = new JButton();
		button.setToolTipText(tooltip);
		// A 4-pixel empty border on every side replaces the look-and-feel border.
		button.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
		if(icon != null)
			button.setIcon(createImage(icon));
		else
			button.setText(text);
		return button;
	}
	
	@Override
	public ButtonComboBox createToolBarWithSubmenuButton(String servicename, String tooltip, String icon) {
		// Argument order differs here: ButtonComboBox takes the icon path first, then the label,
		// then the tooltip.
		return new ButtonComboBox(icon, servicename, tooltip);
	}
	
	/**
	 * Scales only when a side exceeds buttonSize, ignoring aspect ratio; a 16 by 16 image is kept,
	 * while 32 by 16 becomes 24 by 24.
	 */
	private ImageIcon createImage(String icon) {
		ImageIcon image = new ImageIcon(icon);
		
		final int width = image.getIconWidth();
		final int height = image.getIconHeight();
		
		if(width > buttonSize.width || height > buttonSize.height) {
			Image newimg = image.getImage().getScaledInstance(buttonSize.width, buttonSize.height,  java.awt.Image.SCALE_SMOOTH);
			image.setImage(newimg);
		}
		
		return image;
	}
}
