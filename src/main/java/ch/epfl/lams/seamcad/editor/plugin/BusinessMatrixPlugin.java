/*
 * Shows one tab per SAR node of a layout, each tab holding a BusinessMatrix, and describes menu
 * and toolbar items whose actions add SAR nodes, working objects and properties, or show and hide
 * return values. Model events arrive through the underscore hooks. A node gaining the stereotype
 * "sar" opens a matrix tab, and a node losing it closes that tab. Every property change and every
 * edge addition or removal is then passed to each matrix in matrixList. Items are described by
 * index through parallel switch statements, so an index must mean the same entry in the label,
 * tooltip, picture and action methods. A tab listener keeps SarAction's current SAR on the node of
 * the selected matrix, and the exportable items are the matrices in list order.
 */
package ch.epfl.lams.seamcad.editor.plugin;

import ch.epfl.lams.seamcad.editor.action.IAction;
import ch.epfl.lams.seamcad.editor.counter.ICounter;
import ch.epfl.lams.seamcad.editor.localization.ILocalizationController;
import ch.epfl.lams.seamcad.editor.plugin.action.ActionAdopterAdd;
import ch.epfl.lams.seamcad.editor.plugin.action.ActionAdopterUse;
import ch.epfl.lams.seamcad.editor.plugin.action.ActionComponentAdd;
import ch.epfl.lams.seamcad.editor.plugin.action.ActionFeatureAdd;
import ch.epfl.lams.seamcad.editor.plugin.action.ActionHideReturn;
import ch.epfl.lams.seamcad.editor.plugin.action.ActionPropertyUse;
import ch.epfl.lams.seamcad.editor.plugin.action.ActionReturnComponentAdd;
import ch.epfl.lams.seamcad.editor.plugin.action.ActionReturnFeatureAdd;
import ch.epfl.lams.seamcad.editor.plugin.action.ActionReturnValueAdd;
import ch.epfl.lams.seamcad.editor.plugin.action.ActionSarAdd;
import ch.epfl.lams.seamcad.editor.plugin.action.ActionSupplierAdd;
import ch.epfl.lams.seamcad.editor.plugin.action.ActionSupplierUse;
import ch.epfl.lams.seamcad.editor.plugin.action.ActionValueAdd;
import ch.epfl.lams.seamcad.editor.plugin.action.SarAction;
import ch.epfl.lams.seamcad.editor.selection.ISelectionController;
import ch.epfl.lams.seamcad.editor.undo.IUndoController;
import ch.epfl.lams.seamcad.jmatrix.blockmatrix.BlockMatrix;
import ch.epfl.lams.seamcad.messagehandler.IMessageHandler;
import ch.epfl.lams.seamcad.model.controller.IModelController;
import ch.epfl.lams.seamcad.model.data.DataKindList;
import ch.epfl.lams.seamcad.model.data.IEdge;
import ch.epfl.lams.seamcad.model.data.ILayout;
import ch.epfl.lams.seamcad.model.data.INode;
import ch.epfl.lams.seamcad.model.data.ISelection;
import ch.epfl.lams.seamcad.model.data.property.IPropertyKind;
import ch.epfl.lams.seamcad.uitools.IWidgetFactory;
import ch.epfl.lams.seamcad.uitools.JToolBarX;

import com.l2fprod.common.propertysheet.Property;

import java.awt.BorderLayout;
import java.awt.Component;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Standard Seam Editor Plugin: shows the business level of a layout
 */
public class BusinessMatrixPlugin extends StandardSeamEditorLayoutPlugin {
	
	/**
	 * Menu item indices 0 to 17, one per entry. getMenuItemCount returns 18 to match, so a new
	 * entry needs a new index here, a raised count and a case in each getMenuItem method.
	 */
	private static final int MENU_ADD_SAR = 0;
	private static final int MENU_ADD_SUPPLIER = 1;
	private static final int MENU_ADD_COMPONENT = 2;
	private static final int MENU_ADD_FEATURE = 3;
	private static final int MENU_ADD_ADOPTER = 4;
	private static final int MENU_ADD_VALUE = 5;
	private static final int MENU_ADD_RETURN_COMPONENT = 6;
	private static final int MENU_ADD_RETURN_FEATURE = 7;
	private static final int MENU_ADD_RETURN_VALUE = 8;
	private static final int MENU_USE_SUPPLIER = 9;
	private static final int MENU_USE_COMPONENT = 10;
	private static final int MENU_USE_FEATURE = 11;
	private static final int MENU_USE_ADOPTER = 12;
	private static final int MENU_USE_VALUE = 13;
	private static final int MENU_USE_RETURN_COMPONENT = 14;
	private static final int MENU_USE_RETURN_FEATURE = 15;
	private static final int MENU_USE_RETURN_VALUE = 16;
	private static final int MENU_SHOW_HIDE_RETURN = 17;

	/**
	 * Submenu indices for the six working-object kinds offered under the add-supplier and
	 * add-adopter items. The submenu count methods return 6 to match.
	 */
	private static final int SUBMENU_WO_BUSINESS = 0;
	private static final int SUBMENU_WO_HUMAN = 1;
	private static final int SUBMENU_WO_IT = 2;
	private static final int SUBMENU_WO_COMPONENT = 3;
	private static final int SUBMENU_WO_STORAGE = 4;
	private static final int SUBMENU_WO_FACILITY = 5;

	/**
	 * Toolbar item indices 0 to 10, matching the 11 returned by getToolbarItemCount. Slot 0 is the
	 * title, so each add entry sits one higher than its menu twin: TOOLBAR_ADD_SAR is 1 while
	 * MENU_ADD_SAR is 0. Toolbar methods that reuse menu methods must translate the index, as the
	 * toolbar submenu methods do.
	 */
	private static final int TOOLBAR_TITLE = 0;
	private static final int TOOLBAR_ADD_SAR = 1;
	private static final int TOOLBAR_ADD_SUPPLIER = 2;
	private static final int TOOLBAR_ADD_COMPONENT = 3;
	private static final int TOOLBAR_ADD_FEATURE = 4;
	private static final int TOOLBAR_ADD_ADOPTER = 5;
	private static final int TOOLBAR_ADD_VALUE = 6;
	private static final int TOOLBAR_ADD_RETURN_COMPONENT = 7;
	private static final int TOOLBAR_ADD_RETURN_FEATURE = 8;
	private static final int TOOLBAR_ADD_RETURN_VALUE = 9;
	private static final int TOOLBAR_SHOW_HIDE_RETURN = 10;
	
