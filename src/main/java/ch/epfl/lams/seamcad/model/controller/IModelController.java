package ch.epfl.lams.seamcad.model.controller;

import ch.epfl.lams.seamcad.model.data.IEdge;
import ch.epfl.lams.seamcad.model.data.ILayout;
import ch.epfl.lams.seamcad.model.data.IModel;
import ch.epfl.lams.seamcad.model.data.INode;
import ch.epfl.lams.seamcad.model.data.ISelection;
import ch.epfl.lams.seamcad.model.tools.ModelFilter;
import ch.epfl.lams.seamcad.model.tools.ModelVisitor;

import java.io.File;

/**
 * The interface for a model controller.
 * <p>
 * A model controller holds all the operations for this model.
 * <p>
 * All the other components in the application should use the model controller instead of manipulating
 * directly the model.
 * <p>
 * The model controller holds also the currently selected layout.
 * 
 *
 */
public interface IModelController {
	
	/**
	 * Set the file associated to this model
	 * @param f the file
	 * @return true if successful
	 */
	public boolean setFile(File f);
	
	/**
	 * Get the file associated to this model
	 * @return f the file
	 */
	public File getFile();
	
	/**
	 * Set the dirty flag to false
	 */
	public void resetDirty();
	
	/**
	 * Returns true if the model has changed since the last dirty reset
	 * @return true if the model has changed
	 */
	public boolean isDirty();
	
	/**
	 * Set the model
	 * @param c model to add
	 * @return true if successful
	 */
	public boolean setModel(IModel c);
	
	/**
	 * Get the model
	 * @return model
	 */
	public IModel getModel();
	
	/**
	 * Add a node to the model
	 * @param node node to add
	 * @return true if successful
	 */
	public boolean addNode(INode node);
	
	/**
	 * Remove a node.
	 * @param node node to be removed
	 * @return true if the node was removed
	 */
	public boolean removeNode(INode node);
	
	/**
	 * Add an edge to the model
	 * @param edge edge to add
	 * @return true if the edge was added
	 */
	public boolean addEdge(IEdge edge);
	
	/**
	 * Remove an edge.
	 * @param edge edge to be removed from the model
	 * @return true if the edge has been removed
	 */
	public boolean removeEdge(IEdge edge);
	
	/**
	 * Add a layout.
	 * @param lay Layout to add
	 * @return true if the layout was added
	 */
	public boolean addLayout(ILayout lay);
	
	/**
	 * Add a layout
	 * @param l layout
	 * @param index index where to insert the layout
	 * @return true if successful
	 */
	public boolean addLayout(ILayout l, int index);
	
	/**
	 * Remove a layout.
	 * @param lay Layout to be removed
	 * @return true if the layout was removed
	 */
	public boolean removeLayout(ILayout lay);
	
	/**
	 * Change a property of a selection
	 * @param s selection
	 * @param propertyId Name of the property
	 * @param o Older property
	 * @param n New property
	 * @return true if success
	 */
	public boolean changeProperty(ISelection s, String propertyId, Object o,
			Object n);
	
	/**
	 * Change a property of a selection for a layout.
	 * @param s selection
	 * @param lay Layout
	 * @param propertyId Name of the property
	 * @param o Older property
	 * @param n New property 
	 * @return true if success
	 */
	public boolean changeLayoutProperty(ISelection s, ILayout lay,
			String propertyId, Object o, Object n);
	
	/**
	 * Rename a layout.
	 * @param layout Layout
	 * @param name New name
	 * @return true if success
	 */
	public boolean renameLayout(ILayout layout, String name);
	
	/**
	 * Move a layout
	 * @param layout Layout
	 * @param delta Direction in which the layout will be moved
	 * @return true if the layout was moved
	 */
	public boolean moveLayout(ILayout layout, int delta);
	
	/**
	 * Change configuration for a parameter of the model.
	 * 
	 * @param name Parameter to be changed 
	 * @param value New value
	 * @return True if the new value has been correctly set
	 */
	public boolean changeConfig(String name, String value);
	
	/**
	 * Set the active layout
	 * @param l layout
	 */
	public void setActiveLayout(ILayout l);
	
	/**
	 * Get the active layout
	 * @return active layout
	 */
	public ILayout getActiveLayout();
	
	/**
	 * Get the position of a layout in the list of layouts.
	 * @param layout Layout
	 * @return Index of the layout
	 */
	public int getLayoutIndex(ILayout layout);
	
	
	/**
	 * Get the visitor of this model
	 * @return Visitor
	 */
	public ModelVisitor getVisitor();
	
	/**
	 * Get the filter of this model
	 * @return Filter
	 */
	public ModelFilter getFilter();
}
