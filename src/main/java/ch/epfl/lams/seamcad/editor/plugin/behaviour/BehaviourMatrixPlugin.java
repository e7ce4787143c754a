package ch.epfl.lams.seamcad.editor.plugin.behaviour;

import ch.epfl.lams.seamcad.editor.action.ActionNodeAdd;
import ch.epfl.lams.seamcad.editor.action.IAction;
import ch.epfl.lams.seamcad.editor.counter.ICounter;
import ch.epfl.lams.seamcad.editor.localization.ILocalizationController;
import ch.epfl.lams.seamcad.editor.plugin.StandardSeamEditorLayoutPlugin;
import ch.epfl.lams.seamcad.editor.plugin.behaviour.action.ActionDAAdd;
import ch.epfl.lams.seamcad.editor.plugin.behaviour.action.ActionLAAdd;
import ch.epfl.lams.seamcad.editor.plugin.behaviour.action.ReductionAction;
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

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JToolBar;

/**
 * This plugin contains the tools that allow a user to create the business
 * action matrix
 *
 */
public class BehaviourMatrixPlugin extends StandardSeamEditorLayoutPlugin {

	/** index of the add distributed action menu item */
	private static final int MENU_ADD_DA = 0;

	/** index of the add localised action menu item */
	private static final int MENU_ADD_LA = 1;

	/** index of the add localised property menu item */
	private static final int MENU_ADD_LP = 2;

	/** index of the toolbar title item */
	private static final int TOOLBAR_TITLE = 0;

	/** index of the add distributed action toolbar item */
	private static final int TOOLBAR_ADD_DA = 1;

	/** index of the add localised action toolbar item */
	private static final int TOOLBAR_ADD_LA = 2;

	/** index of the add localised property toolbar item */
	private static final int TOOLBAR_ADD_LP = 3;

	/** creator for the widgets on the toolbars and menus */
	private final IWidgetFactory widgetFactory;

	/**
	 * The behaviour matrix for the current layout and selected reduction. May
	 * be <code>null</code> if no reduction is pointed to
	 */
	private BehaviourMatrix matrix;

	public BehaviourMatrixPlugin(String name, String label,
			IModelController modelController,
			ISelectionController selectionController,
			ILocalizationController localizationController,
			IUndoController undoController, IMessageHandler messageHandler,
			ICounter counter, DataKindList nodeKindList,
			DataKindList edgeKindList, IWidgetFactory widgetFactory) {
		super(name, label, modelController, selectionController,
				localizationController, undoController, messageHandler,
				counter, nodeKindList, edgeKindList);
		this.widgetFactory = widgetFactory;
		// The panel uses a border layout so the button strip sits north and each matrix added
		// later takes the remaining area.
		this.setLayout(new BorderLayout());
		JPanel pnlButton = new JPanel();
		pnlButton.setLayout(new BoxLayout(pnlButton, BoxLayout.PAGE_AXIS));
		// The toolbar is created over the button panel, which stacks its children vertically;
		// fillToolbar adds nothing yet, so the strip stays empty.
		JToolBarX toolbar = new JToolBarX(pnlButton);
		toolbar.setOrientation(JToolBar.HORIZONTAL);
		toolbar.setFloatable(false);
		pnlButton.add(toolbar);
		this.fillToolbar(toolbar);
		this.add(pnlButton, BorderLayout.NORTH);
		this.matrix = null;
	}

	/**
	 * Builds a fresh plugin over the same controllers, kind lists and widget factory; the new
	 * instance starts with no matrix.
	 */
	@Override
	protected StandardSeamEditorLayoutPlugin getNewInstance() {
		return new BehaviourMatrixPlugin(this.getName(), this.getLabel(),
				this.getModelController(), this.getSelectionController(),
				this.getLocalizationController(), this.getUndoController(),
				this.getMessageHandler(), this.getCounter(),
				this.getNodeKindList(), this.getEdgeKindList(),
				this.widgetFactory);
	}

