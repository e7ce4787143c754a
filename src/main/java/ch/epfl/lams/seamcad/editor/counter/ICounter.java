package ch.epfl.lams.seamcad.editor.counter;

/**
 * This interface provides facilities to use several counter of abstract 
 * elements. It is used to generate automatic names of model elements 
 * (nodes, edges and layouts).
 *
 */
public interface ICounter {
	/**
	 * Returns the next value
	 * @param	counterLabel		The label of the counter that will send
	 * the next value
	 * @return	The next value of the counter named counterLabel, 
	 * or a new counter's value associated to the counterLabel.
	 */
	int	getNextValue(String counterLabel);
	
	/**
	 * Resets a counter to zero.
	 * @param	counterLabel		The label of the counter that will be reset
	 */
	void	reset(String counterLabel);
	
	/**
	 * Resets a counter to a given value.
	 * @param	counterLabel		The label of the counter that will be reset
	 * @param	toValue				The value of reset the counter
	 */
	void	reset(String counterLabel, int toValue);
	
	/**
	 * Resets all counters to zero.
	 */
	void	resetAll();
}
