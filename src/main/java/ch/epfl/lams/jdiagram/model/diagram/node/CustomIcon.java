/*
 * Represents a node as an icon outline with the node's name underneath, and handles sizing,
 * positioning and hit-testing for that outline. computeDimension sets the node rectangle from the
 * icon bounds and the label size. getPath translates a fresh copy of the stored outline into
 * place. getStringPosition and getStatusPosition read that translated copy, so getPath must run
 * before either of them. getIntersections treats the icon as its bounding box, centred on the
 * node's absolute centre.
 */
package ch.epfl.lams.jdiagram.model.diagram.node;

import ch.epfl.lams.jdiagram.lib.DiagramHelper;
import ch.epfl.lams.jdiagram.model.IDiagramContainerNodeRepresentation;
import ch.epfl.lams.jdiagram.model.IDiagramNode;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Path2D;
import java.util.ArrayList;
import java.util.List;

/**
 * Node drawn as a custom icon path, with its name below the icon.
 *
 * @param <N>
 */
final class CustomIcon<N extends IDiagramNode<?>> extends AbstractNodeRepresentation<N> {

	/**
	 * Icon outline in its own coordinates; it is never transformed, only cloned in getPath.
	 */
	private final Path2D originalPath;

	/**
	 * Last translated copy produced by getPath; it stays null until getPath has been called.
	 */
	private Path2D path;

	/**
	 * Image the factory takes from the icon class along with the outline.
	 */
	private final Image replacementImage;

	CustomIcon(final N object, final IDiagramContainerNodeRepresentation<N> parent,
			final Path2D originalPath, final Image replacementImage) {
		super(object, parent);
		this.originalPath = originalPath;
		this.replacementImage = replacementImage;
	}

	/**
	 * Tests the segment p1-p2 against the top, right, bottom and left edges of a box the size of
	 * the icon, centred on the absolute centre x and starting at the absolute top; a centre x of
	 * 50 and an icon width of 20 put the side edges at x 40 and 60. Edges the segment misses add
	 * nothing, so the array can be empty.
	 */
	@Override
	public Point[] getIntersections(final Point p1, final Point p2) {
		final Point absPos = super.getAbsPosition();
		final Point absCenter = super.getAbsCenter();
		final java.awt.Rectangle bounds = this.originalPath.getBounds();
		final List<Point> points = new ArrayList<Point>();

		Point intersection = null;

		intersection = DiagramHelper.getSegmentSegmentIntersection(new Point(absCenter.x
				- bounds.width / 2, absPos.y), new Point(absCenter.x + bounds.width / 2, absPos.y),
				p1, p2);
		if (intersection != null) {
			points.add(intersection);
		}

		intersection = DiagramHelper
				.getSegmentSegmentIntersection(new Point(absCenter.x + bounds.width / 2, absPos.y),
						new Point(absCenter.x + bounds.width / 2, absPos.y + bounds.height), p1, p2);
		if (intersection != null) {
			points.add(intersection);
		}

		intersection = DiagramHelper.getSegmentSegmentIntersection(new Point(absCenter.x
				- bounds.width / 2, absPos.y + bounds.height), new Point(absCenter.x + bounds.width
				/ 2, absPos.y + bounds.height), p1, p2);
		if (intersection != null) {
			points.add(intersection);
		}

		intersection = DiagramHelper
				.getSegmentSegmentIntersection(new Point(absCenter.x - bounds.width / 2, absPos.y),
						new Point(absCenter.x - bounds.width / 2, absPos.y + bounds.height), p1, p2);
		if (intersection != null) {
			points.add(intersection);
		}

		final Point[] pts = points.toArray(new Point[0]);
		return pts;
	}

	@Override
	public Point getCenter() {

		// The y value is half the icon height, the middle of the icon rather than of the whole
		// node with its label.
		final Point center = new Point(super.getCenter().x, this.originalPath.getBounds().height / 2);

		return center;

	}

	@Override
	public void computeDimension(final Dimension stringDimension) {
		// Stacks the label under the icon: a 30x40 icon with a 60x12 label gives 60x52, and a node
		// custom image of 80x30 then widens that to 80x52.
		this.rectangle.width = Math.max(this.originalPath.getBounds().width, stringDimension.width);
		// the position of the icon of a node is at the top-center but the position of the name of
		// the node is at the
		// bottom-center
		this.rectangle.height = this.originalPath.getBounds().height + stringDimension.height;
		if (this.object.getCustomIcon() != null) {
			this.rectangle.width = Math.max(this.rectangle.width, this.object.getCustomIcon()
					.getWidth(null));
			this.rectangle.height = Math.max(this.rectangle.height, this.object.getCustomIcon()
					.getHeight(null));
		}
	}

	@Override
	// x, y is the position of the top-left
	// NOT the icon drawing
	public java.awt.Shape getPath(final int x, final int y) {
		// since the icon is centered at the top,
		// the oringal point is not (0,0) -
		// there might be some offset from (0,0)
		this.path = (GeneralPath) this.originalPath.clone();
		final AffineTransform transform = new AffineTransform();
		// Centres the copy horizontally in the rectangle: a rectangle 60 wide and an outline 20
		// wide shift it by x+20, with its top at y.
		transform.translate(x + this.rectangle.width / 2 - this.path.getBounds().width / 2, y);

		this.path.transform(transform);
		return this.path;
	}

	@Override
	public Point getStringPosition(final int x, final int y, final Dimension stringDimension) {

		return new Point(x + this.rectangle.width / 2 - stringDimension.width / 2, y
				+ this.path.getBounds().height);

	}

	@Override
	public Point getStatusPosition(final Image img) {
		// top-right of icon
		return new Point(this.path.getBounds().x + this.path.getBounds().width - img.getWidth(null)
				/ 2, this.path.getBounds().y + -img.getHeight(null) / 2);
	}

}
