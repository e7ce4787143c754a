package ch.epfl.lams.seamcad.model.data;

/**
 * A named configuration setting of a model, its value held as text.
 */
public class ConfigParam implements IConfigParam {
	private String name;
	private String value;

	@Override
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setValue(String value) {
		this.value = value;
	}

	@Override
	public String getValue() {
		return value;
	}

	@Override
	public boolean getBooleanValue() {
		// This gives true only for "true" in any case, so "1", "yes" and a null value all give
		// false.
		return Boolean.parseBoolean(value);
	}
}
