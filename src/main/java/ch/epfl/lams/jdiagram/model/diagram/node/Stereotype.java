/*
 * Draws a diagram node as a plain rectangle whose top band shows the label wrapped in guillemets,
 * with the node's own text below it. The width of that stereotype line is only measured while
 * painting. So textWidth stays 0 until the first paintGraphicalObject call, and before then
 * computeDimension sizes the box from the string dimension alone.
 */
package ch.epfl.lams.jdiagram.model.diagram.node;

import ch.epfl.lams.jdiagram.lib.DiagramHelper;
import ch.epfl.lams.jdiagram.model.IDiagramContainerNodeRepresentation;
import ch.epfl.lams.jdiagram.model.IDiagramNode;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

final class Stereotype<N extends IDiagramNode<?>> extends AbstractNodeRepresentation<N> {
    
    private final String text;
    private int textWidth;
    
    /**
     * Height kept above the node text for the stereotype line, used both when sizing and when
     * placing text.
     */
    private static final int TEXT_HEIGHT = 10;

    Stereotype(N node, IDiagramContainerNodeRepresentation<N> parent,
            String label) {
        super(node, parent);
        // A label "task" becomes "« task »".
        this.text = new StringBuilder("« ").append(label).append(" »").toString();
    }
    
    @Override
    public void paintGraphicalObject(Graphics2D g, boolean print) {
        // With no graphics context nothing is drawn, not even by the superclass, and textWidth
        // keeps its old value.
        if (g == null) {
            return;
        }
        super.paintGraphicalObject(g, print);
        textWidth = g.getFontMetrics().stringWidth(text);
        Point p = super.getAbsPosition();
        // Centres the stereotype horizontally and puts its baseline one font height below the top
        // edge.
        g.drawString(text, p.x + (rectangle.width - textWidth) / 2,
                p.y + g.getFontMetrics().getHeight());
    }

    /**
     * Tests the segment against the four full rectangle edges (top, bottom, left, right) and
     * returns the non-null hits in that order, or an empty array.
     */
    public Point[] getIntersections(Point p1, Point p2) {
        Point pt = super.getAbsPosition();
        List<Point> points = new ArrayList<Point>();
        Point pts[];
        Point p = null;
        p = DiagramHelper.getSegmentSegmentIntersection(new Point(pt.x, pt.y),
                new Point(pt.x + rectangle.width, pt.y), p1, p2);
        if (p != null) {
            points.add(p);
        }
        p = DiagramHelper.getSegmentSegmentIntersection(new Point(pt.x, pt.y
                + rectangle.height), new Point(pt.x + rectangle.width, pt.y
                + rectangle.height), p1, p2);
        if (p != null) {
            points.add(p);
        }
        p = DiagramHelper.getSegmentSegmentIntersection(new Point(pt.x, pt.y),
                new Point(pt.x, pt.y + rectangle.height), p1, p2);
        if (p != null) {
            points.add(p);
        }
        p = DiagramHelper.getSegmentSegmentIntersection(new Point(pt.x
                + rectangle.width, pt.y), new Point(pt.x + rectangle.width, pt.y
                + rectangle.height), p1, p2);
        if (p != null) {
            points.add(p);
        }
        
        pts = points.toArray(new Point[0]);
        return pts;
    }

    @Override
    public void computeDimension(Dimension stringDimension) {
        // With an 80x15 string and a measured stereotype width of 100, the box becomes 110 wide
        // and 15 + 10 + 10 = 35 high.
        rectangle.width = Math.max(stringDimension.width, textWidth) +
                10;
        rectangle.height = stringDimension.height +
                10 + TEXT_HEIGHT;
    }
    
    @Override
    public java.awt.Shape getPath(int x, int y) {
        return new java.awt.Rectangle(x, y, rectangle.width,
                rectangle.height);
    }

    @Override
    public Point getStringPosition(int x, int y, Dimension stringDimension) {
        // Puts the node text under the stereotype band, 5 right of and TEXT_HEIGHT + 5 = 15 below
        // the top-left corner.
        return new Point(x + 5, y + TEXT_HEIGHT +
                5);
    }

    @Override
    public Point getStatusPosition(Image img) {
        Point p = super.getAbsPosition();
        return new Point(p.x + rectangle.width - img.getWidth(null) / 2, p.y -
                img.getHeight(null) / 2);
    }
}
