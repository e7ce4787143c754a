/*
 * Base for nodes that hold child node representations and can be collapsed or expanded. A child
 * list, a minimum size and a preferred size drive updateSize. When expanded, it grows the node's
 * rectangle to enclose every visible child, with the minimum and preferred sizes as floors. When
 * collapsed, it shrinks the rectangle to the minimum size. It then asks the parent to update, so a
 * size change climbs to the root. Painting follows the plain node painting, re-applies the
 * collapse size rule, draws a toggle icon when children exist and adds resize marks when selected.
 */
package ch.epfl.lams.jdiagram.model.diagram.node;

import ch.epfl.lams.jdiagram.lib.DiagramGUIHelper;
import ch.epfl.lams.jdiagram.model.DiagramModelHelper;
import ch.epfl.lams.jdiagram.model.IDiagramContainerNodeRepresentation;
import ch.epfl.lams.jdiagram.model.IDiagramNode;
import ch.epfl.lams.jdiagram.model.IDiagramNodeRepresentation;
import ch.epfl.lams.jdiagram.model.drawer.DiagramDrawerHelper;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Shape;
import java.awt.Stroke;
import java.util.ArrayList;

/**
 * Base implementation of the IDiagramNodeRepresentation interface for a container node representation.
 * 
 */
abstract class AbstractContainerNodeRepresentation<N extends IDiagramNode<?>> extends
		AbstractNodeRepresentation<N> implements IDiagramContainerNodeRepresentation<N> {

	/**
	 * When true the node is drawn at minimumSize and its children are left out of the size
	 * computation.
	 */
	protected boolean collapsed;
	protected ArrayList<IDiagramNodeRepresentation<N>> childRepresentations;
	/**
	 * Starts at 0 by 0; it is the floor for the expanded size and the exact size when collapsed.
	 */
	protected Dimension minimumSize;
	/**
	 * Size requested through setPreferredSize, never below minimumSize at the time it was set.
	 */
	protected Dimension preferredSize;

	/**
	 * Besides setting up the empty child list and zero sizes, every construction repaints the two
	 * shared toggle images in DiagramNodeHelper. COLLAPSED_IMG gets a minus sign and EXPANDED_IMG
	 * gets a plus sign.
	 */
	AbstractContainerNodeRepresentation(N node, IDiagramContainerNodeRepresentation<N> parent) {
		super(node, parent);
		childRepresentations = new ArrayList<IDiagramNodeRepresentation<N>>();
		minimumSize = new Dimension();
		preferredSize = new Dimension();

		/* prepare images */

		int size = 10;
		Graphics2D g = DiagramNodeHelper.COLLAPSED_IMG.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, size, size);
		g.setColor(Color.BLACK);
		g.drawRect(0, 0, size, size);
		// draw -
		g.drawLine(2, size / 2, size - 2, size / 2);

		g = DiagramNodeHelper.EXPANDED_IMG.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, size, size);
		g.setColor(Color.BLACK);
		g.drawRect(0, 0, size, size);
		// draw -
		g.drawLine(2, size / 2, size - 2, size / 2);
		// draw |
		g.drawLine(size / 2, 2, size / 2, size - 2);
	}

	@Override
	public abstract Point[] getIntersections(Point p0, Point p1);

	@Override
	public abstract java.awt.Rectangle getContentArea();

	@Override
	public abstract boolean hitContainerToggle(Point point);

	/**
	 * p is in absolute coordinates. The hit box is 9 by 9 and starts 4 pixels inside the
	 * bottom-right corner. For example, a node at (100,50) sized 80 by 40 reacts to x 176 to 184
	 * and y 86 to 94. Any other point gives null.
	 */
	@Override
	public ResizeIndicator hitResizeIndicator(Point p) {
		final int size1 = 4;
		final int size2 = 9;
		Point pt = super.getAbsPosition();

		java.awt.Rectangle r = null;
		r = new java.awt.Rectangle(pt.x + rectangle.width - size1, pt.y + rectangle.height - size1, size2, size2);
		if (r.contains(p))
			return ResizeIndicator.BOTTOM_RIGHT;

		return null;
	}

	// =========================================================================
	// IDiagramNodeRepresentation Interface
	// ------------------------------------

	@Override
	public void paintGraphicalObject(Graphics2D g, boolean print) {
		// Same steps as the plain node painting, plus the container size rule, the toggle icon and
		// the resize marks.
		if (g == null)
			return;

		Color bg = getBackgroundColor();
		// Colour choice: the highlight colour on screen when selected, black when printing,
		// otherwise a darker shade of the background, or of white when there is none.
		if (!print && selected)
			g.setColor(DiagramModelHelper.HIGHLIGHT_COLOR);
		else if (print)
			g.setColor(Color.BLACK);
		else
			g.setColor(DiagramGUIHelper.getDarkerColor(bg != null ? bg : java.awt.Color.WHITE));

		g.setStroke(object.getStrokeStyle(!print && selected));
		Point p = getAbsPosition();
		Shape shape = getPath(p.x, p.y);
		Dimension dim = DiagramGUIHelper.getMultiLineStringSize(g.getFontMetrics(),
				object.getName());
		Point labelPosition = getStringPosition(p.x, p.y, dim);
		// computeDimension can reset the rectangle to a label-based size, so the collapsed or
		// preferred size is applied again right after it.
		computeDimension(dim);
		if (collapsed) {
			rectangle.width = minimumSize.width;
			rectangle.height = minimumSize.height;
		} else {
			rectangle.width = Math.max(rectangle.width, preferredSize.width);
			rectangle.height = Math.max(rectangle.height, preferredSize.height);
		}
		// Highlight stuff
		if (getElement().isHighlighted()) {
			Color oldColor = g.getColor();
			Stroke oldStroke = g.getStroke();

			g.setColor(DiagramGUIHelper.getHighlightBackgroundColor());

			// The highlight margin becomes the stroke width. Drawing the shape once with this wide
			// stroke before the normal pass leaves a coloured halo around the outline.
			Stroke s = new BasicStroke(new Float(DiagramGUIHelper.getHighlightBackgroundMargin() + "f").floatValue());
			g.setStroke(s);

			DiagramDrawerHelper.getNodeDrawer().draw(g, this, shape, labelPosition, print);

			g.setColor(oldColor);
			g.setStroke(oldStroke);
		}
		// Kept for hit() and as the clip in paintCustomImage, so it reflects the last paint.
		cachedShape = DiagramDrawerHelper.getNodeDrawer().draw(g, this, shape, labelPosition, print);

		Image icon = object.getOverlay();
		if (icon != null) {
			drawStatus(g, icon);
		}

		// The toggle is drawn only on screen and only when at least one child is visible. The loop
		// repaints the same image at the same spot once per visible child.
		if (childRepresentations.size() > 0 && !print) {
			Point pt0 = null;
			Point pt1 = null;

			for (IDiagramNodeRepresentation<?> n : childRepresentations) {
				if (n.getElement().isVisible()) {
					pt1 = super.getAbsPosition();
					pt0 = getTogglePosition(pt1.x, pt1.y);
					// The icon shows the action available: a collapsed node gets the plus image,
					// an expanded one gets the minus image.
					g.drawImage(collapsed ? DiagramNodeHelper.EXPANDED_IMG : DiagramNodeHelper.COLLAPSED_IMG, pt0.x, pt0.y, null);
				}
			}
		}

		// Resize marks follow the selected flag alone, so they are drawn in print mode too if the
		// node is selected.
		if (selected) {
			paintResizeIndicators(g);
		}
	}

	/**
	 * Draws two grey L shapes just outside the bottom-right corner, at 1 and 3 pixels from it. For
	 * example, with the corner at (180,90), the inner L runs from (179,91) to (181,91) and from
	 * (181,89) to (181,91). Colour and stroke are restored afterwards.
	 */
	protected void paintResizeIndicators(Graphics2D g) {
		Color oldColor = g.getColor();
		Stroke oldStroke = g.getStroke();
		Point p = super.getAbsPosition();
		final int size1 = 3;
		final int size2 = 1;
		g.setColor(Color.GRAY);
		g.setStroke(new BasicStroke());

		g.drawLine(p.x + rectangle.width - size2, p.y + rectangle.height + size2, p.x + rectangle.width + size2, p.y
				+ rectangle.height + size2);
		g.drawLine(p.x + rectangle.width + size2, p.y + rectangle.height - size2, p.x + rectangle.width + size2, p.y
				+ rectangle.height + size2);

		g.drawLine(p.x + rectangle.width - size1, p.y + rectangle.height + size1, p.x + rectangle.width + size1, p.y
				+ rectangle.height + size1);
		g.drawLine(p.x + rectangle.width + size1, p.y + rectangle.height - size1, p.x + rectangle.width + size1, p.y
				+ rectangle.height + size1);

		g.setColor(oldColor);
		g.setStroke(oldStroke);
	}

	@Override
	public void paintCustomImage(Graphics2D g) {
		// The icon is clipped to the shape from the last paint and placed at the content area's
		// top-left, and the caller's clip is restored afterwards. Before any paint cachedShape is
		// null, and setClip(null) removes clipping.
		if (object.getCustomIcon() != null) {
			Shape oldClip = g.getClip();

			g.setClip(cachedShape);
			g.drawImage(object.getCustomIcon(), getContentArea().x, getContentArea().y, null);
			g.setClip(oldClip);
		}
	}

	/**
	 * Gives the top-left corner for the toggle image from the node's absolute x and y.
	 */
	protected abstract Point getTogglePosition(int x, int y);

	// =========================================================================
	// IDiagramContainerNodeRepresentation Interface
	// ---------------------------------------------

	@Override
	public final boolean isCollapsed() {
		return collapsed;
	}

	@Override
	public void setCollapsed(boolean collapsed) {
		// Resizing right away makes the node and all its ancestors follow the new state.
		this.collapsed = collapsed;
		updateSize();
	}

	@Override
	public final void addChildNode(IDiagramNodeRepresentation<N> child) {
		// Adds no duplicate check and does not resize the node; updateSize must be called
		// afterwards for the size to follow.
		childRepresentations.add(child);
	}

	@Override
	public final void removeChildNode(IDiagramNodeRepresentation<N> child) {
		childRepresentations.remove(child);
	}

	@SuppressWarnings("unchecked")
	@Override
	public final IDiagramNodeRepresentation<N>[] getChildNodes() {
		// A generic array cannot be created, so a raw array is filled and cast. The result is a
		// new array, so changing it leaves the child list alone.
		IDiagramNodeRepresentation[] temp = childRepresentations.toArray(new IDiagramNodeRepresentation[0]);
		return (IDiagramNodeRepresentation<N>[]) temp;
	}

	@Override
	public void updateSize() {
		// Uses the shared font metrics instead of a Graphics object, so sizing works outside
		// painting.
		Dimension dim = DiagramGUIHelper.getMultiLineStringSize(DiagramNodeHelper.FONT_METRICS,
				object.getName());
		computeDimension(dim);

		int maxX = 0;
		int maxY = 0;

		if (!collapsed) {
			// get the size of the whole "childbox" (size of child baseRectangle + the offset of the child respectively to the
			// parent)
			for (IDiagramNodeRepresentation<N> nr : childRepresentations)
				if (nr.getElement().isVisible()) {
					// Candidate right edge = own x + child's right edge + the border (full width
					// minus content width). For example, x 10, child at 20 with width 50, width
					// 100 and content width 90 give maxX 90 and a width of 80 below.
					maxX = Math.max(maxX, rectangle.x + nr.getRectangle().x + nr.getRectangle().width + rectangle.width
							- getContentArea().width);
					maxY = Math.max(maxY, rectangle.y + nr.getRectangle().y + nr.getRectangle().height + rectangle.height
							- getContentArea().height);
				}

			// Subtracting rectangle.x cancels the x added above, leaving the child extent plus
			// border, floored at minimumSize.
			rectangle.width = Math.max(minimumSize.width, maxX - rectangle.x);
			rectangle.height = Math.max(minimumSize.height, maxY - rectangle.y);
			rectangle.width = Math.max(rectangle.width, preferredSize.width);
			rectangle.height = Math.max(rectangle.height, preferredSize.height);
		} else {
			rectangle.width = minimumSize.width;
			rectangle.height = minimumSize.height;
		}
		// Recursion climbs one level per call and stops at a node with no parent.
		if (parentRepresentation != null)
			parentRepresentation.updateSize();
	}

	@Override
	public void setPreferredSize(int width, int height) {
		// Requests below the minimum are raised. For example, a minimum of 60 by 30 and a request
		// of 40 by 50 give 60 by 50.
		preferredSize.width = Math.max(minimumSize.width, width);
		preferredSize.height = Math.max(minimumSize.height, height);
		updateSize();
	}

	@Override
	public Dimension getPreferredSize() {
		// A copy, so callers cannot change the stored size.
		return new Dimension(preferredSize);
	}

}