	/**
	 * Holds one tab per matrix, in the same order as matrixList. changedProperty_ relies on that
	 * order when it turns a list position into a tab index for renaming.
	 */
	private final JTabbedPane tabMatrix;

	/**
	 * Matrices for this plugin's layout, one per visible SAR node. Each is added and removed
	 * together with its tab in changedProperty_.
	 */
	private ArrayList<BusinessMatrix> matrixList = new ArrayList<BusinessMatrix>();

	/**
	 * The layout plugins made from this one by getNewInstance, newest last.
	 */
	private final ArrayList<BusinessMatrixPlugin> instances = new ArrayList<BusinessMatrixPlugin>();
	
	/** The widget factory */
	private final IWidgetFactory widgetFactory;	
	/**
	 * Construct class
	 * 
	 * @param name
	 *            plugin name
	 * @param label
	 *            plugin label
	 * @param modelController
	 *            shared model controller
	 * @param selectionController
	 *            shared selection controller
	 * @param localizationController
	 *            shared localization controller
	 * @param undoController
	 *            shared undo controller
	 * @param messageHandler
	 *            an object to display messages
	 * @param counter
	 *            shared counter
	 * @param nodeKindList
	 *            list of node kind
	 * @param edgeKindList
	 *            list of edge kind
	 * @param widgetFactory
	 *            the widget factory
	 */
	public BusinessMatrixPlugin(String name,
			String label,
			IModelController modelController,
			ISelectionController selectionController,
			ILocalizationController localizationController,
			IUndoController undoController,
			IMessageHandler messageHandler,
			ICounter counter,
			DataKindList nodeKindList,
			DataKindList edgeKindList,
			IWidgetFactory widgetFactory) {
		super(name, label, modelController, selectionController,
				localizationController, undoController, messageHandler, counter,
				nodeKindList, edgeKindList);
		
		// Kept so getNewInstance can hand the same factory to each copy it builds.
		this.widgetFactory=widgetFactory;
		
		// Buttons go in a panel along the top, and the matrix tabs fill the centre.
		this.setLayout(new BorderLayout());

		JPanel pnlButton = new JPanel();
		// The panel stacks its children vertically. The toolbar is built on that panel and then
		// added to it.
		pnlButton.setLayout(new BoxLayout(pnlButton, BoxLayout.PAGE_AXIS));   
		JToolBarX toolbar = new JToolBarX(pnlButton);
		toolbar.setOrientation(JToolBar.HORIZONTAL);
		// A fixed horizontal toolbar, which Swing will not let the user drag out of the panel.
		toolbar.setFloatable(false);			
		pnlButton.add(toolbar);						
		fillToolbar(toolbar);			
		this.add(pnlButton, BorderLayout.NORTH);
		
		tabMatrix = new JTabbedPane();
		// Any change of the selected tab fires this listener, whether it comes from the user or
		// from setSelectedComponent in changedProperty_ and selectionSet_.
		tabMatrix.addChangeListener(new MatrixTabChangeListener(this));
		this.add(tabMatrix, BorderLayout.CENTER);
	}
	
	/**
	 * Builds a fresh plugin with the same name, label, controllers, kind lists and widget factory.
	 * It also records the copy so that getShownMatrices can later find the one bound to the active
	 * layout.
	 */
	protected StandardSeamEditorLayoutPlugin getNewInstance() {
		BusinessMatrixPlugin plugin = new BusinessMatrixPlugin(getName(), getLabel(),
				getModelController(), getSelectionController(),
				getLocalizationController(), getUndoController(),
				getMessageHandler(), getCounter(), getNodeKindList(),
				getEdgeKindList(), widgetFactory);
		// Appended on each call, so the newest copy is always last.
		instances.add(plugin);
		return plugin;
	}

	/**
	 * Returns the matrices of the layout being shown, held by the newest layout plugin made from
	 * this one for that layout (a layout deleted and restored gets a new one).
	 */
	public ArrayList<BusinessMatrix> getShownMatrices() {
		// Searching from the end finds the newest copy for a layout first. For example, with
		// copies A, B and C where A and C both hold the active layout, C's matrices are returned.
		for (int i = instances.size() - 1; i >= 0; i--) {
			// Layouts are compared by identity, not equality.
			if (instances.get(i).getPluginLayout() == getModelController().getActiveLayout()) {
				return instances.get(i).matrixList;
			}
		}
		// When no copy holds the active layout, this plugin's own matrices are returned.
		return matrixList;
	}
	
	/**
	 * Adds the visible SAR nodes of the layout and their edges to the plugin
	 */
	protected void layoutSet(ILayout layout) {
		super.layoutSet(layout);
		
		IModelController modelController = getModelController();
		INode[] nodes = modelController.getModel().getNodes();
		for(INode n:nodes) {
			if(isSar(n)) {
				// A SAR counts as visible when its "hide" layout property is absent, has no value,
				// or is false. Only a visible SAR gets a matrix.
				Property property = n.getLayoutProperty(layout, "hide");
				Boolean h = property == null ? null : (Boolean)property.getValue();
				if(h == null || h == false) {
					// This must run before the edge loops. It creates this SAR's matrix through
					// changedProperty_, and addedEdge_ only reaches matrices already in
					// matrixList.
					addedNode_(n);
				
					// Edges touching the SAR in either direction go to every matrix, including
					// those built for earlier SARs.
					for(IEdge edge:n.getAllEdges()) {
						addedEdge_(edge);
					}
	
					// add all edges between work objects
					for(IEdge edge:n.getAllEdges()) {
						// r is the node at the other end of the edge from n.
						INode r;
						if(edge.getSource() == n) {
							r = edge.getTarget();
						} else {
							r = edge.getSource(); 
						}
						// Each outgoing edge of the neighbour is added unless it points back at n,
						// since those edges were handled by the loop above. The same edge can
						// reach addedEdge_ more than once, for example when two visible SARs share
						// a neighbour.
						for(IEdge e:r.getSourceEdges()) {
							if(e.getTarget() != n) {
								addedEdge_(e);
							}
						}
					}
				}
			}
		}
	}
	
	private void fillToolbar(JToolBar toolbar) {
	}	

