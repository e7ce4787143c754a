package ch.epfl.lams.jdiagram.view.gui;

import ch.epfl.lams.jdiagram.controller.IDiagramController;
import ch.epfl.lams.jdiagram.model.IDiagramContainerNodeRepresentation;
import ch.epfl.lams.jdiagram.model.IDiagramEdge;
import ch.epfl.lams.jdiagram.model.IDiagramElement;
import ch.epfl.lams.jdiagram.model.IDiagramModel;
import ch.epfl.lams.jdiagram.model.IDiagramNode;
import ch.epfl.lams.jdiagram.model.IDiagramNodeRepresentation;
import ch.epfl.lams.jdiagram.model.IDiagramRepresentation;
import ch.epfl.lams.jdiagram.view.IDiagramListener;

import java.awt.Point;
import java.awt.event.KeyListener;

import javax.swing.JScrollPane;

/**
 * Provides a scrollable diagram.
 * <p>
 * This class facilitates the creation and handles listener creation/removal.
 * 
 * @see DiagramPanel
 */
public abstract class AbstractDiagramScrollPane<N extends IDiagramNode<?>, E extends IDiagramEdge<?>>
        extends JScrollPane implements IDiagramListener
{
    protected final DiagramPanel<N, E> panel;

    /**
     * @see AbstractDiagramScrollPane
     */
    protected AbstractDiagramScrollPane(IDiagramModel<N, E> model)
    {
        // The panel is built first so that its controller exists; this pane then registers with it
        // as a diagram listener and shows the panel as the viewport content.
        this.panel = new DiagramPanel<N, E>(model);
        this.panel.getDiagramController().addDiagramListener(this);
        this.setViewportView(panel);
        this.setAutoscrolls(true);
    }

    /**
     * @param scrollIncrement
     *            which contols how fast scrolling occurs
     * @see AbstractDiagramScrollPane
     */
    protected AbstractDiagramScrollPane(IDiagramModel<N, E> model, int scrollIncrement)
    {
        // Unit increment is the number of pixels moved per scroll-bar arrow step or wheel notch;
        // both axes use the same value.
        this(model);
        getHorizontalScrollBar().setUnitIncrement(scrollIncrement);
        getVerticalScrollBar().setUnitIncrement(scrollIncrement);
    }

    /**
     * The model should not be modified outside of this class.
     */
    public final IDiagramModel<N, E> getDiagramModel()
    {
        return panel.getDiagramModel();
    }

    /**
     * The controller holds a reference to the model and should be used to alter it.
     * 
     * @see IDiagramController
     */
    public IDiagramController<N, E> getDiagramController()
    {
        return panel.getDiagramController();
    }

    /**
     * Paints only the part of the panel that is currently visible, synchronously, instead of
     * waiting for a queued repaint.
     */
    public void paintViewImmediately()
    {
        this.panel.paintImmediately(this.panel.getVisibleRect());
    }

    /**
     * Key listeners are passed on to the panel, which is the component that requests keyboard
     * focus; listeners added to the scroll pane itself would not receive its key events.
     */
    @Override
    public synchronized void addKeyListener(KeyListener listener)
    {
        panel.addKeyListener(listener);
    }

    @Override
    public synchronized void removeKeyListener(KeyListener listener)
    {
        panel.removeKeyListener(listener);
    }

    /*****************************************************************************************************
     * LISTENERS
     ****************************************************************************************************/

    /**
     * @see ch.epfl.lams.jdiagram.view.IDiagramListener
     *      #toggledContainerNode(ch.epfl.lams.jdiagram.model.
     *      IDiagramContainerNodeRepresentation)
     */
    @Override
    public void toggledContainerNode(IDiagramContainerNodeRepresentation<IDiagramNode<?>> n)
    {
        // Showing or hiding a container's contents can change the diagram's size, so the scroll
        // pane is revalidated to update its scroll bars.
        this.revalidate();
    }

    /**
     * @see ch.epfl.lams.jdiagram.view.IDiagramListener
     *      #doubleClickedNode(ch.epfl.lams.jdiagram.model.
     *      IDiagramNodeRepresentation)
     */
    @Override
    public abstract void doubleClickedNode(IDiagramNodeRepresentation<IDiagramNode<?>> n);

    /**
     * @see ch.epfl.lams.jdiagram.view.IDiagramListener
     *      #movedElements(ch.epfl.lams.jdiagram.model.
     *      IDiagramRepresentation[], java.awt.Point[], java.awt.Point[])
     */
    @Override
    public abstract void movedElements(IDiagramRepresentation<IDiagramElement<?>>[] elements,
            Point[] oldPositions, Point[] newPositions);

    /**
     * @see ch.epfl.lams.jdiagram.view.IDiagramListener
     *      #rightClickedNode(ch.epfl.lams.jdiagram.model.
     *      IDiagramNodeRepresentation, java.awt.Point)
     */
    @Override
    public abstract void rightClickedNode(IDiagramNodeRepresentation<IDiagramNode<?>> n, Point p);

    /**
     * @see ch.epfl.lams.jdiagram.view.IDiagramListener
     *      #setSelectedElements(ch.epfl.lams.jdiagram.model
     *      .IDiagramRepresentation[])
     */
    @Override
    public abstract void setSelectedElements(IDiagramRepresentation<IDiagramElement<?>>[] e);
}
