/*
 * Draws an edge as two short arms, one at each node, each pointing toward the other node, and
 * writes the edge index in parentheses just past the end of each arm. The only instance is the
 * shared one from getInstance. It keeps no state, so draw depends only on its arguments. When an
 * end point or an arm point cannot be found, nothing is drawn and null is returned.
 */
package ch.epfl.lams.jdiagram.model.drawer;

import ch.epfl.lams.jdiagram.lib.DiagramHelper;
import ch.epfl.lams.jdiagram.model.IDiagramEdge;
import ch.epfl.lams.jdiagram.model.IDiagramEdgeRepresentation;
import ch.epfl.lams.jdiagram.model.IDiagramNode;
import ch.epfl.lams.jdiagram.model.IDiagramNodeRepresentation;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;

/**
 * Draws edges in a truncated manner, where the edge is not fully drawn, but only has little arms
 * coming out of the two extremity nodes.
 */
public class TruncatedEdgeDrawerSingleton implements IEdgeDrawer
{

    private TruncatedEdgeDrawerSingleton()
    {

    }

    private static final IEdgeDrawer instance = new TruncatedEdgeDrawerSingleton();

    public static IEdgeDrawer getInstance()
    {
        return instance;
    }

    /**
     * 
     * @return [Path2D.Double, Point, Point]
     * @see ch.epfl.lams.jdiagram.model.drawer.IEdgeDrawer#draw(java.awt.Graphics2D,
     * ch.epfl.lams.jdiagram.model.IDiagramEdgeRepresentation, 
     * ch.epfl.lams.jdiagram.model.IDiagramNodeRepresentation, java.awt.Point,
     *  ch.epfl.lams.jdiagram.model.IDiagramNodeRepresentation, java.awt.Point, int)
     */
    @Override
    public <N extends IDiagramNode<?>, E extends IDiagramEdge<?>> Object[] draw(Graphics2D g,
            IDiagramEdgeRepresentation<N, E> edge, IDiagramNodeRepresentation<N> src, Point srcPt,
            IDiagramNodeRepresentation<N> tgt, Point tgtPt, int index)
    {
        // The start point is whichever of src's intersection points with the segment from srcPt to
        // tgtPt that tgt reports as closest; the end point is chosen the same way with the roles
        // swapped.
        Point srcPoint = tgt.getClosestPoint(src.getIntersections(srcPt, tgtPt));
        Point tgtPoint = src.getClosestPoint(tgt.getIntersections(srcPt, tgtPt));

        if (srcPoint == null || tgtPoint == null)
        {
            return null;
        }

        {
            String i = "(" + index + ")";

            int w = g.getFontMetrics().stringWidth(i);
            int h = g.getFontMetrics().getHeight();

            Point p1 = DiagramHelper.getPointAtDistance(srcPoint, tgtPoint, 20.0);
            Point p2 = DiagramHelper.getPointAtDistance(tgtPoint, srcPoint, 20.0);
            // Labels are centred 25 plus half the text width from each end: a label 14 wide is
            // centred at 32 and begins at 25, which is 5 past the 20-long arm.
            Point p3 = DiagramHelper.getPointAtDistance(srcPoint, tgtPoint, 25 + w / 2);
            Point p4 = DiagramHelper.getPointAtDistance(tgtPoint, srcPoint, 25 + w / 2);

            if (p1 == null || p2 == null || p3 == null || p4 == null)
            {
                return null;
            }
            else
            {
                Path2D path = new Path2D.Double();
                // The false argument keeps the two arms as separate subpaths instead of joining
                // them with a line.
                path.append(new Line2D.Double(srcPoint, p1), false);
                path.append(new Line2D.Double(tgtPoint, p2), false);
                g.draw(path);

                // Subtracting half the width centres the label horizontally on p3; adding half the
                // line height, less 2, moves the baseline down so the text sits roughly centred
                // vertically.
                g.drawString(i, p3.x - w / 2, p3.y + h / 2 - 2);
                g.drawString(i, p4.x - w / 2, p4.y + h / 2 - 2);

                return new Object[] { path, srcPoint, tgtPoint };
            }
        }
    }
}