	/**
	 * The id under which this plugin's menu is registered. The label below, like every label and
	 * tooltip string here, is a localization key rather than display text.
	 */
	public String getMenuId() {
		return "businessMatrixPlugin";
	}

	public String getMenuLabel() {
		return "businessPlugin.menu.label";
	}

	/**
	 * Must equal the number of MENU_ constants, 0 through 17.
	 */
	public int getMenuItemCount() {
		return 18;
	}

	/**
	 * Returns the localization key for the item's label, or null for an index outside 0 to 17.
	 */
	public String getMenuItemLabel(int index) {
		String label = null;
		switch(index) {
		case MENU_ADD_SAR:
			label = "businessPlugin.menu.addSar.label";
			break;
		case MENU_ADD_SUPPLIER:
			label = "businessPlugin.menu.addSupplier.label";
			break;
		case MENU_ADD_COMPONENT:
			label = "businessPlugin.menu.addComponent.label";
			break;
		case MENU_ADD_FEATURE:
			label = "businessPlugin.menu.addFeature.label";
			break;
		case MENU_ADD_ADOPTER:
			label = "businessPlugin.menu.addAdopter.label";
			break;
		case MENU_ADD_VALUE:
			label = "businessPlugin.menu.addValue.label";
			break;
		case MENU_ADD_RETURN_COMPONENT:
			label = "businessPlugin.menu.addReturnComponent.label";
			break;
		case MENU_ADD_RETURN_FEATURE:
			label = "businessPlugin.menu.addReturnFeature.label";
			break;
		case MENU_ADD_RETURN_VALUE:
			label = "businessPlugin.menu.addReturnValue.label";
			break;
		case MENU_USE_SUPPLIER:
			label = "businessPlugin.menu.useAsSupplier.label";
			break;
		case MENU_USE_COMPONENT:
			label = "businessPlugin.menu.useAsComponent.label";
			break;
		case MENU_USE_FEATURE:
			label = "businessPlugin.menu.useAsFeature.label";
			break;
		case MENU_USE_ADOPTER:
			label = "businessPlugin.menu.useAsAdopter.label";
			break;
		case MENU_USE_VALUE:
			label = "businessPlugin.menu.useAsValue.label";
			break;
		case MENU_USE_RETURN_COMPONENT:
			label = "businessPlugin.menu.useAsReturnComponent.label";
			break;
		case MENU_USE_RETURN_FEATURE:
			label = "businessPlugin.menu.useAsReturnFeature.label";
			break;
		case MENU_USE_RETURN_VALUE:
			label = "businessPlugin.menu.useAsReturnValue.label";
			break;
		case MENU_SHOW_HIDE_RETURN:
			label = "businessPlugin.menu.showHideReturn.label";
			break;
		}
		return label;
	}

	/**
	 * Tooltip keys follow the label keys with ".tooltip" in place of ".label". The result is null
	 * for unknown indices.
	 */
	public String getMenuItemTooltip(int index) {
		String tip = null;
		switch(index) {
		case MENU_ADD_SAR:
			tip = "businessPlugin.menu.addSar.tooltip";
			break;
		case MENU_ADD_SUPPLIER:
			tip = "businessPlugin.menu.addSupplier.tooltip";
			break;
		case MENU_ADD_COMPONENT:
			tip = "businessPlugin.menu.addComponent.tooltip";
			break;
		case MENU_ADD_FEATURE:
			tip = "businessPlugin.menu.addFeature.tooltip";
			break;
		case MENU_ADD_ADOPTER:
			tip = "businessPlugin.menu.addAdopter.tooltip";
			break;
		case MENU_ADD_VALUE:
			tip = "businessPlugin.menu.addValue.tooltip";
			break;
		case MENU_ADD_RETURN_COMPONENT:
			tip = "businessPlugin.menu.addReturnComponent.tooltip";
			break;
		case MENU_ADD_RETURN_FEATURE:
			tip = "businessPlugin.menu.addReturnFeature.tooltip";
			break;
		case MENU_ADD_RETURN_VALUE:
			tip = "businessPlugin.menu.addReturnValue.tooltip";
			break;
		case MENU_USE_SUPPLIER:
			tip = "businessPlugin.menu.useAsSupplier.tooltip";
			break;
		case MENU_USE_COMPONENT:
			tip = "businessPlugin.menu.useAsComponent.tooltip";
			break;
		case MENU_USE_FEATURE:
			tip = "businessPlugin.menu.useAsFeature.tooltip";
			break;
		case MENU_USE_ADOPTER:
			tip = "businessPlugin.menu.useAsAdopter.tooltip";
			break;
		case MENU_USE_VALUE:
			tip = "businessPlugin.menu.useAsValue.tooltip";
			break;
		case MENU_USE_RETURN_COMPONENT:
			tip = "businessPlugin.menu.useAsReturnComponent.tooltip";
			break;
		case MENU_USE_RETURN_FEATURE:
			tip = "businessPlugin.menu.useAsReturnFeature.tooltip";
			break;
		case MENU_USE_RETURN_VALUE:
			tip = "businessPlugin.menu.useAsReturnValue.tooltip";
			break;
		case MENU_SHOW_HIDE_RETURN:
			tip = "businessPlugin.menu.showHideReturn.tooltip";
			break;
		}
		return tip;
	}

