package ch.epfl.lams.seamcad.model.tools;

import ch.epfl.lams.seamcad.model.data.IDataKind;
import ch.epfl.lams.seamcad.model.data.IEdge;
import ch.epfl.lams.seamcad.model.data.IModel;
import ch.epfl.lams.seamcad.model.data.INode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;

/**
 * Read-only queries over a model. Each result is a fresh array, and the model itself is not
 * changed.
 */
public final class ModelFilter
{
    /**
     * Not final; setModel can swap it, and every query reads the current model at call time.
     */
    private IModel model;
    
    /**
     * Create a new model filter
     * 
     * @param m the model on which we will run queries
     */
    public ModelFilter(IModel m)
    {
	model = m;
    }
    
    /**
     * Reset the current model
     * 
     * @param m the new model on which we will run queries
     */
    public void setModel(IModel m)
    {
	model = m;
    }
    
    /**
     * Query the model for a node with a given id
     * 
     * @param id the id of the node
     * @return the node if found in the model, null otherwise
     */
    public INode getNodeWithId(String id)
    {
	// Linear scan that returns the first match, so if ids were duplicated the earlier node wins.
	for(INode n : model.getNodes())
	    if(n.getId().equals(id))
		return n;
	return null;
    }
    
    /**
     * Query the model for an edge with a given id
     * 
     * @param id the id of the edge
     * @return the edge if found in the model, null otherwise
     */
    public IEdge getEdgeWithId(String id)
    {
	for(IEdge e : model.getEdges())
	    if(e.getId().equals(id))
		return e;
	return null;
    }
    
    /**
     * Query the model for all nodes of a given kind
     * 
     * @param k the data kind
     * @return an array of nodes with the given kind (might be empty)
     */
    public INode[] getNodesWithKind(IDataKind k)
    {
	ArrayList<INode> nodes = new ArrayList<INode>();
	for(INode n : model.getNodes())
	    if(n.getKind().equals(k))
		nodes.add(n);
	return nodes.toArray(new INode[0]);
    }
    
    /**
     * Query the model for all edge of a given kind
     * 
     * @param k the data kind
     * @return an array of edges with the given kind (might be empty)
     */
    public IEdge[] getEdgesWithKind(IDataKind k)
    {
	ArrayList<IEdge> edges = new ArrayList<IEdge>();
	for(IEdge e : model.getEdges())
	    if(e.getKind().equals(k))
		edges.add(e);
	return edges.toArray(new IEdge[0]);
    }
    
    /**
     * Query the model for all nodes with a given property
     * 
     * @param propertyId the id of the property
     * @param val the value of the property
     * @return an array of nodes with the given property and value (might be empty)
     */
    public INode[] getNodesWithProperty(String propertyId, Object val)
    {
	ArrayList<INode> nodes = new ArrayList<INode>();
	for(INode n : model.getNodes())
	    if(n.hasProperty(propertyId) && Objects.equals(n.getProperty(propertyId).getValue(), val))
		nodes.add(n);
	return nodes.toArray(new INode[0]);
    }
    
    /**
     * Query the model for all edges with a given property
     * 
     * @param propertyId the id of the property
     * @param val the value of the property
     * @return an array of edge with the given property and value (might be empty)
     */
    public IEdge[] getEdgesWithProperty(String propertyId, Object val)
    {
	ArrayList<IEdge> edges = new ArrayList<IEdge>();
	for(IEdge e : model.getEdges())
	    if(e.hasProperty(propertyId) && Objects.equals(e.getProperty(propertyId).getValue(), val))
		edges.add(e);
	return edges.toArray(new IEdge[0]);
    }
    
    /**
     * Query the model for all nodes whose kind is hierarchical
     * 
     * @return an array of nodes with a hierarchical kind
     */
    public INode[] getHierarchicalNodes()
    {
	ArrayList<INode> nodes = new ArrayList<INode>();
	for(INode n : model.getNodes())
	    if(n.getKind().isHierarchical())
		nodes.add(n);
	return nodes.toArray(new INode[0]);
    }
    
    /**
     * Query the model for all edges whose kind is hierarchical
     * 
     * @return an array of edges with a hierarchical kind
     */
    public IEdge[] getHierarchicalEdges()
    {
	ArrayList<IEdge> edges = new ArrayList<IEdge>();
	for(IEdge e : model.getEdges())
	    if(e.getKind().isHierarchical())
		edges.add(e);
	return edges.toArray(new IEdge[0]);
    }
    
