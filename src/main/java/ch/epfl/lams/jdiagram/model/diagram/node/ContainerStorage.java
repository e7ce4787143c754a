/*
 * Models a container node drawn as a cylinder: a full ellipse of height ELLIPSE_HEIGHT as the lid,
 * two vertical sides, and the lower half of an ellipse as the base. getPath draws it relative to a
 * given origin. getIntersections tests both ellipses and both sides in absolute coordinates,
 * adding the parent's content-area location. The lid shifts the label, the toggle and the content
 * area down by ELLIPSE_HEIGHT, a shift that getTogglePosition and hitContainerToggle both apply.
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
import java.awt.geom.Arc2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final class ContainerStorage<N extends IDiagramNode<?>> extends AbstractContainerNodeRepresentation<N> {

	/**
	 * Full height of the lid and base ellipses; the sides run between their centre lines, 5 pixels
	 * in from the top and the bottom.
	 */
	private static final int ELLIPSE_HEIGHT = 10;

	ContainerStorage(N node, IDiagramContainerNodeRepresentation<N> parent) {
		super(node, parent);
	}

	/**
	 * Returns lid hits, the right side, base hits and the left side, in that order. Both ellipses
	 * are tested whole, with semi-axes width/2 and 5, centred getCenter().x right of the box's
	 * left edge. Their results are added without a null check, so the helper must return an array.
	 */
	@Override
	public Point[] getIntersections(Point point1, Point point2) {
		Point parentPoint = this.parentRepresentation != null ? this.parentRepresentation
				.getContentArea().getLocation()
				: new Point(0, 0);
		final List<Point> points = new ArrayList<Point>();
		Point p = null;
		/* Make the top-half ellipse */
		points.addAll(Arrays.asList(DiagramHelper.getSegmentEllipseIntersection(point1, point2, new Point(
				parentPoint.x + this.rectangle.x + this.getCenter().x, parentPoint.y + this.rectangle.y
						+ ELLIPSE_HEIGHT / 2), this.rectangle.width / 2.0, ELLIPSE_HEIGHT / 2.0)));
		/* Make the right segment */
		p = DiagramHelper.getSegmentSegmentIntersection(new Point(parentPoint.x + this.rectangle.x
				+ this.rectangle.width, parentPoint.y + this.rectangle.y + ELLIPSE_HEIGHT / 2), new Point(
				parentPoint.x + this.rectangle.x + this.rectangle.width, parentPoint.y + this.rectangle.y
						+ this.rectangle.height - ELLIPSE_HEIGHT / 2), point1, point2);
		if (p != null) {
			points.add(p);
		}
		/* Make the bottom-half ellipse */
		points.addAll(Arrays.asList(DiagramHelper.getSegmentEllipseIntersection(point1, point2, new Point(
				parentPoint.x + this.rectangle.x + this.getCenter().x, parentPoint.y + this.rectangle.y
						+ this.rectangle.height - ELLIPSE_HEIGHT / 2), this.rectangle.width / 2.0,
				ELLIPSE_HEIGHT / 2.0)));
		/* Make the left segment */
		p = DiagramHelper.getSegmentSegmentIntersection(new Point(parentPoint.x + this.rectangle.x, parentPoint.y
				+ this.rectangle.y + ELLIPSE_HEIGHT / 2), new Point(parentPoint.x + this.rectangle.x, parentPoint.y
				+ this.rectangle.y + this.rectangle.height - ELLIPSE_HEIGHT / 2), point1, point2);
		if (p != null) {
			points.add(p);
		}
		final Point[] pts = points.toArray(new Point[0]);
		return pts;
	}

	/**
	 * False without children; otherwise the bounds are inclusive and sit ELLIPSE_HEIGHT lower than
	 * on the flat shapes, so a box at y=50 under a parent at the origin accepts y 64..75.
	 */
	@Override
	public boolean hitContainerToggle(Point point) {
		if (this.childRepresentations.size() == 0) {
			return false;
		}
		Point parent = this.parentRepresentation != null ? this.parentRepresentation
				.getContentArea().getLocation()
				: new Point(0, 0);
		/* The toggle is 11 pixels wide, 4 pixels away from the right side and from the top ellipse */
		final boolean hit = (point.x >= parent.x + this.rectangle.x + this.rectangle.width
				- 11 - 4 && point.x <= parent.x
				+ this.rectangle.x + this.rectangle.width - 4)
				&& (point.y >= parent.y + this.rectangle.y + ELLIPSE_HEIGHT + 4
						&& point.y <= parent.y + this.rectangle.y + ELLIPSE_HEIGHT
						+ 11 + 4);
		return hit;
	}

	/**
	 * minimumSize.height already includes the lid, and ELLIPSE_HEIGHT is left free at the bottom
	 * for the base. A 200x100 box with a 15-pixel label gets (p.x+5, p.y+30, 190, 60).
	 */
	@Override
	public Rectangle getContentArea() {
		final Point p = this.getAbsPosition();
		final Rectangle r = new Rectangle(p.x + 5, p.y + this.minimumSize.height, this.rectangle.width - 10,
				this.rectangle.height - this.minimumSize.height - ELLIPSE_HEIGHT);
		return r;
	}

	@Override
	protected Point getTogglePosition(int x, int y) {
		return new Point(x + this.rectangle.width - 11 - 4,
				y + ELLIPSE_HEIGHT + 4);
	}

	/**
	 * Width is the label plus 16 for the toggle when there are children, plus 10 of padding;
	 * height is the label plus 5 plus the lid. An 80x15 label with children gives at least 106x30.
	 */
	@Override
	public void computeDimension(Dimension stringDimension) {
		this.minimumSize.width = stringDimension.width
				+ (this.childRepresentations.size() > 0 ? 16 : 0) + 5 + 5;
		this.minimumSize.height = stringDimension.height + 5 + ELLIPSE_HEIGHT;
		this.rectangle.width = Math.max(this.minimumSize.width, this.rectangle.width);
		this.rectangle.height = Math.max(this.minimumSize.height, this.rectangle.height);
	}

	/**
	 * The lid is a whole ellipse, so both of its rims show, while the base arc runs from 0 to -180
	 * degrees, which is the lower half. With connect true, each piece is joined to the previous
	 * end.
	 */
	@Override
	public Shape getPath(final int x, final int y) {
		final GeneralPath path = new GeneralPath();
		path.append(new Ellipse2D.Double(x, y, this.rectangle.width, ELLIPSE_HEIGHT), true);
		path.append(new Line2D.Double(x + this.rectangle.width, y + ELLIPSE_HEIGHT / 2, x + this.rectangle.width, y
				+ this.rectangle.height - ELLIPSE_HEIGHT / 2), true);
		path.append(new Arc2D.Double(x, y + this.rectangle.height - ELLIPSE_HEIGHT, this.rectangle.width,
				ELLIPSE_HEIGHT, 0, -180, Arc2D.OPEN), true);
		path.append(new Line2D.Double(x, y + this.rectangle.height - ELLIPSE_HEIGHT / 2, x, y + ELLIPSE_HEIGHT / 2),
				true);
		return path;
	}

	@Override
	public Point getStringPosition(int x, int y, Dimension stringDimension) {
		return new Point(x + 5, y + ELLIPSE_HEIGHT);
	}

	/**
	 * Centres the status image on the right end of the lid's centre line; cachedShape must already
	 * be set.
	 */
	@Override
	public Point getStatusPosition(Image img) {
		return new Point(this.cachedShape.getBounds().x + this.rectangle.width - img.getWidth(null) / 2,
				this.cachedShape.getBounds().y + ELLIPSE_HEIGHT / 2 - img.getHeight(null) / 2);
	}

}