	/**
	 * Icon resource path for each menu item, or null outside the known indices. The toolbar uses
	 * the same files for its add entries and for show/hide.
	 */
	public String getMenuItemPicture(int index) {
		String rv = null;
		switch(index) {
		case MENU_ADD_SAR:
			rv = "icons/seam/seam_nary_exchange.gif";
			break;
		case MENU_ADD_SUPPLIER:
			rv = "icons/seam/seam_add_supplier.gif";
			break;
		case MENU_ADD_COMPONENT:
			rv = "icons/seam/seam_prop_component.gif";
			break;
		case MENU_ADD_FEATURE:
			rv = "icons/seam/seam_prop_feature.gif";
			break;
		case MENU_ADD_ADOPTER:
			rv = "icons/seam/seam_add_adopter.gif";
			break;
		case MENU_ADD_VALUE:
			rv = "icons/seam/seam_prop_value.gif";
			break;
		case MENU_ADD_RETURN_COMPONENT:
			rv = "icons/seam/seam_prop_return_component.gif";
			break;
		case MENU_ADD_RETURN_FEATURE:
			rv = "icons/seam/seam_prop_return_feature.gif";
			break;
		case MENU_ADD_RETURN_VALUE:
			rv = "icons/seam/seam_prop_return_value.gif";
			break;
		case MENU_USE_SUPPLIER:
			rv = "icons/seam/seam_use_supplier.gif";
			break;
		case MENU_USE_COMPONENT:
			rv = "icons/seam/seam_use_prop_component.gif";
			break;
		case MENU_USE_FEATURE:
			rv = "icons/seam/seam_use_prop_feature.gif";
			break;
		case MENU_USE_ADOPTER:
			rv = "icons/seam/seam_use_adopter.gif";
			break;
		case MENU_USE_VALUE:
			rv = "icons/seam/seam_use_prop_value.gif";
			break;
		case MENU_USE_RETURN_COMPONENT:
			rv = "icons/seam/seam_use_prop_return_component.gif";
			break;
		case MENU_USE_RETURN_FEATURE:
			rv = "icons/seam/seam_use_prop_return_feature.gif";
			break;
		case MENU_USE_RETURN_VALUE:
			rv = "icons/seam/seam_use_prop_return_value.gif";
			break;
		case MENU_SHOW_HIDE_RETURN:
			rv = "icons/seam/seam_hide_rv.gif";
			break;
		}
		return rv;
	}	

	/**
	 * Builds a new action on every call. Add actions receive the "include" edge kind and the
	 * counter, and the property adds also receive the "localised_property" node kind. Use-as
	 * actions receive the role name as a string instead.
	 */
	public IAction getMenuItemAction(int index) {
		Object o = null;
		switch(index) {
		case MENU_ADD_SAR:
			o = new ActionSarAdd(getUndoController(),
					getModelController(), getSelectionController(),
					getLocalizationController(), getMessageHandler(),
					getNodeKindList(),
					getEdgeKindList(), getEdgeKindList().get("include"), getCounter());
			break;
		// The add-supplier item has no action of its own. Its six submenu entries, built by
		// getMenuItemSubmenuAction, carry the actions instead.
		case MENU_ADD_SUPPLIER:
			o = null;
			break;
		case MENU_ADD_COMPONENT:
			o = new ActionComponentAdd(getUndoController(),
					getModelController(), getSelectionController(),
					getLocalizationController(), getMessageHandler(),
					getEdgeKindList(), getEdgeKindList().get("include"), getCounter(), getNodeKindList().get("localised_property"));
			break;
		case MENU_ADD_FEATURE:
			o = new ActionFeatureAdd(getUndoController(),
					getModelController(), getSelectionController(),
					getLocalizationController(), getMessageHandler(), getEdgeKindList(), getEdgeKindList().get("include"), getCounter(), getNodeKindList().get("localised_property"));
			break;
		// Like add-supplier, add-adopter acts only through its submenu entries.
		case MENU_ADD_ADOPTER:
			o = null;
			break;
		case MENU_ADD_VALUE:
			o = new ActionValueAdd(getUndoController(),
					getModelController(), getSelectionController(),
					getLocalizationController(), getMessageHandler(), getEdgeKindList(), getEdgeKindList().get("include"), getCounter(), getNodeKindList().get("localised_property"));
			break;
		case MENU_ADD_RETURN_COMPONENT:
			o = new ActionReturnComponentAdd(getUndoController(),
					getModelController(), getSelectionController(),
					getLocalizationController(), getMessageHandler(), getEdgeKindList(), getEdgeKindList().get("include"), getCounter(), getNodeKindList().get("localised_property"));
			break;
		case MENU_ADD_RETURN_FEATURE:
			o = new ActionReturnFeatureAdd(getUndoController(),
					getModelController(), getSelectionController(),
					getLocalizationController(), getMessageHandler(), getEdgeKindList(), getEdgeKindList().get("include"), getCounter(), getNodeKindList().get("localised_property"));
			break;
		case MENU_ADD_RETURN_VALUE:
			o = new ActionReturnValueAdd(getUndoController(),
					getModelController(), getSelectionController(),
					getLocalizationController(), getMessageHandler(), getEdgeKindList(), getEdgeKindList().get("include"), getCounter(), getNodeKindList().get("localised_property"));
			break;
		case MENU_USE_SUPPLIER:
			o = new ActionSupplierUse(getUndoController(),
					getModelController(), getSelectionController(),
					getLocalizationController(), getMessageHandler(),
					getEdgeKindList(), getCounter());
			break;
		case MENU_USE_COMPONENT:
			// One ActionPropertyUse class serves all six property roles, told apart by the id
			// string passed last.
			o = new ActionPropertyUse(getUndoController(),
					getModelController(), getSelectionController(),
					getLocalizationController(), getMessageHandler(),
					getEdgeKindList(), "component");
			break;
		case MENU_USE_FEATURE:
			o = new ActionPropertyUse(getUndoController(),
					getModelController(), getSelectionController(),
					getLocalizationController(), getMessageHandler(),
					getEdgeKindList(), "feature");
			break;
		case MENU_USE_ADOPTER:
			o = new ActionAdopterUse(getUndoController(),
					getModelController(), getSelectionController(),
					getLocalizationController(), getMessageHandler(),
					getEdgeKindList());
			break;
		case MENU_USE_VALUE:
			o = new ActionPropertyUse(getUndoController(),
					getModelController(), getSelectionController(),
					getLocalizationController(), getMessageHandler(),
					getEdgeKindList(), "value");
			break;
		case MENU_USE_RETURN_COMPONENT:
			o = new ActionPropertyUse(getUndoController(),
					getModelController(), getSelectionController(),
					getLocalizationController(), getMessageHandler(),
					getEdgeKindList(), "returncomponent");
			break;
		case MENU_USE_RETURN_FEATURE:
			o = new ActionPropertyUse(getUndoController(),
					getModelController(), getSelectionController(),
					getLocalizationController(), getMessageHandler(),
					getEdgeKindList(), "returnfeature");
			break;
		case MENU_USE_RETURN_VALUE:
			o = new ActionPropertyUse(getUndoController(),
					getModelController(), getSelectionController(),
					getLocalizationController(), getMessageHandler(),
					getEdgeKindList(), "returnvalue");
			break;
		case MENU_SHOW_HIDE_RETURN:
			// The hide/show action is handed this plugin, which finds the matrices of the layout
			// shown.
			o = new ActionHideReturn(this);
			break;
		}
		return (IAction)o;
	}

