package ch.epfl.lams.jdiagram.lib;

import java.awt.Point;
import java.awt.geom.Point2D;
import java.util.ArrayList;

/**
 * The Diagram Helper class.
 * This class helps with some common tasks.
 *
 */
public final class DiagramHelper {
    private DiagramHelper() {/* just to hide the constructor of helper class */
    }

    /**
     * Finds the segment-segment intersection of two line segments.
     *
     * @param p1
     *            the start of the first line
     * @param p2
     *            the end of the first line
     * @param p3
     *            the start of the second line
     * @param p4
     *            the end of the second line
     *
     * @return the intersection of the two line segments if it is contained by both segments, otherwise null; null
     *         also if the two segments are parallel
     */
    public static Point getSegmentSegmentIntersection(final Point p1, final Point p2, final Point p3, final Point p4) {
        final int dx1 = p1.x - p2.x;
        final int dy1 = p1.y - p2.y;
        final int dx2 = p3.x - p4.x;
        final int dy2 = p3.y - p4.y;
        // Zero means the lines are parallel or collinear, and either way the method returns null.
        final int denom = (dx1 * dy2) - (dy1 * dx2);
        // All arithmetic is in int: the products can overflow for large coordinates, and the
        // division truncates toward zero, so the point can fall one pixel off the true
        // intersection and fail the bounds test below.
        final int cross1 = (p1.x * p2.y) - (p1.y * p2.x);
        final int cross2 = (p3.x * p4.y) - (p3.y * p4.x);
        int xi, yi;

        if (denom == 0) {
            return null;
        }

        xi = (int) ((((long) dx2 * cross1) - ((long) dx1 * cross2)) / denom);
        yi = (int) ((((long) dy2 * cross1) - ((long) dy1 * cross2)) / denom);

        final Point p = new Point(xi, yi);

        // The point must lie inside the bounding boxes of both segments; otherwise the lines meet
        // outside the segments.
        if ((p.x >= Math.min(p1.x, p2.x)) && (p.x <= Math.max(p1.x, p2.x)) && (p.x >= Math.min(p3.x, p4.x))
                && (p.x <= Math.max(p3.x, p4.x))
                && (p.y >= Math.min(p1.y, p2.y)) && (p.y <= Math.max(p1.y, p2.y)) && (p.y >= Math.min(p3.y, p4.y))
                && (p.y <= Math.max(p3.y, p4.y))) {
            return p;
        }
        return null;
    }

    /**
     * Finds the line-line intersection of two line, specified by giving the slope and the intercept.
     *
     * @param m1
     *            the slope of the first line
     * @param p1
     *            the intercept of the first line
     * @param m2
     *            the slope of the second line
     * @param p2
     *            the intercept of the second line
     *
     * @return the lineline intersection
     */
    public static Point getLineLineIntersection(final double m1, final double p1, final double m2, final double p2) {
        final double d = m1 - m2;
        final double treshold = 0.00001;

        // Slopes within 1e-5 count as parallel, and the method returns null. Results are truncated
        // to int.
        if (Math.abs(d) < treshold) {
            return null;
        }

        return new Point((int) ((p2 - p1) / d), (int) (((m1 * p2) - (m2 * p1)) / d));
    }

    /**
     * Gets the segment-ellipse intersection that are contained within the segment p1, p2.
     *
     * @param p1
     *            the start of the segment
     * @param p2
     *            the end of the segment
     * @param c
     *            the ellipse center
     * @param semiMajor
     *            the ellipse semi major axis
     * @param semiMinor
     *            the ellipse semi minor axis
     *
     * @return the intersection(s)
     */
    public static Point[] getSegmentEllipseIntersection(final Point p1, final Point p2, final Point c,
            final double semiMajor, final double semiMinor) {
        final ArrayList<Point> points = new ArrayList<Point>();
        final ArrayList<Point> solutions = new ArrayList<Point>();

        if (p1.x != p2.x) {
            final int dx = p2.x - p1.x;
            // Inside this branch dx is never 0, so both dx == 0 alternatives are never taken.
            final double slope = (dx == 0) ? 0 : (double) (p2.y - p1.y) / dx;
            final double intercept =
                    (dx == 0) ? p1.y : ((double) ((p2.x * p1.y) - (p1.x * p2.y)) / dx);

            for (final Point pt : getLineEllipseIntersection(slope, intercept, c, semiMajor, semiMinor)) {
                points.add(pt);
            }

        } else {
            // vertical segment x = p1.x: the solutions are
            // y = c.y +/- b * sqrt(a^2 - (p1.x - c.x)^2) / a

            double d = -(p1.x * p1.x) + (2 * c.x * p1.x) + (semiMajor * semiMajor) - (c.x * c.x);
            final Point sol1, sol2;

            // Negative means the vertical line lies more than the semi-major axis from the centre,
            // so it misses the ellipse. Example: a=5, c.x=0, p1.x=6 gives d = -36 + 25 = -11.
            if (d < 0) {
                return new Point[0];
            }
            d = semiMinor * Math.sqrt(d);
            final double e = d + (semiMajor * c.y);
            final double ea = e / semiMajor;
            sol1 = new Point(p1.x, (int) (c.y - (d / semiMajor)));
            sol2 = new Point(p1.x, (int) (ea));
            points.add(sol1);
            // A tangent line gives the same point twice after truncation; it is kept only once.
            if (!((sol1.x == sol2.x) && (sol1.y == sol2.y))) {
                points.add(sol2);
            }
        }

        for (final Point pt : points) {
            // Keeps only the points within the segment's bounding box. The int truncation can drop
            // a point that lies right at an endpoint.
            if (
                    (pt.x >= Math.min(p1.x, p2.x)) && (pt.x <= Math.max(p1.x, p2.x)) &&
                            (pt.y >= Math.min(p1.y, p2.y)) && (pt.y <= Math.max(p1.y, p2.y))) {
                solutions.add(pt);
            }
        }

        return solutions.toArray(new Point[0]);
    }

