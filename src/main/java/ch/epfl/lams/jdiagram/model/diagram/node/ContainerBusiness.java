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

// class ContainerBusiness
// ~~~~~~~~~~~~~~~~~~~~~~~
//
// container node representation with business pointed shape
final class ContainerBusiness<N extends IDiagramNode<?>> extends AbstractContainerNodeRepresentation<N> {
  /**
   * Horizontal length of the arrow point on the right side; the rectangular body is
   * rectangle.width minus this.
   */
  private static final int POINT_WIDTH = 20;

  // creation
  // ~~~~~~~~

  ContainerBusiness(final N node, final IDiagramContainerNodeRepresentation<N> parent) {
    super(node, parent);
  }

  // helpers
  // ~~~~~~~

  /**
   * Get intersection points between node outline and a segment.
   * 
   * @param p1 segment start point
   * @param p2 segment end point
   * @return intersection points
   */
  @SuppressWarnings("synthetic-access")
  @Override
  public Point[] getIntersections(final Point p1, final Point p2) {
    // get absolute position
    final Point offset = this.parentRepresentation != null
        ? this.parentRepresentation.getContentArea().getLocation()
        : new Point(0, 0);

    // segments
    final List<Point> points = new ArrayList<>();
    Point p = null;
    // Coordinates are relative to the parent content area, so the offset must be added to get
    // absolute points; a root node uses (0, 0).
    p = DiagramHelper.getSegmentSegmentIntersection(new Point(offset.x + this.rectangle.x, offset.y + this.rectangle.y), new Point(offset.x + this.rectangle.x + this.rectangle.width
                                                                                                                                  - ContainerBusiness.POINT_WIDTH, offset.y + this.rectangle.y), p1, p2);
    if (p != null) {
      points.add(p);
    }
    p = DiagramHelper.getSegmentSegmentIntersection(new Point(offset.x + this.rectangle.x, offset.y + this.rectangle.y
                                                                                           + this.rectangle.height), new Point(offset.x + this.rectangle.x + this.rectangle.width
                                                                                                                               - ContainerBusiness.POINT_WIDTH, offset.y
                                                                                                                                                                + this.rectangle.y + this.rectangle.height), p1, p2);
    if (p != null) {
      points.add(p);
    }
    p = DiagramHelper.getSegmentSegmentIntersection(new Point(offset.x + this.rectangle.x, offset.y + this.rectangle.y), new Point(offset.x + this.rectangle.x, offset.y + this.rectangle.y
                                                                                                                                + this.rectangle.height), p1, p2);
    if (p != null) {
      points.add(p);
    }
    // The two slanted edges meet at the tip, which is at half the height on the far right edge.
    p = DiagramHelper.getSegmentSegmentIntersection(new Point(offset.x + this.rectangle.x + this.rectangle.width
                                                                - ContainerBusiness.POINT_WIDTH, offset.y + this.rectangle.y), new Point(offset.x + this.rectangle.x
                                                                                                                                         + this.rectangle.width, offset.y
                                                                                                                                                                 + this.rectangle.y
                                                                                                                                                                 + this.rectangle.height
                                                                                                                                                                 / 2),
                                                    p1,
                                                    p2);
    if (p != null) {
      points.add(p);
    }
    p = DiagramHelper.getSegmentSegmentIntersection(new Point(offset.x + this.rectangle.x + this.rectangle.width
                                                                - ContainerBusiness.POINT_WIDTH, offset.y + this.rectangle.y + this.rectangle.height), new Point(offset.x
                                                                                                                                                                  + this.rectangle.x
                                                                                                                                                                  + this.rectangle.width, offset.y
                                                                                                                                                                                          + this.rectangle.y
                                                                                                                                                                                          + this.rectangle.height
                                                                                                                                                                                          / 2),
                                                    p1,
                                                    p2);
    if (p != null) {
      points.add(p);
    }

    final Point[] pts = points.toArray(new Point[0]);
    // The left edge is tested but the far right has no vertical edge, because the point closes the
    // shape there.
    return pts;
  }

