package ch.epfl.lams.jdiagram.model.drawer;

import ch.epfl.lams.jdiagram.lib.DiagramGUIHelper;
import ch.epfl.lams.jdiagram.model.DiagramModelHelper;
import ch.epfl.lams.jdiagram.model.IDiagramNode;
import ch.epfl.lams.jdiagram.model.IDiagramNodeRepresentation;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Shape;

/**
 * Works as a singleton: only 1 instance of this class is available and can be
 * obtained by calling the static {@link #getInstance()} method.
 * 
 */
public class GradientNodeDrawerSingleton implements INodeDrawer {

	/**
	 * the only instance of this class.
	 */
	private static final INodeDrawer instance = new GradientNodeDrawerSingleton();

	private GradientNodeDrawerSingleton() {
	};

	/**
	 * Returns the unique instance of this class.
	 * 
	 * @return the unique instance of this class.
	 */
	public static INodeDrawer getInstance() {
		return instance;
	}

	// CONSTANTS
	private static final int SHADOW_OFFSET = 3;
	/**
	 * Alpha out of 255, so the shadow is partly see-through.
	 */
	private static final int SHADOW_ALPHA = 100;

	/**
	 * Use to draw a diagram node representation. The Diagram Node representation
	 * is already responsible to create and return a Shape object to draw.
	 * 
	 * @param g
	 *            the Graphics2D object on which to perform drawing.
	 * @param node
	 *            the IDiagramNodeRepresentation to draw.
	 * @param r
	 *            the Shape to draw corresponding to the shape to represents this
	 *            IDiagramNode. This shape can be null.
	 * @param p
	 *            the Point where to draw labels.
	 * @param print
	 *            true when the node is drawn for printing; no shadow is drawn
	 *            then.
	 * @return the Shape representing the node, or null if the given shape is
	 *         null.
	 */
	public <N extends IDiagramNode<?>> Shape draw(Graphics2D g, IDiagramNodeRepresentation<N> node, Shape r,
			Point p, boolean print) {
		if (r == null) return null;
		Color bg = node.getBackgroundColor();

		// DRAW THE SHADOW
		if (!print && bg != null) dropShadow(g, node, r);

		// FILLS THE RECTANGLE
		if (bg != null) {
			Color old = g.getColor();
			Point pt = node.getAbsPosition();
			GradientPaint gp = new GradientPaint(pt.x, pt.y, DiagramGUIHelper
					.getBrighterColor(bg), pt.x, pt.y + node.getRectangle().height / 2, bg);
			g.setPaint(gp);
			// setPaint replaces the paint, and setColor(old) afterwards sets a plain colour again
			// for the drawing that follows.
			g.fill(r);
			g.setColor(old);
		}
		
		// DRAW THE OUTLINE OVER THE FILLED AREA
		g.draw(r);
		
		// DRAW THE CUSTOM IMAGE OF THE ELEMENT
		node.paintCustomImage(g);

		DiagramDrawerHelper.drawLabel(g, node, p);
		return r;
	}

	private static final Color DEFAULT_SHADOW_COLOR = new Color(Color.GRAY
			.getRed(), Color.GRAY.getGreen(), Color.GRAY.getBlue(), SHADOW_ALPHA);
	private static final Color HIGHLIGHT_SHADOW_COLOR = new Color(
			DiagramModelHelper.HIGHLIGHT_COLOR.getRed(),
			DiagramModelHelper.HIGHLIGHT_COLOR.getGreen(),
			DiagramModelHelper.HIGHLIGHT_COLOR.getBlue(), SHADOW_ALPHA);

	private static <N extends IDiagramNode<?>> 
	void dropShadow(Graphics2D g, IDiagramNodeRepresentation<N> node, Shape s) {

		Color old = g.getColor();

		// A selected node gets a shadow in the highlight colour, so the selection shows even while
		// the fill stays the same.
		g.setColor(node.isSelected() ? HIGHLIGHT_SHADOW_COLOR : DEFAULT_SHADOW_COLOR);
		// The shape is filled 3 pixels down and to the right, then the offset is undone, so the
		// node itself is drawn at its own place.
		g.translate(SHADOW_OFFSET, SHADOW_OFFSET);
		g.fill(s);
		g.translate(-SHADOW_OFFSET, -SHADOW_OFFSET);

		g.setColor(old);
	}

}