	/**
	 * Only the add-supplier and add-adopter items have submenus, with six entries each, one per
	 * SUBMENU_ constant. Every other item reports 0.
	 */
	public int getMenuItemSubmenuCount(int index) {
		int count = 0;
		switch(index) {
			case MENU_ADD_SUPPLIER: 
			case MENU_ADD_ADOPTER: 
				count = 6;
				break;
		}
		return count;
	}

	/**
	 * Ids tell apart the two items that have submenus. Every other item gets null.
	 */
	public String getMenuItemId(int index) {
		String id = null;
		switch(index) {
			case MENU_ADD_SUPPLIER: 
				id = "supplier";
				break;
			case MENU_ADD_ADOPTER: 
				id = "adopter";
				break;
		}
		return id;
	}

	/**
	 * Keys follow the pattern businessPlugin.menu.wo.<role>.<kind>.label, where the role is
	 * supplier or adopter. Other item or submenu indices give null.
	 */
	public String getMenuItemSubmenuLabel(int index, int submenuIndex) {
		String label = null;
		switch(index) {
			case MENU_ADD_SUPPLIER: 
				switch(submenuIndex) {
					case SUBMENU_WO_BUSINESS:
						label = "businessPlugin.menu.wo.supplier.business.label";
						break;
					case SUBMENU_WO_HUMAN:
						label = "businessPlugin.menu.wo.supplier.human.label";
						break;
					case SUBMENU_WO_IT:
						label = "businessPlugin.menu.wo.supplier.it.label";
						break;
					case SUBMENU_WO_COMPONENT:
						label = "businessPlugin.menu.wo.supplier.component.label";
						break;
					case SUBMENU_WO_STORAGE:
						label = "businessPlugin.menu.wo.supplier.storage.label";
						break;
					case SUBMENU_WO_FACILITY:
						label = "businessPlugin.menu.wo.supplier.facility.label";
						break;
				}
				break;
			case MENU_ADD_ADOPTER: 
				switch(submenuIndex) {
					case SUBMENU_WO_BUSINESS:
						label = "businessPlugin.menu.wo.adopter.business.label";
						break;
					case SUBMENU_WO_HUMAN:
						label = "businessPlugin.menu.wo.adopter.human.label";
						break;
					case SUBMENU_WO_IT:
						label = "businessPlugin.menu.wo.adopter.it.label";
						break;
					case SUBMENU_WO_COMPONENT:
						label = "businessPlugin.menu.wo.adopter.component.label";
						break;
					case SUBMENU_WO_STORAGE:
						label = "businessPlugin.menu.wo.adopter.storage.label";
						break;
					case SUBMENU_WO_FACILITY:
						label = "businessPlugin.menu.wo.adopter.facility.label";
						break;
				}
				break;
		}
		return label;
	}

	/**
	 * Tooltip keys for the same submenu entries, by role and working-object kind.
	 */
	public String getMenuItemSubmenuTooltip(int index, int submenuIndex) {
		String label = null;
		switch(index) {
			case MENU_ADD_SUPPLIER: 
				switch(submenuIndex) {
					case SUBMENU_WO_BUSINESS:
						label = "businessPlugin.menu.wo.supplier.business.tooltip";
						break;
					case SUBMENU_WO_HUMAN:
						label = "businessPlugin.menu.wo.supplier.human.tooltip";
						break;
					case SUBMENU_WO_IT:
						label = "businessPlugin.menu.wo.supplier.it.tooltip";
						break;
					case SUBMENU_WO_COMPONENT:
						label = "businessPlugin.menu.wo.supplier.component.tooltip";
						break;
					case SUBMENU_WO_STORAGE:
						label = "businessPlugin.menu.wo.supplier.storage.tooltip";
						break;
					case SUBMENU_WO_FACILITY:
						label = "businessPlugin.menu.wo.supplier.facility.tooltip";
						break;
				}
				break;
			case MENU_ADD_ADOPTER: 
				switch(submenuIndex) {
					case SUBMENU_WO_BUSINESS:
						label = "businessPlugin.menu.wo.adopter.business.supplier.tooltip";
						break;
					case SUBMENU_WO_HUMAN:
						label = "businessPlugin.menu.wo.adopter.human.tooltip";
						break;
					case SUBMENU_WO_IT:
						label = "businessPlugin.menu.wo.adopter.it.tooltip";
						break;
					case SUBMENU_WO_COMPONENT:
						label = "businessPlugin.menu.wo.adopter.component.tooltip";
						break;
					case SUBMENU_WO_STORAGE:
						label = "businessPlugin.menu.wo.adopter.storage.tooltip";
						break;
					case SUBMENU_WO_FACILITY:
						label = "businessPlugin.menu.wo.adopter.facility.tooltip";
						break;
				}
				break;
		}
		return label;
	}

	/**
	 * Both roles share the same six icons, chosen by submenu index alone.
	 */
	public String getMenuItemSubmenuPicture(int index, int submenuIndex) {
		String picture = null;
		switch(index) {
			case MENU_ADD_SUPPLIER: 
			case MENU_ADD_ADOPTER: 
				switch(submenuIndex) {
					case SUBMENU_WO_BUSINESS:
						picture = "icons/seam/seam_wo_biz.gif";
						break;
					case SUBMENU_WO_HUMAN:
						picture = "icons/seam/seam_wo_hum.gif";
						break;
					case SUBMENU_WO_IT:
						picture = "icons/seam/seam_wo_it.gif";
						break;
					case SUBMENU_WO_COMPONENT:
						picture = "icons/seam/seam_wo_cmp.gif";
						break;
					case SUBMENU_WO_STORAGE:
						picture = "icons/seam/seam_wo_st.gif";
						break;
					case SUBMENU_WO_FACILITY:
						picture = "icons/seam/seam_wo_fclt.gif";
						break;
				}
				break;
		}
		return picture;
	}

