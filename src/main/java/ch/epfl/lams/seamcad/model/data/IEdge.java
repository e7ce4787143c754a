package ch.epfl.lams.seamcad.model.data;

/**
 * Interface of the edges of the graph.
 * 
 *
 */
public interface IEdge extends ISelection {

	/**
	 * Accessor to the Object Model of IEdge.
	 * 
	 * @return the source node of the edge
	 */
	public INode getSource();

	/**
	 * Accessor to the Object Model of IEdge.
	 * 
	 * @param source the source node of the edge
	 */
	public void setSource(INode source);
	
	/**
	 * Accessor to the Object Model of IEdge.
	 * 
	 * @return the target node of the edge
	 */
	public INode getTarget();

	/**
	 * Accessor to the Object Model of IEdge.
	 * 
	 * @param target the target node of the edge
	 */
	public void setTarget(INode target);
	
}