    /**
     * Query the model for all parent of a node
     * 
     * @param n the child node
     * @return an array of parent with an hierarchical relationship
     */
    public INode[] getParentNodes(INode n)
    {
	ArrayList<INode> nodes = new ArrayList<INode>();
	// Parents are the sources of hierarchical edges that point at n. A node with several such
	// edges has several parents.
	for(IEdge e : n.getTargetEdges())
	    if(e.getKind().isHierarchical())
		nodes.add(e.getSource());
	return nodes.toArray(new INode[0]);
    }
    
    /**
     * Query the model for all children of a node
     * 
     * @param n the parent node
     * @return an array of children with an hierarchical relationship
     */
    public INode[] getChildNodes(INode n)
    {
	ArrayList<INode> nodes = new ArrayList<INode>();
	for(IEdge e : n.getSourceEdges())
	    if(e.getKind().isHierarchical())
		nodes.add(e.getTarget());
	return nodes.toArray(new INode[0]);
    }
    
    /**
     * Query the model for all siblings of a node
     * 
     * @param n the node to query
     * @return an array of siblings with an hierarchical relationship
     */
    public INode[] getSiblingNodes(INode n)
    {
	// Siblings are reached through each parent, so a node sharing two parents with n is listed
	// twice. n itself is excluded by equals.
	ArrayList<INode> nodes = new ArrayList<INode>();
	for(IEdge parentEdge : n.getTargetEdges())
	    if(parentEdge.getKind().isHierarchical())
		for(IEdge siblingEdge : parentEdge.getSource().getSourceEdges())
		    if(siblingEdge.getKind().isHierarchical() && !siblingEdge.getTarget().equals(n))
			nodes.add(siblingEdge.getTarget());
	return nodes.toArray(new INode[0]);
    }
    
    /**
     * Query the model for all ancestors of a node
     * 
     * @param n the node to query
     * @return an array of ancestors with an hierarchical relationship
     */
    public INode[] getAncestorNodes(INode n) 
    {
	// Depth-first recursion with no visited set: a cycle of hierarchical edges never terminates,
	// and ancestors reachable by several paths repeat.
	ArrayList<INode> nodes = new ArrayList<INode>();
	for(IEdge e : n.getTargetEdges())
	    if(e.getKind().isHierarchical()) {
		nodes.add(e.getSource());
		nodes.addAll(Arrays.asList(getAncestorNodes(e.getSource())));
	    }
	return nodes.toArray(new INode[0]);
    }
    
    /**
     * Query the model for all descendant of a node
     * 
     * @param n the node to query
     * @return an array of descendants with an hierarchical relationship
     */
    public INode[] getDescendantNodes(INode n) 
    {
	// Same recursion downward: a hierarchical cycle recurses without end, and shared descendants
	// appear once per path.
	ArrayList<INode> nodes = new ArrayList<INode>();
	for(IEdge e : n.getSourceEdges())
	    if(e.getKind().isHierarchical()) {
		nodes.add(e.getTarget());
		nodes.addAll(Arrays.asList(getDescendantNodes(e.getTarget())));
	    }
	return nodes.toArray(new INode[0]);
    }
    
    /**
     * Query the model for all edges that have a specific source
     * 
     * @param s the source node
     * @return an array of edges that have the specified source
     */
    public IEdge[] getEdgesWithSource(INode s) 
    {
	// Copies the source edges of s regardless of kind; unlike the hierarchical queries, it does
	// not consult the model.
	ArrayList<IEdge> edges = new ArrayList<IEdge>();
	for(IEdge e : s.getSourceEdges())
	    edges.add(e);	
	return edges.toArray(new IEdge[0]);
    }
    
    /**
     * Query the model for all edges that have a specific target
     * 
     * @param s the target node
     * @return an array of edges that have the specified target
     */
    public IEdge[] getEdgesWithTarget(INode s)
    {
	ArrayList<IEdge> edges = new ArrayList<IEdge>();
	for(IEdge e : s.getTargetEdges())
	    edges.add(e);	
	return edges.toArray(new IEdge[0]);
    }
}
