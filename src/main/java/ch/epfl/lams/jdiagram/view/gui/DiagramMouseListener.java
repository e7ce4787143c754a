/*
 * Turns mouse input on the diagram panel into selection changes, collapse toggling, moving and
 * resizing, and reports each finished action to the controller's diagram listeners. A press
 * records the start point and the hit element, and decides whether a following drag resizes, moves
 * or selects an area. Drags then update positions, size or the selection rectangle live, and the
 * release sends one summary event. Between these calls the fields carry the gesture's state.
 * Screen points are divided by the controller's scale to get diagram coordinates.
 */
package ch.epfl.lams.jdiagram.view.gui;

import ch.epfl.lams.jdiagram.controller.IDiagramController;
import ch.epfl.lams.jdiagram.model.IDiagramContainerNodeRepresentation;
import ch.epfl.lams.jdiagram.model.IDiagramEdgeRepresentation;
import ch.epfl.lams.jdiagram.model.IDiagramModel;
import ch.epfl.lams.jdiagram.model.IDiagramNode;
import ch.epfl.lams.jdiagram.model.IDiagramNodeRepresentation;
import ch.epfl.lams.jdiagram.model.IDiagramRepresentation;
import ch.epfl.lams.jdiagram.view.IDiagramListener;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.SwingUtilities;

/**
 * Handles mouse events on a diagram for the views.
 */
final class DiagramMouseListener extends MouseAdapter
{

    /**
     * Pointer to the encompassing panel drawing the diagram.
     */
    private final DiagramPanel<?, ?> panel;

    //for selection and area selection
    private boolean dragging;
    /**
     * Cursor point of the previous press or handled drag event, in panel pixels; each drag step
     * moves nodes by the difference from it.
     */
    private Point oldPos;
    /**
     * Relative positions of the movable selected nodes before the current drag, in selection
     * order, reported as the old positions on release.
     */
    private Point[] oldPositions;

    /**
     * Set when a press lands on a container's resize indicator and cleared on release; while it is
     * set, drags change the size instead of moving nodes.
     */
    private boolean resizing;
    /**
     * Preferred size of the container when the resize began, reported as the old size on release.
     */
    private Dimension oldDimension;

    /**
     * Corner where a possible area selection starts, in panel pixels; set when the press hit
     * nothing or an unselected element.
     */
    private Point selectionPoint1;
    private Point selectionPoint2;
    /**
     * Area in diagram coordinates; it is non-null only while an area drag is in progress, and a
     * non-null value on release means the selection must be committed.
     */
    private Rectangle selectionArea;
    /**
     * Element under the cursor at the last click or press, or null when none was hit.
     */
    private IDiagramRepresentation<?> hitObject;

    /**
     * Constructor for a selectable diagram.
     * 
     * @param panel
     *            to keep a pointer of where to apply the events to the view
     */
    DiagramMouseListener(DiagramPanel<?, ?> panel)
    {
        this.panel = panel;
    }