	/**
	 * The layout is changed, replace the matrix by a matrix which fits the new
	 * layout
	 * 
	 * @param layout
	 *            the new layout
	 */
	@Override
	protected void layoutSet(final ILayout layout) {
		// The superclass is told first so that getPluginLayout and the callbacks below see the new
		// layout.
		super.layoutSet(layout);

		// feed the visible reductions, their edges and the outgoing edges of
		// their neighbours to the matrix
		IModelController modelController = this.getModelController();
		// Every reduction not hidden in this layout is replayed as if just added: the node, then
		// its own edges, then the outgoing edges of each neighbour.
		for (INode n : modelController.getModel().getNodes()) {
			if (isReduction(n)) {
				Property property = n.getLayoutProperty(layout,
						BehaviourPluginConstant.HIDE_PROPERTY);
				// A missing hide property counts as visible; only an explicit true hides the
				// reduction.
				Boolean hidden = property == null ? null
						: (Boolean) property.getValue();
				if (hidden == null || !hidden) {
					// This turns into a stereotype change, which creates the matrix, so it must
					// run before the edges are fed in or addedEdge_ would drop them.
					this.addedNode_(n);
					for (IEdge edge : n.getAllEdges())
						this.addedEdge_(edge);
					for (IEdge edge : n.getAllEdges()) {
						INode other = edge.getSource();
						// An edge can reach the reduction from either end, so the neighbour is
						// whichever end is not the reduction itself.
						if (other == n)
							other = edge.getTarget();
						for (IEdge e : other.getSourceEdges()) {
							// Edges that point back at the reduction are skipped here because the
							// loop above has already fed them in.
							if (e.getTarget() != n)
								this.addedEdge_(e);
						}
					}
				}
			}
		}
	}

	private void fillToolbar(JToolBar toolbar) {
		// nothing for now
	}

	@Override
	public String getMenuId() {
		return "behaviourMatrixPlugin";
	}

	@Override
	public String getMenuLabel() {
		return "behaviourPlugin.menu.label";
	}

	/**
	 * Must match the number of cases handled by the getMenuItem methods, indices 0 to 2; any other
	 * index yields null.
	 */
	@Override
	public int getMenuItemCount() {
		return 3;
	}

	@Override
	public String getMenuItemLabel(int item) {
		// The returned strings are localization keys, not display text.
		String label = null;
		switch (item) {
		case MENU_ADD_DA:
			label = "behaviourPlugin.menu.addDA.label";
			break;
		case MENU_ADD_LA:
			label = "behaviourPlugin.menu.addLA.label";
			break;
		case MENU_ADD_LP:
			label = "behaviourPlugin.menu.addLP.label";
			break;
		}
		return label;
	}

	@Override
	public String getMenuItemTooltip(int item) {
		String tip = null;
		switch (item) {
		case MENU_ADD_DA:
			tip = "behaviourPlugin.menu.addDA.tooltip";
			break;
		case MENU_ADD_LA:
			tip = "behaviourPlugin.menu.addLA.tooltip";
			break;
		case MENU_ADD_LP:
			tip = "behaviourPlugin.menu.addLP.tooltip";
			break;
		}
		return tip;
	}

	@Override
	public String getMenuItemPicture(int item) {
		String picture = null;
		switch (item) {
		case MENU_ADD_DA:
			picture = "icons/seam/seam_action_dist.gif";
			break;
		case MENU_ADD_LA:
			picture = "icons/seam/seam_action_loc.gif";
			break;
		case MENU_ADD_LP:
			picture = "icons/seam/seam_prop_loc.gif";
			break;
		}
		return picture;
	}

