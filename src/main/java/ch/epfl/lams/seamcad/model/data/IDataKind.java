package ch.epfl.lams.seamcad.model.data;

import ch.epfl.lams.seamcad.model.data.property.IPropertyKind;

/**
 * Represents a kind of data.
 * 
 * A kind of data is defined by a name and an id, and holds
 * the different kinds of property that can belong to this
 * kind of data. The kind also defines the path to the icon
 * to be used for a certain kind of data, plus the kind
 * of representation it uses to draw.
 * 
 *
 */
public interface IDataKind {
	/**
	 * Accessor to the POJO of IDataKind.
	 * 
	 * @return 	the name id of this kind
	 */
	public String getId();
	
	/**
	 * Accessor to the POJO of IDataKind.
	 * 
	 * @return 	the display name of this kind
	 */
	public String getName();
	
	/**
	 * Accessor to the POJO of IDataKind.
	 * 
	 * @return 	the representation kind of this class
	 */
	public String getRepresentationKind();
	/**
	 * Accessor to the POJO of IDataKind.
	 * 
	 * @return 	the path to the icon representing this kind
	 */
	public String getIconPath();

	/**
	 * Accessor to the POJO of IDataKind.
	 * 
	 * @return true if this kind of data contain other nodes
	 */
	public boolean isHierarchical();
	
	/**
	 * Adds a new property kind to this kind.
	 * 
	 * @param kind	the property kind to add
	 */
	public void addPropertyKind(IPropertyKind kind);
	
	/**
	 * Checks if this kind contains the specified kind.
	 * 
	 * @param id	the id of the property kind to check
	 * @return		true if this kind contains it; false otherwise.
	 */
	public boolean hasPropertyKind(String id);
	/**
	 * Returns the property kind with the specified id.
	 * 
	 * @param id	the id of the property kind to look for
	 * @return		the property kind with the specified id
	 */
	public IPropertyKind getPropertyKind(String id);
	
	/**
	 * Returns all the kinds of property of this kind of data.
	 * 
	 * @return all the kinds of property of this kind of data
	 */
	public IPropertyKind[] getPropertyKinds();
}
