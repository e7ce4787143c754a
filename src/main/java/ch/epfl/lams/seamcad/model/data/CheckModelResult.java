/*
 * An exception object carrying two lists of edges, one for duplicates and one for edges without a
 * node; clear() empties both so the same instance can be filled again.
 */
package ch.epfl.lams.seamcad.model.data;

import java.util.ArrayList;

public class CheckModelResult extends Exception {
	
	private final ArrayList<IEdge> duplicateEdgeList = new ArrayList<IEdge>();
	private final ArrayList<IEdge> noNodeEdgeList = new ArrayList<IEdge>();
	
	public ArrayList<IEdge> getDuplicateEgeList() {
		return duplicateEdgeList;
	}
	
	public ArrayList<IEdge> getNoNodeEdgeList() {
		return noNodeEdgeList;
	}
	
	public void clear() {
		duplicateEdgeList.clear();
		noNodeEdgeList.clear();
	}

}
