package ch.epfl.lams.jdiagram.view.library;

import ch.epfl.lams.jdiagram.controller.IDiagramController;
import ch.epfl.lams.jdiagram.model.IDiagramContainerNodeRepresentation;
import ch.epfl.lams.jdiagram.model.IDiagramEdge;
import ch.epfl.lams.jdiagram.model.IDiagramNode;
import ch.epfl.lams.jdiagram.model.IDiagramNodeRepresentation;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.Arrays;
import java.util.HashMap;

/**
 * This class implements a diagram layout that scans for proximity
 * between nodes and applies a "shift" when near nodes are overlapping
 * or too far apart, only considering the biggest gap found for each
 * reference node. Handy to clean up grossly overlapping nodes.
 */
public final class ForceScanLayout implements IDiagramLayoutLibrary {

	/*************************************************************************************************************************
	 * 
	 * Attributes
	 * 
	 ************************************************************************************************************************/

	/**
	 * The controller this layout algorithm is applied on.
	 */
	private final IDiagramController<? extends IDiagramNode<?>, ? extends IDiagramEdge<?>> controller;
	
	/**
	 * The index in the current node list of the first node to shift
	 * (-1 when no shift has been found).
	 */
	private int gapIndex;
	/**
	 * The magnitude of the shift to apply.
	 */
	private int gapValue;
	/**
	 * Map telling for each node whether it takes part in the current horizontal shift.
	 */
	private final HashMap<IDiagramNodeRepresentation<?>, Boolean> shiftX;
	/**
	 * Map telling for each node whether it takes part in the current vertical shift.
	 */
	private final HashMap<IDiagramNodeRepresentation<?>, Boolean> shiftY;
	
	/*************************************************************************************************************************
	 * 
	 * Constructors
	 * 
	 ************************************************************************************************************************/

	/**
	 * The default constructor for this class.
	 * @param c the diagram controller that can be manipulated through this library
	 */
	public ForceScanLayout(IDiagramController<? extends IDiagramNode<?>, ? extends IDiagramEdge<?>> c) {
		this.controller = c;
		this.gapIndex = -1;
		this.gapValue = Integer.MAX_VALUE;
		this.shiftX = new HashMap<IDiagramNodeRepresentation<?>, Boolean>();
		this.shiftY = new HashMap<IDiagramNodeRepresentation<?>, Boolean>();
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
		// We first do proximity checks inside each of the top-level containers
		for(IDiagramNodeRepresentation<?> n : this.controller.getDiagramModel().getDiagramNodes()) {
			// Only top-level containers start a recursion here; nested containers are reached
			// through applyScanOnChildren, so children are settled before their parent's level is
			// scanned.
			if(n instanceof IDiagramContainerNodeRepresentation<?>) {
				// The innermost containers are scanned first
				this.applyScanOnChildren((IDiagramContainerNodeRepresentation<?>) n);
			}
		}
		// We then do the proximity checks at top level
		this.applyHorizontalScan(this.controller.getDiagramModel().getDiagramNodes());
		// The vertical scan runs after the horizontal one has moved nodes, so it sorts and
		// measures the already shifted positions.
		this.applyVerticalScan(this.controller.getDiagramModel().getDiagramNodes());
		
		// Always reports true, even when no node was moved.
		return true;
	}
	
	/**
	 * Applies horizontal and vertical scan recursively on a tree of node representations (containers),
	 * the deepest containers being scanned first.
	 * @param node The container containing the nodes that should be shifted (via horizontal and vertical scan)
	 */
	private void applyScanOnChildren(IDiagramContainerNodeRepresentation<?> node) {
		// We scan each child container first (recursively)
		for(IDiagramNodeRepresentation<? extends IDiagramNode<?>> n : node.getChildNodes()) {
			if(n instanceof IDiagramContainerNodeRepresentation<?>) {
				// Recursing before scanning this level means a container's own size and position
				// are compared only after its children have been rearranged.
				this.applyScanOnChildren((IDiagramContainerNodeRepresentation<?>) n);
			}
		}
		// We then do the proximity checks at container's level
		this.applyHorizontalScan(node.getChildNodes());
		this.applyVerticalScan(node.getChildNodes());
	}

	/***************************************************
	 * Horizontal Scan.
	 **************************************************/
	
