/*
 * Shared state and behaviour for a drawn node. It holds the model object, an optional parent
 * container, a rectangle and the shape from the last paint. Painting asks the subclass for an
 * outline, a label position and a status-icon position, then hands these to the shared node
 * drawer. The shape the drawer returns is kept for hit tests and clipping. Position and size
 * changes call the parent's updateSize so containers grow around their children.
 */
package ch.epfl.lams.jdiagram.model.diagram.node;

import ch.epfl.lams.jdiagram.lib.DiagramGUIHelper;
import ch.epfl.lams.jdiagram.model.DiagramModelHelper;
import ch.epfl.lams.jdiagram.model.IDiagramContainerNodeRepresentation;
import ch.epfl.lams.jdiagram.model.IDiagramNode;
import ch.epfl.lams.jdiagram.model.IDiagramNodeRepresentation;
import ch.epfl.lams.jdiagram.model.drawer.DiagramDrawerHelper;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.image.BufferedImage;

/**
 * Base implementation of the IDiagramNodeRepresentation interface.
 * 
 */
abstract class AbstractNodeRepresentation<N extends IDiagramNode<?>> implements IDiagramNodeRepresentation<N> {

	protected final N object;
	protected IDiagramContainerNodeRepresentation<N> parentRepresentation;
	/**
	 * x and y are relative to the parent's content area, or absolute when there is no parent;
	 * width and height come from computeDimension and containers.
	 */
	protected final java.awt.Rectangle rectangle;
	protected boolean selected;
	/**
	 * Null until the first paint, so hit() returns false before that.
	 */
	protected Shape cachedShape;

	AbstractNodeRepresentation(N n, IDiagramContainerNodeRepresentation<N> p) {
		this.object = n;
		this.parentRepresentation = p;

		rectangle = new java.awt.Rectangle();

		selected = false;
	}

	@Override
	public final IDiagramContainerNodeRepresentation<N> getParentNodeRepresentation() {
		return parentRepresentation;
	}

	@Override
	public final void setParentNodeRepresentation(IDiagramContainerNodeRepresentation<N> parent) {
		parentRepresentation = parent;
	}

	@Override
	public final java.awt.Rectangle getRectangle() {
		return rectangle;
	}

	@Override
	public Point getCenter() {
		// Relative to the node's own top-left corner, not the diagram.
		Point p = new Point(rectangle.width / 2, rectangle.height / 2);
		return p;
	}

	@Override
	public final Point getAbsCenter() {
		Point absCenter = new Point(getAbsPosition());
		Point center = getCenter();
		absCenter.translate(center.x, center.y);
		return absCenter;
	}

	@Override
	public final Color getBackgroundColor() {
		return object.getBackgroundColor();
	}

	// =========================================================================
	// IDiagramNodeRepresentation Interface
	// ------------------------------------

	@Override
	public void paintGraphicalObject(Graphics2D g, boolean print) {
		if (g == null)
			return;

		Color bg = getBackgroundColor();
		if (!print && selected)
			g.setColor(DiagramModelHelper.HIGHLIGHT_COLOR);
		else if (print)
			g.setColor(Color.BLACK);
		else
			g.setColor(DiagramGUIHelper.getDarkerColor(bg != null ? bg : Color.WHITE));

		g.setStroke(object.getStrokeStyle(!print && selected));
		Point p = getAbsPosition();
		Shape shape = getPath(p.x, p.y);
		Dimension dim = DiagramGUIHelper.getMultiLineStringSize(g.getFontMetrics(), object.getName());
		Point labelPosition = getStringPosition(p.x, p.y, dim);
		computeDimension(dim);

		// Highlight stuff
		if (getElement().isHighlighted()) {
			Color oldColor = g.getColor();
			Stroke oldStroke = g.getStroke();

			g.setColor(DiagramGUIHelper.getHighlightBackgroundColor());

			Stroke s = new BasicStroke(new Float(DiagramGUIHelper.getHighlightBackgroundMargin() + "f").floatValue());
			g.setStroke(s);
			DiagramDrawerHelper.getNodeDrawer().draw(g, this, shape, labelPosition, print);

			g.setColor(oldColor);
			g.setStroke(oldStroke);
		}

		// The shape from this pass is kept for hit() and paintCustomImage.
		cachedShape = DiagramDrawerHelper.getNodeDrawer().draw(g, this, shape, labelPosition, print);

		Image icon = object.getOverlay();
		if (icon != null) {
			drawStatus(g, icon);
		}
	}

