package ch.epfl.lams.seamcad.editor.cutcopypaste;

import ch.epfl.lams.seamcad.model.data.IEdge;
import ch.epfl.lams.seamcad.model.data.ILayout;
import ch.epfl.lams.seamcad.model.data.INode;
import ch.epfl.lams.seamcad.model.data.ISelection;
import ch.epfl.lams.seamcad.model.data.property.IPropertyKind;

import com.l2fprod.common.propertysheet.Property;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

/**
 * This class handles the copy-paste operations.
 */
public class CopiedNodesRepository {
	private ArrayList<INode> nodesList;
	private ILayout layout;
	private HashMap<IPropertyKind, Object> propertiesList;
	
	/**
	 * Constructor.
	 */
	public CopiedNodesRepository() {
		nodesList = new ArrayList<INode>();
	}

	/**
	 * Copies a selection of nodes, with the edges between them, into the repository.
	 * @param	selection		The selection of nodes to copy.
	 * @param	l				The layout the selection is copied from.
	 */
	public void add(ISelection[] selection, ILayout l) {
		// Each call replaces the previous copy entirely; nodes from an earlier copy are dropped.
		layout = l;
		nodesList.clear();
		
		// Maps each original node to its clone, so edges between originals can be rewired to the
		// matching clones.
		Hashtable<INode,INode> nodes = new Hashtable<INode,INode>();
		
		// First we look for selected nodes (and not edges)
		for (ISelection s : selection) {
			if (s.isNode()) {
				INode copy = (INode)s.clone();
				nodes.put((INode)s, copy);
				nodesList.add(copy);
			}
		}
		
		// Then we follow hierarchical edges (the user might not select the children nodes)
		for (ISelection s : selection) {
			// Children reached through hierarchical edges are cloned once; a child already in the
			// map reuses its existing clone.
			if (s.isNode()) fillHierarchyOfCopiedNode((INode)s, nodes, nodesList);
		}

		// We add all edges that connect 2 nodes still in the list and are not
		// hierarchical
		INode node, copySource;
		// This runs after the hierarchy pass, so the map holds selected nodes and their added
		// children alike.
		for (INode n : nodes.keySet()) {
			copySource = nodes.get(n);
			for (IEdge edge : n.getSourceEdges()) {
				// Hierarchical edges were already cloned in the previous pass and are skipped here
				// to avoid duplicates.
				if (!edge.getKind().isHierarchical()) {
					node = edge.getTarget();
					INode copyTarget = nodes.get(node);
					// An edge whose target was not copied is left out, so the copy holds no edge
					// pointing outside it.
					if (copyTarget != null) {
						IEdge copy = (IEdge)edge.clone();
						copySource.addSourceEdge(copy);
						copyTarget.addTargetEdge(copy);
					}
				}
			}
		}
		// We clear the hashtable
		nodes.clear();
	}
	
	/**
	 * Used to find all children nodes of a given node by following hierarchical edges.
	 * Any node found is added to the list of nodes to be copied and a new hierarchical edge
	 * is created to connect the copies.
	 * 
	 */
	private void fillHierarchyOfCopiedNode(INode node, Hashtable<INode,INode> nodes, ArrayList<INode> buffer) {
		// The caller must already have put this node in the map; otherwise copySource is null.
		INode copySource = nodes.get(node);
		INode copyTarget = null;
		INode n;
		for (IEdge edge : node.getSourceEdges()) {
			if (edge.getKind().isHierarchical()) {
				n = edge.getTarget();
				copyTarget = nodes.get(n);
				// A child reached twice, for example through two parents, or selected itself, is
				// cloned only once.
				final boolean alreadyCopied = copyTarget != null;
				if (!alreadyCopied) {
					copyTarget = (INode)n.clone();
					nodes.put(n, copyTarget);
					buffer.add(copyTarget);
				}
				IEdge edgeCopy = (IEdge)edge.clone();
				copySource.addSourceEdge(edgeCopy);
				copyTarget.addTargetEdge(edgeCopy);
				// Recursion descends only into a child copied just now; a child already copied has
				// its subtree walked by its own pass, so the edges below it are not copied twice.
				if (!alreadyCopied) fillHierarchyOfCopiedNode(n, nodes, buffer);
			}
		}
	}

	public void copyProperties(ILayout pLayout, ISelection pElement, IPropertyKind[] pProperties) {
		// A fresh map each call, so properties from a previous copy never carry over.
		propertiesList = new HashMap<IPropertyKind, Object>();
		for (IPropertyKind pK : pProperties) {
			if (pK.isLayout()) {
				Property property = pElement.getLayoutProperty(pLayout, pK.getId());
				// Layout properties that the element lacks in this layout are left out rather than
				// stored as null.
				if (property != null) {
					propertiesList.put(pK, property.getValue());
				}
			}
			else {
				propertiesList.put(pK, pElement.getProperty(pK.getId()).getValue());
			}
		}
	}
	
	/**
	 * Gives the layout that was last copied with nodes.
	 * @return	The layout of the last copy.
	 */
	public ILayout getLayout() {
		return layout;
	}
	
	/**
	 * Gives an array of all the nodes that have been copied into the repository. These
	 * nodes are clones of the original nodes.
	 * @return	The copied nodes.
	 */
	public INode[] getNodes() {
		return nodesList.toArray(new INode[0]);
	}
	
	/**
	 * Gives the properties that were copied at the time. 
	 * @return	A copy of the last copied properties.
	 */
	public HashMap<IPropertyKind, Object> getCopiedProperties() {
		// Callers always get a new map, empty if nothing was copied yet, so changing it leaves the
		// repository as it is.
		if (propertiesList != null)
			return new HashMap<IPropertyKind, Object>(propertiesList);
		return new HashMap<IPropertyKind, Object>();
	}
}