  /**
   * Check if a point is located over container toggle.
   * 
   * @param point a point expressed in absolute coordinates
   * @return <code>true</code>, if point is located over container node toggle
   */
  @SuppressWarnings("synthetic-access")
  @Override
  public boolean hitContainerToggle(final Point point) {
    // if node is empty, return false
    if (this.childRepresentations.size() == 0) {
      return false;
    }
    // check if point is located in node toggle
    // note: must take into account translation if node is located over another open container
    final Point offset = this.parentRepresentation != null
        ? this.parentRepresentation.getContentArea().getLocation()
        : new Point(0, 0);
    // The toggle is an 11 pixel square 4 pixels left of where the point starts and 4 pixels below
    // the top. Its x differs from getTogglePosition, which uses an inset of 1.
    final boolean hit =
    // check x
    point.x >= offset.x + this.rectangle.x + this.rectangle.width
                            - ContainerBusiness.POINT_WIDTH - 11 - 4
      && point.x <= offset.x + this.rectangle.x + this.rectangle.width
                               - ContainerBusiness.POINT_WIDTH - 4
      // check y
      && point.y >= offset.y + this.rectangle.y + 4 &&
      point.y <= offset.y + this.rectangle.y + 11 + 4;

    return hit;
  }

  /**
   * Get content area.
   * 
   * @return content area rectangle
   */
  @SuppressWarnings("synthetic-access")
  @Override
  public java.awt.Rectangle getContentArea() {
    final Point p = getAbsPosition();

    // The width drops the point and a 5 pixel margin on each side. For example, width 150 gives
    // 150 - 20 - 10 = 120.
    final java.awt.Rectangle r = new java.awt.Rectangle(p.x + 5, p.y + this.minimumSize.height, this.rectangle.width - ContainerBusiness.POINT_WIDTH
      - 10, this.rectangle.height - this.minimumSize.height - 5);
    return r;
  }

  /**
   * Get toggle position.
   * 
   * @param x node absolute x position
   * @param y node absolute y position
   * @return node toggle position
   */
  @Override
  protected Point getTogglePosition(final int x, final int y) {
    return new Point(x + this.rectangle.width - ContainerBusiness.POINT_WIDTH - 11 - 1, y + 4);
  }

  // superclass overrides
  // ~~~~~~~~~~~~~~~~~~~~

  /**
   * Compute node minimum dimension.
   * 
   * @param stringDimension text minimum dimension
   */
  @Override
  public void computeDimension(final Dimension stringDimension) {
    final int offset = 6;
    // Label + point + 11 when there are children + 10 padding. For example, a 50 pixel label
    // without children gives 80.
    this.minimumSize.width = stringDimension.width + ContainerBusiness.POINT_WIDTH
                             + (this.childRepresentations.size() > 0 ? 11 : 0)
                             + 10;
    this.minimumSize.height = stringDimension.height + offset;

    // apply size to node when present dimension is smaller than minimum dimension
    this.rectangle.width = Math.max(this.minimumSize.width, this.rectangle.width);
    this.rectangle.height = Math.max(this.minimumSize.height, this.rectangle.height);
  }

  // shape
  // ~~~~~

  @Override
  public Shape getPath(final int x, final int y) {
    final int nbOfPoints = 6;
    // Six vertices, with the last one repeating the first so the outline is closed explicitly.
    return new Polygon(
                       new int[] { x, x + this.rectangle.width - ContainerBusiness.POINT_WIDTH, x + this.rectangle.width, x + this.rectangle.width - ContainerBusiness.POINT_WIDTH, x, x },
                       new int[] { y, y, y + this.rectangle.height / 2, y + this.rectangle.height, y + this.rectangle.height, y },
                       nbOfPoints);
  }

  /**
   * Get label position.
   * 
   * @param x node absolute x position
   * @param y node absolute y position
   * @param stringDimension label dimension
   * @return label absolute position
   */
  @Override
  public Point getStringPosition(final int x, final int y, final Dimension stringDimension) {
    final int yPos = y;
    return new Point(x + 5, yPos);
  }

  /**
   * Get node status position.
   * 
   * @param img status image
   * @return absolute position
   */
  @Override
  public Point getStatusPosition(final Image img) {
    // Unlike the other shapes, the image is left-aligned on the base of the point and not centred
    // on the corner; only its height is halved.
    return new Point(
                     super.cachedShape.getBounds().x + this.rectangle.width - ContainerBusiness.POINT_WIDTH,
                     super.cachedShape.getBounds().y - img.getHeight(null) / 2);
  }

}
