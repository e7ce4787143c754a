package ch.epfl.lams.jdiagram.view.gui;

import ch.epfl.lams.jdiagram.controller.IDiagramController;
import ch.epfl.lams.jdiagram.model.IDiagramNodeRepresentation;
import ch.epfl.lams.jdiagram.model.IDiagramRepresentation;
import ch.epfl.lams.jdiagram.view.IDiagramListener;

import java.awt.Point;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

/**
 * Handles key events on a diagram for the views.
 */
final class DiagramKeyListener extends KeyAdapter
{

    /**
     * Movement multipliers. When pressing a modifier, a movement is done with a multiplier.
     * <p>
     * These correspond to the array used to move elements with modifiers.
     */
    private static final int[] MOVE_MODIFIERS = { 1, 5, 25 };
    /**
     * Pointer to the encompassing panel drawing the diagram.
     */
    private final DiagramPanel<?, ?> panel;

    /**
     * Constructor for a diagram key listener.
     * 
     * @param panel
     *            to keep a pointer of where to apply the events to the view
     */
    DiagramKeyListener(DiagramPanel<?, ?> panel)
    {
        this.panel = panel;
    }

    @Override
    public void keyPressed(KeyEvent e)
    {
        if (e.getKeyCode() == KeyEvent.VK_LEFT || e.getKeyCode() == KeyEvent.VK_RIGHT
                || e.getKeyCode() == KeyEvent.VK_UP || e.getKeyCode() == KeyEvent.VK_DOWN)
        {
            int x = 0, y = 0;

            switch (e.getKeyCode())
            {
                case KeyEvent.VK_LEFT:
                    x = -1;
                    break;
                case KeyEvent.VK_RIGHT:
                    x = 1;
                    break;
                case KeyEvent.VK_UP:
                    y = -1;
                    break;
                case KeyEvent.VK_DOWN:
                    y = 1;
                    break;
            }

            // With no modifier, each step moves 5 pixels; Shift moves 25 and Alt moves 1. When
            // both are held, Shift takes precedence.
            int m = MOVE_MODIFIERS[1];

            if (e.isShiftDown())
            {
                m = MOVE_MODIFIERS[2];
            }
            else if (e.isAltDown())
            {
                m = MOVE_MODIFIERS[0];
            }

            ArrayList<IDiagramRepresentation<?>> nodes = new ArrayList<IDiagramRepresentation<?>>();
            ArrayList<Point> oldPositions = new ArrayList<Point>();
            ArrayList<Point> newPositions = new ArrayList<Point>();

            IDiagramController<?, ?> controller = panel.getDiagramController();
            IDiagramRepresentation<?> r;
            Point p = null;

            for (IDiagramRepresentation<?> selectedElement : controller.getSelectedElements())
            {
                r = selectedElement;

                // Only nodes are moved; edges in the selection are skipped.
                if (r instanceof IDiagramNodeRepresentation)
                {
                    // The position is copied before and after it is translated, so the old and new
                    // arrays hold separate values from the one passed to setRelativePosition.
                    p = ((IDiagramNodeRepresentation<?>) r).getRelativePosition();
                    oldPositions.add((Point) p.clone());
                    p.translate(x * m, y * m);
                    ((IDiagramNodeRepresentation<?>) r).setRelativePosition(p);
                    newPositions.add((Point) p.clone());
                    nodes.add(r);
                }
            }

            // Listeners receive the moved nodes, in the same order as the position arrays.
            for (IDiagramListener l : controller.getDiagramListeners())
            {
                l.movedElements(nodes.toArray(new IDiagramRepresentation[0]),
                        oldPositions.toArray(new Point[0]), newPositions.toArray(new Point[0]));
            }

            panel.revalidate();
        }
    }
}
