package ch.epfl.lams.seamcad.editor.plugin;

import ch.epfl.lams.seamcad.editor.action.IAction;
import ch.epfl.lams.seamcad.editor.counter.ICounter;
import ch.epfl.lams.seamcad.editor.localization.ILocalizationController;
import ch.epfl.lams.seamcad.editor.plugin.action.ActionBeliefAdd;
import ch.epfl.lams.seamcad.editor.plugin.action.ActionBeliefUse;
import ch.epfl.lams.seamcad.editor.plugin.action.ActionGoalAdd;
import ch.epfl.lams.seamcad.editor.plugin.action.ActionGoalToBeliefLink;
import ch.epfl.lams.seamcad.editor.plugin.action.ActionGoalUse;
import ch.epfl.lams.seamcad.editor.plugin.action.ActionMainGoalUse;
import ch.epfl.lams.seamcad.editor.plugin.action.ActionReductionAdd;
import ch.epfl.lams.seamcad.editor.plugin.action.ReductionAction;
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
 * Goals / Beliefs Matrix plugin configuration. This plugin inherits from the
 * class StandardSeamEditorLayoutPlugin. It shows one Goals / Beliefs matrix
 * per reduction node of the model, each in its own tab, keeps these matrices
 * up to date with the nodes and edges of the model, and provides the actions
 * available via contextual menus or toolbar.
 * 
 * @see GoalsBeliefsMatrix
 */
public class GoalsBeliefsMatrixPlugin extends StandardSeamEditorLayoutPlugin {

	// Menu item's id (id = position starting to 0)
	/** Add reduction */
	private static final int MENU_ADD_REDUCTION = 0;

	/** Use as the main goal */
	private static final int MENU_USE_MAIN_GOAL = 1;

	/** Add goal */
	private static final int MENU_ADD_GOAL = 2;

	/** Use as goal */
	private static final int MENU_USE_GOAL = 3;

	/** Add belief */
	private static final int MENU_ADD_BELIEF = 4;

	/** Use as belief */
	private static final int MENU_USE_BELIEF = 5;

	/** Add a link between two reductions */
	private static final int MENU_LINK_BETWEEN_REDUCTION = 6;

	// Tool bar item's id (id = position starting to 0)
	/** Toolbar Title */
	private static final int TOOLBAR_TITLE = 0;

	/** Add reduction */
	private static final int TOOLBAR_ADD_REDUCTION = 1;

	/** Add goal */
	private static final int TOOLBAR_ADD_GOAL = 2;

	/** Add belief */
	private static final int TOOLBAR_ADD_BELIEF = 3;

	/** Add a link between two reductions */
	private static final int TOOLBAR_LINK_BETWEEN_REDUCTION = 4;

	/** The tabs holding one matrix per reduction */
	private final JTabbedPane tabMatrix;

	/** The array containing all GB matrices. */
	private ArrayList<GoalsBeliefsMatrix> matrixList = new ArrayList<GoalsBeliefsMatrix>();
	
	/** The widget factory to instantiate GUI widgets */
	private final IWidgetFactory widgetFactory;

	// /////////////////////////////////////////////////////////////////
	// Constructor
	// /////////////////////////////////////////////////////////////////

