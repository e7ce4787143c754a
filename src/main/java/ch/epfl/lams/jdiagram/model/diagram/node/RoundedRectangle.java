/*
 * Draws a diagram node as a rectangle with rounded corners sized to its label, and finds where a
 * segment meets that outline. computeDimension sets the rectangle size from the label size.
 * getPath, getIntersections and getStatusPosition then read that size, so it must run first for
 * the shape to fit the text. The corner arcs and the intersection tests both come from the one
 * radius field.
 */
package ch.epfl.lams.jdiagram.model.diagram.node;

import ch.epfl.lams.jdiagram.lib.DiagramHelper;
import ch.epfl.lams.jdiagram.model.IDiagramContainerNodeRepresentation;
import ch.epfl.lams.jdiagram.model.IDiagramNode;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;
import java.awt.geom.RoundRectangle2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final class RoundedRectangle<N extends IDiagramNode<?>> extends
        AbstractNodeRepresentation<N> {
        
    /**
     * Passed to RoundRectangle2D as both arc width and arc height, so each corner is a quarter
     * circle of radius radius/2, here 10.
     */
    private final int radius;

    RoundedRectangle(N node, IDiagramContainerNodeRepresentation<N> parent) {
        super(node, parent);
        radius = 20;
    }

    /**
     * Splits the outline into four straight edges, each trimmed by radius/2 at both ends, plus one
     * circle of radius radius/2 per corner. It collects every non-null hit in the order top,
     * bottom, left, right, then top-left, top-right, bottom-left and bottom-right corner, and
     * returns an empty array when nothing is hit. For a node at (0,0) sized 85x20, the top edge
     * runs from (10,0) to (75,0) and the top-left circle is centred on (10,10).
     */
    public Point[] getIntersections(Point p1, Point p2) {
        Point pt = super.getAbsPosition();
        List<Point> points = new ArrayList<Point>();
        Point pts[];
        Point p = null;
        p = DiagramHelper.getSegmentSegmentIntersection(new Point(pt.x + radius
                / 2, pt.y),
                new Point(pt.x + rectangle.width - radius / 2, pt.y), p1, p2);
        if (p != null) {
            points.add(p);
        }
        p = DiagramHelper.getSegmentSegmentIntersection(new Point(pt.x + radius
                / 2, pt.y + rectangle.height), new Point(pt.x + rectangle.width
                - radius / 2, pt.y + rectangle.height), p1, p2);
        if (p != null) {
            points.add(p);
        }
        p = DiagramHelper.getSegmentSegmentIntersection(new Point(pt.x, pt.y
                + radius / 2),
                new Point(pt.x, pt.y + rectangle.height - radius / 2), p1, p2);
        if (p != null) {
            points.add(p);
        }
        p = DiagramHelper.getSegmentSegmentIntersection(new Point(pt.x
                + rectangle.width, pt.y + radius / 2), new Point(
                pt.x + rectangle.width, pt.y + rectangle.height - radius / 2),
                p1, p2);
        if (p != null) {
            points.add(p);
        }

        pts = DiagramHelper.getSegmentEllipseIntersection(p1, p2, new Point(pt.x
                + radius / 2, pt.y + radius / 2), radius / 2.0, radius / 2.0);
        if (pts.length > 0) {
            points.addAll(Arrays.asList(pts));
        }
        pts = DiagramHelper.getSegmentEllipseIntersection(p1, p2, new Point(pt.x
                + rectangle.width - radius / 2, pt.y + radius / 2),
                radius / 2.0, radius / 2.0);
        if (pts.length > 0) {
            points.addAll(Arrays.asList(pts));
        }
        pts = DiagramHelper.getSegmentEllipseIntersection(p1, p2, new Point(pt.x
                + radius / 2, pt.y + rectangle.height - radius / 2),
                radius / 2.0, radius / 2.0);
        if (pts.length > 0) {
            points.addAll(Arrays.asList(pts));
        }
        pts = DiagramHelper.getSegmentEllipseIntersection(p1, p2, new Point(pt.x
                + rectangle.width - radius / 2, pt.y + rectangle.height - radius /
                2), radius / 2.0, radius / 2.0);
        if (pts.length > 0) {
            points.addAll(Arrays.asList(pts));
        }

        pts = points.toArray(new Point[0]);
        return pts;
    }

    @Override
    public void computeDimension(Dimension stringDimension) {
        // Pads the label by 5 in each direction, so an 80x15 label gives an 85x20 node.
        rectangle.width = stringDimension.width + 5;
        rectangle.height = stringDimension.height + 5;
    }

    @Override
    public java.awt.Shape getPath(int x, int y) {
        return new RoundRectangle2D.Double(x, y, rectangle.width,
                rectangle.height, radius, radius);
    }

    @Override
    public Point getStringPosition(int x, int y, Dimension stringDimension) {
        // Places the text 5 right of and 2 below the node's top-left corner.
        return new Point(x + 5, y + 2);
    }

    @Override
    public Point getStatusPosition(Image img) {
        Point p = super.getAbsPosition();
        // Subtracts half the image size so the status image is centred on the node's top-right
        // corner.
        return new Point(p.x + rectangle.width - img.getWidth(null) / 2, p.y -
                img.getHeight(null) / 2);
    }
}
