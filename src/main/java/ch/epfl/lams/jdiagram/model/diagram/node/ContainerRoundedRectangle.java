/*
 * Models a container node drawn as a rounded rectangle, which getPath builds with
 * RoundRectangle2D. getIntersections approximates the same outline for connecting lines as four
 * straight sides shortened by half the radius, plus a circle at each corner. It works in absolute
 * coordinates, obtained by adding the parent's content-area location. computeDimension uses more
 * padding and getContentArea a larger inset than the sharp-cornered shapes. Toggle placement and
 * hit-testing share the same offsets.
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
import java.awt.geom.RoundRectangle2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final class ContainerRoundedRectangle<N extends IDiagramNode<?>> extends
		AbstractContainerNodeRepresentation<N> {

	/**
	 * RoundRectangle2D takes this as the corner arc width and height, which are diameters, so each
	 * corner is a quarter circle of radius radius/2 = 10.
	 */
	private final int radius;

	ContainerRoundedRectangle(N node, IDiagramContainerNodeRepresentation<N> parent) {
		super(node, parent);
		this.radius = 20;
	}

	/**
	 * Each side is trimmed by radius/2 at both ends, so a 200x100 box at the origin has its top
	 * edge from x 10 to 190 and its left edge from y 10 to 90. Side hits come first, then corner
	 * hits; the result is empty if nothing is crossed.
	 */
	@Override
	public Point[] getIntersections(Point point1, Point point2) {
		Point parentPoint = this.parentRepresentation != null ? this.parentRepresentation
				.getContentArea().getLocation()
				: new Point(0, 0);
		final List<Point> points = new ArrayList<Point>();
		Point p = null;
		/* Make the top segment */
		p = DiagramHelper.getSegmentSegmentIntersection(new Point(
				parentPoint.x + this.rectangle.x + this.radius / 2,
				parentPoint.y + this.rectangle.y), new Point(parentPoint.x
				+ this.rectangle.x + this.rectangle.width - this.radius / 2,
				parentPoint.y + this.rectangle.y), point1, point2);
		if (p != null) {
			points.add(p);
		}
		/* Make the bottom segment */
		p = DiagramHelper.getSegmentSegmentIntersection(new Point(
				parentPoint.x + this.rectangle.x + this.radius / 2, parentPoint.y
						+ this.rectangle.y + this.rectangle.height),
				new Point(parentPoint.x + this.rectangle.x
						+ this.rectangle.width - this.radius / 2, parentPoint.y
						+ this.rectangle.y + this.rectangle.height), point1,
				point2);
		if (p != null) {
			points.add(p);
		}
		/* Make the left segment */
		p = DiagramHelper.getSegmentSegmentIntersection(new Point(parentPoint.x
				+ this.rectangle.x, parentPoint.y + this.rectangle.y + this.radius
				/ 2), new Point(parentPoint.x + this.rectangle.x, parentPoint.y
				+ this.rectangle.y + this.rectangle.height - this.radius / 2),
				point1, point2);
		if (p != null) {
			points.add(p);
		}
		/* Make the right segment */
		p = DiagramHelper.getSegmentSegmentIntersection(new Point(parentPoint.x
				+ this.rectangle.x + this.rectangle.width, parentPoint.y
				+ this.rectangle.y + this.radius / 2), new Point(parentPoint.x
				+ this.rectangle.x + this.rectangle.width, parentPoint.y
				+ this.rectangle.y + this.rectangle.height - this.radius / 2),
				point1, point2);
		if (p != null) {
			points.add(p);
		}
		/* Make the top-left corner */
		Point[] pts = DiagramHelper.getSegmentEllipseIntersection(point1,
				point2, new Point(parentPoint.x + this.rectangle.x + this.radius
						/ 2, parentPoint.y + this.rectangle.y + this.radius / 2),
				this.radius / 2.0, this.radius / 2.0);
		if (pts.length > 0) {
			points.addAll(Arrays.asList(pts));
		}
		/* Make the top-right corner */
		pts = DiagramHelper.getSegmentEllipseIntersection(point1, point2,
				new Point(parentPoint.x + this.rectangle.x + this.rectangle.width
						- this.radius / 2, parentPoint.y + this.rectangle.y
						+ this.radius / 2), this.radius / 2.0, this.radius / 2.0);
		if (pts.length > 0) {
			points.addAll(Arrays.asList(pts));
		}
		/* Make the bottom-left corner */
		pts = DiagramHelper.getSegmentEllipseIntersection(point1, point2,
				new Point(parentPoint.x + this.rectangle.x + this.radius / 2,
						parentPoint.y + this.rectangle.y + this.rectangle.height
								- this.radius / 2), this.radius / 2.0,
				this.radius / 2.0);
		if (pts.length > 0) {
			points.addAll(Arrays.asList(pts));
		}
		/* Make the bottom-right corner */
		pts = DiagramHelper.getSegmentEllipseIntersection(point1, point2,
				new Point(parentPoint.x + this.rectangle.x + this.rectangle.width
						- this.radius / 2, parentPoint.y + this.rectangle.y
						+ this.rectangle.height - this.radius / 2),
				this.radius / 2.0, this.radius / 2.0);
		if (pts.length > 0) {
			points.addAll(Arrays.asList(pts));
		}
		pts = points.toArray(new Point[0]);
		return pts;
	}

	/**
	 * True only when there are children and the point is inside the toggle square, bounds
	 * inclusive, e.g. x 285..296 and y 54..65 for a box at (100, 50) of width 200 under a parent
	 * at the origin.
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
	 * Inset 5 on every side beyond the label strip: the area starts 5 below minimumSize.height,
	 * its width is reduced by 10, and its height by the strip plus 10. A 200x100 box with a
	 * 20-pixel strip gives (p.x+5, p.y+25, 190, 70).
	 */
	@Override
	public Rectangle getContentArea() {
		final Point p = this.getAbsPosition();
		final Rectangle r = new Rectangle(p.x + 5, p.y + 5
				+ this.minimumSize.height, this.rectangle.width - 10,
				this.rectangle.height - this.minimumSize.height - 10);
		return r;
	}

	@Override
	protected Point getTogglePosition(int x, int y) {
		return new Point(x + this.rectangle.width - 11 - 4, y + 4);
	}

	/**
	 * Label width, plus 11 for the toggle when there are children, plus 20 of padding; label
	 * height plus 5. The box only grows to these, so an 80x15 label with children needs at least
	 * 111x20.
	 */
	@Override
	public void computeDimension(Dimension stringDimension) {
		this.minimumSize.width = stringDimension.width
				+ (this.childRepresentations.size() > 0 ? 11 : 0) + 10 + 10;
		this.minimumSize.height = stringDimension.height + 5;
		this.rectangle.width = Math.max(this.minimumSize.width,
				this.rectangle.width);
		this.rectangle.height = Math.max(this.minimumSize.height,
				this.rectangle.height);
	}

	/**
	 * Relative to (x, y); getIntersections uses the same width, height and radius with the parent
	 * offset added.
	 */
	@Override
	public Shape getPath(final int x, final int y) {
		return new RoundRectangle2D.Double(x, y, rectangle.width, rectangle.height, radius, radius);
	}

	@Override
	public Point getStringPosition(int x, int y, Dimension stringDimension) {
		return new Point(x + 5, y);
	}

	@Override
	public Point getStatusPosition(Image img) {
		return new Point(this.cachedShape.getBounds().x + this.rectangle.width
				- img.getWidth(null) / 2, this.cachedShape.getBounds().y
				- img.getHeight(null) / 2);
	}

}
