package ch.epfl.lams.jdiagram.model;

import ch.epfl.lams.jdiagram.controller.IDiagramController;
import ch.epfl.lams.jdiagram.view.IDiagramListener;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Point;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Line2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Helper class with static access that must not be changed by users of the
 * <em>JDiagram</em> library
 * 
 */
public final class DiagramModelHelper {

    public static final Stroke STROKE_SOLID = new BasicStroke(1F);

    public static final Stroke STROKE_DASHED = new BasicStroke(1F, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 0.0F,
            new float[] { 5.0F }, 0.0F);

    public static final Stroke STROKE_DOTTED = new BasicStroke(1F, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 0.0F,
            new float[] { 1.0F, 3.0F }, 0.0F);

    public static final Stroke STROKE_ALTERNATE = new BasicStroke(1F, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL,
            0.0f, new float[] { 5.0F, 3.0F, 1.0F, 3.0F }, 0.0F);

    public static final Stroke HIGHLIGHT_STROKE_SOLID = new BasicStroke(2F);

    public static final Stroke HIGHLIGHT_STROKE_DASHED = new BasicStroke(2F, BasicStroke.CAP_BUTT,
            BasicStroke.JOIN_BEVEL, 0.0F, new float[] { 5.0F }, 0.0F);

    public static final Stroke HIGHLIGHT_STROKE_DOTTED = new BasicStroke(2F, BasicStroke.CAP_BUTT,
            BasicStroke.JOIN_BEVEL, 0.0F, new float[] { 1.0F, 3.0F }, 0.0F);

    public static final Stroke HIGHLIGHT_STROKE_ALTERNATE = new BasicStroke(2F, BasicStroke.CAP_BUTT,
            BasicStroke.JOIN_BEVEL, 0.0f, new float[] { 5.0F, 3.0F, 1.0F, 3.0F }, 0.0F);

    public static final Color DEFAULT_COLOR = Color.BLACK;

    public static final Color HIGHLIGHT_COLOR = Color.RED;

    // package private fields that shall only be changed by users that know what
    // they are doing! Changing these fields is NOT part of the public API!
    static final int TRUNCATE_LENGTH = 20;

    static final int LABEL_OFFSET = 10;

    private DiagramModelHelper() {
        // do not allow instances of this class
    }

    /**
     * The result is true only if the ancestor is a container found strictly above the child; a
     * node is never its own ancestor.
     */
    @SuppressWarnings("unchecked")
    public static boolean hasAncestor(IDiagramNodeRepresentation<?> child, IDiagramNodeRepresentation<?> ancestor) {
        if (!(ancestor instanceof IDiagramContainerNodeRepresentation)) {
            return false;
        }
        IDiagramContainerNodeRepresentation<IDiagramNode<?>> p = (IDiagramContainerNodeRepresentation<IDiagramNode<?>>) child.getParentNodeRepresentation();
        while (p != null) {
            if (p.equals(ancestor)) {
                return true;
            }
            p = p.getParentNodeRepresentation();
        }
        return false;
    }

    /**
     * Returns the root of the given node in the container node hierarchy that
     * is not collapsed, or the node itself if it has no parent
     * 
     * @param nr
     *            node representation
     * 
     * @return the root of the given node in the container node hierarchy that
     *         is not collapsed, or the node itself if it has no parent
     */
    @SuppressWarnings("unchecked")
    public static <N extends IDiagramNode<?>> IDiagramNodeRepresentation<N> findNonCollapsedParent(
            IDiagramNodeRepresentation<N> nr) {
        // Walking all the way up makes the outermost collapsed container win, because a collapsed
        // inner container is hidden inside it anyway.
        IDiagramNodeRepresentation<N> res = nr;
        IDiagramContainerNodeRepresentation<N> tmp = nr.getParentNodeRepresentation();
        while (tmp != null) {
            if (tmp.isCollapsed()) {
                res = (IDiagramNodeRepresentation<N>) tmp;
            }
            tmp = tmp.getParentNodeRepresentation();
        }
        return res;
    }