	/**
	 * Apply the two sweeps checking the x coordinates of the nodes in the
	 * given array.
	 * 
	 * @param l the list to be considered.
	 */
	private void applyHorizontalScan(IDiagramNodeRepresentation<?>[] l) {

		// Arrays.sort below reorders the array passed in, so the caller's node array is left in
		// horizontal order.
		IDiagramNodeRepresentation<?> graph0 = null;
		IDiagramNodeRepresentation<?> graph1 = null;

		// sort the array
		Arrays.sort(l, ForceScanLayoutHelper.horizontalDirectionSingleton);
		// Starting at 1 lets each node from index 0 to length-2 serve once as the reference; an
		// empty or one-element array does nothing.
		for (int i = 1; i < l.length; i++) {
			graph0 = l[i];
			graph1 = l[i - 1];
			// check the distance horizontally
			if (graph1.getAbsCenter().x <= graph0.getAbsCenter().x) {
				// sweep checking for overlapping
				this.helpXOverlapScan(i - 1, l);
				// sweep checking for too much gap
				this.helpXDistanceScan(i - 1, l);
			}
		}
	}
	
	/**
	 * Check of all the nodes in the array after the starting index.
	 *  
	 * @param start the index of the starting node in the array to process.
	 * @param l the list to be considered.
	 */
	private void helpXOverlapScan(int start, IDiagramNodeRepresentation<?>[] l) {

		// look for shift value (the node(s)' triggered flags are set)
		this.findBiggestXOverlap(start, l);
		// apply shift on every node affected
		if (this.gapValue > 0) {
			IDiagramNodeRepresentation<?> graph = null;
			// gapIndex is at least start+1 here, because gapValue is only positive when
			// findBiggestXOverlap recorded an index.
			for (int i = this.gapIndex; i < l.length; i++) {
				graph = l[i];
				// Nodes before gapIndex with a true flag stay put; only gapIndex and later entries
				// move, and shiftX must hold every such node or unboxing null throws.
				if (this.shiftX.get(graph)) {
					// Moving nodes changes their centres, so l may no longer be sorted for later
					// reference nodes in the same sweep.
					graph.setRelativePosition(new Point(graph.getRectangle().x + this.gapValue, graph.getRectangle().y));
				}
			}
		}
	}

	/**
	 * Check of all the nodes in the array after the starting index.
	 *  
	 * @param start the index of the starting node in the array to process.
	 * @param l the list to be considered.
	 */
	private void helpXDistanceScan(int start, IDiagramNodeRepresentation<?>[] l) {

		// look for shift value (the node(s)' triggered flags are set)
		this.findBiggestXDistance(start, l);
		// apply shift on every node affected
		if (this.gapValue < 0) {
			IDiagramNodeRepresentation<?> graph = null;
			// gapValue is only negative once findBiggestXDistance set gapIndex to a real index, so
			// this never starts at -1.
			for (int i = this.gapIndex; i < l.length; i++) {
				graph = l[i];
				if (this.shiftX.get(graph)) {
					// Adding a negative gapValue pulls the node left, toward the reference node.
					graph.setRelativePosition(new Point(graph.getRectangle().x + this.gapValue, graph.getRectangle().y));
				}
			}
		}
	}

	/**
	 * Find the start node's biggest horizontal overlap with the following nodes
	 * of the array. If no overlap is found, gapIndex and gapValue are left at -1.
	 * 
	 * @param start the index of the reference starting node.
	 * @param l the node list we extract nodes from.
	 */
	private void findBiggestXOverlap(int start, IDiagramNodeRepresentation<?>[] l) {
		int w;
		int h;
		int currOverlap;
		int currMax;
		IDiagramNodeRepresentation<?> graph = null;
		IDiagramNodeRepresentation<?> seedGraph = null;
		Rectangle intersection = null;
		Rectangle seedBox = null;

		// Reset per call so a shift from the previous reference node is never applied again;
		// gapValue -1 keeps the caller's positive test false when nothing overlaps.
		this.gapIndex = -1;
		this.gapValue = -1;
		w = 0;
		h = 0;
		currOverlap = 0;
		currMax = 0;
		
		// compute the reference node rectangle
		seedGraph = l[start];
		seedBox = seedGraph.getRectangle();
		// the following nodes are examined and we check for overlaps
		for (int i = start + 1; i < l.length; i++) {
			graph = l[i];
			// Every later node gets an entry first, so the caller's lookup over indices from
			// gapIndex onward never finds a missing key.
			this.shiftX.put(graph, true);
			// Rectangle.intersection returns an empty or negative-size rectangle rather than null
			// for disjoint boxes, so disjoint nodes also take this branch, with w or h at most 0.
			intersection = graph.getRectangle().intersection(seedBox);
			if (intersection != null) {
				w = intersection.width;
				h = intersection.height;
				// A tie (w equal to h) is treated as a horizontal overlap.
				if (w > h) { // wider than tall: not solved horizontally
					this.shiftX.put(graph, false);
				} else { // check if this is the biggest
					this.shiftX.put(graph, true);
					currOverlap = w;
					if (currOverlap > currMax) {
						// currMax already includes MIN_GAP, so a later overlap must exceed the
						// previous overlap plus 20 to replace it. Example: overlap 30 gives a
						// shift of 50; a later overlap of 40 does not beat 50.
						currMax = currOverlap + ForceScanLayoutHelper.MIN_GAP;
						this.gapValue = currMax;
						this.gapIndex = i;
					}
				}
			}
		}
	}
	