	/**
	 * The submenu index picks the node kind id of the working object to create, and the item index
	 * decides whether it is added as a supplier or an adopter. Any other item index leaves action
	 * null, and null is returned.
	 */
	public IAction getMenuItemSubmenuAction(int index, int submenuIndex) {
		SarAction action = null;
		switch(index) {
			case MENU_ADD_SUPPLIER: 
			case MENU_ADD_ADOPTER: 
				String skind = "";
				switch(submenuIndex) {
					case SUBMENU_WO_BUSINESS:
						skind = "biz_working_object";
						break;
					case SUBMENU_WO_HUMAN:
						skind = "human_working_object";
						break;
					case SUBMENU_WO_IT:
						skind = "it_working_object";
						break;
					case SUBMENU_WO_COMPONENT:
						skind = "component_working_object";
						break;
					case SUBMENU_WO_STORAGE:
						skind = "storage_working_object";
						break;
					case SUBMENU_WO_FACILITY:
						skind = "facility_working_object";
						break;
				}
				// Both branches get the same arguments and differ only in the action class.
				if(index==MENU_ADD_SUPPLIER) {
					action = new ActionSupplierAdd(getUndoController(),
							getModelController(), getSelectionController(),
							getLocalizationController(), getMessageHandler(),
							getEdgeKindList(), getEdgeKindList().get("include"), getCounter(),
							getNodeKindList().get(skind));
				} else {
					action = new ActionAdopterAdd(getUndoController(),
							getModelController(), getSelectionController(),
							getLocalizationController(), getMessageHandler(),
							getEdgeKindList(), getEdgeKindList().get("include"), getCounter(),
							getNodeKindList().get(skind));
				}
				break;
		}
		return (IAction)(Object)action;
	}

	/**
	 * Shares its id string with the menu.
	 */
	public String getToolbarId() {
		return "businessMatrixPlugin";
	}

	public String getToolbarLabel() {
		return null;
	}

	/**
	 * Must equal the number of TOOLBAR_ constants, 0 through 10.
	 */
	public int getToolbarItemCount() {
		return 11;
	}

	/**
	 * Only the title slot has a label, and that label is the plugin name from getName rather than
	 * a localization key. Every other slot returns null.
	 */
	public String getToolbarItemLabel(int index) {
		String rv = null;
		switch(index) {
		case TOOLBAR_TITLE:
			rv = getName();
			break;
		}
		return rv;
	}

	/**
	 * Reuses the menu's tooltip keys. The title slot, index 0, gets null.
	 */
	public String getToolbarItemTooltip(int index) {
		String tip = null;
		switch(index) {
			case TOOLBAR_ADD_SAR:
				tip = "businessPlugin.menu.addSar.tooltip";
				break;
			case TOOLBAR_ADD_SUPPLIER:
				tip = "businessPlugin.menu.addSupplier.tooltip";
				break;
			case TOOLBAR_ADD_COMPONENT:
				tip = "businessPlugin.menu.addComponent.tooltip";
				break;
			case TOOLBAR_ADD_FEATURE:
				tip = "businessPlugin.menu.addFeature.tooltip";
				break;
			case TOOLBAR_ADD_ADOPTER:
				tip = "businessPlugin.menu.addAdopter.tooltip";
				break;
			case TOOLBAR_ADD_VALUE:
				tip = "businessPlugin.menu.addValue.tooltip";
				break;
			case TOOLBAR_ADD_RETURN_COMPONENT:
				tip = "businessPlugin.menu.addReturnComponent.tooltip";
				break;
			case TOOLBAR_ADD_RETURN_FEATURE:
				tip = "businessPlugin.menu.addReturnFeature.tooltip";
				break;
			case TOOLBAR_ADD_RETURN_VALUE:
				tip = "businessPlugin.menu.addReturnValue.tooltip";
				break;
			case TOOLBAR_SHOW_HIDE_RETURN:
				tip = "businessPlugin.menu.showHideReturn.tooltip";
				break;
		}
		return tip;
	}

	public String getToolbarItemPicture(int index) {
		String rv = null;
		switch(index) {
			case TOOLBAR_ADD_SAR:
				rv = "icons/seam/seam_nary_exchange.gif";
				break;
			case TOOLBAR_ADD_SUPPLIER:
				rv = "icons/seam/seam_add_supplier.gif";
				break;
			case TOOLBAR_ADD_COMPONENT:
				rv = "icons/seam/seam_prop_component.gif";
				break;
			case TOOLBAR_ADD_FEATURE:
				rv = "icons/seam/seam_prop_feature.gif";
				break;
			case TOOLBAR_ADD_ADOPTER:
				rv = "icons/seam/seam_add_adopter.gif";
				break;
			case TOOLBAR_ADD_VALUE:
				rv = "icons/seam/seam_prop_value.gif";
				break;
			case TOOLBAR_ADD_RETURN_COMPONENT:
				rv = "icons/seam/seam_prop_return_component.gif";
				break;
			case TOOLBAR_ADD_RETURN_FEATURE:
				rv = "icons/seam/seam_prop_return_feature.gif";
				break;
			case TOOLBAR_ADD_RETURN_VALUE:
				rv = "icons/seam/seam_prop_return_value.gif";
				break;
			case TOOLBAR_SHOW_HIDE_RETURN:
				rv = "icons/seam/seam_hide_rv.gif";
				break;
		}
		return rv;
	}

