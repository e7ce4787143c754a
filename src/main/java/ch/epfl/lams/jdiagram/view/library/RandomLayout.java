package ch.epfl.lams.jdiagram.view.library;

import ch.epfl.lams.jdiagram.controller.IDiagramController;
import ch.epfl.lams.jdiagram.model.IDiagramContainerNodeRepresentation;
import ch.epfl.lams.jdiagram.model.IDiagramEdge;
import ch.epfl.lams.jdiagram.model.IDiagramNode;
import ch.epfl.lams.jdiagram.model.IDiagramNodeRepresentation;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.Random;

/**
 * This class implements a diagram layout that assigns a random position to
 * each top level node inside the diagram area, and to each child node
 * inside the content area of its container.
 */
public final class RandomLayout implements IDiagramLayoutLibrary {

	/*************************************************************************************************************************
	 * 
	 * Attributes
	 * 
	 ************************************************************************************************************************/

	/**
	 * Random number generator.
	 */
	private final Random random = new Random();
	
	/**
	 * The controller this layout algorithm is applied on.
	 */
	private final IDiagramController<? extends IDiagramNode<?>, ? extends IDiagramEdge<?>> controller;
	
	/*************************************************************************************************************************
	 * 
	 * Constructors
	 * 
	 ************************************************************************************************************************/

	/**
	 * The default constructor for this class.
	 * @param c the diagram controller that can be manipulated through this library
	 */
	public RandomLayout (IDiagramController<? extends IDiagramNode<?>, ? extends IDiagramEdge<?>> c) {
		this.controller = c;
	}

	/*************************************************************************************************************************
	 * 
	 * Methods
	 * 
	 ************************************************************************************************************************/

	/**
	 * {@inheritDoc}.
	 */
	@Override
	public Object execute() {
		for (IDiagramNodeRepresentation<? extends IDiagramNode<?>> n : controller.getDiagramModel().getDiagramNodes()) {
			// Children are skipped here since randomizePosition reaches them through their
			// container, so each node is placed once.
			if (n.getParentNodeRepresentation() == null) {
				// Children are handled recursively through their top level node
				this.randomizePosition(n, controller.getDiagramArea());
			}
		}
		return true;
	}

	/**
	 * Assign a random position for a generic node, inside the given area and knowing
	 * the size of the node. The method goes recursive if we're dealing with a container
	 * and applies the layout at a lower level.
	 * @param node The node we're (perhaps recursively) randomizing.
	 * @param area The area possibly hosting the node 
	 * (i.e. the content area for containers).
	 */
	private void randomizePosition(IDiagramNodeRepresentation<? extends IDiagramNode<?>> node, Rectangle area) {
		// If this is a container, we go recursive!
		if (node instanceof IDiagramContainerNodeRepresentation<?>) {
			for (IDiagramNodeRepresentation<? extends IDiagramNode<?>> child : ((IDiagramContainerNodeRepresentation<?>) node).getChildNodes()) {
				// Children are placed within the container's content area before the container
				// itself gets its own random spot.
				this.randomizePosition(child, ((IDiagramContainerNodeRepresentation<?>) node).getContentArea());
			}
		}
		// If the node is wider than the area, the range is negative and x can come out negative; a
		// node exactly as wide as the area always gets x 0.
		int x = (int)(random.nextDouble() * (area.width - node.getRectangle().width));
		int y = (int)(random.nextDouble() * (area.height - node.getRectangle().height));
		// Positions are relative, so a child's coordinates are offsets inside its container, not
		// diagram coordinates.
		node.setRelativePosition(new Point(x, y));
	}

}