	/**
	 * Instantiates a new Goals / Beliefs Matrix plugin.
	 * 
	 * @param name
	 *            the plugin id.
	 * @param label
	 *            the plugin label.
	 * @param modelController
	 *            the SEAM Editor's model controller.
	 * @param selectionController
	 *            the SEAM Editor's selection controller.
	 * @param localisationController
	 *            the SEAM Editor's localisation controller.
	 * @param undoController
	 *            the SEAM Editor's undo controller.
	 * @param messageHandler
	 *            the SEAM Editor's message handler (where messages are
	 *            displayed).
	 * @param counter
	 *            the counter used to generate element name and label.
	 * @param nodesKindList
	 *            the list of all available notes kinds.
	 * @param edgesKindList
	 *            the list of all available edges kinds.
	 * @param widgetFactory
	 *            the widget factory to instantiate GUI widgets.
	 */
	public GoalsBeliefsMatrixPlugin(String name, String label,
			IModelController modelController,
			ISelectionController selectionController,
			ILocalizationController localisationController,
			IUndoController undoController, IMessageHandler messageHandler,
			ICounter counter, DataKindList nodesKindList,
			DataKindList edgesKindList, IWidgetFactory widgetFactory) {
		// The base class stores the controllers and kind lists, so the getters used below and in
		// getNewInstance read back these same objects.
		super(name, label, modelController, selectionController,
				localisationController, undoController, messageHandler,
				counter, nodesKindList, edgesKindList);
		
		this.widgetFactory = widgetFactory;
		
		// BorderLayout holds the toolbar panel at NORTH and the tabs at CENTER, so the matrices
		// take all remaining space.
		this.setLayout(new BorderLayout());

		JPanel pnlButton = new JPanel();
		pnlButton.setLayout(new BoxLayout(pnlButton, BoxLayout.PAGE_AXIS));

		// The toolbar is built on the button panel and then added to it; the panel's vertical
		// BoxLayout stacks anything else added later below it.
		JToolBarX toolbar = new JToolBarX(pnlButton);
		toolbar.setOrientation(JToolBarX.HORIZONTAL);
		toolbar.setFloatable(false);
		pnlButton.add(toolbar);
		fillToolbar(toolbar);
		this.add(pnlButton, BorderLayout.NORTH);

		this.tabMatrix = new JTabbedPane();
		// The listener is registered before any tab exists, so the first addTab already updates
		// the current reduction in ReductionAction.
		this.tabMatrix.addChangeListener(new MatrixTabChangeListener(this));
		this.add(tabMatrix, BorderLayout.CENTER);

	}

	// /////////////////////////////////////////////////////////////////
	// Plugin contextual menu / toolbar creation
	// /////////////////////////////////////////////////////////////////

	protected StandardSeamEditorLayoutPlugin getNewInstance() {
		// The copy shares every controller, kind list, counter and widget factory with this
		// plugin; only the Swing state and matrix list are new.
		return new GoalsBeliefsMatrixPlugin(getName(), getLabel(),
				getModelController(), getSelectionController(),
				getLocalizationController(), getUndoController(),
				getMessageHandler(), getCounter(), getNodeKindList(),
				getEdgeKindList(), this.widgetFactory);
	}

	@Override
	protected void layoutSet(ILayout layout) {
		// The base class handles the layout first; the matrices built below are then created with
		// getPluginLayout() from this plugin.
		super.layoutSet(layout);

		IModelController model = this.getModelController();

		// nodes
		for (INode node : model.getModel().getNodes()) {
			if (isReduction(node)) {
				// A reduction whose layout has no hide property, or a null value for it, counts as
				// visible; only an explicit true hides its matrix.
				Property ps = node.getLayoutProperty(layout,
						GoalsBeliefsPluginConstant.HIDE_PROPERTY);
				Boolean hide = ps == null ? null : (Boolean) ps.getValue();
				boolean hidden = (hide == null ? false : hide.booleanValue());

				if (!hidden) {
					// The matrix must exist before the edges are replayed, since addedEdge_ only
					// reaches matrices already in matrixList.
					addedNode_(node);
					// internal
					for (IEdge edge : node.getAllEdges()) {
						// Internal pass: every edge touching the reduction itself, in either
						// direction.
						addedEdge_(edge);
					}
					// external
					for (IEdge edge : node.getAllEdges()) {
						// Whichever end is not the reduction is the neighbour; for a self-loop it
						// stays the reduction itself.
						INode other = edge.getSource();
						if (other == node)
							other = edge.getTarget();

						// External pass: edges leaving the neighbour, skipping those that point
						// back into the reduction because the internal pass already added them.
						for (IEdge edge2 : other.getSourceEdges()) {
							if (edge2.getTarget() == node)
								continue;

							addedEdge_(edge2);
						}
					}
				}
			}
		}
	}

	/**
	 * Fills the plugin's toolbar with each buttons and its action.
	 * 
	 * @param toolbar
	 *            is the toolbar that will contain each buttons.
	 */
	private void fillToolbar(JToolBar toolbar) {
		// ToolBar's items are set by getToolbarItemPicture and getToolbarAction
	}

	// /////////////////////////////////////////////////////////////////
	// Menu getters
	// /////////////////////////////////////////////////////////////////

