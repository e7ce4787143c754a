/*
 * Editor plugin that, while redirection is on, turns selecting a single layout-bound node into
 * switching to the layout named after that node's label. It also offers a toolbar to toggle that
 * behavior, add a new layout-bound node, or mark selected nodes as layout bounds. The constructor
 * builds one horizontal toolbar from the menu-item getters and wraps each item's action in an
 * ActionRunner. The checkbox made for item 0 is kept in redirectionState, so the redirection flag
 * and its widget stay in step. The menu and toolbar getters describe the same two node actions
 * under indexes that differ by one.
 */
package ch.epfl.lams.seamcad.editor.plugin;

import ch.epfl.lams.seamcad.editor.action.ActionRunner;
import ch.epfl.lams.seamcad.editor.action.IAction;
import ch.epfl.lams.seamcad.editor.action.UndoableAction;
import ch.epfl.lams.seamcad.editor.counter.ICounter;
import ch.epfl.lams.seamcad.editor.localization.ILocalizationController;
import ch.epfl.lams.seamcad.editor.plugin.action.ActionDisableRedirection;
import ch.epfl.lams.seamcad.editor.plugin.action.ActionLayoutBoundNodeAdd;
import ch.epfl.lams.seamcad.editor.plugin.action.ActionLayoutBoundNodeUse;
import ch.epfl.lams.seamcad.editor.selection.ISelectionController;
import ch.epfl.lams.seamcad.editor.undo.IUndoController;
import ch.epfl.lams.seamcad.messagehandler.IMessageHandler;
import ch.epfl.lams.seamcad.model.controller.IModelController;
import ch.epfl.lams.seamcad.model.data.DataKindList;
import ch.epfl.lams.seamcad.model.data.ILayout;
import ch.epfl.lams.seamcad.model.data.ISelection;
import ch.epfl.lams.seamcad.uitools.ButtonComboBox;
import ch.epfl.lams.seamcad.uitools.IWidgetFactory;
import ch.epfl.lams.seamcad.uitools.JToolBarX;

import java.awt.BorderLayout;

import javax.swing.AbstractButton;
import javax.swing.BoxLayout;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JToolBar;

public class LayoutRedirectionPlugin extends StandardSeamEditorPlugin {

    /**
     * Menu indexes; getMenuItemCount returns 3, so these cover every menu item, and fillToolbar
     * switches on the same values.
     */
    private static final int MENU_DESACTIVATE = 0;
    private static final int MENU_ADD_LAYOUT_BOUND = 1;
    private static final int MENU_USE_AS_LAYOUT_BOUND = 2;
    /**
     * Set to true in the constructor; selectionSet checks it before anything else, and both
     * setters copy it into redirectionState.
     */
    private boolean redirectionActivated;
    /**
     * Created by fillToolbar for item 0, so it is null until the constructor has finished;
     * setRedirectionActivated and toggleRedirectionActivated both dereference it.
     */
    private JCheckBoxMenuItem redirectionState;
    private final IWidgetFactory widgetFactory;

    public LayoutRedirectionPlugin(String name, String label,
            IModelController modelController,
            ISelectionController selectionController,
            ILocalizationController localizationController,
            IUndoController undoController, IMessageHandler messageHandler, ICounter counter,
            DataKindList nodeKindList, DataKindList edgeKindList,
            IWidgetFactory widgetFactory) {
        super(name, label, modelController, selectionController, localizationController, undoController, messageHandler, counter, nodeKindList, edgeKindList);
        this.widgetFactory = widgetFactory;

        setLayout(new BorderLayout());
        // Must be set before fillToolbar runs, because the checkbox reads it to choose its initial
        // checked state.
        redirectionActivated = true;

        // The toolbar sits inside a vertical BoxLayout panel, which is placed at the top (NORTH)
        // of the plugin's BorderLayout.
        JPanel pnlButton = new JPanel();
        pnlButton.setLayout(new BoxLayout(pnlButton, BoxLayout.PAGE_AXIS));
        final JToolBarX toolbar = new JToolBarX(pnlButton);
        toolbar.setOrientation(JToolBar.HORIZONTAL);
        toolbar.setFloatable(false);
        pnlButton.add(toolbar);
        fillToolbar(toolbar);
        add(pnlButton, BorderLayout.NORTH);
    }

