package ch.epfl.lams.seamcad.model.data;

import ch.epfl.lams.seamcad.model.listener.ILayoutListener;

/**
 * The layout represents a set of elements which are grouped to share their visibility.
 * 
 *
 */
public interface ILayout {

	/**
	 * Listener pattern.
	 * 
	 * @param li listener to add
	 */
	public void addListener(ILayoutListener li);
	
	/**
	 * Listener pattern.
	 * 
	 * @param li listener to remove
	 */
	public void removeListener(ILayoutListener li);
	
	/**
	 * Accessor to the Object Model of layout.
	 * 
	 * @param name The name new name of the layout.
	 */
	public void setName(String name);
	
	/**
	 * Accessor to the Object Model of layout.
	 * 
	 * @return the name the layout.
	 */
	public String getName();
}