	/**
	 * Matches getMenuItemAction for the add entries and show/hide, one index higher. The use-as
	 * actions are offered only through the menu.
	 */
	public IAction getToolbarAction(int index) {
		Object o = null;
		switch(index) {
			case TOOLBAR_ADD_SAR:
				o = new ActionSarAdd(getUndoController(),
						getModelController(), getSelectionController(),
						getLocalizationController(), getMessageHandler(),
						getNodeKindList(), getEdgeKindList(), getEdgeKindList().get("include"),
						getCounter());
				break;
			// As in the menu, the supplier and adopter slots act only through their submenus.
			case TOOLBAR_ADD_SUPPLIER:
				o = null;
				break;
			case TOOLBAR_ADD_COMPONENT:
				o = new ActionComponentAdd(getUndoController(),
						getModelController(), getSelectionController(),
						getLocalizationController(), getMessageHandler(),
						getEdgeKindList(), getEdgeKindList().get("include"), getCounter(),
						getNodeKindList().get("localised_property"));
				break;
			case TOOLBAR_ADD_FEATURE:
				o = new ActionFeatureAdd(getUndoController(),
						getModelController(), getSelectionController(),
						getLocalizationController(), getMessageHandler(),
						getEdgeKindList(), getEdgeKindList().get("include"), getCounter(),
						getNodeKindList().get("localised_property"));
				break;
			case TOOLBAR_ADD_ADOPTER:
				o = null;
				break;
			case TOOLBAR_ADD_VALUE:
				o = new ActionValueAdd(getUndoController(),
						getModelController(), getSelectionController(),
						getLocalizationController(), getMessageHandler(),
						getEdgeKindList(), getEdgeKindList().get("include"), getCounter(),
						getNodeKindList().get("localised_property"));
				break;
			case TOOLBAR_ADD_RETURN_COMPONENT:
				o = new ActionReturnComponentAdd(getUndoController(),
						getModelController(), getSelectionController(),
						getLocalizationController(), getMessageHandler(),
						getEdgeKindList(), getEdgeKindList().get("include"), getCounter(),
						getNodeKindList().get("localised_property"));
				break;
			case TOOLBAR_ADD_RETURN_FEATURE:
				o = new ActionReturnFeatureAdd(getUndoController(),
						getModelController(), getSelectionController(),
						getLocalizationController(), getMessageHandler(),
						getEdgeKindList(), getEdgeKindList().get("include"), getCounter(),
						getNodeKindList().get("localised_property"));
				break;
			case TOOLBAR_ADD_RETURN_VALUE:
				o = new ActionReturnValueAdd(getUndoController(),
						getModelController(), getSelectionController(),
						getLocalizationController(), getMessageHandler(),
						getEdgeKindList(), getEdgeKindList().get("include"), getCounter(),
						getNodeKindList().get("localised_property"));
				break;
			case TOOLBAR_SHOW_HIDE_RETURN:
				o = new ActionHideReturn(this);
				break;
		}
		return (IAction)o;
	}

	/**
	 * The same six-entry submenus as in the menu, on the toolbar's indices.
	 */
	public int getToolbarItemSubmenuCount(int index) {
		int count = 0;
		switch(index) {
			case TOOLBAR_ADD_SUPPLIER: 
			case TOOLBAR_ADD_ADOPTER: 
				count = 6;
				break;
		}
		return count;
	}

	public String getToolbarItemId(int index) {
		String id = null;
		switch(index) {
			case TOOLBAR_ADD_SUPPLIER: 
				id = "supplier";
				break;
			case TOOLBAR_ADD_ADOPTER: 
				id = "adopter";
				break;
		}
		return id;
	}

	/**
	 * Toolbar submenu entries get no labels, only the tooltips and pictures below.
	 */
	public String getToolbarItemSubmenuLabel(int index, int submenuIndex) {
		return null;
	}

	/**
	 * Converts the toolbar index to the matching menu index before delegating, because the two
	 * numberings differ by one.
	 */
	public String getToolbarItemSubmenuTooltip(int index, int submenuIndex) {
		String label = null;
		switch(index) {
			case TOOLBAR_ADD_SUPPLIER: 
				label = getMenuItemSubmenuTooltip(MENU_ADD_SUPPLIER, submenuIndex);
				break;
			case TOOLBAR_ADD_ADOPTER: 
				label = getMenuItemSubmenuTooltip(MENU_ADD_ADOPTER, submenuIndex); 
				break;
		}
		return label;
	}

	public String getToolbarItemSubmenuPicture(int index, int submenuIndex) {
		String picture = null;
		switch(index) {
			case TOOLBAR_ADD_SUPPLIER: 
				picture = getMenuItemSubmenuPicture(MENU_ADD_SUPPLIER, submenuIndex);
				break;
			case TOOLBAR_ADD_ADOPTER: 
				picture = getMenuItemSubmenuPicture(MENU_ADD_ADOPTER, submenuIndex); 
				break;
		}
		return picture;
	}

	/**
	 * Delegating makes the toolbar and menu submenu entries build the same actions for the same
	 * working-object kind.
	 */
	public IAction getToolbarItemSubmenuAction(int index, int submenuIndex) {
		IAction action = null;
		switch(index) {
			case TOOLBAR_ADD_SUPPLIER: 
				action = getMenuItemSubmenuAction(MENU_ADD_SUPPLIER, submenuIndex);
				break;
			case TOOLBAR_ADD_ADOPTER: 
				action = getMenuItemSubmenuAction(MENU_ADD_ADOPTER, submenuIndex); 
				break;
		}
		return action;
	}

	/**
	 * Element addition method, overriden by subclass
	 * 
	 * @param node
	 *            node to add
	 */
	protected void addedNode_(INode node) {
		// Reuses the stereotype branch of changedProperty_ as if the stereotype had just changed
		// from empty to "sar". That creates and selects the node's matrix tab. Nodes that are not
		// SARs are ignored.
		if (isSar(node))
			changedProperty_(node, node.getPropertyKind("stereotype"), "", "sar");
	}

	/**
	 * Element addition method, overriden by subclass
	 * 
	 * @param edge
	 *            edge to add
	 */
	protected void addedEdge_(IEdge edge) {
		// Every matrix receives every added edge. Any filtering is left to
		// BusinessMatrix.addedEdge.
		for(BusinessMatrix matrix:matrixList) {
			matrix.addedEdge(edge);
		}
	}

	/**
	 * Override this method to change properties
	 * 
	 * @param selection
	 *            selected element
	 * @param layout
	 *            the layout
	 * @param propertyKind
	 *            The property kind
	 * @param oldV
	 *            old value of the element's property
	 * @param newV
	 *            new value of the element's property
	 */
	public void changedLayoutProperty_(ISelection selection, ILayout layout,
			IPropertyKind propertyKind, Object oldV, Object newV) {
		// The layout argument is dropped, and the change goes to changedProperty with the
		// remaining arguments.
		changedProperty(selection, propertyKind, oldV, newV);
	}

