package ch.epfl.lams.jdiagram.controller;

import ch.epfl.lams.jdiagram.model.IDiagramContainerNodeRepresentation;
import ch.epfl.lams.jdiagram.model.IDiagramEdge;
import ch.epfl.lams.jdiagram.model.IDiagramEdgeRepresentation;
import ch.epfl.lams.jdiagram.model.IDiagramElement;
import ch.epfl.lams.jdiagram.model.IDiagramModel;
import ch.epfl.lams.jdiagram.model.IDiagramNode;
import ch.epfl.lams.jdiagram.model.IDiagramNodeRepresentation;
import ch.epfl.lams.jdiagram.model.IDiagramRepresentation;
import ch.epfl.lams.jdiagram.view.IDiagramListener;
import ch.epfl.lams.jdiagram.view.gui.DiagramPanel;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.print.PageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The controller for the diagram: selection, scale, area, collisions and page format.
 *
 * @param <N>
 *            the generic type of diagram node.
 * @param <E>
 *            the generic type of diagram edge.
 *
 */
public final class DiagramController<N extends IDiagramNode<?>, E extends IDiagramEdge<?>>
        implements IDiagramController<N, E> {

    /**
     * The model is fixed for the controller's lifetime; selection checks membership against its
     * current nodes and edges on every change.
     */
    private final IDiagramModel<N, E> diagramModel;

    /**
     * Null until the first call to setSelectedElements; getSelectedElements turns null into an
     * empty array, so callers never see null.
     */
    private IDiagramRepresentation<IDiagramElement<?>>[] selectedElements;

    private final IDiagramLayoutController<N, E> diagramLayoutController;

    private double scale;

    private final Rectangle diagramArea;

    private boolean allowCollision;

    private final ArrayList<IDiagramListener> listeners;

    private final DiagramPanel<N, E> diagramPanel;

    private PageFormat pageFormat;

    /**
     * Instantiates a new diagram controller.
     *
     * @param panel
     *            the panel
     * @param model
     *            the diagram model
     */
    public DiagramController(final DiagramPanel<N, E> panel, final IDiagramModel<N, E> model) {
        this.diagramPanel = panel;
        this.listeners = new ArrayList<IDiagramListener>();
        this.scale = 1.0;
        // Only width and height are ever changed through setDiagramArea; x and y stay at 0.
        this.diagramArea = new Rectangle(0, 0, 0, 0);
        this.pageFormat = new PageFormat();
        // The layout controller's libraries act on this controller, handed in because the panel
        // does not hold it yet.
        this.diagramLayoutController = new DiagramLayoutController<N, E>(this);
        this.diagramModel = model;
    }

    @Override
    public IDiagramLayoutController<N, E> getDiagramLayoutController() {
        return this.diagramLayoutController;
    }

    // scale the diagram
    @Override
    public void setScale(final double s) {
        // No range check: zero or a negative scale is stored as given, and the repaint applies it
        // at once.
        this.scale = s;
        this.diagramPanel.repaint();
    }

    @Override
    public double getScale() {
        return this.scale;
    }

    @Override
    public Rectangle getDiagramArea() {
        // Returns the live rectangle, so a caller that changes it changes the controller's area
        // without any repaint.
        return this.diagramArea;
    }

    /**
     * Sets the diagram area.
     *
     * @param width
     *            the width of the diagram area
     * @param height
     *            the height of the diagram area
     */
    @Override
    public void setDiagramArea(final int width, final int height) {
        // Only the size changes; the origin stays at 0,0, so setDiagramArea(800, 600) gives the
        // area (0, 0, 800, 600).
        this.diagramArea.width = width;
        this.diagramArea.height = height;
    }

    /**
     * Gets the data model.
     *
     * @return the data model
     */
    @Override
    public IDiagramModel<N, E> getDiagramModel() {
        return this.diagramModel;
    }

    /**
     * Gets the selected elements.
     *
     * @return an array of selected elements on the diagram.
     */
    @Override
    public IDiagramRepresentation<IDiagramElement<?>>[] getSelectedElements() {
        // Returns a fresh array in both cases, so a caller that changes the result cannot change
        // the stored selection.
        if (this.selectedElements == null) {
            return new IDiagramRepresentation[0];
        } else {
            return this.selectedElements.clone();
        }
    }

    // set which diagram elements (nodes, edges) are selected
    // elements that are not part of the diagram model are marked as not selected
    @Override
    public void setSelectedElements(IDiagramRepresentation<IDiagramElement<?>>[] elements) {
        // The array is copied on the way in, so a later change to the caller's array does not
        // reach the stored selection. A null array throws here, before any state changes.
        final IDiagramRepresentation<IDiagramElement<?>>[] previous = this.selectedElements;
        this.selectedElements = elements.clone();
        if (previous != null) {
            for (final IDiagramRepresentation<IDiagramElement<?>> p : previous) {
                p.setSelected(false);
            }
        }

        // The lists wrap the model's current arrays; contains uses equals, so an element counts as
        // part of the model only if it equals one of them.
        final List<IDiagramNodeRepresentation<N>> nodes = Arrays.asList(this.diagramModel.getDiagramNodes());
        final List<IDiagramEdgeRepresentation<N, E>> edges = Arrays.asList(this.diagramModel.getDiagramEdges());

        for (final IDiagramRepresentation<IDiagramElement<?>> e : elements) {
            // Elements not found in the model stay in selectedElements and are still passed to the
            // listeners; only their own selected flag is cleared.
            e.setSelected(nodes.contains(e) || edges.contains(e));
        }

        for (final IDiagramListener l : this.listeners) {
            l.setSelectedElements(elements);
        }
    }

    @Override
    public void clearSelectedElements() {
        // Clears the flag on every element in the model, not just the stored selection.
        // selectedElements is reset, so getSelectedElements returns an empty array afterwards.
        this.selectedElements = null;
        for (final IDiagramNodeRepresentation<? extends IDiagramNode<?>> n : this.diagramModel.getDiagramNodes()) {
            n.setSelected(false);
        }
        for (final IDiagramEdgeRepresentation<? extends IDiagramNode<?>, ? extends IDiagramEdge<?>> n : this.diagramModel
                .getDiagramEdges()) {
            n.setSelected(false);
        }
        final List<IDiagramRepresentation<?>> selections = new ArrayList<IDiagramRepresentation<?>>();
        for (final IDiagramListener l : this.listeners) {
            // Listeners get an empty array, never null.
            l.setSelectedElements(selections.toArray(new IDiagramRepresentation[0]));
        }
    }

    /**
     * Adds the diagram listener.
     *
     * @param l
     *            the listener to add
     */
    @Override
    public void addDiagramListener(IDiagramListener l) {
        this.listeners.add(l);
    }

    /**
     * Gets the diagram listeners.
     *
     * @return the diagram listeners
     */
    @Override
    public IDiagramListener[] getDiagramListeners() {
        return this.listeners.toArray(new IDiagramListener[0]);
    }

    /**
     * Removes the diagram listener.
     *
     * @param l
     *            the listener to remove
     */
    @Override
    public void removeDiagramListener(final IDiagramListener l) {
        // Removes only the first occurrence; a listener added twice is notified once less.
        this.listeners.remove(l);
    }

    /**
     * Checks if is allow collision.
     *
     * @return true if collision is allowed, false otherwise.
     */
    @Override
    public boolean isAllowCollision() {
        return this.allowCollision;
    }

    /**
     * Collapses or expands a container node and notifies the listeners.
     *
     * @param node
     *            the node that has changed collapsed status
     * @param collapse
     *            if true, we "hide" the children, otherwise we "show" children
     */
    @Override
    public void setCollapsed(final IDiagramContainerNodeRepresentation<IDiagramNode<?>> node, final boolean collapse) {
        // The node changes state before listeners run, so they see the new collapsed flag, and the
        // repaint happens after all of them return.
        node.setCollapsed(collapse);

        for (final IDiagramListener l : this.listeners) {
            l.toggledContainerNode(node);
        }

        this.diagramPanel.repaint();
    }

    /**
     * Sets whether we can have two overlapping nodes.
     *
     * @param allow
     *            if true, two nodes can overlap, otherwise collisions are not allowed
     */
    @Override
    public void setAllowCollision(final boolean allow) {
        this.allowCollision = allow;
    }

    /**
     * Gets the page format that is associated with the diagram view.
     *
     * @return the page format
     */
    @Override
    public PageFormat getPageFormat() {
        return this.pageFormat;
    }

    /**
     * Sets the page format (portrait/landscape) to associate with.
     *
     * @param pF
     *            the new page format
     */
    @Override
    public void setPageFormat(final PageFormat pF) {
        // Null restores the default PageFormat, so getPageFormat never returns null.
        if (pF != null) {
            this.pageFormat = pF;
        } else {
            this.pageFormat = new PageFormat();
        }
    }

    @Override
    public void addElementToSelection(final IDiagramRepresentation<?> selection, final MouseEvent event) {

        final List<IDiagramRepresentation<?>> selections = new ArrayList<IDiagramRepresentation<?>>();

        // Shift or Meta keeps the current selection and adds to it; a plain click replaces it with
        // the single element. Duplicates are not filtered, so adding an already selected element
        // lists it twice.
        if (event.isShiftDown() || event.isMetaDown()) {
            for (final IDiagramRepresentation<?> s : getSelectedElements()) {
                selections.add(s);
            }
        }
        selections.add(selection);
        setSelectedElements(selections.toArray(new IDiagramRepresentation[0]));
    }

    @Override
    public void removeElementFromSelection(final IDiagramRepresentation<?> selection, final MouseEvent event) {
        final List<IDiagramRepresentation<?>> selections =
                new ArrayList<IDiagramRepresentation<?>>(Arrays.asList(getSelectedElements()));
        // Without Shift or Meta nothing is removed, and the current selection is simply applied
        // again, so listeners are still notified.
        if (event.isShiftDown() || event.isMetaDown()) {
            selections.remove(selection);
        }
        setSelectedElements(selections.toArray(new IDiagramRepresentation[0]));
    }
}
