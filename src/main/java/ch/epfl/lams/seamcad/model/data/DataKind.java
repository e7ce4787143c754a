/*
 * Describes a kind of data through fixed identifying fields and a growable list of property kinds.
 * Lookups by id scan that list in insertion order.
 */
package ch.epfl.lams.seamcad.model.data;

import ch.epfl.lams.seamcad.model.data.property.IPropertyKind;

import java.util.ArrayList;

public class DataKind implements IDataKind {
	
	private final String id;
	private final String name;
	private final String representationKind;
	private final String iconPath;
	private final boolean isHierarchical;
	private final ArrayList<IPropertyKind> propertyKindList;

	public DataKind(String id, String name, String representationKind, String iconPath, boolean isHierarchical) {
		this.id = id;
		this.name = name;
		this.representationKind = representationKind;
		this.iconPath = iconPath;
		this.isHierarchical = isHierarchical;
		propertyKindList = new ArrayList<IPropertyKind>();
	}
	
	@Override
	public String getId() {
		return id;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getRepresentationKind(){
		return representationKind;
	}
	
	@Override
	public String getIconPath() {
		return iconPath;
	}

	@Override
	public boolean isHierarchical() {
		return isHierarchical;
	}
	
	@Override
	public void addPropertyKind(IPropertyKind kind)
	{
		// No check for an existing id, so the same id can be added twice.
		propertyKindList.add(kind);
	}
	
	@Override
	public boolean hasPropertyKind(String id){
		// Linear scan; with duplicate ids the first one added wins, both here and in
		// getPropertyKind.
		for (IPropertyKind pkind : propertyKindList)
		{
			if (pkind.getId().equals(id))
			{
				return true;
			}
		}
		return false;
	}
	
	@Override
	public IPropertyKind getPropertyKind(String id)
	{
		for(IPropertyKind pkind : propertyKindList)
		{
			if (pkind.getId().equals(id))
			{
				return pkind;
			}
		}
		// An unknown id yields null, so callers must check before use.
		return null;
	}

	@Override
	public IPropertyKind[] getPropertyKinds()
	{
		// Returns a new array each call, so changing it leaves the list untouched.
		return propertyKindList.toArray(new IPropertyKind[0]);
	}
}
