package ch.epfl.lams.jdiagram.view.library;

import ch.epfl.lams.jdiagram.model.IDiagramNodeRepresentation;

import java.awt.Point;
import java.util.Comparator;

/**
 * This class contains the implementation of the comparison helpers which 
 * are needed to apply horizontal and vertical sorting through the java
 * library functions.
 * 
 */
final class ForceScanLayoutHelper {

	/*************************************************************************************************************************
	 * 
	 * 	Constants
	 * 
	 ************************************************************************************************************************/
	
	/**
	 * Minimum gap in pixels between two nodes on which the same horizontal and/or 
	 * vertical scan is applied.
	 */
	static final int MIN_GAP = 20;
	
	/**
	 * Singleton instance of the vertical direction helper. 
	 */
	static ForceScanVerticalDirection verticalDirectionSingleton  =  new ForceScanVerticalDirection();
	/**
	 * Singleton instance of the horizontal direction helper. 
	 */
	static ForceScanHorizontalDirection horizontalDirectionSingleton  =  new ForceScanHorizontalDirection();
	
	/*************************************************************************************************************************
	 * 
	 * Interface
	 * 
	 ************************************************************************************************************************/
	
	/**
	 * This is the interface of a helper object for sorting a node array 
	 * in either horizontal or vertical direction. One implementation
	 * sweeps along the x axis and the other along the y axis. 
	 * 
	 */
	interface ForceScanDirection extends Comparator<IDiagramNodeRepresentation<?>> {
		/**
		 * This method returns the properly oriented integer coordinates of an
		 * interface graph.
		 * @param gr the reference graph.
		 * @return The properly oriented coordinates of a graph.
		 */
		int toCoordinate(IDiagramNodeRepresentation<?> gr);
		/**
		 * This method returns the properly oriented integer expansion of an
		 * interface graph.
		 * @param gr the reference graph.
		 * @return the properly oriented dimension.
		 */
		int toExpansion(IDiagramNodeRepresentation<?> gr);
		/**
		 * Move a graph along the helper's specific direction the specified amount.
		 * @param gr the reference graph.
		 * @param shift the displacement amount.
		 */
		void moveGraph(IDiagramNodeRepresentation<?> gr, final int shift);
		/**
		 * Redeclared so the coordinate methods and sort order live on one type; implementations
		 * order by centre, not by top-left corner.
		 */
		@Override
		int compare(IDiagramNodeRepresentation<?> graph0, IDiagramNodeRepresentation<?> graph1);
	}
	
	/*************************************************************************************************************************
	 * 
	 * Inner Class Horizontal
	 * 
	 ************************************************************************************************************************/
	
	/**
	 * This class implements the comparator but sorts the nodes along
	 * the horizontal direction.
	 * 
	 */
	private static final class ForceScanHorizontalDirection implements ForceScanDirection {
		ForceScanHorizontalDirection() {}
		@Override
		public int toCoordinate(IDiagramNodeRepresentation<?> gr) {
			// Uses the absolute centre, matching the sort key and the distance computations in
			// ForceScanLayout.
			int x = gr.getAbsCenter().x;
			return x;
		}
		@Override
		public int toExpansion(IDiagramNodeRepresentation<?> gr) {
			int w = gr.getRectangle().width;
			return w;
		}
		@Override
		public void moveGraph(IDiagramNodeRepresentation<?> gr, final int shift) {
			// Shifts from the node's rectangle x but writes a relative position, the same
			// convention ForceScanLayout uses when moving nodes.
			gr.setRelativePosition(new Point(gr.getRectangle().x + shift, gr.getRectangle().y));
		}
		@Override
		public int compare(IDiagramNodeRepresentation<?> graph0, IDiagramNodeRepresentation<?> graph1) {
			// Subtraction gives ascending order by centre x; it relies on coordinates small enough
			// that the difference cannot overflow int.
			int c = graph0.getAbsCenter().x - graph1.getAbsCenter().x;
			return c;
		}
	}
	
	/*************************************************************************************************************************
	 * 
	 * Inner Class Vertical
	 * 
	 ************************************************************************************************************************/
	
	/**
	 * This class implements the comparator but sorts the nodes along
	 * the vertical direction.
	 * 
	 */
	private static final class ForceScanVerticalDirection implements ForceScanDirection {
		ForceScanVerticalDirection() {}
		@Override
		public int toCoordinate(IDiagramNodeRepresentation<?> gr) {
			int y = gr.getAbsCenter().y;
			return y;
		}
		@Override
		public int toExpansion(IDiagramNodeRepresentation<?> gr) {
			int h = gr.getRectangle().height;
			return h;
		}
		@Override
		public void moveGraph(IDiagramNodeRepresentation<?> gr, final int shift) {
			gr.setRelativePosition(new Point(gr.getRectangle().x, gr.getRectangle().y + shift));
		}
		@Override
		public int compare(IDiagramNodeRepresentation<?> graph0, IDiagramNodeRepresentation<?> graph1) {
			// Ascending order by centre y; equal centres compare as 0, so Arrays.sort keeps their
			// existing relative order.
			int c = graph0.getAbsCenter().y - graph1.getAbsCenter().y;
			return c;
		}
	}
}