	public String getMenuId() {
		// The same id is returned by getToolbarId, so menu and toolbar are registered under one
		// name.
		return "goalsBeliefsMatrixPlugin";
	}

	public String getMenuLabel() {
		// This and the other labels and tooltips are localisation keys, not display text.
		return "goalsBeliefsPlugin.menu.label";
	}

	public int getMenuItemCount() {
		// Must equal the number of MENU_* ids, 0 to 6; items are requested by position.
		return 7;
	}

	public String getMenuItemLabel(int item) {
		String label = null;
		// An item outside 0 to 6 leaves the label null; the tooltip and picture getters below
		// behave the same way.
		switch (item) {
		case MENU_ADD_REDUCTION:
			label = "goalsBeliefsPlugin.menu.addReduction.label";
			break;
		case MENU_USE_MAIN_GOAL:
			label = "goalsBeliefsPlugin.menu.useAsMainGoal.label";
			break;
		case MENU_ADD_GOAL:
			label = "goalsBeliefsPlugin.menu.addGoal.label";
			break;
		case MENU_USE_GOAL:
			label = "goalsBeliefsPlugin.menu.useAsGoal.label";
			break;
		case MENU_ADD_BELIEF:
			label = "goalsBeliefsPlugin.menu.addBelief.label";
			break;
		case MENU_USE_BELIEF:
			label = "goalsBeliefsPlugin.menu.useAsBelief.label";
			break;
		case MENU_LINK_BETWEEN_REDUCTION:
			label = "goalsBeliefsPlugin.menu.addLinkBetweenReduction.label";
			break;
		}

		return label;
	}

	public String getMenuItemTooltip(int item) {
		String tip = null;
		switch (item) {
		case MENU_ADD_REDUCTION:
			tip = "goalsBeliefsPlugin.menu.addReduction.tooltip";
			break;
		case MENU_USE_MAIN_GOAL:
			tip = "goalsBeliefsPlugin.menu.useAsMainGoal.tooltip";
			break;
		case MENU_ADD_GOAL:
			tip = "goalsBeliefsPlugin.menu.addGoal.tooltip";
			break;
		case MENU_USE_GOAL:
			tip = "goalsBeliefsPlugin.menu.useAsGoal.tooltip";
			break;
		case MENU_ADD_BELIEF:
			tip = "goalsBeliefsPlugin.menu.addBelief.tooltip";
			break;
		case MENU_USE_BELIEF:
			tip = "goalsBeliefsPlugin.menu.useAsBelief.tooltip";
			break;
		case MENU_LINK_BETWEEN_REDUCTION:
			tip = "goalsBeliefsPlugin.menu.addLinkBetweenReduction.tooltip";
			break;
		}

		return tip;
	}

	public String getMenuItemPicture(int item) {
		String picture = null;
		switch (item) {
		case MENU_ADD_REDUCTION:
			picture = "icons/seam/seam_nary_exchange.gif";
			break;
		case MENU_USE_MAIN_GOAL:
			picture = "icons/seam/seam_use_main_goal.gif";
			break;
		case MENU_ADD_GOAL:
			picture = "icons/seam/seam_goal.gif";
			break;
		case MENU_USE_GOAL:
			picture = "icons/seam/seam_use_goal.gif";
			break;
		case MENU_ADD_BELIEF:
			picture = "icons/seam/seam_belief.gif";
			break;
		case MENU_USE_BELIEF:
			picture = "icons/seam/seam_use_belief.gif";
			break;
		case MENU_LINK_BETWEEN_REDUCTION:
			picture = "icons/seam/seam_edge_directed.gif";
			break;
		}

		return picture;
	}

