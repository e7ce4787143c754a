package ch.epfl.lams.seamcad.editor.components.diagramview;

import ch.epfl.lams.jdiagram.controller.IDiagramController;
import ch.epfl.lams.jdiagram.model.EdgeRepresentationKind;
import ch.epfl.lams.jdiagram.model.IDiagramContainerNodeRepresentation;
import ch.epfl.lams.jdiagram.model.IDiagramEdgeRepresentation;
import ch.epfl.lams.jdiagram.model.IDiagramElement;
import ch.epfl.lams.jdiagram.model.IDiagramNode;
import ch.epfl.lams.jdiagram.model.IDiagramNodeRepresentation;
import ch.epfl.lams.jdiagram.model.IDiagramRepresentation;
import ch.epfl.lams.jdiagram.model.NodeRepresentationKind;
import ch.epfl.lams.jdiagram.model.diagram.edge.DiagramEdgeFactory;
import ch.epfl.lams.jdiagram.model.diagram.node.DiagramNodeFactory;
import ch.epfl.lams.jdiagram.view.gui.AbstractDiagramScrollPane;
import ch.epfl.lams.seamcad.editor.action.ActionException;
import ch.epfl.lams.seamcad.editor.action.ActionRunner;
import ch.epfl.lams.seamcad.editor.localization.ILocalizationController;
import ch.epfl.lams.seamcad.editor.selection.ISelectionController;
import ch.epfl.lams.seamcad.editor.selection.ISelectionListener;
import ch.epfl.lams.seamcad.editor.selection.SelectionListener;
import ch.epfl.lams.seamcad.editor.undo.IUndoController;
import ch.epfl.lams.seamcad.model.controller.IModelController;
import ch.epfl.lams.seamcad.model.data.IDataKind;
import ch.epfl.lams.seamcad.model.data.IEdge;
import ch.epfl.lams.seamcad.model.data.ILayout;
import ch.epfl.lams.seamcad.model.data.IModel;
import ch.epfl.lams.seamcad.model.data.INode;
import ch.epfl.lams.seamcad.model.data.ISelection;
import ch.epfl.lams.seamcad.model.data.property.IPropertyKind;
import ch.epfl.lams.seamcad.model.listener.IModelListener;
import ch.epfl.lams.seamcad.model.listener.ModelListener;
import ch.epfl.lams.seamcad.uitools.IWidgetFactory;

import com.l2fprod.common.propertysheet.Property;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

/**
 * Diagram component for the editor.
 * 
 */