    /**
     * Taking focus lets the panel receive later key events. Then the hit element decides the
     * action: nothing hit clears the selection, a container's toggle flips its collapsed state,
     * and otherwise the selection is updated and double or right clicks are reported.
     */
    @Override
    public void mouseClicked(MouseEvent e)
    {
        panel.requestFocusInWindow();

        hitObject = DiagramPanelHelper.getHitObject(panel, e);

        if (hitObject == null)
        {
            panel.getDiagramController().clearSelectedElements();
            panel.repaint();
            return;
        }

        // Simple click hit show/hide toggle
        if (hitObject instanceof IDiagramContainerNodeRepresentation
                && ((IDiagramContainerNodeRepresentation<?>) hitObject)
                        .hitContainerToggle(e.getPoint()))
        {
            // The change goes through the controller, and the early return keeps the toggle click
            // from also changing the selection.
            panel.getDiagramController().setCollapsed(
                    (IDiagramContainerNodeRepresentation) hitObject,
                    !((IDiagramContainerNodeRepresentation<?>) hitObject).isCollapsed());
            panel.repaint();
            return;
        }

        // A single left click on an element that is not selected replaces the whole selection with
        // it, or adds it with Shift or Meta; a click on an element already selected deselects it.
        if (SwingUtilities.isLeftMouseButton(e) && e.getClickCount() == 1)
        {
            // left click
            if (!hitObject.isSelected())
            {
                if (!e.isShiftDown() && !e.isMetaDown())
                {
                    panel.getDiagramController().clearSelectedElements();
                }
                panel.getDiagramController().addElementToSelection(hitObject, e);
            }
            else
            {
                panel.getDiagramController().removeElementFromSelection(hitObject, e);
            }
        }

        IDiagramListener[] listeners = panel.getDiagramController().getDiagramListeners();

        // Swing delivers a double click as a click with count 1 followed by one with count 2, so
        // the first click has already passed through the selection step above.
        if (SwingUtilities.isLeftMouseButton(e) && e.getClickCount() == 2
                && hitObject instanceof IDiagramNodeRepresentation)
        {
            // double click on nodes
            for (IDiagramListener l : listeners)
            {
                // Only a node hit reaches this point, so the hit object is a node representation.
                l.doubleClickedNode((IDiagramNodeRepresentation) hitObject);
            }
        }
        else if (SwingUtilities.isRightMouseButton(e)
                && hitObject instanceof IDiagramNodeRepresentation && hitObject.isSelected())
        {
            // right click on nodes
            for (IDiagramListener l : listeners)
            {
                // The point is passed in panel pixels, not divided by scale, and only a node that
                // is already selected is reported.
                l.rightClickedNode((IDiagramNodeRepresentation) hitObject, e.getPoint());
            }
        }

        panel.repaint();
    }

    /**
     * Only the left button starts a gesture. If a container's resize indicator is hit, the press
     * starts a resize; otherwise a missing or unselected hit element marks a possible area
     * selection. A press on a selected element leaves the selection corner as it was.
     */
    @Override
    public void mousePressed(MouseEvent e)
    {
        if (!SwingUtilities.isLeftMouseButton(e))
        {
            return;
        }

        IDiagramController<?, ?> controller = panel.getDiagramController();
        this.oldPos = e.getPoint();

        this.hitObject = DiagramPanelHelper.getHitObject(panel, e);
        double scale = controller.getScale();

        // The indicator is tested in diagram coordinates: at scale 2, a press at (200, 100) is
        // tested as (100, 50).
        if (this.hitObject instanceof IDiagramContainerNodeRepresentation
                && ((IDiagramContainerNodeRepresentation<?>) hitObject)
                        .hitResizeIndicator(
                                new Point((int) (this.oldPos.x / scale),
                                        (int) (this.oldPos.y / scale))) != null)
        {
            this.oldDimension = ((IDiagramContainerNodeRepresentation<?>) hitObject)
                    .getPreferredSize();
            this.resizing = true;
        }
        else if (this.hitObject == null || !this.hitObject.isSelected())
        {
            this.selectionPoint1 = this.oldPos;
        }
    }