    /**
     * Checks if the shape associated to this IDiagram object is "hit" by the
     * given Point p, as by generating a certain (non-modifiable) treshold
     * around it and seeing if it has been hit
     * 
     * @param shape
     *            The shape associated the diagram object
     * 
     * @param point
     *            The Point that hits the Shape
     * 
     * @return true if the treshold around the Shape has been hit
     */
    public static boolean checkHit(Shape shape, Point point) {
        if (shape == null || point == null) {
            return false;
        }
        // This is compared with squared distances, so the actual hit radius is about 4.5 pixels
        // (the square root of 20), not 20.
        final double treshold = 20.0;
        double distance = Double.MAX_VALUE;
        if (shape instanceof Line2D.Double) {
            // Only Line2D.Double is measured directly; other shapes, including Line2D.Float, are
            // measured from the segments of their flattened path.
            distance = ((Line2D.Double) shape).ptSegDistSq(point);
            if (distance < treshold) {
                return true;
            }
            return false;
        }

        // the smaller this constant, the more exact the flattening of the Shape
        // to a collection of points -> the slower the estimation of the minimum
        // distance
        final double flatness = 0.01;
        final int coordArraySize = 6;
        PathIterator pit = shape.getPathIterator(null, flatness);
        double d = Double.MAX_VALUE;
        double[] coords = new double[coordArraySize];
        double lastX = 0;
        double lastY = 0;
        double startX = 0;
        double startY = 0;
        while (!pit.isDone()) {
            int type = pit.currentSegment(coords);
            // Each segment of the flattened path is measured, so a point near the middle of a
            // long straight edge is also found.
            if (type == PathIterator.SEG_MOVETO) {
                d = Point2D.distanceSq(coords[0], coords[1], point.getX(), point.getY());
                startX = coords[0];
                startY = coords[1];
            } else if (type == PathIterator.SEG_CLOSE) {
                d = Line2D.ptSegDistSq(lastX, lastY, startX, startY, point.getX(), point.getY());
                coords[0] = startX;
                coords[1] = startY;
            } else {
                d = Line2D.ptSegDistSq(lastX, lastY, coords[0], coords[1], point.getX(), point.getY());
            }
            lastX = coords[0];
            lastY = coords[1];
            distance = Math.min(d, distance);
            pit.next();
        }
        if (distance < treshold) {
            return true;
        }
        return false;
    }

    /*
     * Prints the stack trace of the given exception
     */
    public static void reportException(Exception e) {
        e.printStackTrace();
    }

