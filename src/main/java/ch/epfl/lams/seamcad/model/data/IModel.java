package ch.epfl.lams.seamcad.model.data;

import ch.epfl.lams.seamcad.model.listener.IModelListener;

import java.util.HashMap;

/**
 * Holds a project to save
 * 
 * Responsable for registering IModelListeners.
 * The IModel can be composed of:
 * <ul>
 * <li>a list of nodes</li>
 * <li>a list of edges</li>
 * <li>a list of layouts</li>
 * </ul>
 * 
 *
 */
public interface IModel {

	/**
	 * Listener pattern.
	 * 
	 * @param li listener to add
	 */
	public void addListener(IModelListener li);
	
	/**
	 * Listener pattern.
	 * 
	 * @param li listener to remove
	 */
	public void removeListener(IModelListener li);
	
	/**
	 * Force notify the listeners
	 * @param modelChanged
	 */
	public void notifyListeners(boolean modelChanged);
	
	/**
	 * Accessor to the Object Model of model.
	 * 
	 * @param version the version of this file
	 */
	public void setToolVersion(String version);
	
	/**
	 * Accessor to the Object Model of model.
	 * 
	 * @return the version of the tool used to create this model
	 */
	public String getToolVersion();
	
	/**
	 * Accessor to the Object Model of model.
	 * 
	 * @param node The node to add in the node list of the model, to add hierarchically, see <code>addChild</code> in INode.
	 */
	public void addNode(INode node);
	
	/**
	 * Accessor to the Object Model of model.
	 * 
	 * @return the number of nodes of this model
	 * @see ISelection
	 */
	public int getNodeCount();
	
	/**
	 * @return all the nodes of this Model (call recursively child of hierarchical nodes)
	 * @see ISelection
	 */
	public INode[] getNodes();
	
	/**
	 * Get all nodes matching the filters. Call recursively
	 * child of hierarchical nodes. Note than when filters are set,
	 * the returned nodes may have no common layout.
	 * 
	 * @param filters Filters to apply.
	 * 
	 * @return Filtered nodes.
	 */
    public INode[] getNodes(HashMap<String, Object[]> filters);
	
	/**
	 * Accessor to the Object Model of model.
	 * 
	 * @param node The node to remove.
	 * 
	 * @return the node or null if the node was not found
	 * 
	 * @see ISelection
	 */
	public INode removeNode(INode node);
	
	/**
	 * Accessor to the Object Model of model.
	 * 
	 * @param edge The edge to add.
	 */
	public void addEdge(IEdge edge);

	/**
	 * Accessor to the Object Model of model.
	 * 
	 * @return the complete list of edges this model will save
	 * @see ISelection
	 */
	public IEdge[] getEdges();

	/**
     * Get all edges matching the filters.
     * Note than when filters are set,
     * the returned edges may have no common layout.
     * 
     * @param filters Filters to apply.
     * 
     * @return Filtered edges.
     */
    public IEdge[] getEdges(HashMap<String, Object[]> filters);	
	
	/**
	 * Accessor to the Object Model of model.
	 * 
	 * @param edge The edge to remove.
	 * @see ISelection
	 * @return the edge or null if not found
	 */
	public IEdge removeEdge(IEdge edge);
	
	/**
	 * Accessor to the Object Model of model.
	 * 
	 * @param lay The layout to add
	 */
	public void addLayout(ILayout lay);
	
	/**
	 * Add a layout
	 * @param lay The layout to add
	 * @param index Index of where the layout should be put 
	 */
	public void addLayout(ILayout lay, int index);
	
	
	/**
	 * Accessor to the Object Model of model.
	 * 
	 * @return the complete list of layouts this model will save
	 */
	public ILayout[] getLayouts();
	
	/**
	 * Get the count of layouts stored in the model
	 * 
	 * @return the count of layouts stored in the model
	 */
	public int getLayoutCount();

	/**
	 * Get a layout
	 * @param index Index of the layout 
	 * @return the layout at index <code>index</code>
	 */
	public ILayout getLayout(int index);
	/**
	 * Accessor to the Object Model of model.
	 * 
	 * @param lay Layout
	 * @return index of the layout
	 * @see ISelection
	 */
	public int getLayoutIndex(ILayout lay);
	
	/**
	 * Accessor to the Object Model of model.
	 * 
	 * @param lay The layout to remove
	 * @see ISelection
	 * @return the layout or null if not found
	 */
	public ILayout removeLayout(ILayout lay);
	

	
	/**
	 * Move the layout by "delta" positions.
	 * 
	 * @param layout Layout
	 * @param delta Number of steps. Negative numbers move the layout
	 * 				towards lower indexes, positive numbers move the layout
	 * 				towards higher indexes.
	 * @return true if the layout was moved
	 */
	public boolean moveLayout(ILayout layout, int delta);
	
	/**
	 * Add a configuration parameter to the model.
	 * 
	 * @param param New configuration param
	 */
	public void addParam(IConfigParam param);
	
	/**
	 * Change/set the value for a parameter
	 * @param name The name of the parameter to be changed
	 * @param value The new value
	 */
	public void setParam(String name, String value);
	
	/**
	 * Get all the config params.
	 * @return Config parameters
	 */
	public IConfigParam[] getParameters();
	
	/**
	 * Get a parameter.
	 * @param name Name of the parameter
	 * @return Parameters
	 */
	public IConfigParam getParameter(String name);
	
	/**
	 * Set the dirty flag to false
	 */
	public void resetDirty();
	
	/**
	 * Returns true if the model has changed since the last dirty reset
	 * @return true if the model has changed
	 */
	public boolean isDirty();
	
	/**
	 * Check the model
	 * @param strict Whether to check strictly
	 * @return CheckResult Contains the corresponding CheckResult
	 */
	public CheckModelResult check(boolean strict);
}
