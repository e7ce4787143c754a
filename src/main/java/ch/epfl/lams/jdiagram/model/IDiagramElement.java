package ch.epfl.lams.jdiagram.model;

import java.awt.Image;
import java.awt.Stroke;

/**
 * Common interface for diagram objects
 * 
 * @param <O>
 *            The type of the underlying object this element represents (e.g. a
 *            class, an activity, a state, ...)
 */
public interface IDiagramElement<O> {

    /**
     * Returns a String name of this element
     * 
     * @return a String name of this element
     */
    public String getName();

    /**
     * Returns true if the name displayed on this element should be displayed in
     * bold
     * 
     * @return true if the name displayed on this element should be displayed in
     *         bold
     */
    public boolean isBold();

    /**
     * Returns true if the name displayed on this element should be displayed in
     * italic
     * 
     * @return true if the name displayed on this element should be displayed in
     *         italic
     */
    public boolean isItalic();

    /**
     * Returns true if the name displayed on this element should be underlined
     * 
     * @return true if the name displayed on this element should be underlined
     */
    public boolean isUnderline();

    /**
     * Returns true if the supplied element is visible
     * 
     * @return true if the supplied element is visible
     */
    public boolean isVisible();

    /**
     * Returns the stroke style of this element
     * 
     * @param highlighted
     *            if <code>true</code>, the highlighted stroke is used
     * @return the stroke style of this element
     */
    public Stroke getStrokeStyle(boolean highlighted);

    /**
     * The Object this <code>IDiagramElement</code> represents in the context of
     * the current application
     */
    public O getUserObject();

    /**
     * Returns an <code>Image</code> overlay
     * 
     * @return an <code>Image</code> overlay (may be <code>null</code>)
     */
    public Image getOverlay();

    /**
     * Gets the highlighted state of this node representation
     * 
     * @return the highlighted state of this node representation
     */
    public boolean isHighlighted();

    /**
     * Returns the alignment of either the node text or the edge text
     * 
     * @return the alignment (one of SwingConstants.LEFT, SwingConstants.CENTER,
     *         SwingConstants.RIGHT)
     */
    public int getAlignment();
}