	@Override
	public void paintCustomImage(Graphics2D g) {
		if (object.getCustomIcon() == null)
			return;

		// The icon is clipped to the last painted shape and offset 5 pixels into the node.
		// Afterwards the clip is cleared entirely rather than set back to an earlier one.
		g.setClip(cachedShape);
		g.drawImage(object.getCustomIcon(), getAbsPosition().x + 5, getAbsPosition().y + 5, null);
		g.setClip(null);
	}

	protected void drawStatus(Graphics2D g, Image img) {
		if (img != null) {
			Point p = getStatusPosition(img);
			// A subclass can return null to skip drawing the status icon.
			if (p != null)
				g.drawImage(img, p.x, p.y, null);
		}
	}

	@Override
	public final boolean hit(Point point) {
		if (cachedShape != null && cachedShape.contains(point))
			return true;

		return false;
	}

	public abstract void computeDimension(Dimension stringDimension);

	@Override
	public void updateSize() {
		// A 1 by 1 scratch image exists only to obtain font metrics for SansSerif 10 outside of
		// painting.
		BufferedImage bi = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = bi.createGraphics();

		g.setFont(new Font("SansSerif", Font.PLAIN, 10));

		Dimension dim = DiagramGUIHelper.getMultiLineStringSize(g.getFontMetrics(), object.getName());
		computeDimension(dim);

		g.dispose();

		if (parentRepresentation != null)
			parentRepresentation.updateSize();
	}

	public abstract Shape getPath(int x, int y);

	public abstract Point getStringPosition(int x, int y, Dimension stringDimension);

	public abstract Point getStatusPosition(Image img);

	@Override
	public final void setRelativePosition(Point point) {
		if (point == null)
			return;

		// Negative coordinates are clamped to 0. For example, (-5,12) becomes (0,12), which keeps
		// the node from sitting above or left of the parent's content area.
		rectangle.x = Math.max(0, point.x);
		rectangle.y = Math.max(0, point.y);

		if (parentRepresentation != null)
			parentRepresentation.updateSize();
	}

	@Override
	public final Point getClosestPoint(Point[] points) {
		Point closest = null;
		double distance = Double.MAX_VALUE;
		// Compares squared distances to skip square roots. Because the comparison is strict, the
		// first of equally close points wins. An empty array gives null.
		for (Point p : points) {
			double d = Double.MAX_VALUE;
			d = getAbsCenter().distanceSq(p);
			if (d < distance) {
				distance = d;
				closest = p;
			}
		}
		return closest;
	}

	@Override
	public final void setSelected(boolean b) {
		this.selected = b;
	}

	@Override
	public final Point getRelativePosition() {
		// getLocation returns a new Point, so the rectangle is not exposed.
		return rectangle.getLocation();
	}

	@Override
	public final Point getAbsPosition() {
		// Adds the parent's content-area origin to the relative position. For example, a content
		// area at (40,30) and a relative position of (5,8) give (45,38).
		if (parentRepresentation != null) {
			java.awt.Rectangle ca = parentRepresentation.getContentArea();
			return new Point(ca.x + rectangle.x, ca.y + rectangle.y);
		} else
			return new Point(rectangle.x, rectangle.y);
	}

	@Override
	public final N getElement() {
		return object;
	}

	@Override
	public final boolean isSelected() {
		return selected;
	}

}