    /**
     * Ends the current gesture and reports it: a resize sends resizedElement, an area selection
     * commits the elements it marked, and a move sends movedElements. Unlike press and drag, this
     * method does not check which button was used.
     */
    @Override
    public void mouseReleased(MouseEvent e)
    {
        IDiagramController<?, ?> controller = panel.getDiagramController();
        IDiagramListener[] listeners = controller.getDiagramListeners();

        if (this.resizing)
        {
            this.resizing = false;

            IDiagramRepresentation<?>[] selectedElements = controller.getSelectedElements();

            // The resize is reported only when the selection is exactly one container; otherwise
            // the flag is still cleared and no listener is told.
            if (selectedElements.length == 1
                    && selectedElements[0] instanceof IDiagramContainerNodeRepresentation)
            {
                IDiagramContainerNodeRepresentation<IDiagramNode<?>> element = (IDiagramContainerNodeRepresentation) selectedElements[0];

                for (IDiagramListener l : listeners)
                {
                    l.resizedElement(element, this.oldDimension, element.getPreferredSize());
                }
            }

            panel.repaint();
        }

        if (this.selectionArea != null)
        {
            ArrayList<IDiagramRepresentation<?>> selections = new ArrayList<IDiagramRepresentation<?>>();

            IDiagramModel<?, ?> model = controller.getDiagramModel();

            // applyAreaSelection has already set the selected flags on the model's nodes and
            // edges, so every flagged element is gathered here, nodes before edges.
            for (IDiagramNodeRepresentation<?> n : model.getDiagramNodes())
            {
                if (n.isSelected())
                {
                    selections.add(n);
                }
            }

            for (IDiagramEdgeRepresentation<?, ?> e1 : model.getDiagramEdges())
            {
                if (e1.isSelected())
                {
                    selections.add(e1);
                }
            }

            this.selectionPoint1 = null;
            this.selectionPoint2 = null;
            this.selectionArea = null;
            // Passing the area, now null, removes the selection rectangle from the panel.
            panel.setSelectedArea(this.selectionArea);
            controller.setSelectedElements(selections.toArray(new IDiagramRepresentation[0]));
        }
        else if (dragging)
        {
            // The flag is cleared before the checks below, so the next drag starts a fresh
            // snapshot even when no event is sent.
            dragging = false;

            IDiagramRepresentation<?>[] selections = controller.getSelectedElements();
            ArrayList<IDiagramRepresentation<?>> nodes = new ArrayList<IDiagramRepresentation<?>>();
            ArrayList<Point> tmp = new ArrayList<Point>();

            for (IDiagramRepresentation<?> s : selections)
            {
                // Nodes whose parent is also selected are left out, because they move with their
                // parent, and locked nodes are left out, because they do not move;
                // updateNodePositions applies the same filter, so both lists normally have
                // the same length.
                if (s instanceof IDiagramNodeRepresentation
                        && !DiagramPanelHelper.isParentSelected((IDiagramNodeRepresentation) s)
                        && !((IDiagramNode<?>) ((IDiagramNodeRepresentation<?>) s).getElement()).isLocked())
                {
                    nodes.add(s);
                    tmp.add(((IDiagramNodeRepresentation<?>) s).getRelativePosition());
                }
            }

            // If the number of movable nodes changed since the drag began, old and new positions
            // could not be paired by index, so no event is sent.
            if (tmp.size() != this.oldPositions.length)
            {
                return;
            }

            for (IDiagramListener l : listeners)
            {
                l.movedElements(nodes.toArray(new IDiagramRepresentation[0]), this.oldPositions,
                        tmp.toArray(new Point[0]));
            }

            this.oldPositions = tmp.toArray(new Point[0]);

        }
    }

