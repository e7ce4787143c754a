package ch.epfl.lams.seamcad.model.data.property;

import java.util.Collection;
import java.util.HashMap;

/**
 * A list of property kinds for a kind of data piece
 * An element of the list is accessed by its unique string representation
 */
public class PropertyKindList {
	/**
	 * Kind list
	 */
	private final HashMap<String, IPropertyKind> kindList;

	public PropertyKindList() {
		kindList = new HashMap<String, IPropertyKind>();
	}

	/**
	 * Add a property kind to the list if it is not already present
	 * 
	 * @param kind property kind
	 */
	public void registerKind(IPropertyKind kind) {
		String id = kind.getId();
		// The first kind registered under an id wins; registering another kind with the same id is
		// silently ignored, not replaced.
		if (!kindList.containsKey(id))
			kindList.put(id, kind);
	}

	/**
	 * Return the desired kind (null if not found)
	 * 
	 * @param id kind's ID
	 * @return property kind object
	 */
	public IPropertyKind get(String id) {
		return kindList.get(id);
	}

	/**
	 * Return a list of all property's kinds
	 * 
	 * @return a collection of registered kinds
	 */
	public Collection<IPropertyKind> getList() {
		// This is the map's live values view in no defined order, so kinds registered later show
		// up in it too.
		return kindList.values();
	}
}