	@Override
	public IAction getMenuItemAction(int item) {
		IAction action = null;
		switch (item) {
		case MENU_ADD_DA:
			// Menu and toolbar build the same three actions; a change to one list has to be
			// repeated in getToolbarAction.
			action = new ActionDAAdd(this.getUndoController(),
					this.getModelController(), this.getSelectionController(),
					this.getLocalizationController(), this.getMessageHandler(),
					this.getNodeKindList(), this.getEdgeKindList(),
					this.getEdgeKindList().get(
							BehaviourPluginConstant.HIERARCHY_EDGE_KIND),
					this.getCounter(), this.getNodeKindList().get(
							BehaviourPluginConstant.REDUCTION_KIND));
			break;
		case MENU_ADD_LA:
			action = new ActionLAAdd(this.getUndoController(),
					this.getModelController(), this.getSelectionController(),
					this.getLocalizationController(), this.getMessageHandler(),
					this.getNodeKindList(), this.getEdgeKindList(),
					this.getEdgeKindList().get(
							BehaviourPluginConstant.HIERARCHY_EDGE_KIND),
					this.getCounter(), this.getNodeKindList().get(
							"localised_action"));
			break;
		case MENU_ADD_LP:
			action = new ActionNodeAdd(this.getUndoController(),
					this.getModelController(), this.getSelectionController(),
					this.getLocalizationController(), this.getMessageHandler(),
					this.getNodeKindList().get("localised_property"),
					this.getEdgeKindList().get(
							BehaviourPluginConstant.HIERARCHY_EDGE_KIND),
					this.getCounter());
			break;
		}
		return action;
	}

	@Override
	public int getMenuItemSubmenuCount(int item) {
		return 0;
	}

	@Override
	public String getMenuItemId(int item) {
		String id = null;
		return id;
	}

	@Override
	public String getMenuItemSubmenuLabel(int item, int submenuItem) {
		String label = null;
		// no submenus for now
		return label;
	}

	@Override
	public String getMenuItemSubmenuTooltip(int item, int submenuItem) {
		String tip = null;
		// no submenus for now
		return tip;
	}

	@Override
	public String getMenuItemSubmenuPicture(int item, int submenuItem) {
		String picture = null;
		// no submenus for now
		return picture;
	}

	@Override
	public IAction getMenuItemSubmenuAction(int item, int submenuItem) {
		IAction action = null;
		// no submenus for now
		return action;
	}

	@Override
	public String getToolbarId() {
		return "behaviourMatrixPlugin";
	}

	@Override
	public String getToolbarLabel() {
		return null;
	}

	/**
	 * Index 0 is the title item, which only has a label, and indices 1 to 3 mirror the three menu
	 * actions.
	 */
	@Override
	public int getToolbarItemCount() {
		return 4;
	}

	@Override
	public String getToolbarItemLabel(int item) {
		String label = null;
		switch (item) {
		case TOOLBAR_TITLE:
			label = this.getName();
			break;
		}
		return label;
	}

	@Override
	public String getToolbarItemTooltip(int item) {
		String tip = null;
		switch (item) {
		case TOOLBAR_ADD_DA:
			tip = "behaviourPlugin.menu.addDA.tooltip";
			break;
		case TOOLBAR_ADD_LA:
			tip = "behaviourPlugin.menu.addLA.tooltip";
			break;
		case TOOLBAR_ADD_LP:
			tip = "behaviourPlugin.menu.addLP.tooltip";
			break;
		}
		return tip;
	}

	@Override
	public String getToolbarItemPicture(int item) {
		String picture = null;
		switch (item) {
		case TOOLBAR_ADD_DA:
			picture = "icons/seam/seam_action_dist.gif";
			break;
		case TOOLBAR_ADD_LA:
			picture = "icons/seam/seam_action_loc.gif";
			break;
		case TOOLBAR_ADD_LP:
			picture = "icons/seam/seam_prop_loc.gif";
			break;
		}
		return picture;
	}