    /**
     * Each drag event performs the gesture chosen on press, tested in this order: resize, move of
     * the hit element when nothing is selected, move of a selected hit element, then area
     * selection. Any other drag returns without repainting and without updating oldPos.
     */
    @Override
    public void mouseDragged(MouseEvent e)
    {
        IDiagramController<?, ?> controller = panel.getDiagramController();
        double scale = controller.getScale();

        Point mvt;
        Point point = e.getPoint();

        if (!SwingUtilities.isLeftMouseButton(e))
        {
            return;
        }

        IDiagramRepresentation<?>[] selectedElements = controller.getSelectedElements();

        // Until a move starts, every drag event takes a fresh snapshot of the movable nodes'
        // relative positions. It uses the same filter as mouseReleased and updateNodePositions, so
        // old and new positions pair up by index.
        if (!dragging)
        {
            ArrayList<Point> tmp = new ArrayList<Point>();

            for (IDiagramRepresentation<?> s : selectedElements)
            {
                if (s instanceof IDiagramNodeRepresentation
                        && !DiagramPanelHelper.isParentSelected((IDiagramNodeRepresentation) s)
                        && !((IDiagramNode<?>) ((IDiagramNodeRepresentation<?>) s).getElement()).isLocked())
                {
                    tmp.add(((IDiagramNodeRepresentation<?>) s).getRelativePosition());
                }
            }

            this.oldPositions = tmp.toArray(new Point[0]);
        }

        // The resize drag sets the size from the cursor position, divided by scale, minus the
        // container's absolute position. updateNodePositions is then called with a zero movement only
        // to grow the diagram area.
        if (this.resizing && selectedElements.length > 0
                && !((IDiagramNode<?>) ((IDiagramNodeRepresentation<?>) selectedElements[0]).getElement()).isLocked())
        {
            // Example: at scale 2, with the cursor at (300, 200) and the container at absolute
            // (50, 40), the size becomes 100 by 60.
            Point pos = ((IDiagramContainerNodeRepresentation<?>) selectedElements[0])
                    .getAbsPosition();

            // When dragging the resize indicator
            ((IDiagramContainerNodeRepresentation<?>) selectedElements[0])
                    .setPreferredSize((int) (point.x / scale - pos.x),
                            (int) (point.y / scale - pos.y));
            updateNodePositions(new Point());

        }
        else if (this.hitObject != null && !this.hitObject.isSelected()
                && selectedElements.length == 0)
        {
            // dragging unselected node
            dragging = true;
            // The hit element becomes the selection so that updateNodePositions moves it; the
            // snapshot above was empty, which lets updateNodePositions fill oldPositions.
            panel.getDiagramController().addElementToSelection(hitObject, e);

            // The movement is the cursor change since the last event in diagram units, truncated
            // to integers: at scale 0.5, a move from (100, 100) to (110, 95) gives (20, -10).
            mvt = new Point((int) ((point.x - oldPos.x) / scale),
                    (int) ((point.y - oldPos.y) / scale));
            updateNodePositions(mvt);
        }
        else if (this.hitObject != null && this.hitObject.isSelected())
        {
            // dragging selected nodes
            dragging = true;

            // A selected hit element is added to the controller's selection only when the
            // controller reports an empty selection.
            if (selectedElements.length == 0)
            {
                panel.getDiagramController().addElementToSelection(hitObject, e);
            }

            mvt = new Point((int) ((point.x - oldPos.x) / scale),
                    (int) ((point.y - oldPos.y) / scale));
            updateNodePositions(mvt);
        }
        else if (this.selectionPoint1 != null)
        {
            // Area selection
            this.selectionPoint2 = point;
            // Only the elements' selected flags and the drawn area change during the drag; the
            // controller's selection is set on release.
            this.applyAreaSelection();
        }
        else
        {
            return;
        }

        panel.repaint();
        // oldPos advances on every handled event, so each step moves nodes by the change since the
        // previous event, not since the press.
        this.oldPos = point;
    }

