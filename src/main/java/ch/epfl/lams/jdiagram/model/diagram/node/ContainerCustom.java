/*
 * Draws a container node as a rectangle whose top lies OFFSET_Y below the node origin, with a
 * small square frame on its top-right that holds either a bitmap or a vector icon. The outline,
 * intersection test and painting each recompute the frame's horizontal place with the same
 * formula: the right edge is at width - 5, minus 11 more when there are children, and the left
 * edge lies 22 further left. These copies must change together. computeDimension fills minimumSize
 * and grows the rectangle; the content area, label and toggle positions then read minimumSize and
 * OFFSET_Y. paintGraphicalObject lets the superclass paint first, then draws the icon on top.
 */
package ch.epfl.lams.jdiagram.model.diagram.node;

import ch.epfl.lams.jdiagram.lib.DiagramHelper;
import ch.epfl.lams.jdiagram.model.DiagramModelHelper;
import ch.epfl.lams.jdiagram.model.IDiagramContainerNodeRepresentation;
import ch.epfl.lams.jdiagram.model.IDiagramNode;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.Path2D;
import java.util.ArrayList;
import java.util.List;

// class ContainerCustom
// ~~~~~~~~~~~~~~~~~~~~~
//
// container node representation with custom shape icon
final class ContainerCustom<N extends IDiagramNode<?>> extends AbstractContainerNodeRepresentation<N> {
  /**
   * Side of the drawn icon square. The frame around it is two pixels larger (22), and the frame
   * and icon placement offsets below are built from it.
   */
  private static final int DEFAULT_ICON_SIZE = 20;
  /**
   * Vertical gap from the node origin down to the top of the main rectangle. Only the icon frame
   * reaches into this band.
   */
  private static final int OFFSET_Y = 18;

  // icon path, drawn when no replacement image is given
  private final Path2D originalPath;
  /**
   * When non-null, this image is painted in place of originalPath, scaled to a DEFAULT_ICON_SIZE
   * square.
   */
  private final Image replacementImage;

  // creation
  // ~~~~~~~~

