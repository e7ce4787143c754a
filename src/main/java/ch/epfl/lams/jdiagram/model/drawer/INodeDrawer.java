package ch.epfl.lams.jdiagram.model.drawer;

import ch.epfl.lams.jdiagram.model.IDiagramNode;
import ch.epfl.lams.jdiagram.model.IDiagramNodeRepresentation;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Shape;

/**
 * This is the interface to implement to define a class representing the object
 * that will draw the nodes on the diagram.
 */
public interface INodeDrawer {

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
	 * @return the Shape representing the node. This shape is used by the
	 *         representation to position it, compute sizes, etc...
	 */
	public <N extends IDiagramNode<?>> Shape draw(Graphics2D g, IDiagramNodeRepresentation<N> node, Shape r,
			Point p, boolean print);
}
