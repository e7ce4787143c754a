/*
 * Holds the shared state and painting path for an edge drawn between two node representations,
 * while subclasses add only the end decorations through paintSourceEnd and paintTargetEnd.
 * paintGraphicalObject picks a drawer from the element's curve style, draws through it, and caches
 * the returned shape and end points. Those cached values then drive getRectangle, the two center
 * methods, hit and the status icon position. Until a paint succeeds the end points are null, so
 * the geometry methods that read them need at least one successful paint first.
 */
package ch.epfl.lams.jdiagram.model.diagram.edge;

import ch.epfl.lams.jdiagram.lib.DiagramGUIHelper;
import ch.epfl.lams.jdiagram.model.DiagramModelHelper;
import ch.epfl.lams.jdiagram.model.IDiagramEdge;
import ch.epfl.lams.jdiagram.model.IDiagramEdgeRepresentation;
import ch.epfl.lams.jdiagram.model.IDiagramNode;
import ch.epfl.lams.jdiagram.model.IDiagramNodeRepresentation;
import ch.epfl.lams.jdiagram.model.drawer.CubicEdgeDrawerSingleton;
import ch.epfl.lams.jdiagram.model.drawer.DiagramDrawerHelper;
import ch.epfl.lams.jdiagram.model.drawer.IEdgeDrawer;
import ch.epfl.lams.jdiagram.model.drawer.LinearEdgeDrawerSingleton;
import ch.epfl.lams.jdiagram.model.drawer.QuadraticEdgeDrawerSingleton;
import ch.epfl.lams.jdiagram.model.drawer.TruncatedEdgeDrawerSingleton;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;

abstract class AbstractEdgeRepresentation<N extends IDiagramNode<?>, E extends IDiagramEdge<?>> implements IDiagramEdgeRepresentation<N, E> {
    protected final E object;
    protected Point srcPoint;
    protected Point tgtPoint;
    protected boolean selected;
    protected IDiagramNodeRepresentation<N> source;
    protected IDiagramNodeRepresentation<N> target;
    /**
     * Shape from the last successful draw; hit tests against it, and a failed or skipped draw
     * leaves the previous value in place.
     */
    protected Shape cachedShape;

    protected AbstractEdgeRepresentation(E element, IDiagramNodeRepresentation<N> src, IDiagramNodeRepresentation<N> tgt) {
	this.source = src;
	this.target = tgt;
	this.srcPoint = null;
	this.tgtPoint = null;
	this.object = element;
    }

    /**
     * Needs srcPoint and tgtPoint set by a prior paint. The box spans the two end points whatever
     * their order, e.g. (50,40) and (10,20) give x 10, y 20, width 40, height 20.
     */
    public final Rectangle getRectangle() {
	Rectangle r = new Rectangle(Math.min(srcPoint.x, tgtPoint.x), Math.min(srcPoint.y, tgtPoint.y), Math.abs(srcPoint.x - tgtPoint.x), Math
		.abs(srcPoint.y - tgtPoint.y));
	return r;
    }

    /**
     * returns the center if element is child of a Container -position relative to containter must be returned eventhough the
     * Container is collapsed-
     */
    public Point getCenter() {
	// Before the first paint there are no end points, so (-1,-1) is returned instead.
	if (srcPoint == null || tgtPoint == null) {
	    Point p = new Point(-1, -1);
	    return p;
	}

	Rectangle r = new Rectangle();
	r.setFrameFromDiagonal(srcPoint, tgtPoint);
	// Moving the frame to the origin makes the result half the width and height: ends (10,20) and
	// (50,40) give (20,10), while getAbsCenter keeps the position and gives (30,30).
	r.setLocation(0, 0);
	return new Point((int) r.getCenterX(), (int) r.getCenterY());
    }

    public Point getAbsCenter() {
	if (srcPoint == null || tgtPoint == null) {
	    Point p = new Point(-1, -1);
	    return p;
	}
	Rectangle r = new Rectangle();
	r.setFrameFromDiagonal(srcPoint, tgtPoint);
	return new Point((int) r.getCenterX(), (int) r.getCenterY());
    }