	/**
	 * Find the first following node that is horizontally too far from the start node.
	 * If none is found, gapIndex is left at -1 and gapValue at 1.
	 * 
	 * @param start the index of the reference starting node.
	 * @param l the node list we extract nodes from.
	 */
	private void findBiggestXDistance(int start, IDiagramNodeRepresentation<?>[] l) {
		IDiagramNodeRepresentation<?> graph = null;
		IDiagramNodeRepresentation<?> seedGraph = null;
		Rectangle graphBox = null;
		Rectangle intersection = null;
		Rectangle seedBox = null;
		int xDist = 0;
		
		gapIndex = -1;
		// Starting at 1 keeps the caller's negative test false when no node is too far away.
		gapValue = 1;
		xDist = 0;
		// compute the reference node rectangle
		seedGraph = l[start];
		seedBox = seedGraph.getRectangle();
		
		// the following nodes are examined and we check for big distances
		for (int i = start + 1; i < l.length; i++) {
			graph = l[i];
			this.shiftX.put(graph, true);
			graphBox = graph.getRectangle();
			// intersection never returns null; an empty one means the two boxes do not overlap.
			intersection = graphBox.intersection(seedBox);
			if (intersection.isEmpty()) { // it is not an overlap

				// once a gap has been found, all the following nodes are shifted as well
				if (this.gapIndex >= 0) { 
					this.shiftX.put(graph, true);
				} else {
					// Edge-to-edge gap along x. Example: centres 100 and 300, widths 40 and 60:
					// 300-100-30-20 = 150.
					xDist = graph.getAbsCenter().x - seedGraph.getAbsCenter().x - 
							(graphBox.width/2) - (seedBox.width/2);
					if (xDist > ForceScanLayoutHelper.MIN_GAP * 2) { // shorten the distance when "too big"
						this.shiftX.put(graph, true);
						// Result is negative and brings the gap down to 2*MIN_GAP. Example: gap
						// 150 gives -110, leaving 40 pixels.
						this.gapValue = ForceScanLayoutHelper.MIN_GAP * 2 - xDist;
						this.gapIndex = i;
					} else {
						// A node close enough stays put, even though a farther later node might
						// still be shifted.
						this.shiftX.put(graph, false);
					}
				}
			}
		}
	}
	
	/***************************************************
	 * Vertical Scan.
	 **************************************************/
	
	/**
	 * Apply the two sweeps checking the y coordinates of the nodes in the
	 * given array.
	 * 
	 * @param l the list to be considered.
	 */
	private void applyVerticalScan(IDiagramNodeRepresentation<?>[] l) {

		IDiagramNodeRepresentation<?> graph0 = null;
		IDiagramNodeRepresentation<?> graph1 = null;

		// sort the array
		Arrays.sort(l, ForceScanLayoutHelper.verticalDirectionSingleton);
		// Same pass as the horizontal sweep, on a reorder of the same array by centre y.
		for (int i = 1; i < l.length; i++) {
			graph0 = l[i];
			graph1 = l[i - 1];
			// check the distance vertically
			if (graph1.getAbsCenter().y <= graph0.getAbsCenter().y) {
				// sweep checking for overlapping
				this.helpYOverlapScan(i - 1, l);
				// sweep checking for too much gap
				this.helpYDistanceScan(i - 1, l);
			}
		}
	}
	
	/**
	 * Check of all the nodes in the array after the starting index.
	 *  
	 * @param start the index of the starting node in the array to process.
	 * @param l the list to be considered.
	 */
	private void helpYOverlapScan(int start, IDiagramNodeRepresentation<?>[] l) {

		// look for shift value (the node(s)' triggered flags are set)
		this.findBiggestYOverlap(start, l);
		// apply shift on every node affected
		if (this.gapValue > 0) {
			IDiagramNodeRepresentation<?> graph = null;
			for (int i = this.gapIndex; i < l.length; i++) {
				graph = l[i];
				// Nodes marked false by the overlap check keep their y, although later nodes move
				// past them.
				if (this.shiftY.get(graph)) {
					graph.setRelativePosition(new Point(graph.getRectangle().x, graph.getRectangle().y + this.gapValue));
				}
			}
		}
	}

