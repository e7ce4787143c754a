package ch.epfl.lams.jdiagram.model.diagram.node;

import ch.epfl.lams.jdiagram.lib.DiagramHelper;
import ch.epfl.lams.jdiagram.model.IDiagramContainerNodeRepresentation;
import ch.epfl.lams.jdiagram.model.IDiagramNode;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.util.ArrayList;
import java.util.List;

// class ContainerComponent
// ~~~~~~~~~~~~~~~~~~~~~~~~
//
// container node representation with UML component shape
final class ContainerComponent<N extends IDiagramNode<?>> extends AbstractContainerNodeRepresentation<N> {
  /**
   * Size of the two small component tabs on the left edge; the main body starts at half of the tab
   * width.
   */
  private static final int RECTANGLE_WIDTH = 40;
  private static final int RECTANGLE_HEIGHT = 6;

  // creation
  // ~~~~~~~~

  ContainerComponent(final N node, final IDiagramContainerNodeRepresentation<N> parent) {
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
    // The outline begins at half the tab width, because the tabs stick out to the left of the body
    // and are not part of the tested outline.
    p = DiagramHelper.getSegmentSegmentIntersection(new Point(pt.x + ContainerComponent.RECTANGLE_WIDTH / 2, pt.y), new Point(pt.x + this.rectangle.width, pt.y), p1, p2);
    if (p != null) {
      points.add(p);
    }
    p = DiagramHelper.getSegmentSegmentIntersection(new Point(pt.x + this.rectangle.width, pt.y), new Point(pt.x + this.rectangle.width, pt.y + this.rectangle.height), p1, p2);
    if (p != null) {
      points.add(p);
    }
    p = DiagramHelper.getSegmentSegmentIntersection(new Point(pt.x + this.rectangle.width, pt.y + this.rectangle.height), new Point(pt.x + ContainerComponent.RECTANGLE_WIDTH / 2, pt.y
                                                                                                                                   + this.rectangle.height), p1, p2);
    if (p != null) {
      points.add(p);
    }
    p = DiagramHelper.getSegmentSegmentIntersection(new Point(pt.x + ContainerComponent.RECTANGLE_WIDTH / 2, pt.y + this.rectangle.height), new Point(pt.x
                                                                                                                                                     + ContainerComponent.RECTANGLE_WIDTH
                                                                                                                                                     / 2, pt.y),
                                                    p1, p2);
    if (p != null) {
      points.add(p);
    }

    final Point[] pts = points.toArray(new Point[0]);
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
    // The toggle is an 11 pixel square inset 4 pixels from the top-right corner, in coordinates
    // relative to the parent content area.
    final boolean hit =
    // check x
    point.x >= offset.x + this.rectangle.x + this.rectangle.width
                            - 11 - 4
      && point.x <= offset.x + this.rectangle.x + this.rectangle.width
                               - 4
                               // check y
                               && point.y >= offset.y + this.rectangle.y + 4 && point.y <= offset.y + this.rectangle.y + 11 + 4;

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
    final int offsetY = 20;
    final Point p = getAbsPosition();

    // The content area starts at a fixed 20 pixels below the top, and not at minimumSize.height.
    // Its height is still reduced by minimumSize.height.
    final java.awt.Rectangle r = new java.awt.Rectangle(p.x + 5 + ContainerComponent.RECTANGLE_WIDTH, p.y + offsetY, this.rectangle.width - ContainerComponent.RECTANGLE_WIDTH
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
    return new Point(x + this.rectangle.width - 5 - 11 - 1, y + 4);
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
    final int offset = ContainerComponent.RECTANGLE_HEIGHT;
    // The full tab width is reserved to the left of the label. For example, a 50 pixel label with
    // children gives 50 + 40 + 11 + 15 = 116.
    this.minimumSize.width = stringDimension.width + ContainerComponent.RECTANGLE_WIDTH
                             + (this.childRepresentations.size() > 0 ? 11
                                                                     : 0)
      + 15;
    this.minimumSize.height = stringDimension.height + offset;

    // apply size to node when present dimension is smaller than minimum dimension
    this.rectangle.width = Math.max(this.minimumSize.width, this.rectangle.width);
    this.rectangle.height = Math.max(this.minimumSize.height, this.rectangle.height);
  }

  // style
  // ~~~~~

  /**
   * Get node path.
   * 
   * @param x node absolute x position
   * @param y node absolute y position
   * @return a path
   */
  @Override
  public Shape getPath(final int x, final int y) {
    final GeneralPath path = new GeneralPath();
    // main node
    path.append(new Line2D.Double(x + ContainerComponent.RECTANGLE_WIDTH / 2, y, x + this.rectangle.width, y), true);
    path.append(new Line2D.Double(x + this.rectangle.width, y, x + this.rectangle.width, y + this.rectangle.height), true);
    path.append(new Line2D.Double(x + this.rectangle.width, y + this.rectangle.height, x + ContainerComponent.RECTANGLE_WIDTH / 2, y + this.rectangle.height), true);
    // use vertical segment for simulating two components on left, without having to append two new components
    path.append(new Line2D.Double(
                                 x + ContainerComponent.RECTANGLE_WIDTH / 2,
                                 y + this.rectangle.height,
                                 x + ContainerComponent.RECTANGLE_WIDTH / 2,
                                 y + 2.0 / 3 * this.rectangle.height + ContainerComponent.RECTANGLE_HEIGHT / 2 + 1), false);
    path.append(new Line2D.Double(
                                 x + ContainerComponent.RECTANGLE_WIDTH / 2,
                                 y + 2.0 / 3 * this.rectangle.height - ContainerComponent.RECTANGLE_HEIGHT / 2,
                                 x + ContainerComponent.RECTANGLE_WIDTH / 2,
                                 y + 1.0 / 3 * this.rectangle.height + ContainerComponent.RECTANGLE_HEIGHT / 2), false);
    path.append(new Line2D.Double(
                                 x + ContainerComponent.RECTANGLE_WIDTH / 2,
                                 y + 1.0 / 3 * this.rectangle.height - ContainerComponent.RECTANGLE_HEIGHT / 2 - 1,
                                 x + ContainerComponent.RECTANGLE_WIDTH / 2, y), false);
    // append two terminal components
    path.append(new java.awt.Rectangle(
                              x,
                              y + (int) (2.0 / 3 * this.rectangle.height) - ContainerComponent.RECTANGLE_HEIGHT / 2 + 1,
                              ContainerComponent.RECTANGLE_WIDTH,
                              ContainerComponent.RECTANGLE_HEIGHT), false);
    path.append(new java.awt.Rectangle(
                              x,
                              y + (int) (1.0 / 3 * this.rectangle.height) - ContainerComponent.RECTANGLE_HEIGHT / 2 - 1,
                              ContainerComponent.RECTANGLE_WIDTH,
                              ContainerComponent.RECTANGLE_HEIGHT), false);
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
    // The label starts after the full tab width plus a 5 pixel margin.
    return new Point(x + 5 + ContainerComponent.RECTANGLE_WIDTH, y);
  }

  /**
   * Get node status position.
   * 
   * @param img status image
   * @return absolute position
   */
  @Override
  public Point getStatusPosition(final Image img) {
    return new Point(
                     super.cachedShape.getBounds().x + this.rectangle.width - img.getWidth(null) / 2,
                     super.cachedShape.getBounds().y - img.getHeight(null) / 2);
  }

}
