package ch.epfl.lams.seamcad.model.data;

import java.util.Collection;
import java.util.HashMap;

/**
 * Class that holds a list of references to all the kinds of data available for 
 * use in the application.
 * 
 *
 */
public class DataKindList
{
	/**
	 * The list of all the kinds registered.
	 */
	private final HashMap<String, IDataKind> kindList;
	
	public DataKindList()
	{
		kindList = new HashMap<String, IDataKind>();
	}
	
	/**
	 * Register a kind to the list.
	 * 
	 * @param kind The kind's to be stored.
	 */
	public void registerKind(IDataKind kind)
	{
		String id = kind.getId();
		if (!kindList.containsKey(id))
			kindList.put(id, kind);
	}
	
	/**
	 * Returns the kind identified by the given id.
	 * 
	 * @param id The kind's id.
	 * 
	 * @return The kind identified by the given id; or <code>null</code> if this kind is not in this list.
	 */
	public IDataKind get(String id)
	{
		return kindList.get(id);
	}
	
	/**
	 * Returns all the kinds as a Collection.
	 * 
	 * @return The kind's collection.
	 */
	public Collection<IDataKind> getAll()
	{
		return kindList.values();
	}
}
