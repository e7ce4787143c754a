/*
 * Draws a node as a plain rectangle sized to its label plus a small margin, and finds where a
 * connecting segment crosses its border.
 */
package ch.epfl.lams.jdiagram.model.diagram.node;

import ch.epfl.lams.jdiagram.lib.DiagramHelper;
import ch.epfl.lams.jdiagram.model.IDiagramContainerNodeRepresentation;
import ch.epfl.lams.jdiagram.model.IDiagramNode;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;
import java.awt.Shape;
import java.util.ArrayList;
import java.util.List;

final class Rectangle<N extends IDiagramNode<?>> extends AbstractNodeRepresentation<N> {

	Rectangle(final N object, final IDiagramContainerNodeRepresentation<N> parent) {
		super(object, parent);
	}

	/**
	 * Checks the top, bottom, left and right edges in absolute coordinates; each edge the segment
	 * p1-p2 crosses adds its intersection, and a segment that misses all four gives an empty
	 * array.
	 */
	@Override
	public Point[] getIntersections(final Point p1, final Point p2) {
		final Point absPos = super.getAbsPosition();
		final List<Point> points = new ArrayList<Point>();

		Point intersection = null;

		intersection = DiagramHelper.getSegmentSegmentIntersection(new Point(absPos.x, absPos.y),
				new Point(absPos.x + this.rectangle.width, absPos.y), p1, p2);
		if (intersection != null) {
			points.add(intersection);
		}

		intersection = DiagramHelper.getSegmentSegmentIntersection(new Point(absPos.x, absPos.y
				+ this.rectangle.height), new Point(absPos.x + this.rectangle.width, absPos.y
				+ this.rectangle.height), p1, p2);
		if (intersection != null) {
			points.add(intersection);
		}

		intersection = DiagramHelper.getSegmentSegmentIntersection(new Point(absPos.x, absPos.y),
				new Point(absPos.x, absPos.y + this.rectangle.height), p1, p2);
		if (intersection != null) {
			points.add(intersection);
		}

		intersection = DiagramHelper.getSegmentSegmentIntersection(new Point(absPos.x
				+ this.rectangle.width, absPos.y), new Point(absPos.x + this.rectangle.width, absPos.y
				+ this.rectangle.height), p1, p2);
		if (intersection != null) {
			points.add(intersection);
		}

		final Point[] pts = points.toArray(new Point[0]);

		return pts;
	}

	@Override
	public void computeDimension(final Dimension stringDimension) {
		// MARGIN pads both sides but is added only once to the height: a 40x12 label gives 50x17.
		this.rectangle.width = stringDimension.width + DiagramNodeHelper.MARGIN * 2;
		this.rectangle.height = stringDimension.height + DiagramNodeHelper.MARGIN;
	}

	@Override
	public Shape getPath(final int x, final int y) {
		return new java.awt.Rectangle(x, y, this.rectangle.width, this.rectangle.height);
	}

	@Override
	public Point getStringPosition(final int x, final int y, final Dimension stringDimension) {
		// The label is inset by MARGIN horizontally and starts at the top edge, so the extra
		// height falls below it.
		return new Point(x + DiagramNodeHelper.MARGIN, y);
	}

	@Override
	public Point getStatusPosition(final Image img) {
		// The status image is centred on the top-right corner of the rectangle.
		final Point absPos = super.getAbsPosition();
		return new Point(absPos.x + this.rectangle.width - img.getWidth(null) / 2, absPos.y
				- img.getHeight(null) / 2);
	}

}
