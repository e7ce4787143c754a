package ch.epfl.lams.seamcad.editor.counter;

import java.util.HashMap;
import java.util.Iterator;

/**
 * This class implements the interface ICounter. It uses a HashMap to keep the 
 * values in memory.
 */
public class Counter implements ICounter {
	/** Block the access to all object instance except from this class*/
	private final HashMap<String, Integer> counters = new HashMap<String, Integer>();
	
	/**
	 * Returns the next value
	 * @param	counterLabel		The label of the counter that will send the next value
	 * @return	The next value of the counter with its label counterLabel, 
	 * or a new counter's value associated to the counterLabel.
	 */
	public final int getNextValue(String counterLabel) {
		// A label seen for the first time starts at 1, so the first call returns 1, not 0.
		if (!counters.containsKey(counterLabel)) counters.put(counterLabel,1);
		int value = counters.get(counterLabel).intValue();
		// Post-increment: the current value is returned and the stored value moves one ahead, e.g.
		// stored 3 returns 3 and leaves 4.
		counters.put(counterLabel,value+1);
		return value;
	}

	/**
	 * Resets an existing counter to zero.
	 * @param	counterLabel		The label of the counter that will be reset
	 */
	public final void reset(String counterLabel) {
		reset(counterLabel, 0);
	}
	
	/**
	 * Resets an existing counter to a given value.
	 * @param	counterLabel		The label of the counter that will be reset
	 * @param	toValue				The value of reset the counter
	 */
	public final void reset(String counterLabel, int toValue) {
		// Unknown labels are ignored, so reset never creates a counter; after a reset to 0 the
		// next call returns 0.
		if (counters.containsKey(counterLabel)) counters.put(counterLabel,toValue);
	}
	
	/**
	 * Resets all counters to zero.
	 */
	public final void resetAll() {
		// Only values are replaced, not keys, so writing during this key iteration does not change
		// the map structure.
		Iterator<String> it = counters.keySet().iterator();
		while (it.hasNext()) counters.put(it.next(),0);
	}
	
}