	@Override
	public IAction getToolbarAction(int item) {
		IAction action = null;
		switch (item) {
		case TOOLBAR_ADD_DA:
			action = new ActionDAAdd(this.getUndoController(),
					this.getModelController(), this.getSelectionController(),
					this.getLocalizationController(), this.getMessageHandler(),
					this.getNodeKindList(), this.getEdgeKindList(),
					this.getEdgeKindList().get(
							BehaviourPluginConstant.HIERARCHY_EDGE_KIND),
					this.getCounter(), this.getNodeKindList().get(
							BehaviourPluginConstant.REDUCTION_KIND));
			break;
		case TOOLBAR_ADD_LA:
			action = new ActionLAAdd(this.getUndoController(),
					this.getModelController(), this.getSelectionController(),
					this.getLocalizationController(), this.getMessageHandler(),
					this.getNodeKindList(), this.getEdgeKindList(),
					this.getEdgeKindList().get(
							BehaviourPluginConstant.HIERARCHY_EDGE_KIND),
					this.getCounter(), this.getNodeKindList().get(
							"localised_action"));
			break;
		case TOOLBAR_ADD_LP:
			action = new ActionNodeAdd(this.getUndoController(),
					this.getModelController(), this.getSelectionController(),
					this.getLocalizationController(), this.getMessageHandler(),
					this.getNodeKindList().get("localised_property"),
					this.getEdgeKindList().get(
							BehaviourPluginConstant.HIERARCHY_EDGE_KIND),
					this.getCounter());
			break;
		}
		return action;
	}

	@Override
	public int getToolbarItemSubmenuCount(int item) {
		return this.getMenuItemSubmenuCount(item);
	}

	@Override
	public String getToolbarItemId(int item) {
		return this.getMenuItemId(item);
	}

	@Override
	public String getToolbarItemSubmenuLabel(int item, int submenuItem) {
		String label = null;
		return label;
	}

	@Override
	public String getToolbarItemSubmenuTooltip(int item, int submenuItem) {
		return this.getMenuItemSubmenuTooltip(item, submenuItem);
	}

	@Override
	public String getToolbarItemSubmenuPicture(int item, int submenuItem) {
		return this.getMenuItemSubmenuPicture(item, submenuItem);
	}

	@Override
	public IAction getToolbarItemSubmenuAction(int item, int submenuItem) {
		return this.getMenuItemSubmenuAction(item, submenuItem);
	}

	/**
	 * A new reduction is treated as a change of its stereotype from empty to the reduction
	 * stereotype, so one code path builds the matrix.
	 */
	@Override
	protected void addedNode_(INode node) {
		if (isReduction(node))
			this.changedProperty_(node, node
					.getPropertyKind(BehaviourPluginConstant.STEREOTYPE_PROPERTY),
					"", BehaviourPluginConstant.REDUCTION_STEREOTYPE);
	}

	@Override
	protected void addedEdge_(IEdge edge) {
		if (this.matrix != null)
			this.matrix.addedEdge(edge);
	}

	/**
	 * Layout properties are sent through changedProperty, the same path model properties take, so
	 * the matrix sees both kinds of change.
	 */
	@Override
	public void changedLayoutProperty_(ISelection s, ILayout l,
			IPropertyKind pK, Object oldV, Object newV) {
		this.changedProperty(s, pK, oldV, newV);
	}

	@Override
	public void changedProperty_(ISelection selection,
			IPropertyKind propertyKind, Object oldV, Object newV) {
		if (propertyKind.getId().equals(
				BehaviourPluginConstant.STEREOTYPE_PROPERTY)) {
			// Stereotype values are cast to String; a null new value fails in equals below, while
			// the old value is read only when the new one does not match.
			String newValue = (String) newV;
			String oldValue = (String) oldV;
			// replace view
			System.out.println("---> BehaviourMatrixPlugin - changedProperty_");
			if (newValue.equals(BehaviourPluginConstant.REDUCTION_STEREOTYPE)
					&& selection.isNode()) {
				INode node = (INode) selection;
				// Each newly marked reduction gets a new matrix that replaces the previous one in
				// the field and on the panel.
				if (this.matrix != null)
					this.remove(this.matrix);
				this.matrix = new BehaviourMatrix(this.getModelController(),
						this.getLocalizationController(),
						this.getEdgeKindList(), this.getPluginLayout(), node);
				this.add(this.matrix);
				ReductionAction.setCurrentReduction(this.getPluginLayout(),
						node);
			} else if (oldValue
					.equals(BehaviourPluginConstant.REDUCTION_STEREOTYPE)
					&& selection.isNode()) {
				ReductionAction.setCurrentReduction(this.getPluginLayout(),
						null);
				// The matrix of the reduction that stops being one goes with it.
				if (this.matrix != null && this.matrix.getNode() == selection) {
					this.remove(this.matrix);
					this.matrix = null;
				}
			}
			// The panel shows at once the matrix added or removed above.
			this.revalidate();
			this.repaint();
		}
		// Every property change, stereotype or not, is passed on to the current matrix once it
		// exists.
		if (this.matrix != null)
			this.matrix
					.changedProperty(selection, propertyKind, oldV, newV);
	}