  ContainerCustom(final N node, final IDiagramContainerNodeRepresentation<N> parent, final Path2D iconPath, final Image image) {
    super(node, parent);
    this.originalPath = iconPath;
    this.replacementImage = image;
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
    // The eight outline segments are tested in a fixed order and only non-null intersections are
    // kept, so the result holds zero to eight points in that order.
    Point p = null;
    // upper component
    p = DiagramHelper.getSegmentSegmentIntersection(new Point(pt.x, pt.y + ContainerCustom.OFFSET_Y), new Point(pt.x + this.rectangle.width - 5 - (this.childRepresentations.size() > 0
                                                                                                                                                           ? 11
                                                                                                                                                           : 0) - ContainerCustom.DEFAULT_ICON_SIZE - 2, pt.y
                                                                                                                                            + ContainerCustom.OFFSET_Y), p1, p2);
    if (p != null) {
      points.add(p);
    }
    // Left side of the notch, running from the main rectangle's top up to the node origin.
    // Example: width 100 with children puts it at pt.x + 100 - 5 - 11 - 20 - 2 = pt.x + 62.
    p = DiagramHelper.getSegmentSegmentIntersection(new Point(pt.x + this.rectangle.width - 5 - (this.childRepresentations.size() > 0
                                                                                                  ? 11
                                                                                                  : 0) - ContainerCustom.DEFAULT_ICON_SIZE - 2, pt.y), new Point(pt.x + this.rectangle.width - 5
                                                                                                                                                                  - (this.childRepresentations.size() > 0
                                                                                                                                                                      ? 11
                                                                                                                                                                      : 0) - ContainerCustom.DEFAULT_ICON_SIZE
                                                                                                                                                                                             - 2, pt.y
                                                                                                                                                                                                  + ContainerCustom.OFFSET_Y),
                                                    p1,
                                                    p2);
    if (p != null) {
      points.add(p);
    }
    // Top edge of the icon frame. In the same example it spans pt.x + 62 to pt.x + 84, so the
    // frame is 22 wide.
    p = DiagramHelper.getSegmentSegmentIntersection(new Point(pt.x + this.rectangle.width - 5 - (this.childRepresentations.size() > 0
                                                                                                  ? 11
                                                                                                  : 0) - ContainerCustom.DEFAULT_ICON_SIZE - 2, pt.y), new Point(pt.x + this.rectangle.width - 5
                                                                                                                                                                  - (this.childRepresentations.size() > 0
                                                                                                                                                                      ? 11
                                                                                                                                                                      : 0), pt.y),
                                                    p1,
                                                    p2);
    if (p != null) {
      points.add(p);
    }
    // Right side of the notch, dropping back to the main top. The next segment carries that top
    // edge on to the node's right side.
    p = DiagramHelper.getSegmentSegmentIntersection(new Point(pt.x + this.rectangle.width - 5 - (this.childRepresentations.size() > 0
                                                                                                  ? 11
                                                                                                  : 0), pt.y), new Point(pt.x + this.rectangle.width - 5
                                                                                                                          - (this.childRepresentations.size() > 0
                                                                                                                              ? 11
                                                                                                                              : 0), pt.y
                                                                                                                                       + ContainerCustom.OFFSET_Y),
                                                    p1,
                                                    p2);
    if (p != null) {
      points.add(p);
    }
    p = DiagramHelper.getSegmentSegmentIntersection(new Point(pt.x + this.rectangle.width - 5 - (this.childRepresentations.size() > 0
                                                                                                  ? 11
                                                                                                  : 0), pt.y + ContainerCustom.OFFSET_Y), new Point(pt.x + this.rectangle.width, pt.y + ContainerCustom.OFFSET_Y),
                                                    p1,
                                                    p2);
    if (p != null) {
      points.add(p);
    }
    // lower component
    p = DiagramHelper.getSegmentSegmentIntersection(new Point(pt.x, pt.y + this.rectangle.height), new Point(pt.x + this.rectangle.width, pt.y + this.rectangle.height), p1, p2);
    if (p != null) {
      points.add(p);
    }
    // The left side starts at OFFSET_Y and not at the origin, because the band above the main
    // rectangle holds only the icon frame.
    p = DiagramHelper.getSegmentSegmentIntersection(new Point(pt.x, pt.y + ContainerCustom.OFFSET_Y), new Point(pt.x, pt.y + this.rectangle.height), p1, p2);
    if (p != null) {
      points.add(p);
    }
    p = DiagramHelper.getSegmentSegmentIntersection(new Point(pt.x + this.rectangle.width, pt.y + ContainerCustom.OFFSET_Y), new Point(pt.x + this.rectangle.width, pt.y + this.rectangle.height),
                                                    p1,
                                                    p2);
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
      // A container with no children shows no toggle, which matches computeDimension reserving the
      // 11-pixel toggle width only when children exist.
      return false;
    }
    // check if point is located in node toggle
    final Point p = super.getAbsPosition();
    // The accepted box is 11 pixels square. For a node at (0, 0) with width 100, x runs from 85 to
    // 96 and y from 22 to 33, while getTogglePosition places the toggle at (85, 24).
    final boolean hit
    // check x
    = point.x >= p.x + this.rectangle.width
                            - 11 - 4
      && point.x <= p.x + this.rectangle.width - 4
      // check y
      && point.y >= p.y + ContainerCustom.OFFSET_Y + 4 &&
      point.y <= p.y + 11 + ContainerCustom.OFFSET_Y + 4;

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

