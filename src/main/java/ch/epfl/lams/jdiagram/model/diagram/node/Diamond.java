/*
 * Draws a node as a fixed 20-pixel diamond at the top centre of its rectangle, with the label
 * below it. getPath, getIntersections and getCenter all use the same four vertices: left and right
 * at mid height, top at the rectangle top, and bottom 20 pixels lower.
 */
package ch.epfl.lams.jdiagram.model.diagram.node;

import ch.epfl.lams.jdiagram.lib.DiagramHelper;
import ch.epfl.lams.jdiagram.model.IDiagramContainerNodeRepresentation;
import ch.epfl.lams.jdiagram.model.IDiagramNode;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Shape;
import java.util.ArrayList;
import java.util.List;

final class Diamond<N extends IDiagramNode<?>> extends AbstractNodeRepresentation<N> {

	private static final int DIAMOND_SIZE = 20;

	Diamond(final N object, final IDiagramContainerNodeRepresentation<N> parent) {
		super(object, parent);
	}

	/**
	 * Intersects the segment p1-p2 with the four diamond edges in absolute coordinates; with an
	 * absolute centre x of 100 and a top y of 50, the vertices are (90,60), (100,50), (110,60) and
	 * (100,70). Edges the segment misses add nothing.
	 */
	@Override
	public Point[] getIntersections(final Point p1, final Point p2) {
		final Point absPos = super.getAbsPosition();
		final Point absCenter = super.getAbsCenter();
		final List<Point> points = new ArrayList<Point>();

		Point intersection = null;

		intersection = DiagramHelper.getSegmentSegmentIntersection(new Point(absCenter.x
				- Diamond.DIAMOND_SIZE / 2, absPos.y + Diamond.DIAMOND_SIZE / 2), new Point(
				absCenter.x, absPos.y), p1, p2);
		if (intersection != null) {
			points.add(intersection);
		}

		intersection = DiagramHelper.getSegmentSegmentIntersection(new Point(absCenter.x
				- Diamond.DIAMOND_SIZE / 2, absPos.y + Diamond.DIAMOND_SIZE / 2), new Point(
				absCenter.x, absPos.y + Diamond.DIAMOND_SIZE), p1, p2);
		if (intersection != null) {
			points.add(intersection);
		}

		intersection = DiagramHelper.getSegmentSegmentIntersection(new Point(absCenter.x
				+ Diamond.DIAMOND_SIZE / 2, absPos.y + Diamond.DIAMOND_SIZE / 2), new Point(
				absCenter.x, absPos.y), p1, p2);
		if (intersection != null) {
			points.add(intersection);
		}

		intersection = DiagramHelper.getSegmentSegmentIntersection(new Point(absCenter.x
				+ Diamond.DIAMOND_SIZE / 2, absPos.y + Diamond.DIAMOND_SIZE / 2), new Point(
				absCenter.x, absPos.y + Diamond.DIAMOND_SIZE), p1, p2);
		if (intersection != null) {
			points.add(intersection);
		}

		return points.toArray(new Point[0]);
	}

	@Override
	public void computeDimension(final Dimension stringDimension) {
		// A label wider than 20 widens the rectangle, but the diamond keeps its size and stays
		// centred.
		this.rectangle.width = Math.max(Diamond.DIAMOND_SIZE, stringDimension.width);
		this.rectangle.height = Diamond.DIAMOND_SIZE + stringDimension.height;
	}

	@Override
	public Shape getPath(final int x, final int y) {
		return new Polygon(new int[] { x + this.rectangle.width / 2 - Diamond.DIAMOND_SIZE / 2,
				x + this.rectangle.width / 2,
				x + this.rectangle.width / 2 + Diamond.DIAMOND_SIZE / 2,
				x + this.rectangle.width / 2 }, new int[] {
				y + Diamond.DIAMOND_SIZE / 2, y, y + Diamond.DIAMOND_SIZE / 2,
				y + Diamond.DIAMOND_SIZE }, 4);
	}

	@Override
	public Point getStringPosition(final int x, final int y, final Dimension stringDimension) {
		// The +5 shifts the label slightly right of centre: a width of 40 and a label of 30 give
		// x+7 instead of x+5.
		return new Point(x + (this.rectangle.width - stringDimension.width + 5) / 2, y
				+ Diamond.DIAMOND_SIZE);
	}

	@Override
	public Point getStatusPosition(final Image img) {
		// The status image is centred on the top-right corner of the node rectangle.
		final Point absPos = super.getAbsPosition();
		return new Point(absPos.x + this.rectangle.width - img.getWidth(null) / 2, absPos.y
				- img.getHeight(null) / 2);
	}

	@Override
	public Point getCenter() {
		// Relative to the node position, this is the middle of the diamond, not of the whole
		// rectangle with its label.
		return new Point(this.rectangle.width / 2, Diamond.DIAMOND_SIZE / 2);
	}

}
