/*
 * Models a container node drawn as a box with its four corners cut off diagonally, BORDER_SIZE
 * pixels along each side. computeDimension sizes the box from its label, and getPath draws the
 * outline relative to a given origin. getIntersections rebuilds the same eight edges in absolute
 * coordinates to find where a connecting line meets the border. getTogglePosition and
 * hitContainerToggle use the same toggle offsets, so they must change together. The rectangle is
 * stored relative to the parent's content area, whose location is added back wherever absolute
 * positions are needed.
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
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.util.ArrayList;
import java.util.List;

final class ContainerOctagon<N extends IDiagramNode<?>> extends
		AbstractContainerNodeRepresentation<N> {

	/**
	 * Length of each corner cut on both axes; for a 200x100 box the top edge runs from x+8 to
	 * x+192 and the right edge from y+8 to y+92.
	 */
	private static final int BORDER_SIZE = 8;

	ContainerOctagon(N node, IDiagramContainerNodeRepresentation<N> parent) {
		super(node, parent);
	}

	/**
	 * Tests the segment point1-point2 against the eight edges, clockwise from the top one, and
	 * returns each non-null hit in that order, or an empty array. A node without a parent is
	 * offset from the origin.
	 */
	@Override
	public Point[] getIntersections(Point point1, Point point2) {
		Point parentPoint = this.parentRepresentation != null ? this.parentRepresentation
				.getContentArea().getLocation()
				: new Point(0, 0);
		final List<Point> points = new ArrayList<Point>();
		Point p = null;
		/* Check the 1st segment */
		p = DiagramHelper.getSegmentSegmentIntersection(new Point(
				parentPoint.x + this.rectangle.x + BORDER_SIZE, parentPoint.y
						+ this.rectangle.y), new Point(parentPoint.x
				+ this.rectangle.x + this.rectangle.width - BORDER_SIZE,
				parentPoint.y + this.rectangle.y), point1, point2);
		if (p != null) {
			points.add(p);
		}
		/* Check the 2nd segment */
		p = DiagramHelper.getSegmentSegmentIntersection(new Point(
				parentPoint.x + this.rectangle.x + this.rectangle.width
						- BORDER_SIZE, parentPoint.y + this.rectangle.y),
				new Point(parentPoint.x + this.rectangle.x
						+ this.rectangle.width, parentPoint.y + this.rectangle.y
						+ BORDER_SIZE), point1, point2);
		if (p != null) {
			points.add(p);
		}
		/* Check the 3rd segment */
		p = DiagramHelper.getSegmentSegmentIntersection(new Point(
				parentPoint.x + this.rectangle.x + this.rectangle.width,
				parentPoint.y + this.rectangle.y + BORDER_SIZE), new Point(
				parentPoint.x + this.rectangle.x + this.rectangle.width,
				parentPoint.y + this.rectangle.y + this.rectangle.height
						- BORDER_SIZE), point1, point2);
		if (p != null) {
			points.add(p);
		}
		/* Check the 4th segment */
		p = DiagramHelper.getSegmentSegmentIntersection(new Point(
				parentPoint.x + this.rectangle.x + this.rectangle.width,
				parentPoint.y + this.rectangle.y + this.rectangle.height
						- BORDER_SIZE), new Point(parentPoint.x
				+ this.rectangle.x + this.rectangle.width - BORDER_SIZE,
				parentPoint.y + this.rectangle.y + this.rectangle.height),
				point1, point2);
		if (p != null) {
			points.add(p);
		}
		/* Check the 5th segment */
		p = DiagramHelper.getSegmentSegmentIntersection(new Point(
				parentPoint.x + this.rectangle.x + this.rectangle.width
						- BORDER_SIZE, parentPoint.y + this.rectangle.y
						+ this.rectangle.height), new Point(parentPoint.x
				+ this.rectangle.x + BORDER_SIZE, parentPoint.y
				+ this.rectangle.y + this.rectangle.height), point1, point2);
		if (p != null) {
			points.add(p);
		}
		/* Check the 6th segment */
		p = DiagramHelper.getSegmentSegmentIntersection(new Point(parentPoint.x
				+ this.rectangle.x + BORDER_SIZE, parentPoint.y
				+ this.rectangle.y + this.rectangle.height), new Point(
				parentPoint.x + this.rectangle.x, parentPoint.y
						+ this.rectangle.y + this.rectangle.height
						- BORDER_SIZE), point1, point2);
		if (p != null) {
			points.add(p);
		}
		/* Check the 7th segment */
		p = DiagramHelper.getSegmentSegmentIntersection(new Point(
				parentPoint.x + this.rectangle.x, parentPoint.y
						+ this.rectangle.y + this.rectangle.height
						- BORDER_SIZE), new Point(parentPoint.x
				+ this.rectangle.x, parentPoint.y + this.rectangle.y
				+ BORDER_SIZE), point1, point2);
		if (p != null) {
			points.add(p);
		}
		/* Check the 8th segment */
		p = DiagramHelper.getSegmentSegmentIntersection(new Point(parentPoint.x
				+ this.rectangle.x, parentPoint.y + this.rectangle.y
				+ BORDER_SIZE), new Point(parentPoint.x + this.rectangle.x
				+ BORDER_SIZE, parentPoint.y + this.rectangle.y), point1, point2);
		if (p != null) {
			points.add(p);
		}
		final Point[] pts = points.toArray(new Point[0]);
		return pts;
	}

	/**
	 * True only when there are children and the point lies in the toggle square, all bounds
	 * inclusive. For a box at (100, 50) of width 200 whose parent content starts at the origin,
	 * that is x 285..296 and y 54..65.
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
	 * The children's area is inset 5 pixels left and right, starts under the label strip of height
	 * minimumSize.height, and leaves 5 pixels at the bottom. A 200x100 box with a 20-pixel strip
	 * gives (p.x+5, p.y+20, 190, 75).
	 */
	@Override
	public Rectangle getContentArea() {
		final Point p = this.getAbsPosition();
		final Rectangle r = new Rectangle(p.x + 5, p.y
				+ this.minimumSize.height, this.rectangle.width - 10,
				this.rectangle.height - this.minimumSize.height - 5);
		return r;
	}

	/**
	 * Uses the same offsets that hitContainerToggle tests: 15 pixels in from the right edge and 4
	 * down from the top.
	 */
	@Override
	protected Point getTogglePosition(int x, int y) {
		return new Point(x + this.rectangle.width - 11 - 4, y + 4);
	}

	/**
	 * Minimum width is the label width, plus 11 for the toggle when there are children, plus 15 of
	 * padding; minimum height is the label height plus 5. The box only grows to these, so an 80x15
	 * label with children makes it at least 106x20, while a larger size is kept.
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
	 * Builds the same eight edges as getIntersections but relative to (x, y); appending with
	 * connect true joins each edge to the previous end, giving one continuous outline.
	 */
	@Override
	public Shape getPath(final int x, final int y) {
		final GeneralPath path = new GeneralPath();
		/* Draw the 1st segment */
		path.append(new Line2D.Double(x + BORDER_SIZE, y, x + this.rectangle.width
				- BORDER_SIZE, y), true);
		/* Draw the 2nd segment */
		path.append(new Line2D.Double(x + this.rectangle.width - BORDER_SIZE,
				y, x + this.rectangle.width, y + BORDER_SIZE), true);
		/* Draw the 3rd segment */
		path.append(new Line2D.Double(x + this.rectangle.width, y + BORDER_SIZE,
				x + this.rectangle.width, y + this.rectangle.height
						- BORDER_SIZE), true);
		/* Draw the 4th segment */
		path.append(new Line2D.Double(x + this.rectangle.width, y
				+ this.rectangle.height - BORDER_SIZE, x + this.rectangle.width
				- BORDER_SIZE, y + this.rectangle.height), true);
		/* Draw the 5th segment */
		path.append(new Line2D.Double(x + this.rectangle.width - BORDER_SIZE, y
				+ this.rectangle.height, x + BORDER_SIZE, y
				+ this.rectangle.height), true);
		/* Draw the 6th segment */
		path.append(new Line2D.Double(x + BORDER_SIZE, y + this.rectangle.height,
				x, y + this.rectangle.height - BORDER_SIZE), true);
		/* Draw the 7th segment */
		path.append(new Line2D.Double(x, y + this.rectangle.height
				- BORDER_SIZE, x, y + BORDER_SIZE), true);
		/* Draw the 8th segment */
		path.append(new Line2D.Double(x, y + BORDER_SIZE, x + BORDER_SIZE, y),
				true);
		return path;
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
