/*
 * Draws a node as an ellipse that fills its rectangle, sized 1.4 times the label, with the label
 * centred inside.
 */
package ch.epfl.lams.jdiagram.model.diagram.node;

import ch.epfl.lams.jdiagram.lib.DiagramHelper;
import ch.epfl.lams.jdiagram.model.IDiagramContainerNodeRepresentation;
import ch.epfl.lams.jdiagram.model.IDiagramNode;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;

final class Oval<N extends IDiagramNode<?>> extends AbstractNodeRepresentation<N> {

	/**
	 * Scale applied to both label dimensions to leave room around the text.
	 */
	private static final double MARGIN_FACTOR = 1.4;

	Oval(final N object, final IDiagramContainerNodeRepresentation<N> parent) {
		super(object, parent);
	}

	@Override
	public Point[] getIntersections(final Point p1, final Point p2) {
		// The ellipse is hit-tested by its absolute centre, with semi-axes of half the rectangle
		// width and half its height.
		final Point center = super.getAbsCenter();
		final Point[] pts = DiagramHelper.getSegmentEllipseIntersection(p1, p2, center,
				this.rectangle.width / 2.0, this.rectangle.height / 2.0);
		return pts;
	}

	@Override
	public void computeDimension(final Dimension stringDimension) {
		// A 50x12 label gives a 70x16 oval, because the cast truncates 16.8 to 16.
		this.rectangle.width = (int) (stringDimension.width * Oval.MARGIN_FACTOR);
		this.rectangle.height = (int) (stringDimension.height * Oval.MARGIN_FACTOR);
	}

	@Override
	public Shape getPath(final int x, final int y) {
		return new Ellipse2D.Double(x, y, this.rectangle.width, this.rectangle.height);
	}

	// for name: hack not in center with -2
	@Override
	public Point getStringPosition(final int x, final int y, final Dimension stringDimension) {
		return new Point(x + this.rectangle.width / 2 - stringDimension.width / 2, y
				+ this.rectangle.height / 2 - stringDimension.height / 2 - 2);
	}

	@Override
	public Point getStatusPosition(final Image img) {
		final Point absPos = super.getAbsPosition();
		// The status image is centred on the top-right corner of the bounding rectangle, which
		// lies outside the ellipse itself.
		return new Point(absPos.x + this.rectangle.width - img.getWidth(null) / 2, absPos.y
				- img.getHeight(null) / 2);
	}

}