	public IAction getMenuItemAction(int item) {
		// Every case builds a ReductionAction subclass; the variable stays null for an unknown
		// item, and the cast then returns null.
		ReductionAction action = null;
		switch (item) {
		case MENU_ADD_REDUCTION:
			// A new action object is built on every call, so actions from separate calls share no
			// instance state.
			action = new ActionReductionAdd(getUndoController(),
					getModelController(), getSelectionController(),
					getLocalizationController(), getMessageHandler(),
					getNodeKindList(), getEdgeKindList(), getEdgeKindList().get(
							GoalsBeliefsPluginConstant.HIERARCHY_EDGE_KIND), getCounter());
			break;
		case MENU_USE_MAIN_GOAL:
			action = new ActionMainGoalUse(getUndoController(),
					getModelController(), getSelectionController(),
					getMessageHandler(), getEdgeKindList());
			break;
		case MENU_ADD_GOAL:
			action = new ActionGoalAdd(getUndoController(),
					getModelController(), getSelectionController(),
					getLocalizationController(), getMessageHandler(),
					getEdgeKindList(), getEdgeKindList().get(
							GoalsBeliefsPluginConstant.HIERARCHY_EDGE_KIND), getCounter(),
					getNodeKindList().get("localised_property"));
			break;
		case MENU_USE_GOAL:
			action = new ActionGoalUse(getUndoController(),
					getModelController(), getSelectionController(),
					getMessageHandler(), getEdgeKindList());
			break;
		case MENU_ADD_BELIEF:
			action = new ActionBeliefAdd(getUndoController(),
					getModelController(), getSelectionController(),
					getLocalizationController(), getMessageHandler(),
					getEdgeKindList(), getEdgeKindList().get(
							GoalsBeliefsPluginConstant.HIERARCHY_EDGE_KIND), getCounter(),
					getNodeKindList().get("localised_property"));
			break;
		case MENU_USE_BELIEF:
			action = new ActionBeliefUse(getUndoController(),
					getModelController(), getSelectionController(),
					getMessageHandler(), getEdgeKindList());
			break;
		case MENU_LINK_BETWEEN_REDUCTION:
			// The link action receives only the edge kind used between reductions, not the full
			// kind lists.
			action = new ActionGoalToBeliefLink(getUndoController(),
					getModelController(), getSelectionController(),
					getLocalizationController(), getMessageHandler(),
					getEdgeKindList().get(
							GoalsBeliefsPluginConstant.EDGE_BETWEEN_REDUCTION_KIND));
			break;
		}

		return (IAction) action;
	}

	public int getMenuItemSubmenuCount(int item) {
		// No menu item has a submenu, so the submenu getters below are never asked for real
		// entries.
		return 0;
	}

	public String getMenuItemId(int item) {
		return null;
	}

	public String getMenuItemSubmenuLabel(int item, int subitem) {
		return null;
	}

	public String getMenuItemSubmenuTooltip(int item, int subitem) {
		return null;
	}

	public String getMenuItemSubmenuPicture(int item, int subitem) {
		return null;
	}

	public IAction getMenuItemSubmenuAction(int item, int subitem) {
		return null;
	}

	// /////////////////////////////////////////////////////////////////
	// Toolbar getters
	// /////////////////////////////////////////////////////////////////

	public String getToolbarId() {
		return "goalsBeliefsMatrixPlugin";
	}

	public String getToolbarLabel() {
		return null;
	}

	public int getToolbarItemCount() {
		// Must equal the number of TOOLBAR_* ids, 0 to 4; id 0 is the title, not a button.
		return 5;
	}

	public String getToolbarItemLabel(int item) {
		String label = null;
		switch (item) {

		case TOOLBAR_TITLE:
			// Only the title has a label, the plugin name; the buttons show only an icon and a
			// tooltip.
			label = getName();
			break;

		}
		return label;
	}

	public String getToolbarItemTooltip(int item) {
		String tip = null;
		switch (item) {
		case TOOLBAR_ADD_REDUCTION:
			// Toolbar tooltips reuse the menu keys, so both places show the same text.
			tip = "goalsBeliefsPlugin.menu.addReduction.tooltip";
			break;
		case TOOLBAR_ADD_GOAL:
			tip = "goalsBeliefsPlugin.menu.addGoal.tooltip";
			break;
		case TOOLBAR_ADD_BELIEF:
			tip = "goalsBeliefsPlugin.menu.addBelief.tooltip";
			break;
		case TOOLBAR_LINK_BETWEEN_REDUCTION:
			tip = "goalsBeliefsPlugin.menu.addLinkBetweenReduction.tooltip";
			break;
		}

		return tip;
	}