    /**
     * Walks menu indexes 0 to getMenuItemCount()-1 and adds one widget per item. Label and tooltip
     * keys are translated through the localization controller, and a null key becomes an empty
     * string. Items that report submenus get a plain toolbar button; the others are handled by
     * index in the switch.
     */
    private void fillToolbar(JToolBar toolbar) {
        ILocalizationController localizationController = getLocalizationController();

        for (int i = 0, count0 = getMenuItemCount(); i < count0; ++i) {
            String label = getMenuItemLabel(i);
            String tooltip = getMenuItemTooltip(i);
            String picture = getMenuItemPicture(i);
            int scount = getMenuItemSubmenuCount(i);
            if (scount > 0) {
                AbstractButton button = widgetFactory.createToolBarButton(
                        label == null ? "" : localizationController.getString(label),
                        tooltip == null ? "" : localizationController.getString(tooltip),
                        picture);
                // This runner gets a null message handler, unlike the runners built in the switch
                // below.
                button.addActionListener(new ActionRunner(getMenuItemAction(i), null));
                toolbar.add(button);
            } else {

                getMenuItemId(i);

                switch (i) {
                    // Item 0 becomes a checkbox with no icon, kept in redirectionState. Clicking
                    // it runs ActionDisableRedirection, which flips the flag and sets the checkbox
                    // to match.
                    case MENU_DESACTIVATE:
                        redirectionState = widgetFactory.createCheckBoxMenuItem(
                                label == null ? "" : localizationController.getString(label),
                                tooltip == null ? "" : localizationController.getString(tooltip),
                                null);
                        redirectionState.setSelected(redirectionActivated);
                        redirectionState.addActionListener(new ActionRunner(getMenuItemAction(i), getMessageHandler()));
                        toolbar.add(redirectionState);
                        break;
                    // Items 1 and 2 become ButtonComboBox widgets whose pop-up item runs the action.
                    default:
                        ButtonComboBox button = new ButtonComboBox(picture,
                                label == null ? "" : localizationController.getString(label),
                                tooltip == null ? "" : localizationController.getString(tooltip));
                        // Label, tooltip and icon are localized a second time for the pop-up
                        // entry, so the button and its entry show the same text.
                        JMenuItem item = widgetFactory.createMenuItem(
                                label == null ? "" : localizationController.getString(label),
                                tooltip == null ? "" : localizationController.getString(tooltip),
                                picture);
                        item.addActionListener(new ActionRunner(getMenuItemAction(i), getMessageHandler()));
                        button.add(item);
                        toolbar.add(button);
                        break;
                }
            }
        }
    }

    /**
     * The menu and the toolbar use the same id string.
     */
    public String getMenuId() {
        return "layoutRedirectionPlugin";
    }

    public String getMenuLabel() {
        return "layoutRedirectionPlugin.menu.label";
    }

    public int getMenuItemCount() {
        return 3;
    }

    /**
     * Returns localization keys, not display text. Any index outside 0 to 2 yields null, which
     * fillToolbar turns into an empty string.
     */
    public String getMenuItemLabel(int index) {
        String label = null;
        switch (index) {
            case MENU_DESACTIVATE:
                label = "layoutRedirectionPlugin.menu.desactivate.label";
                break;
            case MENU_ADD_LAYOUT_BOUND:
                label = "layoutRedirectionPlugin.menu.addBoundToLayout.label";
                break;
            case MENU_USE_AS_LAYOUT_BOUND:
                label = "layoutRedirectionPlugin.menu.useAsBoundToLayout.label";
                break;
        }
        return label;
    }

