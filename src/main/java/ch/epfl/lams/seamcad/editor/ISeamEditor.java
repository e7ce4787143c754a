package ch.epfl.lams.seamcad.editor;

import ch.epfl.lams.seamcad.editor.action.IAction;
import ch.epfl.lams.seamcad.uitools.ButtonComboBox;

import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JToolBar;

/**
 * Document editor interface: model loading and saving, window handling,
 * menus, toolbars and views.
 */

public interface ISeamEditor {
  /**
   * Open a documents given its url.
   * By design it do not raise any exception to let the concrete editor implementation generate
   * the error messages adapted to their use
   * @param url description targetting an editor location to open
   * @return <code>true</code> if the editor can meet the URL content.
   */
  boolean draw(String url);
  
  /**
   * cast to draw(String).
   * @see #draw(String)
   * @param file target file.
   * @return <code>true</code> if the editor can meet the URL content.
   */
  boolean draw(File file);
  
  /**
   * Clone the current editor by recreating a new instance with the same model.
   * @return a copy of the editor.
   */
  ISeamEditor cloneEditor();
  
  /**
   * if the editor do not contain the model (view mode), try loading the model from URL.
   * @param url URL to analyse.
   * @return <code>true</code> if the editor can analyse the URL content.
   */
  boolean load(String url);
  
  /**
   * cast to load(String)
   * @see #load(String)
   * @param file target file.
   * @return <code>true</code> if the editor can analyse the URL content.
   */
  boolean load(File file);
  
  /**
   * Close the current editor. If some modification has been detected while close, editor must ask user for saving 
   * the model into a file except if the editor has been proved as read only.
   */
  void close();
  
  /**
   * Save the document. If the current document has no URL defined previously, user must define an URL before saving the file.
   * @param useCurrentURL if <code>true</code> the current URL is used if available otherwise if URL is not available or <code>useCurrentURL</code>
   * is set to <code>false</code> a dialog shows up to ask a new path.
   * @return <code>true</code> if the operation completed successfully
   */
  boolean save(boolean useCurrentURL);
  
  /**
   * Save the current editor content model to an alternative document.
   * @param url the target file
   * @return <code>true</code> if the operation completed successfully
   */
  boolean save(File url);
  
  /**
   * Set the model as up-to-date.
   */
  void bookmarkModel();
  
  /**
   * Display or hide the editor frame.
   * @param visible show the editor if <code>true</code>, hide it otherwise.
   */
  void setVisible(boolean visible);
  
  /**
   * Check whether if the editor is visible or not.
   *
   * @return <code>true</code> if editor window is visible, <code>false</code> otherwise.
   */
  boolean isVisible();
  
  /**
   * Define the editor title.
   * @param title editor title.
   */
  void setTitle(String title);
  
  /**
   * Get title of the editor.
   * @return editor title.
   */
  String getTitle();
  /**
   * Create a <code>JMenu</code> and add it to the menu bar of the editor.
   * @param menuName the unique menu name
   * @param menuLabel the localized menu label
   */
  void addMenu(String menuName, String menuLabel);
  
  /**
   * Create a <code>JMenu</code> and add it to an existing menu.
   * @param menuName the unique menu name
   * @param menuLabel the localized menu label
   * @param parentMenu menu parent name
   * @return false if the menu name does not exists, true otherwise.
   */
  boolean addMenu(String menuName, String menuLabel, String parentMenu);
  
  /**
   * Add a <code>JMenuItem</code> to an existing menu.
   * @param menuName the existing menu name
   * @param item menu item
   * @param action action to bind for the menu item
   * @return <code>true</code> if the menu exists, <code>false</code> otherwise.
   */
  boolean addMenuItem(String menuName, AbstractButton item, IAction action);
  
  /**
   * Add a menu separator to an existing menu.
   * @param menuName the existing menu name
   * @return <code>true</code> if the menu exists, <code>false</code> otherwise.
   */
  boolean addMenuSeparator(String menuName);
  
  /**
   * Remove a <code>JMenu</code> from the menu bar
   * @param menuName the menu name
   * @return false if the menu name does not exists, true otherwise.
   */
  boolean removeMenu(String menuName);
  