	public String getToolbarItemPicture(int item) {
		String picture = null;
		switch (item) {
		case TOOLBAR_ADD_REDUCTION:
			picture = "icons/seam/seam_nary_exchange.gif";
			break;
		case TOOLBAR_ADD_GOAL:
			picture = "icons/seam/seam_goal.gif";
			break;
		case TOOLBAR_ADD_BELIEF:
			picture = "icons/seam/seam_belief.gif";
			break;
		case TOOLBAR_LINK_BETWEEN_REDUCTION:
			picture = "icons/seam/seam_edge_directed.gif";
			break;
		}

		return picture;
	}

	public IAction getToolbarAction(int item) {
		// Only the four button ids build an action; the title and unknown ids return null.
		ReductionAction action = null;
		switch (item) {
		case TOOLBAR_ADD_REDUCTION:
			action = new ActionReductionAdd(getUndoController(),
					getModelController(), getSelectionController(),
					getLocalizationController(), getMessageHandler(),
					getNodeKindList(), getEdgeKindList(), getEdgeKindList().get(
							GoalsBeliefsPluginConstant.HIERARCHY_EDGE_KIND), getCounter());
			break;
		case TOOLBAR_ADD_GOAL:
			action = new ActionGoalAdd(getUndoController(),
					getModelController(), getSelectionController(),
					getLocalizationController(), getMessageHandler(),
					getEdgeKindList(), getEdgeKindList().get(
							GoalsBeliefsPluginConstant.HIERARCHY_EDGE_KIND), getCounter(),
					getNodeKindList().get("localised_property"));
			break;
		case TOOLBAR_ADD_BELIEF:
			action = new ActionBeliefAdd(getUndoController(),
					getModelController(), getSelectionController(),
					getLocalizationController(), getMessageHandler(),
					getEdgeKindList(), getEdgeKindList().get(
							GoalsBeliefsPluginConstant.HIERARCHY_EDGE_KIND), getCounter(),
					getNodeKindList().get("localised_property"));
			break;
		case TOOLBAR_LINK_BETWEEN_REDUCTION:
			action = new ActionGoalToBeliefLink(getUndoController(),
					getModelController(), getSelectionController(),
					getLocalizationController(), getMessageHandler(),
					getEdgeKindList().get(
							GoalsBeliefsPluginConstant.EDGE_BETWEEN_REDUCTION_KIND));
			break;
		}

		return (IAction) action;
	}

	public int getToolbarItemSubmenuCount(int item) {
		// Toolbar submenus are delegated to the menu getters, which return 0 or null for every
		// item.
		return getMenuItemSubmenuCount(item);
	}

	public String getToolbarItemId(int item) {
		return getMenuItemId(item);
	}

	public String getToolbarItemSubmenuLabel(int item, int subitem) {
		return null;
	}

	public String getToolbarItemSubmenuTooltip(int item, int subitem) {
		return getMenuItemSubmenuTooltip(item, subitem);
	}

	public String getToolbarItemSubmenuPicture(int item, int subitem) {
		return getMenuItemSubmenuPicture(item, subitem);
	}

	public IAction getToolbarItemSubmenuAction(int item, int subitem) {
		return getMenuItemSubmenuAction(item, subitem);
	}

	// /////////////////////////////////////////////////////////////////
	// Others
	// /////////////////////////////////////////////////////////////////

	/**
	 * Notifies that a node has been added to the Model. If the node is a
	 * reduction, a new tab holding its matrix is created.
	 * 
	 * @param node
	 *            the node that has been added into the model.
	 */
	protected void addedNode_(INode node) {
		if (isReduction(node)) {

			// A new reduction goes through the stereotype-change path with an empty old value, so
			// tab creation is done in one place.
			changedProperty_(node, node.getPropertyKind(GoalsBeliefsPluginConstant.STEREOTYPE_PROPERTY),
					"", GoalsBeliefsPluginConstant.REDUCTION_STEREOTYPE);
		}
	}

	/**
	 * Notifies that an edges has been added to the Model.
	 * 
	 * @param edge
	 *            the edge that has been added into the model.
	 */
	protected void addedEdge_(IEdge edge) {
		// Add the edge to each matrix
		for (GoalsBeliefsMatrix m : matrixList) {
			// Every open matrix receives the edge; each matrix chooses what to do with it.
			m.addedEdge(edge);
		}
	}

