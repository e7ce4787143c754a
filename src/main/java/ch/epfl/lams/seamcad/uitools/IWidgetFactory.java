/*
 * Declares methods that build menus, menu items, toolbars and toolbar buttons from the text,
 * tooltip and icon path to show, so callers depend only on this contract.
 */
package ch.epfl.lams.seamcad.uitools;

import javax.swing.AbstractButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JToolBar;

public interface IWidgetFactory {
	public JMenu createMenu(String label);

	public JMenu createSubMenu(String label, String icon);

	public JMenuItem createMenuItem(String label, String tooltip, String icon);

	public JCheckBoxMenuItem createCheckBoxMenuItem(String label, String tooltip, String icon);

	public JToolBar createToolBar(String tooltip);
	
	public AbstractButton createToolBarButton(String text, String tooltip, String icon);
	
	/**
	 * Returns the label-plus-popup button from this package.
	 */
	public ButtonComboBox createToolBarWithSubmenuButton(String label, String tooltip, String icon);
}
