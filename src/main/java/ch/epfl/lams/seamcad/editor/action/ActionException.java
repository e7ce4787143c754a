/*
 * Checked action failure that pairs a context label with the message text; a null context reads
 * back as an empty string.
 */
package ch.epfl.lams.seamcad.editor.action;

public class ActionException extends Exception {
	private final String context;
	
	public ActionException(String context, String text) {
		super(text);
		this.context = context;
	}
	
	public String getContext() {
		return this.context == null ? "" : this.context;
	}
}