    /**
     * Builds a rectangle in diagram coordinates from the two corners and sets the selected flag of
     * each visible node and edge from it, without touching the controller's selection.
     */
    private void applyAreaSelection()
    {
        IDiagramController<?, ?> controller = panel.getDiagramController();
        IDiagramModel<?, ?> model = controller.getDiagramModel();
        double scale = controller.getScale();

        // The corners may be in any order: (40, 100) and (10, 20) at scale 2 give x 5, y 10, width
        // 15 and height 40.
        this.selectionArea = new Rectangle(
                (int) (Math.min(this.selectionPoint1.x, this.selectionPoint2.x) / scale),
                (int) (Math.min(this.selectionPoint1.y, this.selectionPoint2.y) / scale),
                (int) (Math.abs(this.selectionPoint1.x - this.selectionPoint2.x) / scale),
                (int) (Math.abs(this.selectionPoint1.y - this.selectionPoint2.y) / scale));

        Rectangle r = null;

        for (IDiagramNodeRepresentation<?> node : model.getDiagramNodes())
        {
            // Hidden nodes keep whatever flag they already had.
            if (node.getElement().isVisible())
            {
                r = new Rectangle(node.getAbsPosition(), node.getRectangle().getSize());
                // A node is selected only when its whole rectangle, placed at its absolute
                // position, lies inside the area; a partial overlap deselects it.
                node.setSelected(this.selectionArea.contains(r));
            }
        }

        Point c1 = null, c2 = null;
        IDiagramNodeRepresentation<?> source = null;
        IDiagramNodeRepresentation<?> target = null;

        // Edges come after nodes because hierarchical edges take their state from the flags just
        // set on their end nodes.
        for (IDiagramEdgeRepresentation<?, ?> edge : model.getDiagramEdges())
        {
            source = edge.getSource();
            target = edge.getTarget();

            if (edge.getElement().isVisible())
            {
                if (!edge.getElement().isHierarchical())
                {
                    // A plain edge is selected when the centres of both end nodes lie inside the
                    // area; a node at absolute (100, 40) sized 60 by 30 has its centre at (130,
                    // 55).
                    c1 = source.getAbsPosition();
                    c1.translate(source.getRectangle().width / 2,
                            source.getRectangle().height / 2);

                    c2 = target.getAbsPosition();
                    c2.translate(target.getRectangle().width / 2,
                            target.getRectangle().height / 2);

                    edge.setSelected(selectionArea.contains(c1) && selectionArea.contains(c2));
                }
                else
                {
                    edge.setSelected(source.isSelected() && target.isSelected());
                }
            }
        }

        panel.setSelectedArea(this.selectionArea);
    }

    /**
     * Updates the relative position of the selected, unlocked nodes whose parent is not selected.
     * 
     * @param mvt
     *            to be added to the current relative position
     */
    private void updateNodePositions(Point mvt)
    {
        IDiagramController<?, ?> controller = panel.getDiagramController();

        // max collects the furthest right and bottom edges of the moved nodes; it starts at (0,
        // 0), so with no movable node the diagram area is set to 0 by 0.
        Point max = new Point(), p = null;
        IDiagramNodeRepresentation<?> n = null;
        Rectangle r = null;
        ArrayList<Point> tmp = new ArrayList<Point>();

        for (IDiagramRepresentation<?> s : controller.getSelectedElements())
        {
            if (s instanceof IDiagramNodeRepresentation
                    && !DiagramPanelHelper.isParentSelected((IDiagramNodeRepresentation) s)
                    && !((IDiagramNode<?>) ((IDiagramNodeRepresentation<?>) s).getElement()).isLocked())
            {
                n = (IDiagramNodeRepresentation<?>) s;
                p = n.getAbsPosition();
                r = n.getRectangle();
                // The relative position before the move is recorded for oldPositions below.
                tmp.add(n.getRelativePosition());
                // The new relative position is the node rectangle's x and y plus the movement.
                n.setRelativePosition(new Point(r.x + mvt.x, r.y + mvt.y));

                // The bound uses the absolute position read before the move, plus the size and a
                // margin of 5: a node at (100, 40) sized 60 by 30 gives (165, 75).
                max.x = Math.max(max.x, p.x + r.width + 5);
                max.y = Math.max(max.y, p.y + r.height + 5);
            }
        }

        // The area is set on every step, so resize drags, which pass a zero movement, also update
        // it.
        controller.setDiagramArea(max.x, max.y);

        // The relative positions from before this step are kept only when none were recorded at
        // the start of the drag, as when the drag itself selected the node; mouseReleased then
        // uses oldPositions as the old positions reported to listeners.
        if (this.oldPositions.length == 0)
        {
            this.oldPositions = tmp.toArray(new Point[0]);
        }

        // Revalidating redoes the panel's layout after the change to the diagram area.
        panel.revalidate();
    }
}
