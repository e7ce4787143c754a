package ch.epfl.lams.jdiagram.model.drawer;

import ch.epfl.lams.jdiagram.model.IDiagramNode;
import ch.epfl.lams.jdiagram.model.IDiagramNodeRepresentation;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Shape;

/**
 * Works as a singleton: only 1 instance of this class is available and can be
 * obtained by calling the static {@link #getInstance()} method.
 * 
 */
public class EmptyNodeDrawerSingleton implements INodeDrawer {

	/**
	 * the only instance of this class.
	 */
	private static final INodeDrawer instance = new EmptyNodeDrawerSingleton();

	private EmptyNodeDrawerSingleton() {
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
		// A null shape draws nothing, not even the image or the label, and returns null.
		if (r == null) return null;
		g.draw(r);
		node.paintCustomImage(g);
		// Only the outline is drawn, with no fill, so whatever lies under the node stays visible.
		DiagramDrawerHelper.drawLabel(g, node, p);
		return r;
	}
}