    // Content starts below the label band, so it depends on computeDimension having already set
    // minimumSize. Example: text height 14 gives a minimum height of 39, a content top at p.y + 46
    // and a content height of height - 49.
    final java.awt.Rectangle r = new java.awt.Rectangle(p.x + 5, p.y
      + 5 + this.minimumSize.height + 2, this.rectangle.width
      - 10, this.rectangle.height - this.minimumSize.height - 10);
    return r;
  }

  /**
   * Get center position.
   * 
   * @return center position
   */
  @Override
  public Point getCenter() {
    // Built only from width and height, so the point is relative to the node's own top-left,
    // shifted down by OFFSET_Y. Example: width 100 and height 60 give (50, 48).
    return new Point(this.rectangle.width / 2, this.rectangle.height / 2 + ContainerCustom.OFFSET_Y);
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
    // The toggle sits 15 pixels in from the right edge and 6 pixels below the main rectangle's
    // top.
    return new Point(x + this.rectangle.width
                     - 11 - 4, y + ContainerCustom.OFFSET_Y + 6);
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
    // Reserves 5-pixel margins on both sides of the text plus 11 pixels for the toggle when there
    // are children. The icon frame adds nothing to the minimum width.
    this.minimumSize.width = stringDimension.width
                             + (this.childRepresentations.size() > 0 ? 11
                                                                     : 0)
                             + 10;
    // Covers the text, the OFFSET_Y band and padding above and below. Example: text 60x14 in a
    // container with children gives a minimum of 81x39.
    this.minimumSize.height = stringDimension.height + 5 + ContainerCustom.OFFSET_Y + 2;

    // apply size to node when present dimension is smaller than minimum dimension
    this.rectangle.width = Math.max(this.minimumSize.width, this.rectangle.width);
    // Math.max only ever grows the rectangle, so a size the node already has above the minimum is
    // kept.
    this.rectangle.height = Math.max(this.minimumSize.height, this.rectangle.height);
  }

  // style
  // ~~~~~

  @SuppressWarnings("synthetic-access")
  @Override
  public Shape getPath(final int x, final int y) {
    final GeneralPath path = new GeneralPath();

    // base shape
    // ~~~~~~~~~~

    // base rectangle with icon area cut out, icon frame appended separately
    final java.awt.Rectangle baseRect = new java.awt.Rectangle(x, y + ContainerCustom.OFFSET_Y, this.rectangle.width, this.rectangle.height - ContainerCustom.OFFSET_Y);
    // Icon frame of 22x22 anchored at the node origin's y. Its right edge lies at width - 5, minus
    // 11 more when a toggle is present, which matches the intersection segments.
    final java.awt.Rectangle iconRect = new java.awt.Rectangle(
                                             x + this.rectangle.width
                                             - 5
                                             - (this.childRepresentations.size() > 0
                                                 ? 11
                                                 : 0) - ContainerCustom.DEFAULT_ICON_SIZE - 2, y, ContainerCustom.DEFAULT_ICON_SIZE + 2, ContainerCustom.DEFAULT_ICON_SIZE
                                                                                                  + 2);
    // The frame reaches 4 pixels below OFFSET_Y, so subtracting it removes the part of the base
    // rectangle it covers, including that stretch of the top edge.
    final Area area = new Area(baseRect);
    area.subtract(new Area(iconRect));
    path.append(area, false);
    // The frame is appended on its own with connect false, so no line joins it to the cut base
    // outline.
    path.append(iconRect, false);

    return path;
  }

  @SuppressWarnings("synthetic-access")
  @Override
  public void paintGraphicalObject(final Graphics2D g, final boolean print) {
    // first paint normally
    super.paintGraphicalObject(g, print);

    // paint image or path
    final AffineTransform transform = new AffineTransform();
    // The translation puts the icon one pixel inside the frame on the left and top, so the
    // 20-pixel icon fits within the 22-pixel frame.
    transform.translate(
                        super.getAbsPosition().x
                                             + this.rectangle.width
                                             - 5
                                             - (this.childRepresentations.size() > 0
                                                 ? 11
                                                 : 0) - ContainerCustom.DEFAULT_ICON_SIZE
                                                                        - 1, super.getAbsPosition().y
                                                                             + 1);

    // draw image
    if (this.replacementImage != null) {
      // The previous transform is saved and restored so that painting done after this method is
      // not shifted by the icon translation.
      final AffineTransform oldTransform = g.getTransform();
      g.transform(transform);
      // The image is always stretched to a 20x20 square, whatever its own size, and no image
      // observer is passed.
      g.drawImage(this.replacementImage, 0, 0, ContainerCustom.DEFAULT_ICON_SIZE, ContainerCustom.DEFAULT_ICON_SIZE, null);
      g.setTransform(oldTransform);
    }
    // draw icon path
    else {
      g.setStroke(DiagramModelHelper.STROKE_SOLID);
      // Transforming a clone leaves the stored path in its original coordinates, so repeated
      // paints do not pile up translations. The cast requires originalPath to be a GeneralPath.
      final GeneralPath outline = (GeneralPath) this.originalPath.clone();
      outline.transform(transform);
      g.draw(outline);
    }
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
    // The label starts 5 pixels in and 2 pixels below the main rectangle's top, matching the
    // padding counted in computeDimension.
    return new Point(x + 5, y + ContainerCustom.OFFSET_Y + 2);
  }

  /**
   * Get node status position.
   * 
   * @param img status image
   * @return absolute position
   */
  @Override
  public Point getStatusPosition(final Image img) {
    // The status image is centred on the point at the cached shape's right edge, OFFSET_Y below
    // its top.
    return new Point(
                     super.cachedShape.getBounds().x + this.rectangle.width - img.getWidth(null) / 2,
                     super.cachedShape.getBounds().y + ContainerCustom.OFFSET_Y - img.getHeight(null) / 2);
  }

}
