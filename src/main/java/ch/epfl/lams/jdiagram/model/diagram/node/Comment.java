/*
 * Draws a note-shaped node: a rectangle whose top-right corner is folded in by 5 pixels. The size
 * is the label size plus a margin. The outline segments serve both for painting and for finding
 * where a line crosses the node. The status icon is centred on the top-right corner.
 */
package ch.epfl.lams.jdiagram.model.diagram.node;

import ch.epfl.lams.jdiagram.lib.DiagramHelper;
import ch.epfl.lams.jdiagram.model.IDiagramContainerNodeRepresentation;
import ch.epfl.lams.jdiagram.model.IDiagramNode;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.util.ArrayList;
import java.util.List;

/**
 * Representation of a "comment" node.
 * 
 */
final class Comment<N extends IDiagramNode<?>> extends AbstractNodeRepresentation<N> {

    Comment(N n, IDiagramContainerNodeRepresentation<N> p) {
        super(n, p);
    }

    @Override
    public Point[] getIntersections(Point p1, Point p2) {
        // Tests five outline segments against the line: the top edge up to the fold, the fold
        // diagonal, the bottom edge, the left edge, and the right edge below the fold. The fold's
        // inner crease lines are not tested. The result can be empty.
        Point pt = super.getAbsPosition();

        List<Point> points = new ArrayList<Point>();
        Point p = null;

        p = DiagramHelper.getSegmentSegmentIntersection(new Point(pt.x, pt.y), new Point(pt.x + rectangle.width - 5, pt.y), p1, p2);
        if (p != null)
            points.add(p);

        p = DiagramHelper.getSegmentSegmentIntersection(new Point(pt.x + rectangle.width - 5, pt.y), new Point(pt.x + rectangle.width,
                pt.y + 5), p1, p2);
        if (p != null)
            points.add(p);

        p = DiagramHelper.getSegmentSegmentIntersection(new Point(pt.x, pt.y + rectangle.height), new Point(pt.x + rectangle.width,
                pt.y + rectangle.height), p1, p2);
        if (p != null)
            points.add(p);

        p = DiagramHelper.getSegmentSegmentIntersection(new Point(pt.x, pt.y), new Point(pt.x, pt.y + rectangle.height), p1, p2);
        if (p != null)
            points.add(p);

        p = DiagramHelper.getSegmentSegmentIntersection(new Point(pt.x + rectangle.width, pt.y + 5), new Point(pt.x + rectangle.width,
                pt.y + rectangle.height), p1, p2);
        if (p != null)
            points.add(p);

        Point[] pts = points.toArray(new Point[0]);

        return pts;
    }

    @Override
    public void computeDimension(Dimension stringDimension) {
        // Five pixels of padding on each side and 5 extra below. For example, a 60 by 12 label
        // gives a 70 by 17 node.
        rectangle.width = stringDimension.width + 5 + 5;
        rectangle.height = stringDimension.height + 5;
    }

    @Override
    public Shape getPath(int x, int y) {
        GeneralPath path = new GeneralPath();

        path.append(new Line2D.Double(x, y, x + rectangle.width - 5, y), true);
        path.append(new Line2D.Double(x + rectangle.width - 5, y, x + rectangle.width, y + 5), true);
        // These two segments draw the crease of the folded corner inside the outline.
        path.append(new Line2D.Double(x + rectangle.width - 5, y, x + rectangle.width - 5, y + 5), true);
        path.append(new Line2D.Double(x + rectangle.width - 5, y + 5, x + rectangle.width, y + 5), true);
        path.append(new Line2D.Double(x + rectangle.width, y + 5, x + rectangle.width, y + rectangle.height), true);
        path.append(new Line2D.Double(x + rectangle.width, y + rectangle.height, x, y + rectangle.height), true);
        path.append(new Line2D.Double(x, y + rectangle.height, x, y), true);

        path.closePath();

        return (path);
    }

    @Override
    public Point getStringPosition(int x, int y, Dimension stringDimension) {
        // Shifts the label 5 pixels right to match the padding; the top of the label stays on the
        // node's top edge.
        return new Point(x + 5, y);
    }

    @Override
    public Point getStatusPosition(Image img) {
        Point p = super.getAbsPosition();
        // Centres the icon on the top-right corner. For example, a node at (100,50) with width 70
        // and a 16 by 16 icon gives (162,42).
        return new Point(p.x + rectangle.width - img.getWidth(null) / 2, p.y - img.getHeight(null) / 2);
    }

}
