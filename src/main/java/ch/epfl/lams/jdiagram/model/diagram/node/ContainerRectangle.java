/*
 * Models a plain rectangular container node. computeDimension sizes the box from its label, and
 * getPath draws it relative to a given origin. getIntersections tests the four sides in absolute
 * coordinates, adding the parent's content-area location to the stored rectangle.
 * getTogglePosition and hitContainerToggle share the same toggle offsets.
 */
package ch.epfl.lams.jdiagram.model.diagram.node;

import ch.epfl.lams.jdiagram.lib.DiagramHelper;
import ch.epfl.lams.jdiagram.model.IDiagramContainerNodeRepresentation;
import ch.epfl.lams.jdiagram.model.IDiagramNode;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.util.ArrayList;
import java.util.List;

final class ContainerRectangle<N extends IDiagramNode<?>> extends
		AbstractContainerNodeRepresentation<N> {

	ContainerRectangle(N node, IDiagramContainerNodeRepresentation<N> parent) {
		super(node, parent);
	}

	/**
	 * Returns each non-null hit of the segment point1-point2 with the top, bottom, left and right
	 * sides, in that order, or an empty array. Without a parent the origin is used as the offset.
	 */
	@Override
	public Point[] getIntersections(Point point1, Point point2) {
		Point parentPoint = this.parentRepresentation != null ? this.parentRepresentation
				.getContentArea().getLocation()
				: new Point(0, 0);
		final List<Point> points = new ArrayList<Point>();
		Point p = null;
		/* Make the rectangle top segment */
		p = DiagramHelper.getSegmentSegmentIntersection(new Point(parentPoint.x
				+ this.rectangle.x, parentPoint.y + this.rectangle.y),
				new Point(parentPoint.x + this.rectangle.x
						+ this.rectangle.width, parentPoint.y + this.rectangle.y),
				point1, point2);
		if (p != null) {
			points.add(p);
		}
		/* Make the rectangle bottom segment */
		p = DiagramHelper.getSegmentSegmentIntersection(new Point(parentPoint.x
				+ this.rectangle.x, parentPoint.y + this.rectangle.y
				+ this.rectangle.height), new Point(parentPoint.x
				+ this.rectangle.x + this.rectangle.width, parentPoint.y
				+ this.rectangle.y + this.rectangle.height), point1, point2);
		if (p != null) {
			points.add(p);
		}
		/* Make the rectangle left segment */
		p = DiagramHelper.getSegmentSegmentIntersection(new Point(parentPoint.x
				+ this.rectangle.x, parentPoint.y + this.rectangle.y),
				new Point(parentPoint.x + this.rectangle.x, parentPoint.y
						+ this.rectangle.y + this.rectangle.height), point1,
				point2);
		if (p != null) {
			points.add(p);
		}
		/* Make the rectangle right segment */
		p = DiagramHelper.getSegmentSegmentIntersection(new Point(parentPoint.x
				+ this.rectangle.x + this.rectangle.width, parentPoint.y
				+ this.rectangle.y), new Point(parentPoint.x + this.rectangle.x
				+ this.rectangle.width, parentPoint.y + this.rectangle.y
				+ this.rectangle.height), point1, point2);
		if (p != null) {
			points.add(p);
		}
		final Point[] pts = points.toArray(new Point[0]);
		return pts;
	}

	/**
	 * False when the container has no children; otherwise true only inside the toggle square,
	 * bounds inclusive. A box at (100, 50) of width 200 under a parent at the origin accepts x
	 * 285..296 and y 54..65.
	 */
	@Override
	public boolean hitContainerToggle(Point point) {
		if (this.childRepresentations.size() == 0) {
			return false;
		}
		Point parent = this.parentRepresentation != null ? this.parentRepresentation
				.getContentArea().getLocation()
				: new Point(0, 0);
		/* The toggle is 11 pixels wide, 4 pixels away from the top right corner */
		final boolean hit = (point.x >= parent.x + this.rectangle.x
				+ this.rectangle.width - 11 - 4 && point.x <= parent.x
				+ this.rectangle.x + this.rectangle.width - 4)
				&& (point.y >= parent.y + this.rectangle.y + 4 && point.y <= parent.y
						+ this.rectangle.y + 11 + 4);
		return hit;
	}

	/**
	 * Inset 5 pixels left and right, starting below the label strip (minimumSize.height, set by
	 * computeDimension) and keeping 5 pixels free at the bottom; for 200x100 with a 20-pixel strip
	 * the area is 190x75.
	 */
	@Override
	public Rectangle getContentArea() {
		final Point p = this.getAbsPosition();
		final Rectangle r = new Rectangle(p.x + 5, p.y
				+ this.minimumSize.height, this.rectangle.width - 10,
				this.rectangle.height - this.minimumSize.height - 5);
		return r;
	}

	@Override
	protected Point getTogglePosition(int x, int y) {
		return new Point(x + this.rectangle.width - 11 - 4, y + 4);
	}

	/**
	 * Label width, plus 11 for the toggle when there are children, plus 15 of padding; label
	 * height plus 5. The box grows to these minimums but never shrinks, so an 80x15 label with
	 * children gives at least 106x20.
	 */
	@Override
	public void computeDimension(Dimension stringDimension) {
		this.minimumSize.width = stringDimension.width
				+ (this.childRepresentations.size() > 0 ? 11 : 0) + 5 + 5 + 5;
		this.minimumSize.height = stringDimension.height + 5;
		this.rectangle.width = Math.max(this.minimumSize.width,
				this.rectangle.width);
		this.rectangle.height = Math.max(this.minimumSize.height,
				this.rectangle.height);
	}

	/**
	 * Relative to (x, y); getIntersections adds the parent offset instead.
	 */
	@Override
	public Shape getPath(final int x, final int y) {
		return new Rectangle(x, y, rectangle.width, rectangle.height);
	}

	@Override
	public Point getStringPosition(int x, int y, Dimension stringDimension) {
		return new Point(x + 5, y);
	}

	/**
	 * Centres the status image on the top-right corner of the cached shape's bounds; cachedShape
	 * must already be set.
	 */
	@Override
	public Point getStatusPosition(Image img) {
		return new Point(this.cachedShape.getBounds().x + this.rectangle.width
				- img.getWidth(null) / 2, this.cachedShape.getBounds().y
				- img.getHeight(null) / 2);
	}

}
