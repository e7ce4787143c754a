package ch.epfl.lams.jdiagram.model.diagram.node;

import ch.epfl.lams.jdiagram.lib.DiagramHelper;
import ch.epfl.lams.jdiagram.model.IDiagramContainerNodeRepresentation;
import ch.epfl.lams.jdiagram.model.IDiagramNode;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.util.ArrayList;
import java.util.List;

// class ContainerBox
// ~~~~~~~~~~~~~~~~~~
//
// container node representation with 3D box shape
final class ContainerBox<N extends IDiagramNode<?>> extends AbstractContainerNodeRepresentation<N> {
  /**
   * Depth of the 3D effect in pixels; it is cut off the front face width and height, and the top
   * and right faces are drawn inside this band.
   */
  private static final int OFFSET3D = 10;

  // creation
  // ~~~~~~~~

  ContainerBox(final N node, final IDiagramContainerNodeRepresentation<N> parent) {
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
    final Point pt = super.getAbsPosition();

    // segments
    final List<Point> points = new ArrayList<>();
    Point p = null;
    // The six edges walk the outer silhouette clockwise from the bottom-left of the top bevel, so
    // inner edges between faces are never tested.
    p = DiagramHelper.getSegmentSegmentIntersection(new Point(pt.x, pt.y + ContainerBox.OFFSET3D), new Point(pt.x + ContainerBox.OFFSET3D, pt.y), p1, p2);
    if (p != null) {
      points.add(p);
    }
    p = DiagramHelper.getSegmentSegmentIntersection(new Point(pt.x + ContainerBox.OFFSET3D, pt.y), new Point(pt.x + this.rectangle.width, pt.y), p1, p2);
    if (p != null) {
      points.add(p);
    }
    p = DiagramHelper.getSegmentSegmentIntersection(new Point(pt.x + this.rectangle.width, pt.y), new Point(pt.x + this.rectangle.width, pt.y + this.rectangle.height - ContainerBox.OFFSET3D), p1, p2);
    if (p != null) {
      points.add(p);
    }
    p = DiagramHelper.getSegmentSegmentIntersection(new Point(pt.x + this.rectangle.width, pt.y + this.rectangle.height - ContainerBox.OFFSET3D), new Point(pt.x + this.rectangle.width - ContainerBox.OFFSET3D, pt.y + this.rectangle.height), p1, p2);
    if (p != null) {
      points.add(p);
    }
    p = DiagramHelper.getSegmentSegmentIntersection(new Point(pt.x + this.rectangle.width - ContainerBox.OFFSET3D, pt.y + this.rectangle.height), new Point(pt.x, pt.y + this.rectangle.height), p1, p2);
    if (p != null) {
      points.add(p);
    }
    p = DiagramHelper.getSegmentSegmentIntersection(new Point(pt.x, pt.y + this.rectangle.height), new Point(pt.x, pt.y + ContainerBox.OFFSET3D), p1, p2);
    if (p != null) {
      points.add(p);
    }

    final Point[] pts = points.toArray(new Point[0]);
    // Passing an array that already has the list's exact size makes toArray fill and return that
    // same array, so the result matches a single toArray call.
    return points.toArray(pts);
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
    final Point p = super.getAbsPosition();
    // The toggle is an 11 pixel square inset 4 pixels from the front face's top-right corner,
    // matching getTogglePosition; both bounds are inclusive.
    final boolean hit
    // check x
    =
    point.x >= p.x + this.rectangle.width
                            - 11 - ContainerBox.OFFSET3D - 4
      && point.x <= p.x + this.rectangle.width
                               - ContainerBox.OFFSET3D - 4
                               // check y
                               && point.y >= p.y + ContainerBox.OFFSET3D + 4 && point.y <= p.y + ContainerBox.OFFSET3D + 11 + 4;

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

    // Content starts below the label band given by minimumSize.height and leaves 5 pixels of
    // margin per side, and the 3D depth is also taken off the width. For example, width 200 gives
    // a content width of 200 - 10 - 10 = 180.
    final java.awt.Rectangle r = new java.awt.Rectangle(p.x + 5, p.y + this.minimumSize.height, this.rectangle.width - 10
      - ContainerBox.OFFSET3D, this.rectangle.height - this.minimumSize.height - 5);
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
    return new Point(x + this.rectangle.width - 11 - ContainerBox.OFFSET3D - 4, y + ContainerBox.OFFSET3D + 4);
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
    // Width is label + 11 for the toggle when there are children + 15 padding + depth. For
    // example, a 60 pixel label with children gives 60 + 11 + 15 + 10 = 96.
    this.minimumSize.width = stringDimension.width + 
                             (this.childRepresentations.size() > 0 ? 11
                                                                   : 0)
      + 15 + ContainerBox.OFFSET3D;
    this.minimumSize.height = stringDimension.height + 5 + ContainerBox.OFFSET3D;

    // apply size to node when present dimension is smaller than minimum dimension
    this.rectangle.width = Math.max(this.minimumSize.width, this.rectangle.width);
    // The node only grows here, so a size larger than the minimum that was set by the user is
    // kept.
    this.rectangle.height = Math.max(this.minimumSize.height, this.rectangle.height);
  }

  // shape
  // ~~~~~

  @SuppressWarnings("synthetic-access")
  @Override
  public Shape getPath(final int x, final int y) {
    final GeneralPath path = new GeneralPath();
    // The front face is shifted down by the depth and narrowed by it, so front face plus bevel
    // fill exactly rectangle.width by rectangle.height.
    path.append(new java.awt.Rectangle(x, y + ContainerBox.OFFSET3D, this.rectangle.width - ContainerBox.OFFSET3D, this.rectangle.height - ContainerBox.OFFSET3D), true);
    path.append(new Polygon(new int[] { x, x + ContainerBox.OFFSET3D, x + this.rectangle.width, x + this.rectangle.width - ContainerBox.OFFSET3D }, new int[] {
      y + ContainerBox.OFFSET3D, y, y, y + ContainerBox.OFFSET3D
    }, 4), true);
    // The right face is appended without connecting, so it does not add a stray line from the end
    // of the top face.
    path.append(new Polygon(new int[] { x + this.rectangle.width - ContainerBox.OFFSET3D, x + this.rectangle.width, x + this.rectangle.width, x + this.rectangle.width - ContainerBox.OFFSET3D }, new int[] {
      y + ContainerBox.OFFSET3D, y, y + this.rectangle.height - ContainerBox.OFFSET3D, y + this.rectangle.height
    }, 4), false);
    return path;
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
    // The label sits on the front face, just under the top bevel.
    return new Point(x + 5, y + ContainerBox.OFFSET3D);
  }

  /**
   * Get node status position.
   * 
   * @param img status image
   * @return absolute position
   */
  @Override
  public Point getStatusPosition(final Image img) {
    // The status image is centred on the top-right corner of the cached shape bounds, so
    // cachedShape must be set before this is called.
    return new Point(
                     super.cachedShape.getBounds().x + this.rectangle.width - img.getWidth(null) / 2,
                     super.cachedShape.getBounds().y - img.getHeight(null) / 2);
  }

}
