package ch.epfl.lams.seamcad.model.data.property;

/**
 * Immutable description of a possible property for a data piece or a layout
 * If isEditable is true, the property may appear in an editor.
 * If isLayout is true, the property can be different depending on the layout (a property with
 * a single value will be kept for each layout)
 */
public interface IPropertyKind {
	/**
	 * Return the unique ID of the kind
	 * 
	 * @return The property's unique id
	 */
	public String getId();

	/**
	 * Return the kind name
	 * 
	 * @return The name
	 */
	public String getName();

	/**
	 * Return the kind description
	 * 
	 * @return The description
	 */
	public String getDescription();
	
	/**
	 * Return the property category, for example "Info" or "Style"
	 * 
	 * @return The property category
	 */
	public String getCategory();

	/**
     * The property is editable outside the model.

	 * @return True if the property is editable outside the model
	 */
	public boolean isEditable();

	/**
	 * Property type
	 * 
	 * @return class of the property
	 */
	public Class<?> getType();
	
	/**
	 * True if the property may vary according to the layout
	 * 
	 * @return is layout dependant
	 */
	public boolean isLayout();
	
	/**
	 * Return the default value. 
	 * 
	 * @return the default value
	 */
	public Object getDefaultValue();

}
