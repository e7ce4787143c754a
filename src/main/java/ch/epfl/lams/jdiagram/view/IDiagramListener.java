package ch.epfl.lams.jdiagram.view;

import ch.epfl.lams.jdiagram.model.IDiagramContainerNodeRepresentation;
import ch.epfl.lams.jdiagram.model.IDiagramElement;
import ch.epfl.lams.jdiagram.model.IDiagramNode;
import ch.epfl.lams.jdiagram.model.IDiagramNodeRepresentation;
import ch.epfl.lams.jdiagram.model.IDiagramRepresentation;

import java.awt.Dimension;
import java.awt.Point;

/**
 * Listens to specific events happening inside of diagrams. This represents the View interface of an
 * event handler system in the Model-View-Controller design pattern.
 */
public interface IDiagramListener
{
    /**
     * The user toggled the container's show/hide state.
     * 
     * @param element
     */
    void toggledContainerNode(IDiagramContainerNodeRepresentation<IDiagramNode<?>> element);

    /**
     * The user double clicked the node with the left mouse button.
     * 
     * @param node
     */
    void doubleClickedNode(IDiagramNodeRepresentation<IDiagramNode<?>> node);

    /**
     * The element was resized by the user.
     * 
     * @param element
     *            which has been resized
     * @param oldSize
     *            of the element
     * @param newSize
     *            of the element
     */
    void resizedElement(IDiagramContainerNodeRepresentation<IDiagramNode<?>> element,
            Dimension oldSize, Dimension newSize);

    /**
     * The user right clicked the node with the right mouse button.
     * 
     * @param node
     * @param point
     */
    void rightClickedNode(IDiagramNodeRepresentation<IDiagramNode<?>> node, Point point);

    /**
     * Some elements were moved by the user.
     * 
     * @param elements
     *            that were moved
     * @param oldPositions
     *            respective intial positions of the elements
     * @param newPositions
     *            respective end positions of the elements
     */
    void movedElements(IDiagramRepresentation<IDiagramElement<?>>[] elements, Point[] oldPositions,
            Point[] newPositions);

    /**
     * The selection has changed.
     * 
     * @param elements
     */
    void setSelectedElements(IDiagramRepresentation<IDiagramElement<?>>[] elements);
}