    public final void paintGraphicalObject(Graphics2D g, int index, boolean print) {
	if (g == null) {
	    return;
	}
	// Self connection, no edge needs to be drawn
	if (source.equals(target)) {
	    return;
	}
	if (!print && selected) {
	    g.setColor(DiagramModelHelper.HIGHLIGHT_COLOR);
	    g.setStroke(DiagramModelHelper.HIGHLIGHT_STROKE_SOLID);
	} else if (print) {
	    g.setColor(DiagramModelHelper.DEFAULT_COLOR);
	} else {
	    g.setColor(DiagramModelHelper.DEFAULT_COLOR);
	}

	// The element's stroke style, asked with the same selected-and-not-printing flag, replaces any
	// stroke set above.
	g.setStroke(this.object.getStrokeStyle(!print && selected));

	// Each end is replaced by what findNonCollapsedParent returns for it, and the edge runs
	// between the absolute centers of those.
	IDiagramNodeRepresentation<N> src = DiagramModelHelper.findNonCollapsedParent(getSource());
	Point srcPt = src.getAbsCenter();

	IDiagramNodeRepresentation<N> tgt = DiagramModelHelper.findNonCollapsedParent(getTarget());
	Point tgtPt = tgt.getAbsCenter();
	Class<? extends IEdgeDrawer> edgeDrawer = null;

	switch (this.getElement().getCurveStyle()) {
	    case CUBIC:
		edgeDrawer = CubicEdgeDrawerSingleton.class;
		break;
	    case QUADRATIC:
		edgeDrawer = QuadraticEdgeDrawerSingleton.class;
		break;
	    case TRUNCATED:
		edgeDrawer = TruncatedEdgeDrawerSingleton.class;
		break;
	    case LINEAR:
		// fall through
	    default:
		edgeDrawer = LinearEdgeDrawerSingleton.class;
	}

	// A highlighted edge is drawn twice: first with the highlight background color and a stroke as
	// wide as the margin, then, after color and stroke are restored, normally on top.
	if (this.getElement().isHighlighted()) {
	    Color oldColor = g.getColor();
	    Stroke oldStroke = g.getStroke();
	    g.setColor(DiagramGUIHelper.getHighlightBackgroundColor());
	    Stroke s = new BasicStroke(new Float(DiagramGUIHelper.getHighlightBackgroundMargin() + "f").floatValue());
	    g.setStroke(s);
	    DiagramDrawerHelper.EDGE_DRAWERS.get(edgeDrawer).draw(g, this, src, srcPt, tgt, tgtPt, index);
	    g.setColor(oldColor);
	    g.setStroke(oldStroke);
	}
	Object obj[] = DiagramDrawerHelper.EDGE_DRAWERS.get(edgeDrawer).draw(g, this, src, srcPt, tgt, tgtPt, index);
	if (obj == null && edgeDrawer != LinearEdgeDrawerSingleton.class) {
	    // Drawing failed, fall back to a linear line
	    obj = DiagramDrawerHelper.EDGE_DRAWERS.get(LinearEdgeDrawerSingleton.class).draw(g, this, src, srcPt, tgt, tgtPt, index);
	}
	// If even the linear drawer returns null, the cached shape and end points keep their old
	// values.
	if (obj == null) {
	    return;
	}
	// obj[] holds the shape, the end points and the label transforms
	this.cachedShape = (Shape) obj[0];
	this.srcPoint = (Point) obj[1];
	this.tgtPoint = (Point) obj[2];

	// place labels, edge label, direction labels.
	if (!edgeDrawer.equals(TruncatedEdgeDrawerSingleton.class)) {
	    DiagramDrawerHelper.drawLabels(g, this, srcPoint, tgtPoint, (AffineTransform) obj[3], (AffineTransform) obj[4],
		    (AffineTransform) obj[5]);
	    // The overlay icon is painted only for non-truncated styles and only when the element
	    // supplies one.
	    Image icon = this.getElement().getOverlay();
	    if (icon != null) {
		drawStatus(g, icon);
	    }
	}
    }

    public abstract void paintSourceEnd(Graphics2D g);

    public abstract void paintTargetEnd(Graphics2D g);

    private void drawStatus(Graphics2D g, Image icon) {
	if (icon != null) {
	    // getStatusPosition returns null if the icon is not supposed to be drawn
	    Point p = getStatusPosition(icon);
	    if (p != null) {
		g.drawImage(icon, p.x, p.y, null);
	    }
	}
    }

    /**
     * The position at which the status is painted on the representation. The default position is in the middle overdrawing the link. The
     * returning point specfies the upper left corner of the status icon. Returning null as status position means the status won't be drawn on
     * the representation.
     */
    protected Point getStatusPosition(Image icon) {
	// Centers the icon horizontally on the segment midpoint and puts its bottom on the midpoint:
	// ends (0,0) and (100,40) with a 16x16 icon give (42,4).
	return new Point(srcPoint.x + (tgtPoint.x - srcPoint.x - icon.getWidth(null)) / 2, srcPoint.y + (tgtPoint.y - srcPoint.y) / 2
		- icon.getHeight(null));
    }

    /**
     * Tests against the shape from the last successful paint, not against the end points.
     */
    public final boolean hit(Point point) {
	return DiagramModelHelper.checkHit(cachedShape, point);
    }

    public final void setSelected(boolean select) {
	selected = select;
    }

    public final E getElement() {
	return this.object;
    }

    public final IDiagramNodeRepresentation<N> getSource() {
	return source;
    }

    public final IDiagramNodeRepresentation<N> getTarget() {
	return target;
    }

    public final boolean isSelected() {
	return selected;
    }
}
