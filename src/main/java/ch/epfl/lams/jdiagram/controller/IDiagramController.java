package ch.epfl.lams.jdiagram.controller;

import ch.epfl.lams.jdiagram.model.IDiagramContainerNodeRepresentation;
import ch.epfl.lams.jdiagram.model.IDiagramEdge;
import ch.epfl.lams.jdiagram.model.IDiagramElement;
import ch.epfl.lams.jdiagram.model.IDiagramModel;
import ch.epfl.lams.jdiagram.model.IDiagramNode;
import ch.epfl.lams.jdiagram.model.IDiagramRepresentation;
import ch.epfl.lams.jdiagram.view.IDiagramListener;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.print.PageFormat;

/**
 * The Interface IDiagramController.
 *
 * @param <N>
 *            the generic type of diagram node.
 * @param <E>
 *            the generic type of diagram edge.
 */
public interface IDiagramController<N extends IDiagramNode<?>, E extends IDiagramEdge<?>> {
    /**
     * Gets the diagram model.
     *
     * @return the diagram data model.
     */
    IDiagramModel<N, E> getDiagramModel();

    /**
     * Gets the diagram layout controller.
     *
     * @return the diagram layout controller instance.
     */
    IDiagramLayoutController<N, E> getDiagramLayoutController();

    /**
     * Sets the scale of the diagram.
     *
     * @param scale
     *            the new scale
     */
    void setScale(double scale);

    /**
     * Gets the scale of the diagram.
     *
     * @return the scale
     */
    double getScale();

    /**
     * Gets the diagram area.
     *
     * @return the diagram view area
     */
    Rectangle getDiagramArea();

    /**
     * Sets the diagram area size.
     *
     * @param width
     *            the width of the area
     * @param height
     *            the height of the area
     */
    void setDiagramArea(int width, int height);

    /**
     * Gets the selected elements.
     *
     * @return the selected elements
     */
    IDiagramRepresentation<IDiagramElement<?>>[] getSelectedElements();

    /**
     * Collapses or expands a container node.
     *
     * @param node
     *            the container node
     * @param collapse
     *            true to collapse, false to expand
     */
    void setCollapsed(IDiagramContainerNodeRepresentation<IDiagramNode<?>> node, boolean collapse);

    /**
     * Sets the selected elements.
     * Selected elements maintain in sync themselves their "selected" status with the elements they represent.
     *
     * @param elements
     *            the new selected elements on the diagram
     */
    void setSelectedElements(IDiagramRepresentation<IDiagramElement<?>>[] elements);

    /**
     * Clear selected elements.
     */
    void clearSelectedElements();

    /**
     * Adds the diagram listener.
     *
     * @param l
     *            the listener to add
     */
    void addDiagramListener(IDiagramListener l);

    /**
     * Removes the diagram listener.
     *
     * @param l
     *            the listener to remove
     */
    void removeDiagramListener(IDiagramListener l);

    /**
     * Gets the diagram listeners.
     *
     * @return the diagram listeners
     */
    IDiagramListener[] getDiagramListeners();

    /**
     * Checks if is allow collision.
     *
     * @return true, if the two nodes could overlap, otherwise false
     */
    boolean isAllowCollision();

    /**
     * Sets the allow collision.
     *
     * @param allow
     *            the new allow collision
     */
    void setAllowCollision(boolean allow);

    /**
     * Gets the page format for printing the diagram associated.
     *
     * @return the page format
     */
    public PageFormat getPageFormat();

    /**
     * Sets the page format associated for printing diagrams.
     *
     * @param pF
     *            the new page format
     */
    public void setPageFormat(PageFormat pF);

    /**
     * Adds the element to selection.
     *
     * @param selection
     *            the element to add to selection
     * @param event
     *            the event that triggered the selection
     */
    void addElementToSelection(IDiagramRepresentation<?> selection, MouseEvent event);

    /**
     * Removes the element from selection.
     *
     * @param representation
     *            the element to remove from selection
     * @param event
     *            the event that triggered the selection
     */
    void removeElementFromSelection(IDiagramRepresentation<?> representation, MouseEvent event);

    /**
     * Alignment types. This is used by the alignment action for the diagram.
     */
    enum Alignment {
        /** align left. */
        LEFT,
        /** align right. */
        RIGHT,
        /** align top. */
        TOP,
        /** align bottom. */
        BOTTOM,
        /** align horizontal centre. */
        CENTRE_H,
        /** align vertical centre. */
        CENTRE_V
    }

    /**
     * Distribution types. This is used by the distribution action for the
     * diagram
     */
    enum Distribution {
        /** distribute horizontally. */
        HORIZONTAL,
        /** distribute vertically. */
        VERTICAL,
    }
}
