/*
 * A named configuration parameter held as a string, also readable as a boolean.
 */
package ch.epfl.lams.seamcad.model.data;

public interface IConfigParam {
	public void setName(String name);
	public String getName();
	public void setValue(String value);
	public String getValue();
	public boolean getBooleanValue();
}
