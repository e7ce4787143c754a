/*
 * Converts values of type T to and from string form.
 */
package ch.epfl.lams.seamcad.xml;

public interface IXMLConverter<T> {

	public String objectToString(T object);
	
	public T stringToObject(String str);
}
