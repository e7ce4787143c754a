package ch.epfl.lams.seamcad.messagehandler;

/**
 * A way to communicate with the user through custom message dialogs
 *
 */
public interface IMessageHandler {
	
	public void displayMessage(String title, String message);
	
	public void displayWarning(String title, String message);
	
	public void displayError(String title, String message);
	
	/**
	 * Variant that also receives the exception behind the error.
	 */
	public void displayError(String title, String message, Exception e);
}