	/**
	 * Check of all the nodes in the array after the starting index.
	 *  
	 * @param start the index of the starting node in the array to process.
	 * @param l the list to be considered.
	 */
	private void helpYDistanceScan(int start, IDiagramNodeRepresentation<?>[] l) {

		// look for shift value (the node(s)' triggered flags are set)
		this.findBiggestYDistance(start, l);
		// apply shift on every node affected
		if (this.gapValue < 0) {
			IDiagramNodeRepresentation<?> graph = null;
			for (int i = this.gapIndex; i < l.length; i++) {
				graph = l[i];
				if (this.shiftY.get(graph)) {
					graph.setRelativePosition(new Point(graph.getRectangle().x, graph.getRectangle().y + this.gapValue));
				}
			}
		}
	}

	/**
	 * Find the start node's biggest vertical overlap with the following nodes
	 * of the array. If no overlap is found, gapIndex and gapValue are left at -1.
	 * 
	 * @param start the index of the reference starting node.
	 * @param l the node list we extract nodes from.
	 */
	private void findBiggestYOverlap(int start, IDiagramNodeRepresentation<?>[] l) {
		int w;
		int h;
		int currOverlap;
		int currMax;
		IDiagramNodeRepresentation<?> graph = null;
		IDiagramNodeRepresentation<?> seedGraph = null;
		Rectangle intersection = null;
		Rectangle seedBox = null;

		gapIndex = -1;
		// Reset per reference node; -1 means no downward shift is applied.
		gapValue = -1;
		w = 0;
		h = 0;
		currOverlap = 0;
		currMax = 0;
		
		// compute the reference node rectangle
		seedGraph = l[start];
		seedBox = seedGraph.getRectangle();
		
		// the following nodes are examined and we check for overlaps
		for (int i = start + 1; i < l.length; i++) {
			graph = l[i];
			this.shiftY.put(graph, true);
			intersection = seedBox.intersection(graph.getRectangle());
			if (intersection != null) {
				w = intersection.width;
				h = intersection.height;
				// Unlike the horizontal check, a tie (h equal to w) is not shifted here.
				if (h < w) {
					this.shiftY.put(graph, true);
					currOverlap = h;
					if (currOverlap > currMax) {
						// The stored shift is the vertical overlap plus MIN_GAP; overlap 15 gives
						// a shift of 35 pixels down.
						currMax = currOverlap + ForceScanLayoutHelper.MIN_GAP;
						this.gapValue = currMax;
						this.gapIndex = i;
					}
				} else {
					this.shiftY.put(graph, false);
				}
			}
		}
	}
	
	/**
	 * Find the first following node that is vertically too far from the start node.
	 * If none is found, gapIndex is left at -1 and gapValue at 1.
	 * 
	 * @param start the index of the reference starting node.
	 * @param l the node list we extract nodes from.
	 */
	private void findBiggestYDistance(int start, IDiagramNodeRepresentation<?>[] l) {
		IDiagramNodeRepresentation<?> graph = null;
		IDiagramNodeRepresentation<?> seedGraph = null;
		Rectangle graphBox = null;
		Rectangle intersection = null;
		Rectangle seedBox = null;
		int yDist = 0;
		
		gapIndex = -1;
		gapValue = 1;
		yDist = 0;
		// compute the reference node rectangle
		seedGraph = l[start];
		seedBox = seedGraph.getRectangle();
		
		// the following nodes are examined and we check for big distances
		for (int i = start + 1; i < l.length; i++) {
			graph = l[i];
			this.shiftY.put(graph, true);
			graphBox = graph.getRectangle();
			intersection = graphBox.intersection(seedBox);
			if (intersection.isEmpty()) {

				// once a gap has been found, all the following nodes are shifted as well
				if (this.gapIndex >= 0) { 
					this.shiftY.put(graph, true);
				} else {
					// Edge-to-edge gap along y, from centres minus half heights. Example: centres
					// 50 and 200, heights 20 and 40: 200-50-20-10 = 120.
					yDist = graph.getAbsCenter().y - seedGraph.getAbsCenter().y - 
							(graphBox.height/2) - (seedBox.height/2);
					if (yDist > ForceScanLayoutHelper.MIN_GAP * 2) { // shorten the distance when "too big"
						this.shiftY.put(graph, true);
						// Shift up so the gap becomes 40; for a 120 gap this is -80.
						this.gapValue = ForceScanLayoutHelper.MIN_GAP * 2 - yDist;
						this.gapIndex = i;
					} else {
						this.shiftY.put(graph, false);
					}
				}
			}
		}
	}

}