    /**
     * Gets the line-ellipse intersection.
     *
     * @param slope
     *            the slope of the line
     * @param intercept
     *            the intercept
     * @param c
     *            the ellipse center
     * @param semiMajor
     *            the ellipse semi major axis
     * @param semiMinor
     *            the ellipse semi minor axis
     *
     * @return the line-ellipse intersection
     */
    public static Point[] getLineEllipseIntersection(final double slope, final double intercept, final Point c,
            final double semiMajor, final double semiMinor) {
        // The ellipse is treated as axis-aligned, with semiMajor along x and semiMinor along y,
        // whichever is longer.
        final double aamm = semiMajor * semiMajor * slope * slope;
        final double bb = semiMinor * semiMinor;
        final double mcx = slope * c.x;

        // d1 is NaN when the line does not meet the ellipse
        final double d1 = semiMajor * semiMinor *
                Math.sqrt(aamm + bb - mcx * mcx - 2 * (intercept - c.y) * mcx - intercept * intercept + 2 * intercept * c.y -
                        c.y * c.y);

        // A negative discriminant makes sqrt return NaN; that case means no intersection, not an
        // error.
        if (Double.isNaN(d1)) {
            return new Point[0];
        }

        final double d2 = -semiMajor * semiMajor * slope * (intercept - c.y) + (bb * c.x);
        final double d3 = aamm * c.y + bb * (slope * c.x + intercept);
        final double d4 = aamm + bb;
        Point sol1 = new Point((int) ((d1 + d2) / d4), (int) ((d1 * slope + d3) / d4));
        Point sol2 = new Point((int) ((-d1 + d2) / d4), (int) ((-d1 * slope + d3) / d4));

        if ((sol1.x == sol2.x) && (sol1.y == sol2.y)) {
            return new Point[] { sol1 };
        }
        return new Point[] { sol1, sol2 };
    }

    /**
     * Finds the closest point from points array to the given point.
     *
     * @param point
     *            the point
     * @param points
     *            the points array
     * @return the closest point to the point
     */
    public static Point getClosest(final Point point, final Point[] points) {
        // Points further away than Integer.MAX_VALUE are never chosen. An empty array returns
        // null.
        double min = Integer.MAX_VALUE;
        double d = 0;
        Point closest = null;

        for (final Point p : points) {
            d = Point2D.distance(p.x, p.y, point.x, point.y);
            if (d < min) {
                min = d;
                closest = p;
            }
        }

        return closest;
    }

    /**
     * Gets the location point situated at distance "d" from p1 in the direction of p2.
     *
     * @param p1
     *            the start of the line
     * @param p2
     *            the end of the line
     * @param d
     *            the distance from p1 where the point should be located
     *
     * @return the point at the specified distance
     */
    public static Point getPointAtDistance(final Point p1, final Point p2, final double d) {
        final Point vector = new Point(p2.x - p1.x, p2.y - p1.y);
        final double angle = Math.atan2(vector.y, vector.x);
        final Point p = new Point(p1);
        // Offsets are truncated toward zero, so the result can be up to one pixel short on each
        // axis. When p1 equals p2, atan2(0,0) is 0, so the point moves along +x.
        p.translate((int) (d * Math.cos(angle)), (int) (d * Math.sin(angle)));
        return p;
    }
}