    @SuppressWarnings("unchecked")
    public static void alignNodes(IDiagramNodeRepresentation<?>[] nodes, final IDiagramController.Alignment a,
            IDiagramController<?, ?> controller) {
        int minX = Integer.MAX_VALUE;
        int minY = Integer.MAX_VALUE;
        // Starting the maxima at -1 means an empty nodes array leaves min at MAX_VALUE and max at
        // -1. No node is moved, but listeners are still notified.
        int maxX = -1;
        int maxY = -1;
        int midX = Integer.MAX_VALUE;
        int midY = Integer.MAX_VALUE;

        Point[] oldPos = new Point[nodes.length];
        Point[] newPos = new Point[nodes.length];
        Point p = null;
        // compute max and min for X and Y
        for (IDiagramNodeRepresentation<?> n : nodes) {
            p = n.getAbsPosition();
            // Min coordinates are clamped at 0, so a node at a negative position aligns to 0.
            minX = Math.max(0, Math.min(p.x, minX));
            minY = Math.max(0, Math.min(p.y, minY));
            maxX = Math.max(p.x + n.getRectangle().width, maxX);
            maxY = Math.max(p.y + n.getRectangle().height, maxY);
        }

        // compute centers
        midX = minX + (maxX - minX) / 2;
        midY = minY + (maxY - minY) / 2;

        Point offset = null;
        Point position = null;
        int i = 0;
        for (IDiagramNodeRepresentation<?> n : nodes) {
            offset = new Point();
            if (n.getParentNodeRepresentation() != null) {
                offset = ((IDiagramContainerNodeRepresentation<IDiagramNode<?>>) n.getParentNodeRepresentation()).getContentArea()
                        .getLocation();
            }
            position = n.getAbsPosition();

            if (a.equals(IDiagramController.Alignment.LEFT)) {
                // getAbsPosition is assumed to return a fresh Point, because it is changed here in
                // place.
                position.x = minX;
            } else if (a.equals(IDiagramController.Alignment.RIGHT)) {
                position.x = maxX - n.getRectangle().width;
            } else if (a.equals(IDiagramController.Alignment.TOP)) {
                position.y = minY;
            } else if (a.equals(IDiagramController.Alignment.BOTTOM)) {
                position.y = maxY - n.getRectangle().height;
            } else if (a.equals(IDiagramController.Alignment.CENTRE_H)) {
                position.x = midX - n.getRectangle().width / 2;
            } else if (a.equals(IDiagramController.Alignment.CENTRE_V)) {
                position.y = midY - n.getRectangle().height / 2;
            }
            // oldPos records the relative position before the move.
            oldPos[i] = new Point(n.getRelativePosition());
            // The new position is converted to coordinates relative to the parent's content area
            // and clamped at 0. For example, absolute x 50 with a content area at x 30 gives 20.
            newPos[i] = new Point(Math.max(0, (position.x - offset.x)), Math.max(0, (position.y - offset.y)));
            n.setRelativePosition(newPos[i]);
            i++;
        }

        for (IDiagramListener l : controller.getDiagramListeners()) {
            l.movedElements((IDiagramRepresentation[]) nodes, oldPos, newPos);
        }
    }

    public static void alignRelatedNodes(IDiagramModel<?, ?> model, Object[] objects, final IDiagramController.Alignment a,
            IDiagramController<?, ?> controller) {
        ArrayList<IDiagramNodeRepresentation<?>> tmp = new ArrayList<IDiagramNodeRepresentation<?>>();
        for (Object node : objects) {
            for (IDiagramNodeRepresentation<?> nodeRep : model.getDiagramNodes()) {
                // Each user object matches at most one node, the first one found; objects with no
                // matching node are silently dropped.
                if (nodeRep.getElement().getUserObject().equals(node)) {
                    tmp.add(nodeRep);
                    break;
                }
            }
        }
        alignNodes(tmp.toArray(new IDiagramNodeRepresentation<?>[] {}), a, controller);
    }

