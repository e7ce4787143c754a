package ch.epfl.lams.jdiagram.model;

import java.awt.Point;
import java.awt.Rectangle;

public interface IDiagramRepresentation<O> {

    public boolean hit(Point p);

    public Rectangle getRectangle();

    /**
     * Center relative to the enclosing container, while getAbsCenter returns diagram coordinates.
     */
    public Point getCenter();

    public Point getAbsCenter();

    public void setSelected(boolean b);

    public boolean isSelected();

    /**
     * this is the element drawn by this object.
     */
    public O getElement();
}
