package ch.epfl.lams.seamcad.editor.components.diagramview;

import ch.epfl.lams.jdiagram.model.IDiagramEdgeRepresentation;
import ch.epfl.lams.jdiagram.model.IDiagramModel;
import ch.epfl.lams.jdiagram.model.IDiagramNodeRepresentation;
import ch.epfl.lams.seamcad.model.data.IEdge;
import ch.epfl.lams.seamcad.model.data.INode;

import java.util.HashMap;

/**
 * A diagram model, providing the necessary children information to display the information in the jDiagram Component.
 */
@SuppressWarnings("unchecked")
public class DiagramModel implements IDiagramModel<DiagramNode<INode>, DiagramEdge<IEdge>> {

	/**
	 * Caches are keyed by model entity, so adding a second representation for the same node
	 * replaces the first.
	 */
	private final HashMap<INode, IDiagramNodeRepresentation<DiagramNode<INode>>> nodesCache;
	private final HashMap<IEdge, IDiagramEdgeRepresentation<DiagramNode<INode>, DiagramEdge<IEdge>>> edgesCache;

	/**
	 * Constructor.
	 */
	DiagramModel() {
		nodesCache = new HashMap<INode, IDiagramNodeRepresentation<DiagramNode<INode>>>();
		edgesCache = new HashMap<IEdge, IDiagramEdgeRepresentation<DiagramNode<INode>, DiagramEdge<IEdge>>>();
	}

	/** @inheritDoc */
	public IDiagramNodeRepresentation<DiagramNode<INode>>[] getDiagramNodes() {
		// A new array is built on each call, in HashMap iteration order, not insertion order.
		return nodesCache.values().toArray(new IDiagramNodeRepresentation[0]);
	}

	/** @inheritDoc */
	public IDiagramEdgeRepresentation<DiagramNode<INode>, DiagramEdge<IEdge>>[] getDiagramEdges() {
		return edgesCache.values().toArray(new IDiagramEdgeRepresentation[0]);
	}

	/**
	 * Adds a node representation to the cache.
	 *
	 * @param node the node
	 * @param nodeRepresentation the node representation
	 */
	public void add(INode node, IDiagramNodeRepresentation<DiagramNode<INode>> nodeRepresentation) {
		nodesCache.put(node, nodeRepresentation);
	}

	/**
	 * Adds an edge representation to the cache.
	 * 
	 * @param edge the edge
	 * @param edgeRepresentation the edge representation
	 */
	public void add(IEdge edge, IDiagramEdgeRepresentation<DiagramNode<INode>, DiagramEdge<IEdge>> edgeRepresentation) {
		edgesCache.put(edge, edgeRepresentation);
	}

	/**
	 * Returns the removed representation, or null if the node was not cached.
	 */
	public IDiagramNodeRepresentation<DiagramNode<INode>> remove(INode node) {
		return nodesCache.remove(node);
	}

	/**
	 * Returns the removed representation, or null if the edge was not cached.
	 */
	public IDiagramEdgeRepresentation<DiagramNode<INode>, DiagramEdge<IEdge>> remove(IEdge edge) {
		return edgesCache.remove(edge);
	}

	/**
	 * Returns null if no representation is cached for this node.
	 */
	public IDiagramNodeRepresentation<DiagramNode<INode>> get(INode node) {
		return nodesCache.get(node);
	}

	public IDiagramEdgeRepresentation<DiagramNode<INode>, DiagramEdge<IEdge>> get(IEdge edge) {
		return edgesCache.get(edge);
	}

	/**
	 * Clear all the caches.
	 */
	public void clear() {
		// Both caches are cleared together, so no edge is left pointing at a removed node.
		nodesCache.clear();
		edgesCache.clear();
	}
}
