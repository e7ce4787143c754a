/*
 * Describes an editor plugin to its host: a pair of hooks around file loading, a name and label,
 * and one menu and one toolbar. Each menu or toolbar item is reached by an int index next to a
 * count getter, and each item can hold submenu entries reached by a second index with their own
 * count. Every entry has a label, tooltip, picture and IAction.
 */
package ch.epfl.lams.seamcad.editor.plugin;

import ch.epfl.lams.seamcad.editor.action.IAction;

public interface ISeamEditorPlugin {
	/**
	 * Called before a file load; endLoadingFile closes the same load.
	 */
	public void  startLoadingFile();
	/**
	 * The flag tells the plugin whether to validate what was loaded.
	 */
	public void  endLoadingFile(boolean validate);
	
	public String getName();
	public String getLabel();

	public String getMenuId();
	public String getMenuLabel();
	
	/**
	 * The number of items that the per-index menu getters below describe.
	 */
	public int getMenuItemCount();
	public String getMenuItemId(int menuItemIndex);
	public String getMenuItemLabel(int menuItemIndex);
	public String getMenuItemTooltip(int menuItemIndex);
	public String getMenuItemPicture(int menuItemIndex);
	public IAction getMenuItemAction(int menuItemIndex);

	/**
	 * The number of submenu entries under the given menu item; the submenu getters take that
	 * item's index plus the entry index.
	 */
	public int getMenuItemSubmenuCount(int menuItemIndex);
	public String getMenuItemSubmenuLabel(int menuItemIndex, int submenuItemIndex);
	public String getMenuItemSubmenuTooltip(int menuItemIndex, int submenuItemIndex);
	public String getMenuItemSubmenuPicture(int menuItemIndex, int submenuItemIndex);
	public IAction getMenuItemSubmenuAction(int menuItemIndex, int submenuItemIndex);

	public String getToolbarId();
	public String getToolbarLabel();

	/**
	 * The number of items that the per-index toolbar getters below describe.
	 */
	public int getToolbarItemCount();
	public String getToolbarItemId(int actionIndex);
	public String getToolbarItemLabel(int actionIndex);
	public String getToolbarItemTooltip(int actionIndex);
	public String getToolbarItemPicture(int actionIndex);
	public IAction getToolbarAction(int actionIndex);
	
	public int getToolbarItemSubmenuCount(int actionIndex);
	public String getToolbarItemSubmenuLabel(int actionIndex, int submenuItemIndex);
	public String getToolbarItemSubmenuTooltip(int actionIndex, int submenuItemIndex);
	public String getToolbarItemSubmenuPicture(int actionIndex, int submenuItemIndex);
	public IAction getToolbarItemSubmenuAction(int actionIndex, int submenuItemIndex);
}
