package ch.epfl.lams.seamcad.listener;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the subjects that send events: keeps their listeners.
 */
public abstract class ListenerSubject implements IListenerSubject {

	/**
	 * Listeners are not checked for duplicates, so one added twice is held twice, and remove drops
	 * only one occurrence.
	 */
	private final List<IListener> listeners = new ArrayList<IListener>();

	@Override
	public void addListener(IListener l) {
		listeners.add(l);
	}

	@Override
	public void removeListener(IListener l) {
		listeners.remove(l);
	}

	@Override
	public void removeAllListeners() {
		listeners.clear();
	}
}