public final class DiagramView
		extends AbstractDiagramScrollPane<DiagramNode<INode>, DiagramEdge<IEdge>> {

	private final IModelController modelController;
	private final IModelListener modelListener;
	private final ISelectionController selectionController;
	private final ILocalizationController localizationController;
	private final IUndoController undoController;

	private final DiagramViewActionList actionList;
	private final ILayout layout;

	private final ISelectionListener selectionListener;

	// pop-up menu
	private JPopupMenu popupMenu;

	private final JMenuItem popupSelectionName;
	private final JMenuItem popupRename;
	private final JMenuItem popupCopy;
	private final JMenuItem popupCut;
	private final JMenuItem popupPaste;
	private final JMenuItem popupPasteStyled;
	private final JMenuItem popupDelete;
	private final JMenuItem popupHideAll;
	private final JMenuItem popupShowSelection;
	private final JMenuItem popupHideSelection;
	private final JMenuItem popupTruncateEdges;
	private final JMenuItem popupSelectRelatedNodes;
	private final JMenuItem popupSelectRelatedEdges;
	private final JMenuItem popupAlignLeft;
	private final JMenuItem popupAlignCenter;
	private final JMenuItem popupAlignRight;
	private final JMenuItem popupAlignTop;
	private final JMenuItem popupAlignMiddle;
	private final JMenuItem popupAlignBottom;
	private final JMenuItem popupOpenDoc;
	private final JMenuItem popupOpenUrl;

	private static final int SCROLL_INCREMENT = 30;


	/**
	 * Creates a new diagram view, using the given model controller.
	 * 
	 * @param modelController
	 *            model controller
	 */
	public DiagramView(IWidgetFactory widgetFactory,
			IModelController modelController,
			ISelectionController selectionController,
			ILocalizationController localizationController,
			IUndoController undoController, DiagramViewActionList actionList,
			ILayout layout) {

		// diagram scroll pane
		super(new DiagramModel(), SCROLL_INCREMENT);

		// members
		this.modelController = modelController;
		this.modelListener = new MyModelListener();
		this.modelController.getModel().addListener(this.modelListener);
		this.selectionController = selectionController;
		this.selectionListener = new MySelectionListener();
		this.selectionController.getModel().addListener(this.selectionListener);
		this.localizationController = localizationController;
		this.undoController = undoController;
		this.actionList = actionList;
		this.layout = layout;

		addKeyListener(new MyKeyListener());

		// popup menu
		// ----------
		this.popupSelectionName = new JMenuItem();

		// rename action
		this.popupRename = widgetFactory
				.createMenuItem(

						this.localizationController
								.getString("standardSeamEditor.menu.rename.text"),

						this.localizationController
								.getString("standardSeamEditor.menu.rename.tooltip"),

						"icons/rename.gif");

		this.popupRename.addActionListener(
				new ActionRunner(actionList.getRenameAction(), null));

		// copy action
		this.popupCopy = widgetFactory
				.createMenuItem(

						this.localizationController
								.getString("standardSeamEditor.menu.copy.text"),

						this.localizationController
								.getString("standardSeamEditor.menu.copy.tooltip"),

						"icons/copy.gif");
		this.popupCopy.addActionListener(
				new ActionRunner(actionList.getCopyAction(), null));

		// cut action
		this.popupCut = widgetFactory
				.createMenuItem(

						this.localizationController
								.getString("standardSeamEditor.menu.cut.text"),

						this.localizationController
								.getString("standardSeamEditor.menu.cut.tooltip"),

						"icons/cut.gif");
		this.popupCut.addActionListener(
				new ActionRunner(actionList.getCutAction(), null));

		// paste action
		this.popupPaste = widgetFactory
				.createMenuItem(

						this.localizationController
								.getString("standardSeamEditor.menu.pasteStyled.text"),

						this.localizationController
								.getString("standardSeamEditor.menu.pasteStyled.tooltip"),

						"icons/paste.gif");
		this.popupPaste.addActionListener(
				new ActionRunner(actionList.getPasteAction(), null));

		// paste with same style action, not used for now
		this.popupPasteStyled = new JMenuItem();

		// show action
		this.popupShowSelection = widgetFactory
				.createMenuItem(

						this.localizationController
								.getString("standardSeamEditor.menu.show.text"),

						this.localizationController
								.getString("standardSeamEditor.menu.show.tooltip"),

						"icons/show.gif");
		this.popupShowSelection.addActionListener(
				new ActionRunner(actionList.getShowSelectionAction(), null));

		// hide action
		this.popupHideSelection = widgetFactory
				.createMenuItem(

						this.localizationController
								.getString("standardSeamEditor.menu.hide.text"),

						this.localizationController
								.getString("standardSeamEditor.menu.hide.tooltip"),

						"icons/hide.gif");
		this.popupHideSelection.addActionListener(
				new ActionRunner(actionList.getHideSelectionAction(), null));

		// truncate edges action, not used for now
		this.popupTruncateEdges = new JMenuItem();

		// select related nodes action
		this.popupSelectRelatedNodes = widgetFactory
				.createMenuItem(

						this.localizationController
								.getString("standardSeamEditor.menu.selectRelatedNodes.text"),

						this.localizationController
								.getString("standardSeamEditor.menu.selectRelatedNodes.tooltip"),

						null);
		this.popupSelectRelatedNodes
				.addActionListener(new ActionRunner(
						this.actionList.getSelectRelatedNodesAction(), null));

		// select related edges action
		this.popupSelectRelatedEdges = widgetFactory
				.createMenuItem(

						this.localizationController
								.getString("standardSeamEditor.menu.selectRelatedEdges.text"),

						this.localizationController
								.getString("standardSeamEditor.menu.selectRelatedEdges.tooltip"),

						null);
		this.popupSelectRelatedEdges
				.addActionListener(new ActionRunner(
						this.actionList.getSelectRelatedEdgesAction(), null));

		// align left action
		this.popupAlignLeft = widgetFactory
				.createMenuItem(

						this.localizationController.getString(
								"standardSeamEditor.menu.align.left.text"),

						this.localizationController.getString(
								"standardSeamEditor.menu.align.left.tooltip"),

						"icons/alignment/align_left.gif");
		this.popupAlignLeft.addActionListener(
				new ActionRunner(this.actionList.getAlignLeftAction(), null));

		// align center action
		this.popupAlignCenter = widgetFactory
				.createMenuItem(

						this.localizationController.getString(
								"standardSeamEditor.menu.align.center.text"),

						this.localizationController.getString(
								"standardSeamEditor.menu.align.center.tooltip"),

						"icons/alignment/align_center.gif");
		this.popupAlignCenter.addActionListener(
				new ActionRunner(this.actionList.getAlignCenterAction(), null));

		// align right action
		this.popupAlignRight = widgetFactory
				.createMenuItem(

						this.localizationController.getString(
								"standardSeamEditor.menu.align.right.text"),

						this.localizationController.getString(
								"standardSeamEditor.menu.align.right.tooltip"),

						"icons/alignment/align_right.gif");
		this.popupAlignRight.addActionListener(
				new ActionRunner(this.actionList.getAlignRightAction(), null));

		// align top action
		this.popupAlignTop = widgetFactory
				.createMenuItem(

						this.localizationController.getString(
								"standardSeamEditor.menu.align.top.text"),

						this.localizationController.getString(
								"standardSeamEditor.menu.align.top.tooltip"),

						"icons/alignment/align_top.gif");
		this.popupAlignTop.addActionListener(
				new ActionRunner(this.actionList.getAlignTopAction(), null));

		// align middle action
		this.popupAlignMiddle = widgetFactory
				.createMenuItem(

						this.localizationController.getString(
								"standardSeamEditor.menu.align.middle.text"),

						this.localizationController.getString(
								"standardSeamEditor.menu.align.middle.tooltip"),

						"icons/alignment/align_middle.gif");
		this.popupAlignMiddle.addActionListener(
				new ActionRunner(this.actionList.getAlignMiddleAction(), null));

		// align bottom action
		this.popupAlignBottom = widgetFactory
				.createMenuItem(

						this.localizationController.getString(
								"standardSeamEditor.menu.align.bottom.text"),

						this.localizationController.getString(
								"standardSeamEditor.menu.align.bottom.tooltip"),

						"icons/alignment/align_bottom.gif");
		this.popupAlignBottom.addActionListener(
				new ActionRunner(this.actionList.getAlignBottomAction(), null));

		// delete action
		this.popupDelete = widgetFactory
				.createMenuItem(

						this.localizationController
								.getString(
										"standardSeamEditor.menu.delete.text"),

						this.localizationController.getString(
								"standardSeamEditor.menu.delete.tooltip"),

						"icons/delete.gif");
		this.popupDelete.addActionListener(
				new ActionRunner(actionList.getDeleteAction(), null));

		// hide all but selection, not used for now
		this.popupHideAll = new JMenuItem();

		// open doc
		this.popupOpenDoc = new JMenuItem();

		// open url
		this.popupOpenUrl = new JMenuItem();

		// create popup menu
		this.popupMenu = createPopupMenu();
	}

	/**
	 * Rebuilds the diagram representation, by recreating all the diagram nodes
	 * and edges using the nodes and edges of the model.
	 */
	public void rebuild() {
		// The diagram is cleared and rebuilt with all nodes before any edges, because hierarchical
		// edges look up their end nodes' representations.
		DiagramModel diagramModel = (DiagramModel) getDiagramModel();

		diagramModel.clear();

		// nodes
		IModel model = this.modelController.getModel();
		for (INode node : model.getNodes()) {
			addedNode(node);
		}

		// edges
		for (IEdge e : model.getEdges()) {
			addedEdge(e);
		}
	}

	/**
	 * Called when an edge has been created in the model, or restored.
	 * 
	 * @param edge
	 *            edge that has been created
	 */
	public void addedEdge(IEdge edge) {
		DiagramModel diagramModel = (DiagramModel) getDiagramModel();
		DiagramEdge<IEdge> de;
		IDiagramEdgeRepresentation<DiagramNode<INode>, DiagramEdge<IEdge>> er;
		IDataKind edgeKind;

		edgeKind = edge.getKind();
		// For a hierarchical edge, the target node's representation must already exist in the
		// diagram model. rebuild therefore adds every node before any edge. The source
		// representation is cast to a container without a check, so the source kind must produce a
		// container representation.
		if (edgeKind.isHierarchical()) {
			// a hierarchical edge places its target node inside the source
			// container node
			IDiagramNodeRepresentation<DiagramNode<INode>> nr = diagramModel
					.get(edge.getTarget());
			// The edge is skipped entirely here, so a hierarchical edge whose target is not yet
			// shown gets no edge representation either.
			if (nr == null) {
				// the target node has no representation in the diagram yet
				System.out.println(
						"---> Diagram view - edge has no target " + edge.getId());

				return;
			}

			@SuppressWarnings("unchecked")
			IDiagramContainerNodeRepresentation<DiagramNode<INode>> cnr = (IDiagramContainerNodeRepresentation<DiagramNode<INode>>) diagramModel
					.get(edge.getSource());

			// put node into the container if it has no parent yet
			if (nr.getParentNodeRepresentation() == null) {
				cnr.addChildNode(nr);
				nr.setParentNodeRepresentation(cnr);
				nr.updateSize();

				// The enclosing view is repainted because the node has moved in the containment
				// tree, not only changed in appearance.
				getViewport().getView().repaint();
			}
		}

		// create new edge
		de = new DiagramEdge<IEdge>(edge, layout, selectionController);
		er = DiagramEdgeFactory.createEdgeRepresentation(EdgeRepresentationKind
				.valueOf(edgeKind.getRepresentationKind()), de, diagramModel
						.get(edge.getSource()), diagramModel.get(edge.getTarget()));
		// The factory returns null for representation kinds it does not support. Such an edge is
		// reported and left out of the diagram. valueOf itself throws when the kind string names
		// no constant.
		if (er == null) {
			System.err.println(this.localizationController.getMessage(
					"editor.view.diagram.unsupportedEdge",
					new Object[] { edgeKind.getId() }));

			return;
		}

		// add to diagram model
		diagramModel.add(edge, er);

		// repaint
		repaint();
	}

	/**
	 * Called when a node has been created in the model, or restored.
	 * 
	 * @param node
	 *            node that has been created
	 */
	public void addedNode(INode node) {
		DiagramModel diagramModel = (DiagramModel) getDiagramModel();
		IDataKind nodeKind = node.getKind();
		DiagramNode<INode> dn = new DiagramNode<INode>(node, this.layout,
				this.selectionController);
		IDiagramNodeRepresentation<DiagramNode<INode>> nr = DiagramNodeFactory
				.createNodeRepresentation(

						NodeRepresentationKind
								.valueOf(nodeKind.getRepresentationKind()), dn,
						null);
		// Nodes of an unsupported representation kind are reported and not added. Any later edge
		// that refers to such a node finds no representation for it.
		if (nr == null) {
			System.err.println(this.localizationController.getMessage(
					"editor.view.diagram.unsupportedNode",
					new Object[] { nodeKind.getId() }));

			return;
		}

		// position
		Property property = node.getLayoutProperty(this.layout, "position");
		if (property != null) {
			Point pt = (Point) property.getValue();
			if (pt != null) {
				nr.setRelativePosition(pt);
			}
		}

		// size
		if (nodeKind.isHierarchical()) {
			property = node.getLayoutProperty(this.layout, "preferred_size");
			if (property != null) {
				Dimension dim = (Dimension) property.getValue();

				@SuppressWarnings("unchecked")
				IDiagramContainerNodeRepresentation<DiagramNode<INode>> cnr = (IDiagramContainerNodeRepresentation<DiagramNode<INode>>) nr;
				cnr.setPreferredSize(dim.width, dim.height);
			}
		}

		// collapsed?
		property = node.getLayoutProperty(this.layout, "collapsed");
		if (property != null) {
			Boolean collapsed = (Boolean) property.getValue();
			if (collapsed != null) {

				@SuppressWarnings("unchecked")
				IDiagramContainerNodeRepresentation<DiagramNode<INode>> container = (IDiagramContainerNodeRepresentation<DiagramNode<INode>>) nr;
				container.setCollapsed(collapsed);
			}
		}

		// add to diagram model
		diagramModel.add(node, nr);

		// repaint
		repaint();
	}

	/**
	 * Called when a layout is removed from the model.
	 * 
	 * @param layout
	 *            layout that has been removed
	 */
	public void removedLayout(ILayout layout) {
		// When this view's own layout is removed, the view stops listening to both the model and
		// the selection. After that it no longer follows changes until it is rebuilt.
		if (this.layout.equals(layout)) {
			this.modelController.getModel().removeListener(this.modelListener);
			this.selectionController.getModel()
					.removeListener(this.selectionListener);
		}
	}

	/**
	 * Called when an edge will be removed from the model.
	 * 
	 * @param edge
	 *            edge that has been removed
	 */
	public void removedEdge(IEdge edge) {
		// take the target node out of the source container, unless another
		// edge of the source still points to the same target
		if (edge.getKind().isHierarchical()) {
			boolean delete = true;
			INode source = edge.getSource();

			if (source != null) {
				IEdge[] edges = source.getSourceEdges();

				String id = edge.getTarget() == null ? ""
						: edge.getTarget().getId();
				for (IEdge e : edges) {
					INode target = e.getTarget();
					if (e != edge && target != null
							&& target.getId().equals(id)) {
						delete = false;
						break;
					}
				}

				if (delete) {
					INode target = edge.getTarget();
					IDiagramNodeRepresentation<DiagramNode<INode>> nr = null;
					IDiagramContainerNodeRepresentation<DiagramNode<INode>> cnr = null;

					DiagramModel diagramModel = (DiagramModel) getDiagramModel();
					if (source != null)
						nr = diagramModel.get(edge.getTarget());
					if (target != null)
						cnr = (IDiagramContainerNodeRepresentation<DiagramNode<INode>>) diagramModel
								.get(edge.getSource());

					if (nr != null && cnr != null) {
						// put node out of parent
						cnr.removeChildNode(nr);
						nr.setParentNodeRepresentation(null);
						// Once out of its parent, the node keeps its on-screen place: the former
						// rectangle position becomes its new relative position. The container is
						// then resized for its remaining children.
						nr.setRelativePosition(new Point(nr.getRectangle().x,
								nr.getRectangle().y));
						cnr.updateSize();
					}
				}
			}
		}

		DiagramModel diagramModel = (DiagramModel) getDiagramModel();
		diagramModel.remove(edge);
		repaint();
	}

	/**
	 * Called when a node will be removed from the model.
	 * 
	 * @param node
	 *            node that has been deleted
	 */
	public void removedNode(INode node) {
		DiagramModel diagramModel = (DiagramModel) getDiagramModel();
		IDiagramNodeRepresentation<DiagramNode<INode>> nr = diagramModel
				.get(node);

		// Assumes the node has a representation; an unknown node fails here with a null access.
		// The node is taken out of its parent before the model entry is removed, so the parent's
		// size no longer counts it.
		IDiagramContainerNodeRepresentation<DiagramNode<INode>> cnr = nr
				.getParentNodeRepresentation();
		if (cnr != null) {
			cnr.removeChildNode(nr);
			cnr.updateSize();
		}

		// Children of a removed container get their model property "hide" set to false. This is
		// done through the model, so it triggers further property notifications while the node is
		// being removed.
		if (nr instanceof IDiagramContainerNodeRepresentation) {
			// children of a removed container are shown again
			for (IDiagramNodeRepresentation<DiagramNode<INode>> child : ((IDiagramContainerNodeRepresentation<DiagramNode<INode>>) nr)
					.getChildNodes()) {
				INode n = child.getElement().getUserObject();
				n.setProperty("hide", false);
			}
		}

		// remove from diagram model
		diagramModel.remove(node);

		// repaint
		repaint();
	}

	/**
	 * Called when an element's property value has been set.
	 * 
	 * @param s
	 *            element that has been changed
	 * @param property
	 *            property that has been changed
	 * @param oldV
	 *            old value
	 * @param newV
	 *            new value
	 */
	public void changedProperty(ISelection s, IPropertyKind property,
			Object oldV,
			Object newV) {

		ILayout activeLayout = this.modelController.getActiveLayout();

		// Every view receives every model event, but only the view of the active layout refreshes
		// on property changes.
		if (!this.layout.equals(activeLayout)) {
			return;
		}

		if (s.isNode()) {
			DiagramModel diagramModel = (DiagramModel) getDiagramModel();
			IDiagramNodeRepresentation<DiagramNode<INode>> r = diagramModel
					.get((INode) s);

			String propertyId = property.getId();
			// A custom image change clears the cached image. Changes that affect size (name, hide,
			// stereotype, position) make the representation recompute its size. Link properties
			// change nothing on screen.
			if (propertyId.equals("custom_image")) {
				r.getElement().clearImage();
			} else if (propertyId.equals("name") || propertyId.equals("hide")
					|| propertyId.equals("stereotype")
					|| propertyId.equals("position")) {
				r.updateSize();
			} else if (propertyId.equals("document_link")
					|| propertyId.equals("url_link")) {
				// nothing
			}
		}

		revalidate();
		repaint();
	}

	/**
	 * Called when an element's layout property value has been set for the view's
	 * layout.
	 * 
	 * @param s
	 *            element that has been changed
	 * @param l
	 *            layout for which the property has been changed
	 * @param property
	 *            layout property that has been changed
	 * @param oldV
	 *            old value
	 * @param newV
	 *            new value
	 */
	public void changedLayoutProperty(ISelection s, ILayout l,
			IPropertyKind property, Object oldV, Object newV) {
		// Layout properties belong to one layout, so changes made for another layout are ignored
		// here.
		if (!this.layout.equals(l)) {
			return;
		}

		if (s.isNode()) {
			DiagramModel diagramModel = (DiagramModel) getDiagramModel();
			IDiagramNodeRepresentation<DiagramNode<INode>> r = diagramModel
					.get((INode) s);

			IDiagramNodeRepresentation<DiagramNode<INode>> cnr = r;

			String propertyId = property.getId();
			if (propertyId.equals("hide")) {
				// reload on show/hide node
				r.updateSize();
			} else if (propertyId.equals("collapsed")) {
				@SuppressWarnings("unchecked")
				IDiagramContainerNodeRepresentation<DiagramNode<INode>> container = (IDiagramContainerNodeRepresentation<DiagramNode<INode>>) cnr;

				// The new value is read back from the element rather than taken from newV. This
				// assumes the layout property is already stored when the event fires.
				container.setCollapsed((Boolean) s.getLayoutProperty(l,
						"collapsed").getValue());
			} else if (propertyId.equals("position")) {
				r.setRelativePosition((Point) s.getLayoutProperty(l,
						"position").getValue());
				r.updateSize();
			} else if (propertyId.equals("preferred_size")) {
				// preferred_size takes newV directly; a null value would fail at size.width.
				Dimension size = (Dimension) newV;
				@SuppressWarnings("unchecked")
				IDiagramContainerNodeRepresentation<DiagramNode<INode>> container = (IDiagramContainerNodeRepresentation<DiagramNode<INode>>) r;

				container.setPreferredSize(size.width, size.height);
			}
		}
		revalidate();
		repaint();
	}

	/**
	 * Called when the model controller's selection has been set.
	 * 
	 * @param selection
	 *            selection that has been set
	 */
	public void selectionSet(ISelection[] selection) {
		// only visible elements count for the selection bounds

		if (this.modelController.getActiveLayout() != this.layout) {
			return;
		}

		IDiagramController<DiagramNode<INode>, DiagramEdge<IEdge>> diagramController = getDiagramController();

		// replace selection
		diagramController.clearSelectedElements();

		ArrayList<IDiagramRepresentation<? extends IDiagramElement<?>>> sel = new ArrayList<IDiagramRepresentation<? extends IDiagramElement<?>>>();

		// compute new selection bounds
		int xmin = Integer.MAX_VALUE;
		// Starting the maxima at -1 assumes that visible positions are never negative.
		int xmax = -1;
		int ymin = Integer.MAX_VALUE;
		int ymax = -1;
		IDiagramNodeRepresentation<DiagramNode<INode>> nr = null;
		IDiagramEdgeRepresentation<DiagramNode<INode>, DiagramEdge<IEdge>> er = null;

		Point p1 = null;
		Point p2 = null;

		DiagramModel diagramModel = (DiagramModel) getDiagramModel();
		for (ISelection s : selection) {
			if (s.isNode()) {
				nr = diagramModel.get((INode) s);
				if (nr != null) {
					sel.add(nr);

					if (nr.getElement().isVisible()) {
						p1 = nr.getAbsPosition();
						xmin = Math.min(xmin, p1.x);
						ymin = Math.min(ymin, p1.y);
						xmax = Math.max(xmax, p1.x + nr.getRectangle().width);
						ymax = Math.max(ymax, p1.y + nr.getRectangle().height);
					}
				}
			} else if (s.isEdge()) {
				er = diagramModel.get((IEdge) s);
				if (er != null) {
					sel.add(er);

					if (er.getElement().isVisible()) {
						// An edge adds only its two end points to the bounds, and only when both
						// end nodes are known. The rectangles of its nodes are not added, so the
						// scroll may show the end points and leave the node bodies partly out of
						// view.
						if (er.getSource() != null && er.getTarget() != null) {
							p1 = er.getSource().getAbsPosition();
							p2 = er.getTarget().getAbsPosition();
							xmin = Math.min(xmin, Math.min(p1.x, p2.x));
							ymin = Math.min(ymin, Math.min(p1.y, p2.y));
							xmax = Math.max(xmax, Math.max(p1.x, p2.x));
							ymax = Math.max(ymax, Math.max(p1.y, p2.y));
						}
					}
				}
			}
		}

		diagramController
				.setSelectedElements(sel.toArray(new IDiagramRepresentation[0]));

		// adjust visual rect to see the selection
		if (selection.length > 0 && xmin != Integer.MAX_VALUE) {
			double scale = diagramController.getScale();
			Rectangle r1 = new Rectangle((int) (xmin * scale),
					(int) (ymin * scale), (int) ((xmax - xmin) * scale),
					(int) ((ymax - ymin) * scale));
			Rectangle r2 = new Rectangle(getViewport().getViewRect());

			// The view rectangle is shrunk by 5 pixels on each side before the test, so a
			// selection lying only in that border strip also causes a scroll. The selection
			// rectangle is then grown by the same margin so it is not shown flush against the
			// edge.
			final int margin = 5;
			r2.grow(-margin, -margin);
			if (!r1.intersects(r2)) {
				r1.grow(margin, margin);

				// The view is reset to the origin first. The rectangle is in absolute view
				// coordinates, but scrollRectToVisible works relative to the current view
				// position, so without the reset the scroll would land in the wrong place.
				getViewport().setViewPosition(new Point());

				getViewport().scrollRectToVisible(r1);
			}
		}

		repaint();
	}

	/**
	 * Called when the model controller's selection has been cleared.
	 */
	public void selectionCleared() {
		getDiagramController().clearSelectedElements();
		repaint();
	}

	/**
	 * Called when the delete key has been typed.
	 */
	public void deleteKeyPressed() {
		// Failures of the delete action are ignored; pressing the key then has no visible effect.
		try {
			this.actionList.getDeleteAction().execute();
		}
		catch (ActionException ex) {
		}
	}

	/**
	 * Disposes all resources
	 */
	public void dispose() {
		DiagramModel diagramModel = (DiagramModel) getDiagramModel();
		diagramModel.clear();
		removeAll();

		this.modelController.getModel().removeListener(this.modelListener);
		this.selectionController.getModel()
				.removeListener(this.selectionListener);
	}

	/**
	 * Handles double click on a node
	 */
	@Override
	public void doubleClickedNode(
			IDiagramNodeRepresentation<IDiagramNode<?>> node) {

		ILayout l = this.modelController.getActiveLayout();
		ILayout[] layouts = this.modelController.getModel().getLayouts();

		Property property = ((INode) node.getElement().getUserObject())
				.getLayoutProperty(l, "layout_link");
		if (property != null) {
			String str = (String) property.getValue();
			// The tab index is taken to match the layout index: the view sits in a split pane
			// inside a JTabbedPane with one tab per layout in model order. Rename runs after the
			// tab switch even when a link was followed.
			for (int i = 0; i < layouts.length; i++) {
				if (layouts[i].getName().equals(str)) {
					((JTabbedPane) getParent().getParent()).setSelectedIndex(i);

					break;
				}
			}
		}

		try {
			this.actionList.getRenameAction().execute();
		}
		catch (ActionException ex) {
		}
	}

	/**
	 * Handles the display of the pop-up menu on right click on a node.
	 */
	@Override
	public void rightClickedNode(
			final IDiagramNodeRepresentation<IDiagramNode<?>> node,
			final Point position) {
		// the menu is prepared and shown later on the event queue
		if (this.selectionController.getSelection().length == 0) {
			return;
		}

		if (this.popupMenu == null) {
			return;
		}

		SwingUtilities.invokeLater(new Runnable() {

			public void run() {

				// disable the rename function if multiple elements are selected
				boolean singleElement = (selectionController.getSelection().length == 1);

				ISelection element = null;
				if (singleElement) {
					element = selectionController.getSelection()[0];
				}

				// change the text of the first item in the popup menu for
				// consistency
				if (singleElement) {
					popupSelectionName
							.setText(node.getElement().getName());
				} else {
					popupSelectionName
							.setText(localizationController.getString(
									"standardSeamEditor.diagramView.popupmenu.elements")
									.replace("{0}", Integer.toString(
											selectionController.getSelection().length)));
				}

				popupRename.setVisible(singleElement);
				popupRename.setEnabled(singleElement);

				if (singleElement) {
					Property property = element.getProperty("document_link");
					// Document and URL items are enabled only for a single node that has a
					// non-null value for the property.
					popupOpenDoc.setEnabled(element.isNode()
							&& property != null && property.getValue() != null);
					property = element.getProperty("url_link");
					popupOpenUrl.setEnabled(element.isNode()
							&& property != null && property.getValue() != null);
				} else {
					popupOpenDoc.setEnabled(false);
					popupOpenUrl.setEnabled(false);
				}

				popupOpenDoc.setVisible(singleElement);
				popupOpenUrl.setVisible(singleElement);

				popupAlignTop.setVisible(!singleElement);
				popupAlignTop.setEnabled(!singleElement);
				popupAlignMiddle.setVisible(!singleElement);
				popupAlignMiddle.setEnabled(!singleElement);
				popupAlignBottom.setVisible(!singleElement);
				popupAlignBottom.setEnabled(!singleElement);
				popupAlignLeft.setVisible(!singleElement);
				popupAlignLeft.setEnabled(!singleElement);
				popupAlignCenter.setVisible(!singleElement);
				popupAlignCenter.setEnabled(!singleElement);
				popupAlignRight.setVisible(!singleElement);
				popupAlignRight.setEnabled(!singleElement);

				// show the menu
				popupMenu.show(getViewport().getView(), position.x + 5,
						position.y + 5);
			}
		});
	}

	/**
	 * Handles the registration of node movements.
	 */
	@Override
	public void movedElements(
			IDiagramRepresentation<IDiagramElement<?>>[] elements,
			Point[] oldPos, Point[] newPos) {

		int count = elements.length;
		for (int i = 0; i < count; i++) {
			final IDiagramRepresentation<IDiagramElement<?>> r = elements[i];

			if (r instanceof IDiagramNodeRepresentation) {
				// oldPos and newPos are indexed in parallel with elements. Only node moves are
				// recorded.
				this.modelController.changeLayoutProperty(
						(ISelection) r.getElement().getUserObject(),
						this.modelController.getActiveLayout(), "position",
						oldPos[i], newPos[i]);
			}
		}
	}

	/**
	 * Handles the collapsing of a node.
	 */
	@Override
	public void toggledContainerNode(
			IDiagramContainerNodeRepresentation<IDiagramNode<?>> node) {

		super.toggledContainerNode(node);

		// The collapsed state has already been toggled by the superclass, so the old value is its
		// negation. The change is recorded for the active layout, not necessarily this view's
		// layout.
		this.modelController.changeLayoutProperty((ISelection) node.getElement()
				.getUserObject(), this.modelController.getActiveLayout(),
				"collapsed", !node.isCollapsed(), node.isCollapsed());
	}

	/**
	 * Handles the resizing of a node.
	 */
	@Override
	public void resizedElement(
			IDiagramContainerNodeRepresentation<IDiagramNode<?>> element,
			Dimension oldDim, Dimension newDim) {

		if (element instanceof IDiagramNodeRepresentation) {
			this.modelController.changeLayoutProperty((ISelection) element.getElement()
					.getUserObject(), this.modelController.getActiveLayout(),
					"preferred_size", oldDim, newDim);
		}
	}

	/**
	 * Used to set the selection in the model controller.
	 */
	@Override
	public void setSelectedElements(
			IDiagramRepresentation<IDiagramElement<?>>[] elements) {
		ArrayList<ISelection> selections = new ArrayList<ISelection>();

		for (IDiagramRepresentation<IDiagramElement<?>> r : elements) {
			selections.add((ISelection) r.getElement().getUserObject());
		}

		// Mute the selection listener while pushing the diagram's selection into the controller,
		// so the change does not come back through selectionSet and clear and rebuild the diagram
		// selection it came from. Listening is turned back on afterwards, so an exception in
		// setSelection would leave it off.
		this.selectionListener.setListening(false);
		this.selectionController
				.setSelection(selections.toArray(new ISelection[0]));
		this.selectionListener.setListening(true);
	}

	// ---------------------------
	// helpers

	/**
	 * Creates a new pop-up menu
	 * 
	 * @return pop-up menu
	 */
	private JPopupMenu createPopupMenu() {
		JPopupMenu menu;

		// The order in which items are added sets the menu layout; the selection-name item stays
		// first and disabled as a title.
		menu = new JPopupMenu();

		this.popupSelectionName.setEnabled(false);
		menu.add(this.popupSelectionName);

		menu.addSeparator();
		menu.add(this.popupRename);
		menu.add(this.popupCopy);
		menu.add(this.popupCut);
		menu.add(this.popupPaste);
		menu.add(this.popupPasteStyled);

		menu.addSeparator();
		menu.add(this.popupHideAll);
		menu.add(this.popupShowSelection);
		menu.add(this.popupHideSelection);
		menu.add(this.popupTruncateEdges);

		menu.addSeparator();
		menu.add(this.popupAlignLeft);
		menu.add(this.popupAlignCenter);
		menu.add(this.popupAlignRight);
		menu.add(this.popupAlignTop);
		menu.add(this.popupAlignMiddle);
		menu.add(this.popupAlignBottom);

		menu.addSeparator();
		menu.add(this.popupDelete);

		menu.addSeparator();
		menu.add(this.popupSelectRelatedNodes);
		menu.add(this.popupSelectRelatedEdges);

		menu.addSeparator();
		menu.add(this.popupOpenDoc);
		menu.add(this.popupOpenUrl);

		return menu;
	}

	// ---------------------------
	// listeners

	/**
	 * Listener to the model. The diagram view shows the contents of the model by
	 * adding and removing diagram nodes and edges, in reaction to the model's
	 * add/remove notifications.
	 */
	private class MyModelListener extends ModelListener {

		@Override
		public void removedLayout(ILayout layout) {
			DiagramView.this.removedLayout(layout);
		}

		@Override
		public void changedLayoutProperty(ISelection s, ILayout layout,
				IPropertyKind property, Object oldV, Object newV) {
			DiagramView.this.changedLayoutProperty(s, layout, property, oldV,
					newV);
		}

		@Override
		public void addedNode(INode node) {
			DiagramView.this.addedNode(node);
		}

		@Override
		public void removedNode(INode node) {
			DiagramView.this.removedNode(node);
		}

		@Override
		public void addedEdge(IEdge edge) {
			DiagramView.this.addedEdge(edge);
		}

		@Override
		public void removedEdge(IEdge edge) {
			DiagramView.this.removedEdge(edge);
		}

		@Override
		public void changedProperty(ISelection s, IPropertyKind property,
				Object oldV,
				Object newV) {
			DiagramView.this.changedProperty(s, property, oldV, newV);
		}
	}

	/**
	 * Listener to the selection controller.
	 */
	private class MySelectionListener extends SelectionListener {

		@Override
		public void selectionSet(ISelection[] selection) {
			// Listening is switched off while the diagram selection is rebuilt. Otherwise setting
			// the selected elements on the diagram controller could call setSelectedElements and
			// push the same selection back into the selection controller.
			setListening(false);
			DiagramView.this.selectionSet(selection);
			setListening(true);
		}

		@Override
		public void selectionCleared() {
			DiagramView.this.selectionCleared();
		}

	}

	/**
	 * Key listener for the delete key
	 */
	private class MyKeyListener extends KeyAdapter {

		@Override
		public void keyPressed(KeyEvent e) {
			// Both Backspace and Delete run the delete action.
			if (e.getKeyCode() == KeyEvent.VK_BACK_SPACE
					|| e.getKeyCode() == KeyEvent.VK_DELETE) {
				DiagramView.this.deleteKeyPressed();
			}
		}
	}
}