	@Override
	protected void removedEdge_(IEdge edge) {
		if (this.matrix != null)
			this.matrix.removedEdge(edge);
	}

	/**
	 * Removing a reduction is the mirror of adding one, a stereotype change from the reduction
	 * stereotype to empty.
	 */
	@Override
	protected void removedNode_(INode node) {
		if (isReduction(node))
			this.changedProperty_(node, node
					.getPropertyKind(BehaviourPluginConstant.STEREOTYPE_PROPERTY),
					BehaviourPluginConstant.REDUCTION_STEREOTYPE, "");
	}

	@Override
	protected void selectionSet_(ISelection[] selection) {
		// Only a single selection can make a reduction current; multiple or empty selections leave
		// it unchanged.
		if (selection.length != 1)
			return;
		ISelection item = selection[0];
		if (item.isNode() && isReduction((INode) item)) {
			Property property = item.getLayoutProperty(this.getPluginLayout(),
					BehaviourPluginConstant.HIDE_PROPERTY);
			Boolean hidden = property == null ? null
					: (Boolean) property.getValue();
			// A reduction hidden in this layout is never made current.
			if (hidden == null || !hidden) {
				ReductionAction.setCurrentReduction(this.getPluginLayout(),
						(INode) item);
			}
		}
	}

	/**
	 * Static method that checks if the specified node is a reduction.
	 * 
	 * @param node
	 *            the node to check
	 * @return true if the node is a reduction, false otherwise
	 */
	public static boolean isReduction(INode node) {
		Property property = node
				.getProperty(BehaviourPluginConstant.STEREOTYPE_PROPERTY);
		// A missing stereotype property means no reduction; a non-String value would fail the
		// cast.
		if (property != null
				&& ((String) property.getValue())
						.equals(BehaviourPluginConstant.REDUCTION_STEREOTYPE))
			return true;
		return false;
	}

	/**
	 * Returns the number of exportable items.
	 * 
	 * @return the number of exportable items
	 */
	public int getExportableItemCount() {
		return matrix == null ? 0 : 1; // the matrix, once a reduction has been set
	}

	/**
	 * Returns the label of an exportable item.
	 * 
	 * @param item
	 *            the index of the item
	 * @return the label of the exportable item
	 */
	public String getExportableItemName(int item) {
		return "Behaviour matrix";
	}

	/**
	 * Returns a visual component for display and export.
	 * 
	 * @param item
	 *            the index of the item
	 * @return the visual component
	 */
	public Component getExportableComponent(int item) {
		return this.matrix;
	}

	/**
	 * Returns true if the visual component can be exported as an image.
	 * 
	 * @param item
	 *            the index of the item
	 * @return true if supported
	 */
	public boolean canBeExportedAsImage(int item) {
		return true;
	}

	/**
	 * Exports the matrix of the given component as comma-separated text.
	 * 
	 * @param component
	 *            the behaviour matrix component
	 * @param stream
	 *            the file stream to write to
	 * @return false if writing failed, true otherwise
	 */
	public boolean exportAsText(Component component, FileOutputStream stream) {
		// The component must be a BehaviourMatrix or the cast throws; rows are separated by
		// newlines and cells by commas.
		BlockMatrix matrix = ((BehaviourMatrix) component).getMatrix();
		try {
			if (matrix != null)
				matrix.export("\n", ",", stream);
			// A null block matrix writes nothing and still counts as success.
			return true;
		} catch (IOException e) {
			return false;
		}
	}
}