  /**
   * Remove all components from an existing menu.
   * @param menuName the existing menu name
   * @return false if the menu name does not exists, true otherwise.
   */
  boolean clearMenu(String menuName);
  
  /**
   * Creates a new toolbar.
   * @param toolBarName the unique toolbar name
   */
  void addToolBar(String toolBarName);
  
  /**
   * Add a button combo box menu to an existing toolbar.
   * @param toolBarName the existing toolbar name
   * @param menuName the button combo bar associated menu name.
   * @param label button label.
   * @param iconName icon resource name.
   * @param tooltip button tooltip.
   * @return <code>true</code> if the item has been added, <code>false</code> otherwise.
   */
  boolean addToobarSubmenuButton(String toolBarName, String menuName, String label, String iconName, String tooltip);
  
  /**
   * Create a text <code>javax.swing.JLabel</code> and add it to an existing toolbar.
   *
   * @param toolBarName the toolbar name
   * @param label the text label of the item
   * @return <code>true</code> if the toolbar exists, <code>false</code> otherwise.
   */
  boolean addToolBarLabel(String toolBarName, String label);
  
  /**
   * Add a button component to an existing toolbar.
   * @param toolBarName the existent toolbar name
   * @param item toolbar item to add
   * @param action action to bind for the item
   * @return <code>true</code> if the toolbar exists, <code>false</code> otherwise.
   */
  boolean addToolBarItem(String toolBarName, AbstractButton item, IAction action);
  
  /**
   * Add a menu item to the button menu of an existing toolbar.
   * @param toolBarName the existent toolbar name
   * @param item menu item to add
   * @param action action to bind for the item
   * @return <code>true</code> if the toolbar exists, <code>false</code> otherwise.
   */
  boolean addToolBarSubmenuItem(String toolBarName, JMenuItem item, IAction action);
  
  /**
   * Add a separator to an existing toolbar.
   *
   * @param toolBarName the existent toolbar name.
   * @return <code>true</code> if the toolbar exists, <code>false</code> otherwise.
   */
  boolean addToolBarSeparator(String toolBarName);
  
  /**
   * Remove a <code>JToolBar</code> from the toolbar
   * @param toolBarName toolbar name
   * @return <code>true</code> if the toolbar exists, <code>false</code> otherwise.
   */
  boolean removeToolBar(String toolBarName);
  
  /**
   * Change toolbar visibility.
   * @param toolBarName toolbar name
   * @param visible visible state to apply.
   * @return <code>true</code> if the toolbar exists, <code>false</code> otherwise.
   */
  public boolean showToolBar(String toolBarName, boolean visible);
  
  /**
   * Get the <code>JMenuBar</code> attached to the editor window.
   * @return editor bar menu
   */
  JMenuBar getJMenuBar();
  
  /**
   * Returns the main editor menus.
   * @return an array of main menus.
   */
  JMenu[] getMenus();
  
  /**
   * Returns the main menu identified by its name.
   * @param menuName the unique menu name
   * @return <code>javax.swing.JMenu</code> instance or <code>null</code> if the menu does not exists.
   */
  JMenu getMenu(String menuName);
  
  /**
   * Returns the toolbar identified by its unique name.
   * @param toolBarName toolbar name
   * @return <code>JToolBar</code> instance
   */
  JToolBar getToolBar(String toolBarName);
  
  /**
   * Returns the button menu associated with a toolbar.
   * @param toolBarName toolbar name
   * @return toolbar button menu
   */
  ButtonComboBox getToolBarButtonMenu(String toolBarName);  
  
  /**
   * Returns the main window containing the view area.
   * @return primary view instance
   */
  JComponent getPrimaryView();
  
  /**
   * Returns the model tree view.
   * @return tree view instance
   */
  JComponent getTreeView();
  
  /**
   * Get the property view attached to the view window.
   * 
   * @return property view instance
   */
  JComponent getPropertyView();
  
  /**
   * Get the main window status bar location.
   * 
   * @return status bar component
   */
  JComponent getStatusBar();
  
  /**
   * Ask editor for repaint the view itself and any children, if any.
   */
  void refresh();

  /**
   * Clear all components, interface elements and check that no more memory is kept.
   */
  void dispose();
}
