package ch.epfl.lams.seamcad.listener;

/**
 * Interface for subjects that send events
 *
 */
public interface IListenerSubject {
	
	/**
	 * Adds a listener
	 * @param l
	 */
	public void addListener(IListener l);

	/**
	 * Removes a listener
	 * @param l
	 */
	public void removeListener(IListener l);
	
	/**
	 * Removes all listeners
	 */
	public void removeAllListeners();
}