    /**
     * Distributes horizontally or vertically the given nodes so that the space
     * between each node is equally distributed
     * 
     * @param nodes
     *            the nodes to distribute
     * @param d
     *            the chosen distribution
     * @param controller
     *            the controller whose listeners are told of the moves
     */
    public static void distributeNodes(IDiagramNodeRepresentation<?>[] nodes, final IDiagramController.Distribution d,
            IDiagramController<?, ?> controller) {
        int length = 0;
        int min = Integer.MAX_VALUE;
        // Starting the max at 0 assumes the coordinates are not negative.
        int max = 0;
        Point p = null;

        for (IDiagramNodeRepresentation<?> node : nodes) {
            p = node.getAbsPosition();
            switch (d) {
            case HORIZONTAL:
                length += node.getRectangle().width;
                min = Math.min(min, p.x);
                max = Math.max(max, p.x + node.getRectangle().width);
                break;
            case VERTICAL:
                length += node.getRectangle().height;
                min = Math.min(min, p.y);
                max = Math.max(max, p.y + node.getRectangle().height);
                break;
            default:
                break;
            }
        }
        // A single node has no gap to share and stays where it is. Integer division leaves any
        // leftover pixels as extra space after the last node.
        int space = nodes.length < 2 ? 0 : (max - min - length) / (nodes.length - 1);
        // Sort the nodes
        Arrays.sort(nodes, new Comparator<IDiagramNodeRepresentation<?>>() {
            public int compare(IDiagramNodeRepresentation<?> o1, IDiagramNodeRepresentation<?> o2) {
                Point p1 = o1.getAbsPosition();
                Point p2 = o2.getAbsPosition();
                switch (d) {
                case HORIZONTAL:
                    if (p1.x < p2.x) {
                        return -1;
                    }
                    if (p1.x > p2.x) {
                        return 1;
                    }
                    return 0;
                case VERTICAL:
                    if (p1.y < p2.y) {
                        return -1;
                    }
                    if (p1.y > p2.y) {
                        return 1;
                    }
                    return 0;
                default:
                    return 0;
                }
            }
        });
        // Position the nodes
        Point[] oldPos = new Point[nodes.length];
        Point[] newPos = new Point[nodes.length];
        int i = 0;
        int j = min;
        int offset = 0;
        for (IDiagramNodeRepresentation<?> node : nodes) {
            oldPos[i] = new Point(node.getRelativePosition());
            offset = 0;
            switch (d) {
            case HORIZONTAL:
                if (node.getParentNodeRepresentation() != null) {
                    offset = ((IDiagramContainerNodeRepresentation<?>) node.getParentNodeRepresentation()).getContentArea().x;
                }
                node.setRelativePosition(new Point((j - offset), node.getRelativePosition().y));
                // The cursor advances by each node's extent plus the equal gap. The first node
                // stays at min, and the last node ends at or just before max.
                j += node.getRectangle().width + space;
                break;
            case VERTICAL:
                if (node.getParentNodeRepresentation() != null) {
                    offset = ((IDiagramContainerNodeRepresentation<?>) node.getParentNodeRepresentation()).getContentArea().y;
                }
                node.setRelativePosition(new Point(node.getRelativePosition().x, (j - offset)));
                j += node.getRectangle().height + space;
                break;
            default:
                break;
            }
            newPos[i++] = new Point(node.getRelativePosition());
        }

        for (IDiagramListener l : controller.getDiagramListeners()) {
            l.movedElements((IDiagramRepresentation[]) nodes, oldPos, newPos);
        }
    }

    /**
     * Distributes horizontally or vertically the given user objects so that the
     * space between each object is equally distributed
     * 
     * @param model
     *            a diagram model
     * @param objects
     *            a list of user objects
     * @param d
     *            the chosen distribution
     * @param controller
     *            the controller whose listeners are told of the moves
     */
    public static void distributeRelatedNodes(IDiagramModel<?, ?> model, Object[] objects, final IDiagramController.Distribution d,
            IDiagramController<?, ?> controller) {
        ArrayList<IDiagramNodeRepresentation<?>> tmp = new ArrayList<IDiagramNodeRepresentation<?>>();
        for (Object node : objects) {
            for (IDiagramNodeRepresentation<?> nodeRep : model.getDiagramNodes()) {
                if (nodeRep.getElement().getUserObject().equals(node)) {
                    tmp.add(nodeRep);
                    break;
                }
            }
        }
        distributeNodes(tmp.toArray(new IDiagramNodeRepresentation<?>[] {}), d, controller);
    }

    /**
     * Stroke composed from two basic strokes
     */
    public static class CompositeStroke implements Stroke {
        private final Stroke stroke1;

        private final Stroke stroke2;

        CompositeStroke(Stroke s1, Stroke s2) {
            this.stroke1 = s1;
            this.stroke2 = s2;
        }

        public Shape createStrokedShape(Shape p) {
            // stroke1 outlines the shape first, then stroke2 strokes that outline, so the order of
            // the two strokes matters.
            return stroke2.createStrokedShape(stroke1.createStrokedShape(p));
        }
    }
}
