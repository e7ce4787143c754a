package ch.epfl.lams.jdiagram.model.drawer;

import ch.epfl.lams.jdiagram.model.IDiagramNode;
import ch.epfl.lams.jdiagram.model.IDiagramNodeRepresentation;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Shape;

/**
 * Works as a singleton: only 1 instance of this class is available and can be
 * obtained by calling the static {@link #getInstance()} method.
 * 
 */
public class PlainNodeDrawerSingleton implements INodeDrawer {

	/**
	 * the only instance of this class.
	 */
	private static final INodeDrawer instance = new PlainNodeDrawerSingleton();

	private PlainNodeDrawerSingleton() {
	};

	/**
	 * Returns the unique instance of this class.
	 * 
	 * @return the unique instance of this class.
	 */
	public static INodeDrawer getInstance() {
		return instance;
	}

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
	 *            true when the node is drawn for printing.
	 * @return the Shape representing the node, or null if the given shape is
	 *         null.
	 */
	public <N extends IDiagramNode<?>> Shape draw(Graphics2D g, IDiagramNodeRepresentation<N> node, Shape r,
			Point p, boolean print) {
		// A null shape returns null and nothing is painted.
		if (r == null) return null;
		Color bg = node.getBackgroundColor();

		// FILLS THE RECTANGLE
		if (bg != null) {
			Color old = g.getColor();
			g.setColor(bg);
			// A plain fill with the background colour, drawn before the outline so that the
			// outline stays visible; there is no shadow.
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
}
