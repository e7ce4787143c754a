package ch.epfl.lams.jdiagram.view.library;

/**
 * This interface defines how a library should work: its execution 
 * results in one or more changes of position of the current nodes.
 */
public interface IDiagramLayoutLibrary {

	/*************************************************************************************************************************
	 * 
	 * Methods
	 * 
	 ************************************************************************************************************************/

	/**
	 * Start the execution of the library.
	 * The return object should be "true" if the execution led to a
	 * change in positions.
	 * @return A boolean or a specific object representing the result of the execution.
	 */
	public Object execute();

}