	/**
	 * Notifies that a layout property was set.
	 * 
	 * @param selection
	 *            the selection that changed.
	 * @param layout
	 *            the current layout.
	 * @param propertyKind
	 *            the new property.
	 * @param oldObject
	 *            old value.
	 * @param newObject
	 *            new value.
	 */
	public void changedLayoutProperty_(ISelection selection, ILayout layout,
			IPropertyKind propertyKind, Object oldObject, Object newObject) {
		// Layout and regular property changes are handled the same way; the layout argument is not
		// used.
		changedProperty(selection, propertyKind, oldObject, newObject);
	}

	/**
	 * Notifies that the value of a property of an element contained in one the
	 * Matrix has changed. The property can either be Layout or regular
	 * property.
	 * 
	 * @param selection
	 *            the selection that changed.
	 * @param propertyKind
	 *            the kind of poperty that changed.
	 * @param oldObject
	 *            is the old value of this property.
	 * @param newObject
	 *            is the new value of this property.
	 */
	public void changedProperty_(ISelection selection,
			IPropertyKind propertyKind, Object oldObject, Object newObject) {
		if (propertyKind.getId().equals(GoalsBeliefsPluginConstant.STEREOTYPE_PROPERTY)) {
			// Stereotype values must be non-null Strings; a null new value throws a
			// NullPointerException at the equals call below.
			String newValue = (String) newObject;
			String oldValue = (String) oldObject;
			if (newValue.equals(GoalsBeliefsPluginConstant.REDUCTION_STEREOTYPE)
					&& selection.isNode()) {
				INode node = (INode) selection;
				// create a new tab
				GoalsBeliefsMatrix matrix = new GoalsBeliefsMatrix(
						getModelController(), getLocalizationController(),
						getEdgeKindList(), getPluginLayout(), node);
				// The tab title is the node label; a later name change renames it in the
				// NAME_PROPERTY branch.
				tabMatrix.addTab(node.getLabel(), matrix);
				// Selecting the new tab fires the change listener, which makes this node the
				// current reduction.
				tabMatrix.setSelectedComponent(matrix);
				matrixList.add(matrix);
			} else if (oldValue.equals(GoalsBeliefsPluginConstant.REDUCTION_STEREOTYPE)
					&& selection.isNode()) {
				INode node = (INode) selection;
				// remove the tab
				for (GoalsBeliefsMatrix m : matrixList) {
					if (m.getNode() == node) {
						// The loop stops right after the removal, so the list is never iterated
						// again after it changes.
						matrixList.remove(m);
						tabMatrix.remove(m);
						break;
					}
				}

				// no more reduction to be selected
				ReductionAction.setCurrentReduction(null);
			}
		} else if (propertyKind.getId().equals(GoalsBeliefsPluginConstant.NAME_PROPERTY)
				&& selection.isNode()) {
			INode node = (INode) selection;
			// The tab index equals the list index, because tabs are added and removed together
			// with matrixList entries in the same order.
			int id = 0;
			// rename the tab
			for (GoalsBeliefsMatrix m : matrixList) {
				if (m.getNode() == node) {
					tabMatrix.setTitleAt(id, (String) newObject);
					break;
				}
				++id;
			}
		}
		// Update each matrice

		for (GoalsBeliefsMatrix matrix : matrixList) {
			// Runs after any tab was added or removed, so a new matrix also receives this change
			// and a removed one does not.
			matrix.changedProperty(selection, propertyKind, oldObject, newObject);
		}
	}

	/**
	 * Notifies that an edge has been removed. The edge is removed from each
	 * matrix.
	 * 
	 * @param edge
	 *            the edge that has been removed from the model.
	 */
	protected void removedEdge_(IEdge edge) {
		// remove the edge from each matrix
		for (GoalsBeliefsMatrix m : matrixList) {
			m.removedEdge(edge);
		}
	}

	/**
	 * Notifies that an node has been removed from the model.
	 * 
	 * @param node
	 *            the node that has been removed from the model.
	 */
	protected void removedNode_(INode node) {
		if (isReduction(node)) {
			// A removed reduction reuses the stereotype path with an empty new value, which
			// removes its tab and clears the current reduction.
			changedProperty_(node, node.getPropertyKind(GoalsBeliefsPluginConstant.STEREOTYPE_PROPERTY),
					GoalsBeliefsPluginConstant.REDUCTION_STEREOTYPE, "");
		}
	}

