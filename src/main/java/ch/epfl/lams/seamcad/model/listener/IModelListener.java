package ch.epfl.lams.seamcad.model.listener;

import ch.epfl.lams.seamcad.listener.IListener;
import ch.epfl.lams.seamcad.model.data.IEdge;
import ch.epfl.lams.seamcad.model.data.ILayout;
import ch.epfl.lams.seamcad.model.data.IModel;
import ch.epfl.lams.seamcad.model.data.INode;
import ch.epfl.lams.seamcad.model.data.ISelection;
import ch.epfl.lams.seamcad.model.data.property.IPropertyKind;

import java.io.File;

/**
 * Interface for listening to actions performed on a persistent model
 */
public interface IModelListener extends IListener {
	// Model specific methods
	/**
	 * Model's listening property changed
	 * 
	 * @param on
	 *            True for listening
	 */
	public void setListening(boolean on);

	/**
	 * Test if model is listening
	 * 
	 * @return true if listening
	 */
	public boolean isListening();

	/**
	 * Model changed (dirty)
	 */
	public void modelChanged();

	/**
	 * Model saved (clean)
	 */
	public void modelUnchanged();

	/**
	 * Model associated file changed
	 * 
	 * @param file
	 *            Persistent information file
	 */
	public void setFile(File file);

	/**
	 * Model changed
	 * 
	 * @param model
	 *            New model
	 */
	public void setModel(IModel model);

	/**
	 * A node has been added to the model. 
	 * 
	 * @param node
	 */
	public void addedNode(INode node);
	
	/**
	 * An edge has been added to the model. 
	 * 
	 * @param edge
	 */
	public void addedEdge(IEdge edge);

	/**
	 * A node has been removed from the model. 
	 * 
	 * @param node
	 */
	public void removedNode(INode node);

	/**
	 * An edge has been removed from the model. 
	 * 
	 * @param edge
	 */
	public void removedEdge(IEdge edge);

	/**
	 * A layout has been added to the model
	 * 
	 * @param l
	 * @param position
	 */
	public void addedLayout(ILayout l, int position);

	/**
	 * A layout has been removed from the model
	 */
	public void removedLayout(ILayout l);

	/**
	 * Property changed in the model
	 * 
	 * @param s
	 * @param property
	 * @param oldValue
	 * @param newValue
	 */
	public void changedProperty(ISelection s, IPropertyKind property,
			Object oldValue, Object newValue);

	/**
	 * Layout property changed in the model
	 *
	 * @param s
	 * @param layout
	 * @param property
	 * @param oldValue
	 * @param newValue
	 */
	public void changedLayoutProperty(ISelection s, ILayout layout, IPropertyKind property, 
			Object oldValue, Object newValue);

	/**
	 * Layout's name changed
	 *
	 * @param l
	 * @param oldName
	 * @param name
	 */
	public void renamedLayout(ILayout l, String oldName, String name);

	/**
	 * Layout moved
	 * 
	 * @param l
	 * @param delta
	 */
	public void movedLayout(ILayout l, int delta);	
	
	/**
	 * Config changed
	 * @param name
	 * @param value
	 */
	public void changedConfig(String name, String value);
}
