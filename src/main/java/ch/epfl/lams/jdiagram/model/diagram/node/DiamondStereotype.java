/*
 * Draws a node as a diamond holding a stereotype text, with the node label below it. The diamond's
 * half-width is the measured text width plus MARGIN, and its half-height is TEXT_HEIGHT plus
 * MARGIN, which is 15. The text width is measured only in paintGraphicalObject. computeDimension,
 * getPath and getIntersections therefore use the width from the last paint, and 0 before the first
 * one.
 */
package ch.epfl.lams.jdiagram.model.diagram.node;

import ch.epfl.lams.jdiagram.lib.DiagramHelper;
import ch.epfl.lams.jdiagram.model.IDiagramContainerNodeRepresentation;
import ch.epfl.lams.jdiagram.model.IDiagramNode;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Shape;
import java.util.ArrayList;
import java.util.List;

/**
 * A diamond node with a stereotype text drawn inside it.
 *
 * @param <N>
 */
final class DiamondStereotype<N extends IDiagramNode<?>> extends AbstractNodeRepresentation<N> {

	/**
	 * Stereotype string drawn centred inside the diamond.
	 */
	private final String text;

	/**
	 * Width of text in the font of the last Graphics painted on; it is 0 until the first paint.
	 */
	private int textWidth;

	private static final int TEXT_HEIGHT = 10;

	DiamondStereotype(final N object, final IDiagramContainerNodeRepresentation<N> parent, final String stereotypeText) {
		super(object, parent);
		this.text = stereotypeText;
	}

	@Override
	public void paintGraphicalObject(final Graphics2D g, final boolean print) {
		// Without a Graphics nothing is measured or painted.
		if (g == null) {
			return;
		}
		// Measured before the superclass paint runs, so geometry requested from then on uses this
		// font's width.
		this.textWidth = g.getFontMetrics().stringWidth(this.text);
		super.paintGraphicalObject(g, print);

		// The absolute origin is the parent's content area location plus this node's position, or
		// the node position alone when there is no parent.
		final Point origin = this.parentRepresentation != null ? this.parentRepresentation.getContentArea().getLocation() : new Point(0, 0);
		final int x = origin.x + this.rectangle.x;
		// The stereotype baseline lands at y+20, MARGIN below the diamond's mid height, so text
		// about TEXT_HEIGHT tall sits across the middle.
		final int y = origin.y + this.rectangle.y;

		// draw stereotype
		g.drawString(this.text, x + this.rectangle.width / 2 - this.textWidth / 2, y + (DiamondStereotype.TEXT_HEIGHT + DiagramNodeHelper.MARGIN) + DiagramNodeHelper.MARGIN);
	}

	/**
	 * Intersects the segment with the four diamond edges; with a text width of 40, an absolute
	 * centre x of 100 and a top y of 50, the vertices are (55,65), (100,50), (145,65) and
	 * (100,80).
	 */
	@Override
	public Point[] getIntersections(final Point p1, final Point p2) {
		final Point absPos = super.getAbsPosition();
		final Point absCenter = super.getAbsCenter();
		final List<Point> points = new ArrayList<Point>();

		Point intersection = null;

		intersection = DiagramHelper.getSegmentSegmentIntersection(new Point(absCenter.x
				- this.textWidth - DiagramNodeHelper.MARGIN, absPos.y + DiamondStereotype.TEXT_HEIGHT
				+ DiagramNodeHelper.MARGIN), new Point(absCenter.x, absPos.y), p1, p2);
		if (intersection != null) {
			points.add(intersection);
		}

		intersection = DiagramHelper.getSegmentSegmentIntersection(new Point(absCenter.x
				- this.textWidth - DiagramNodeHelper.MARGIN, absPos.y + DiamondStereotype.TEXT_HEIGHT
				+ DiagramNodeHelper.MARGIN), new Point(absCenter.x, absPos.y
				+ DiamondStereotype.TEXT_HEIGHT * 2 + DiagramNodeHelper.MARGIN * 2), p1, p2);
		if (intersection != null) {
			points.add(intersection);
		}

		intersection = DiagramHelper.getSegmentSegmentIntersection(new Point(absCenter.x
				+ this.textWidth + DiagramNodeHelper.MARGIN, absPos.y + DiamondStereotype.TEXT_HEIGHT
				+ DiagramNodeHelper.MARGIN), new Point(absCenter.x, absPos.y), p1, p2);
		if (intersection != null) {
			points.add(intersection);
		}

		intersection = DiagramHelper.getSegmentSegmentIntersection(new Point(absCenter.x
				+ this.textWidth + DiagramNodeHelper.MARGIN, absPos.y + DiamondStereotype.TEXT_HEIGHT
				+ DiagramNodeHelper.MARGIN), new Point(absCenter.x, absPos.y
				+ DiamondStereotype.TEXT_HEIGHT * 2 + DiagramNodeHelper.MARGIN * 2), p1, p2);
		if (intersection != null) {
			points.add(intersection);
		}

		return points.toArray(new Point[0]);
	}

	@Override
	public void computeDimension(final Dimension stringDimension) {
		// With a text width of 40 the diamond is 90 by 30; a wider label widens the rectangle but
		// not the diamond.
		this.rectangle.width = Math.max(this.textWidth * 2 + DiagramNodeHelper.MARGIN * 2,
				stringDimension.width);
		this.rectangle.height = DiamondStereotype.TEXT_HEIGHT * 2 + DiagramNodeHelper.MARGIN * 2
				+ stringDimension.height;
	}

	@Override
	public Shape getPath(final int x, final int y) {
		return new Polygon(new int[] {
				x + this.rectangle.width / 2 - this.textWidth - DiagramNodeHelper.MARGIN,
				x + this.rectangle.width / 2,
				x + this.rectangle.width / 2 + this.textWidth + DiagramNodeHelper.MARGIN,
				x + this.rectangle.width / 2 }, new int[] {
				y + DiamondStereotype.TEXT_HEIGHT + DiagramNodeHelper.MARGIN, y,
				y + DiamondStereotype.TEXT_HEIGHT + DiagramNodeHelper.MARGIN,
				y + DiamondStereotype.TEXT_HEIGHT * 2 + DiagramNodeHelper.MARGIN * 2 }, 4);
	}

	@Override
	public Point getStringPosition(final int x, final int y, final Dimension stringDimension) {
		// The label starts under the 30-pixel diamond, and (width - label + 5) / 2 places it about
		// two pixels right of centre.
		return new Point(x + (this.rectangle.width - stringDimension.width + 5) / 2, y
				+ DiamondStereotype.TEXT_HEIGHT * 2 + DiagramNodeHelper.MARGIN * 2);
	}

	@Override
	public Point getStatusPosition(final Image img) {
		final Point absPos = super.getAbsPosition();
		// The status image is centred on the top-right corner of the node rectangle.
		return new Point(absPos.x + this.rectangle.width - img.getWidth(null) / 2, absPos.y
				- img.getHeight(null) / 2);
	}

	@Override
	public Point getCenter() {
		// Unlike getPath, this adds the rectangle position; the y value is the diamond's mid
		// height, 15 below the top.
		return new Point(this.rectangle.x + this.rectangle.width / 2, this.rectangle.y
				+ DiamondStereotype.TEXT_HEIGHT + DiagramNodeHelper.MARGIN);
	}

}