	/**
	 * Notifies that the selection set has been modified to the element(s) in
	 * parameter. If just one element is selected and it is a visible
	 * reduction, the matrix of this reduction is moved to the front.
	 * 
	 * @param selection
	 *            the new selection.
	 */
	protected void selectionSet_(ISelection[] selection) {
		// An empty or multiple selection leaves the current tab unchanged.
		if (selection.length != 1)
			return;
		// move the right tab to the front
		ISelection sel = selection[0];
		if (sel.isNode()) {
			if (isReduction((INode) sel)) {
				// Same hide rule as in layoutSet: a missing or null value means visible.
				Property ps = sel.getLayoutProperty(getPluginLayout(),
						GoalsBeliefsPluginConstant.HIDE_PROPERTY);
				Boolean hide = ps == null ? null : (Boolean) ps.getValue();
				boolean hidden = (hide == null ? false : hide.booleanValue());

				if (hidden)
					return;

				for (GoalsBeliefsMatrix m : matrixList) {
					if (m.getNode() == sel) {
						tabMatrix.setSelectedComponent(m);
						break;
					}
				}
			}
		}
	}

	/**
	 * Determines whether the node given in parameter has been declared as a
	 * reduction.
	 * 
	 * @param node
	 *            the node to be tested.
	 * @return true if it is actually a reduction ; false otherwise.
	 */
	public static boolean isReduction(INode node) {
		// A node without a stereotype property is not a reduction; when present, its value must be
		// a String.
		Property p = node.getProperty(GoalsBeliefsPluginConstant.STEREOTYPE_PROPERTY);
		if (p != null) {
			if (((String) p.getValue()).equals(GoalsBeliefsPluginConstant.REDUCTION_STEREOTYPE)) {
				return true;
			}
		}

		return false;
	}

	// /////////////////////////////////////////////////////////////////
	// Exportable
	// /////////////////////////////////////////////////////////////////

	public int getExportableItemCount() {
		// Export indexes are matrixList indexes, 0 to size minus 1; an index out of range throws.
		return matrixList.size();
	}

	public String getExportableItemName(int component) {
		return matrixList.get(component).getNode().getLabel();
	}

	/**
	 * Retrieves the Component associated with the index in parameter.
	 * 
	 * @param component
	 *            the index of the Component in which the reduction appears.
	 */
	public Component getExportableComponent(int component) {
		// Returns the BlockMatrix inside the tab, not the tab component itself.
		return matrixList.get(component).getMatrix();
	}

	public boolean canBeExportedAsImage(int component) {
		return true;
	}

	public boolean exportAsText(Component component, FileOutputStream fos) {
		// Expects the block matrix handed out by getExportableComponent.
		BlockMatrix matrix = (BlockMatrix) component;
		try {
			// One line per row, cells separated by commas; an I/O failure is reported as false
			// instead of thrown.
			matrix.export("\n", ",", fos);
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	// /////////////////////////////////////////////////////////////////
	// Listeners
	// /////////////////////////////////////////////////////////////////

	/**
	 * Listener configured to detect when the selected tab in the
	 * JTabbedPane has just changed. It then changes the current reduction
	 * in ReductionAction.
	 */
	private class MatrixTabChangeListener implements ChangeListener {

		private final GoalsBeliefsMatrixPlugin plugin;

		/**
		 * Constructor for the MatrixTabChangeListener.
		 * 
		 * @param plugin
		 *            the Goal / Belief Matrix Plugin.
		 */
		public MatrixTabChangeListener(GoalsBeliefsMatrixPlugin plugin) {
			this.plugin = plugin;
		}

		/**
		 * Performs the operations ; finds the current reduction.
		 */
		@Override
		public void stateChanged(ChangeEvent e) {

			JTabbedPane tabMatrix = (JTabbedPane) e.getSource();
			if (tabMatrix == null)
				return;

			GoalsBeliefsMatrix gbMatrix = (GoalsBeliefsMatrix) tabMatrix
					.getSelectedComponent();
			// No component is selected once the last tab is removed, so the current reduction is
			// left as it was.
			if (gbMatrix == null)
				return;

			ReductionAction.setCurrentReduction(gbMatrix.getNode());
		}
	}
}
