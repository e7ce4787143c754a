package ch.epfl.lams.jdiagram.view.gui;

import ch.epfl.lams.jdiagram.controller.IDiagramController;
import ch.epfl.lams.jdiagram.model.DiagramModelHelper;
import ch.epfl.lams.jdiagram.model.IDiagramContainerNodeRepresentation;
import ch.epfl.lams.jdiagram.model.IDiagramEdge;
import ch.epfl.lams.jdiagram.model.IDiagramEdgeRepresentation;
import ch.epfl.lams.jdiagram.model.IDiagramNode;
import ch.epfl.lams.jdiagram.model.IDiagramNodeRepresentation;
import ch.epfl.lams.jdiagram.model.IDiagramRepresentation;

import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

/**
 * Used only through static methods; the private constructor prevents instances.
 */
final class DiagramPanelHelper extends MouseAdapter{

    /**
     * Read once when the class loads, from the default screen. This throws HeadlessException when
     * no display is available.
     */
    static final GraphicsConfiguration GRAPH_CONF = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration();

    /**
     * Private constructor preventing instantiation of this helper class.
     */
    private DiagramPanelHelper() {
        // empty constructor
    }

    /**
     * Detects if passed Node collide with some other visible Node among the passed array of Node Representation
     *
     * @param node          node to check for collision
     * @param nodes an array of IDiagramNodeRepresentation objects with which check collision
     * @return <code>true</code> if this node is actually in collision with an other. <code>false</code> otherwise.
     */
    static boolean isColliding(IDiagramNodeRepresentation<?> node, IDiagramNodeRepresentation<?>[] nodes) {
        Rectangle r1 = new Rectangle(node.getRectangle());
        r1.setLocation(node.getAbsPosition());
        // Both rectangles grow by 1 px, so a gap of up to one pixel counts as a collision. For
        // example, (0,0,10,10) and (11,0,10,10) collide, but at x=12 they do not.
        r1.grow(1, 1);
        Rectangle r2 = null;
        for (IDiagramNodeRepresentation<?> n : nodes) {
            if (n.getElement().isVisible() && !node.equals(n)) {
                r2 = new Rectangle(n.getRectangle());
                r2.setLocation(n.getAbsPosition());
                r2.grow(1, 1);
                // neither node may be an ancestor of the other
                if (isVisible(n) && r1.intersects(r2) && !DiagramModelHelper.hasAncestor(node, n) && !DiagramModelHelper.hasAncestor(n, node)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns if passed node is visible or hidden (e.g. one of its ancestors is collapsed).
     *
     * @param n the node to chek for visibility
     * @return <code>true</code> if this node and ancestors are visibility remains. <code>false</code> otherwise.
     */
    static boolean isVisible(IDiagramNodeRepresentation<?> n) {
        if (!n.getElement().isVisible()) {
            return false;
        }
        if (n.getParentNodeRepresentation() == null) {
            return true;
        } else if (n.getParentNodeRepresentation().isCollapsed()) {
            return false;
        }
        return isVisible(n.getParentNodeRepresentation());
    }

    /**
     * Returns if the passed node is visible (it and all its ancestors are visible)
     *
     * @param n node to be checked for visibility
     * @return <code>true</code> if the passed node is visible. <code>false</code> otherwise
     */
    static boolean isNodeVisible(IDiagramNodeRepresentation<?> n) {
        if (n == null || !n.getElement().isVisible()) {
            return false;
        }
        IDiagramContainerNodeRepresentation<?> p = n.getParentNodeRepresentation();
        while (p != null) {
            if (!p.getElement().isVisible()) {
                return false;
            }
            p = p.getParentNodeRepresentation();
        }
        return true;
    }

    /**
     * Returns the node n or one of its children (visible) nodes if it has been clicked through the mouse.
     *
     * @param node  the node to check for hit event.
     * @param point point hit.
     * @return the node or one of its visible children if it has been hit. null otherwise.
     */
    static IDiagramNodeRepresentation<?> hitChildNode(IDiagramNodeRepresentation<?> node, Point point, IDiagramController<?, ?> controller) {
        IDiagramNodeRepresentation<?> hitDescendant = null;
        if (node instanceof IDiagramContainerNodeRepresentation && node.getElement().isVisible()) {
            IDiagramNodeRepresentation<?>[] children = ((IDiagramContainerNodeRepresentation) node).getChildNodes();
            // The resize indicator wins over any child lying under it.
            if (((IDiagramContainerNodeRepresentation) node).hitResizeIndicator(point) != null) {
                // the resize indicator of the container has been clicked
                return node;
            }
            if (!((IDiagramContainerNodeRepresentation) node).isCollapsed()) {
                // Children are tested last to first, so the topmost child in Z-order wins. A
                // descendant hit is preferred over the container itself.
                for (int i = children.length - 1; i >= 0; i--) {
                    if ((hitDescendant = hitChildNode(children[i], point, controller)) != null) {
                        break;
                    }
                }
            }
            if (hitDescendant != null) {
                return hitDescendant;
            }
        }
        if (node.getElement().isVisible() && node.hit(point)) {
            return node;
        }
        return null;
    }

    /**
     * Returns the object clicked by a mouse event for the passed diagram component on the screen. This object can be an
     * IDiagramNodeRepresentation node representation or an IDiagramEdgeRepresentation edge representation. If no object has
     * been clicked in the event, this method returns <code>null</code>. Nodes are checked first, then edges; a hit edge
     * replaces a hit node. In particular in the nodes lists, more on top in the Z-order (last on the array list) nodes
     * are checked for hit point first.
     *
     * @param panel the DiagramPanel involved in the mouse event.
     * @param event a mouse event (click and so on).
     * @return an object of instance IDiagramNodeRepresentation or IDiagramEdgeRepresentation if these elementary diagram
     *         object has been hit in the passed event, <code>null</code> otherwise.
     */
    static IDiagramRepresentation<?> getHitObject(DiagramPanel<?, ?> panel, MouseEvent event) {
        IDiagramController<?, ?> controller = panel.getDiagramController();
        double scale = controller.getScale();
        IDiagramRepresentation<?> graphicalObject = null;
        // Converts the screen point to diagram coordinates, truncating. For example, a click at
        // (300,150) at scale 1.5 gives (200,100).
        Point p = new Point((int) (event.getPoint().x / scale), (int) (event.getPoint().y / scale));
        List<IDiagramNodeRepresentation<?>> rootNodes = new ArrayList<IDiagramNodeRepresentation<?>>();
        for (IDiagramNodeRepresentation<?> n : controller.getDiagramModel().getDiagramNodes()) {
            if (n.getParentNodeRepresentation() == null) {
                if (n.getElement().isVisible()) {
                    // only visible root node can be check for hit
                    rootNodes.add(n);
                }
            }
        }
        // verify nodes first
        IDiagramNodeRepresentation<?> nr = null;
        // Tests the topmost root first and stops at the first hit.
        for (int rootIndex = rootNodes.size() - 1; rootIndex >= 0 && graphicalObject == null; rootIndex--) {
            nr = rootNodes.get(rootIndex);
            if (nr.hit(p)) {
                graphicalObject = hitChildNode(nr, p, controller);
            } else if (nr instanceof IDiagramContainerNodeRepresentation && ((IDiagramContainerNodeRepresentation) nr).hitResizeIndicator(p) != null) {
                // the resize indicator of the container has been clicked
                graphicalObject = nr;
            }
        }
        // then verify edges; a hit edge takes precedence over a hit node
        for (IDiagramEdgeRepresentation<?, ?> e : controller.getDiagramModel().getDiagramEdges()) {
            if (e.getElement().isVisible() && e.hit(p)) {
                graphicalObject = e;
            }
        }
        return graphicalObject;

    }

    /**
     * Verifies if one of the parent nodes of the passed n node is selected.
     *
     * @param n IDiagramNodeRepresentation node to check. Must not be <code>null</code>.
     * @return <code>true</code> if one of the parent nodes is selected.
     */
    static boolean isParentSelected(IDiagramNodeRepresentation<?> n) {
        // Starts at the parent: the node's own selection is not considered.
        IDiagramContainerNodeRepresentation<?> cn = n.getParentNodeRepresentation();
        while (cn != null) {
            if (cn.isSelected()) {
                return true;
            }
            cn = cn.getParentNodeRepresentation();
        }
        return false;
    }
}
