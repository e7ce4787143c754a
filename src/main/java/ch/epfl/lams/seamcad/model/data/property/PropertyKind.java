/*
 * Holds the fixed description of one property: its id, name, description, category, value type and
 * default value, plus two flags for editor visibility and per-layout values. All fields are set
 * once in the constructor and each getter returns its field unchanged.
 */
package ch.epfl.lams.seamcad.model.data.property;

/**
 * Standard property kind implementation
 */
public class PropertyKind implements IPropertyKind {

	final private String id;
	final private String name;
	final private String description;
	final private String category;
	final private boolean isEditable;
	final private Class<?> type;
	final private boolean isLayout;
	final private Object defaultValue;

	/**
	 * Constructor for a PropertyKind
	 * 
	 * @param id
	 * @param name
	 * @param description
	 * @param category
	 * @param isLayout layout dependent
	 * @param isEditable
	 * @param type
	 * @param defaultValue
	 */
	public PropertyKind(String id, String name, String description, String category, boolean isLayout,
			boolean isEditable, Class<?> type, Object defaultValue) {
		// Arguments are stored as given with no checks, so nulls pass through. isLayout comes
		// before isEditable here, the reverse of the field order, so swapping the two at a call
		// site still compiles.
		this.id = id;
		this.name = name;
		this.description = description;
		this.category = category;
		this.isLayout = isLayout;
		this.isEditable = isEditable;
		this.type = type;
		this.defaultValue = defaultValue;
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
	public String getDescription() {
		return description;
	}

	@Override
	public String getCategory() {
		return category;
	}

	@Override
	public boolean isEditable() {
		return isEditable;
	}

	@Override
	public Class<?> getType() {
		return type;
	}

	@Override
	public boolean isLayout() {
		return isLayout;
	}

	@Override
	public Object getDefaultValue() {
		return defaultValue;
	}
}
