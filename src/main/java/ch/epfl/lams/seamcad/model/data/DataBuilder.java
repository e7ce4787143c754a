package ch.epfl.lams.seamcad.model.data;

import ch.epfl.lams.seamcad.model.data.property.IPropertyKind;

import com.l2fprod.common.propertysheet.DefaultProperty;

import java.lang.reflect.Array;

/**
 * Class that builds the properties for the elements of the model.
 * 
 *
 */
public class DataBuilder{

	/**
	 * Only static helpers; never instantiated.
	 */
	private DataBuilder(){
	}
	
	/**
	 * Returns a new DefaultProperty with the parameters
	 * specified in the property kind.
	 * 
	 * @param propertyKind
	 *            The kind of property
	 * @return  a new DefaultProperty with the specified parameters
	 */
	public static DefaultProperty buildProperty(IPropertyKind propertyKind){
		final DefaultProperty property=new DefaultProperty();
		property.setName(propertyKind.toString());
		property.setDisplayName(propertyKind.getName());
		property.setShortDescription(propertyKind.getDescription());
		property.setCategory(propertyKind.getCategory());
		property.setEditable(propertyKind.isEditable());
		property.setType(propertyKind.getType());
		Object defaultValue = propertyKind.getDefaultValue();
		// Array.get with index 0 fails on an empty array default.
		if (defaultValue != null && defaultValue.getClass().isArray()) {
			// an array default lists the choices; the first one is the initial value
			property.setValue(Array.get(defaultValue, 0));
		}
		else {
			property.setValue(defaultValue);
		}
		return property;
	}
}