    /**
     * Follows the same index rules as getMenuItemLabel: a key for 0 to 2, null otherwise.
     */
    public String getMenuItemTooltip(int index) {
        String tip = null;
        switch (index) {
            case MENU_DESACTIVATE:
                tip = "layoutRedirectionPlugin.menu.desactivate.tooltip";
                break;
            case MENU_ADD_LAYOUT_BOUND:
                tip = "layoutRedirectionPlugin.menu.addBoundToLayout.tooltip";
                break;
            case MENU_USE_AS_LAYOUT_BOUND:
                tip = "layoutRedirectionPlugin.menu.useAsBoundToLayout.tooltip";
                break;
        }
        return tip;
    }

    /**
     * Item 0 has no icon (null); items 1 and 2 share the same image path.
     */
    public String getMenuItemPicture(int index) {
        String rv = null;
        switch (index) {
            case MENU_ADD_LAYOUT_BOUND:
                rv = "icons/seam/seam_wo_it.gif";
                break;
            case MENU_USE_AS_LAYOUT_BOUND:
                rv = "icons/seam/seam_wo_it.gif";
                break;
        }
        return rv;
    }

    /**
     * Builds a fresh action on every call, so each widget made in fillToolbar holds its own
     * instance, and the undoable actions keep their undo state per instance. The kind names looked
     * up here are the same strings as LAYOUT_BOUND_KIND and HIERARCHY_EDGE_KIND in
     * MiscPluginConstant. An unknown index returns null.
     */
    public IAction getMenuItemAction(int index) {
        Object o = null;
        switch (index) {
            case MENU_DESACTIVATE:
                o = new ActionDisableRedirection(this);
                break;
            case MENU_ADD_LAYOUT_BOUND:
                o = new ActionLayoutBoundNodeAdd(getUndoController(),
                        getModelController(),
                        getSelectionController(),
                        getLocalizationController(),
                        getMessageHandler(),
                        getNodeKindList().get("biz_working_object"),
                        getEdgeKindList().get("include"),
                        getCounter());
                break;
            case MENU_USE_AS_LAYOUT_BOUND:
                o = new ActionLayoutBoundNodeUse(getUndoController(),
                        getModelController(),
                        getSelectionController());
                break;
        }
        return (IAction) o;
    }

    /**
     * No menu item has submenus here, and the submenu getters below return null whatever the
     * index.
     */
    public int getMenuItemSubmenuCount(int index) {
        int count = 0;
        return count;
    }

    public String getMenuItemId(int index) {
        String id = null;
        return id;
    }

    public String getMenuItemSubmenuLabel(int index, int submenuIndex) {
        String label = null;
        return label;
    }

    public String getMenuItemSubmenuTooltip(int index, int submenuIndex) {
        String tip = null;
        return tip;
    }

    public String getMenuItemSubmenuPicture(int index, int submenuIndex) {
        String picture = null;
        return picture;
    }

    public IAction getMenuItemSubmenuAction(int index, int submenuIndex) {
        IAction action = null;
        return action;
    }

    public String getToolbarId() {
        return "layoutRedirectionPlugin";
    }

    public String getToolbarLabel() {
        return null;
    }

    /**
     * Toolbar indexes are shifted by one from the menu: toolbar 0 is MENU_ADD_LAYOUT_BOUND and
     * toolbar 1 is MENU_USE_AS_LAYOUT_BOUND. The redirection toggle has no toolbar entry.
     */
    public int getToolbarItemCount() {
        return 2;
    }

    public String getToolbarItemLabel(int index) {
        String label = null;
        switch (index) {
            case 0:
                label = "layoutRedirectionPlugin.menu.addBoundToLayout.label";
                break;
            case 1:
                label = "layoutRedirectionPlugin.menu.useAsBoundToLayout.label";
                break;
        }
        return label;
    }

    public String getToolbarItemTooltip(int index) {
        String tip = null;
        switch (index) {
            case 0:
                tip = "layoutRedirectionPlugin.menu.addBoundToLayout.tooltip";
                break;
            case 1:
                tip = "layoutRedirectionPlugin.menu.useAsBoundToLayout.tooltip";
                break;
        }
        return tip;
    }