	/**
	 * Override this method to change properties
	 * 
	 * @param selection
	 *            selected element
	 * @param propertyKind
	 *            The property kind
	 * @param oldV
	 *            old value of the element's property
	 * @param newV
	 *            new value of the element's property
	 */
	public void changedProperty_(ISelection selection, IPropertyKind propertyKind,
			Object oldV, Object newV) {

		// Stereotype changes open or close a tab before the change is forwarded below. As a
		// result, a new matrix also receives the change and a removed one does not.
		if(propertyKind.getId().equals("stereotype")) {
			// Both values are read as strings. addedNode_ and removedNode_ pass "" for the side
			// that is not "sar".
			String newValue = (String)newV;
			String oldValue = (String)oldV;
			if(newValue.equals("sar")&&selection.isNode()) {
				INode node = (INode)selection;
				// The matrix is bound to this plugin's layout and to the node. Selecting its tab
				// straight away fires the tab listener, which makes this node the current SAR.
				BusinessMatrix matrix = new BusinessMatrix(getModelController(), getLocalizationController(), getEdgeKindList(), getPluginLayout(), node);
				tabMatrix.addTab(node.getLabel(), matrix);
				tabMatrix.setSelectedComponent(matrix);
				matrixList.add(matrix);
			} else if(oldValue.equals("sar")&&selection.isNode()) {
				// Only the first matrix found for the node is removed. The break right after the
				// removal keeps the loop from going on over the changed list.
				INode node = (INode)selection;
				for(BusinessMatrix matrix:matrixList) {
					if(matrix.getNode() == node) {
						matrixList.remove(matrix);
						tabMatrix.remove(matrix);
						break;
					}
				}
				// Runs after the tab is gone, so no SAR is current afterwards, even if removing
				// the tab selected another one.
				SarAction.setCurrentSar(null);
			}
		} else if(propertyKind.getId().equals("name")&&selection.isNode()) {
			// A name change retitles the node's tab. In this class tabs and list entries are added
			// and removed only in pairs, so list position i equals the tab index.
			INode node = (INode)selection;
			int i = 0;
			for(BusinessMatrix matrix:matrixList) {
				if(matrix.getNode() == node) {
					tabMatrix.setTitleAt(i,(String)newV);
					break;
				}
				i++;
			}
		}

		// Every matrix, including one just created above, sees every property change, whatever its
		// kind.
		for(BusinessMatrix matrix:matrixList) {
			matrix.changedProperty(selection, propertyKind, oldV, newV);
		}
	}

	/**
	 * Element remove method, overriden by subclass
	 * 
	 * @param edge
	 *            edge to remove
	 */
	protected void removedEdge_(IEdge edge) {
		// Every matrix is told of every removed edge, just as with additions.
		for(BusinessMatrix matrix:matrixList) {
			matrix.removedEdge(edge);
		}
	}

	/**
	 * Element remove method, overriden by subclass
	 * 
	 * @param node
	 *            sarnode to remove
	 */
	protected void removedNode_(INode node) {
		// Mirrors addedNode_. A removed SAR is treated as its stereotype going from "sar" to
		// empty, which drops its matrix and tab.
		if (isSar(node))
			changedProperty_(node, node.getPropertyKind("stereotype"), "sar", "");
	}

	/**
	 * Selection method, overriden by subclass
	 * 
	 * @param selection
	 *            selection to select
	 */
	protected void selectionSet_(ISelection[] selection) {
		// Only a single selection moves the tabs. An empty or multiple selection leaves the shown
		// tab unchanged.
		if (selection.length != 1)
			return;
		ISelection item = selection[0];
		if (item.isNode()) {
			INode node = (INode)item;
			if(isSar(node)) {
				// Hidden SARs are skipped, using the same rule as layoutSet: a missing property or
				// missing value counts as visible.
				Property property = item.getLayoutProperty(getPluginLayout(), "hide");
				Boolean hidden = property == null ? null : (Boolean)property.getValue();
				if(hidden == null || hidden == false) {
					for(BusinessMatrix matrix:matrixList) {
						if(matrix.getNode() == item) {
							tabMatrix.setSelectedComponent(matrix);
							break;
						}
					}
				}
			}
		}
	}

	/**
	 * A node is a SAR when its "stereotype" property exists and its value, read as a string,
	 * equals "sar". A node without that property is not a SAR.
	 */
	public static boolean isSar(INode node) {
		Property property = node.getProperty("stereotype");
		if(property!= null&&((String) property.getValue()).equals("sar"))
			return true;
		return false;
	}
	
	/**
	 * Keeps SarAction's current SAR on the node of whichever matrix tab is selected.
	 */
	private class MatrixTabChangeListener implements ChangeListener {

		/**
		 * The plugin
		 */
		private final BusinessMatrixPlugin plugin;

		/**
		 * Create the tab change listener
		 * 
		 * @param owner
		 *            the plugin
		 */
		MatrixTabChangeListener(BusinessMatrixPlugin owner) {
			plugin = owner;
		}

		/**
		 * Change current tabulation
		 * 
		 * @param event
		 *            the change event
		 */
		public void stateChanged(ChangeEvent event) {
			JTabbedPane pane = (JTabbedPane) event.getSource();
			// Returns early when there is no source, or when no tab is selected, such as after the
			// last one is removed. In both cases the current SAR is left as it was.
			if (pane == null) 
				return;
			BusinessMatrix businessMatrix = (BusinessMatrix)pane.getSelectedComponent();
			if (businessMatrix == null)
				return;
			// Every component in the pane is a BusinessMatrix, because changedProperty_ is the
			// only place tabs are added.
			SarAction.setCurrentSar(businessMatrix.getNode());
		}
	}

	/**
	 * There is one exportable item per matrix, indexed as in matrixList. The item passed to the
	 * methods below must lie in 0 to size-1, or the list lookup throws IndexOutOfBoundsException.
	 */
	public int getExportableItemCount() {
		return matrixList.size();
	}

	/**
	 * Each item is named by the label of its SAR node.
	 */
	public String getExportableItemName(int item) {
		return matrixList.get(item).getNode().getLabel();
	}

	/**
	 * The exported component is the matrix's inner block matrix from getMatrix, not the
	 * BusinessMatrix tab itself. exportAsText depends on this when it casts.
	 */
	public Component getExportableComponent(int item) {
		return matrixList.get(item).getMatrix();
	}

	/**
	 * Every matrix can be exported both as an image and as text.
	 */
	public boolean canBeExportedAsImage(int item) {
		return true;
	}

	public boolean canBeExportedAsText(int item) {
		return true;
	}

	public boolean exportAsText(Component component, FileOutputStream stream) {
		// Expects the block matrix handed out by getExportableComponent, which does the writing.
		BlockMatrix matrix = (BlockMatrix) component;
		// Passes a newline and a comma as the separators. An IOException from writing is reported
		// by returning false rather than thrown.
		try {
			matrix.export("\n", ",", stream);
		} catch (IOException e) {
			return false;
		}
		return true;
	}
}