    public String getToolbarItemPicture(int index) {
        String rv = null;
        switch (index) {
            case 0:
                rv = "icons/seam/seam_wo_it.gif";
                break;
            case 1:
                rv = "icons/seam/seam_wo_it.gif";
                break;
        }
        return rv;
    }

    /**
     * Mirrors getMenuItemAction for menu indexes 1 and 2 under toolbar indexes 0 and 1, again
     * creating a new action on each call; any other index gives null.
     */
    public IAction getToolbarAction(int index) {
        UndoableAction action = null;
        switch (index) {
            case 0:
                action = new ActionLayoutBoundNodeAdd(getUndoController(),
                        getModelController(),
                        getSelectionController(),
                        getLocalizationController(),
                        getMessageHandler(),
                        getNodeKindList().get("biz_working_object"),
                        getEdgeKindList().get("include"),
                        getCounter());
                break;
            case 1:
                action = new ActionLayoutBoundNodeUse(getUndoController(),
                        getModelController(),
                        getSelectionController());
                break;
        }
        return (IAction) action;
    }

    /**
     * Delegates with the unshifted index; the menu submenu getters return the same value for any
     * index.
     */
    public int getToolbarItemSubmenuCount(int index) {
        return getMenuItemSubmenuCount(index);
    }

    public String getToolbarItemId(int index) {
        return getMenuItemId(index);
    }

    public String getToolbarItemSubmenuLabel(int index, int submenuIndex) {
        return null;
    }

    public String getToolbarItemSubmenuTooltip(int index, int submenuIndex) {
        return getMenuItemSubmenuTooltip(index, submenuIndex);
    }

    public String getToolbarItemSubmenuPicture(int index, int submenuIndex) {
        return getMenuItemSubmenuPicture(index, submenuIndex);
    }

    public IAction getToolbarItemSubmenuAction(int index, int submenuIndex) {
        return getMenuItemSubmenuAction(index, submenuIndex);
    }

    /**
     * Nothing to do when a file finishes loading, whether or not loading succeeded.
     */
    @Override
    protected void endLoadingFile_(boolean successfully) {
    }

   

    /**
     * With redirection off, the method returns before super.selectionSet, so the base plugin's own
     * selection handling is skipped as well. With redirection on, the base handling runs first. A
     * selection of exactly one node whose stereotype property reads layout_bound then activates
     * the first layout whose name equals that node's label. For a node labelled Billing, a layout
     * named Billing becomes active.
     */
    @Override
    protected void selectionSet(ISelection[] selection) {
        if (!isRedirectionActivated()) {
            return;
        }
        super.selectionSet(selection);
        if (selection.length == 1 && selection[0].isNode()) {
            if (selection[0].getProperty(MiscPluginConstant.STEREOTYPE_PROPERTY).getValue().toString().equals(MiscPluginConstant.LAYOUT_BOUND_STEREOTYPE)) {

                // switch to the layout named after the selected bound node
                for (ILayout layout : getModelController().getModel().getLayouts()) {
                    // The != check skips a layout that is already selected, so the loop only stops
                    // on an actual switch.
                    if (layout.getName().equals(selection[0].getLabel())
                            && getSelectionController().getSelectedLayout() != layout) {
                        getSelectionController().selectLayout(layout);
                        return;
                    }
                }
            }
        }
    }

    public boolean isRedirectionActivated() {
        return redirectionActivated;
    }

    /**
     * Updates the flag and the checkbox together. Call only after construction, since
     * redirectionState is created inside the constructor's fillToolbar call.
     */
    public void setRedirectionActivated(boolean redirectionActivated) {
        this.redirectionActivated = redirectionActivated;
        redirectionState.setSelected(this.redirectionActivated);
    }

    /**
     * Called by ActionDisableRedirection. The next selectionSet sees the flipped value, and the
     * checkbox is set to match.
     */
    public void toggleRedirectionActivated() {
        this.redirectionActivated = !this.redirectionActivated;
        redirectionState.setSelected(this.redirectionActivated);
    }
}
