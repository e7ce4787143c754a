/*
 * Gives every IModelListener callback an empty body, so a subclass overrides only the events it
 * handles. The only state is the listening flag, which starts true and is just stored and
 * returned; no callback in this class consults it.
 */
package ch.epfl.lams.seamcad.model.listener;

import ch.epfl.lams.seamcad.model.data.IEdge;
import ch.epfl.lams.seamcad.model.data.ILayout;
import ch.epfl.lams.seamcad.model.data.IModel;
import ch.epfl.lams.seamcad.model.data.INode;
import ch.epfl.lams.seamcad.model.data.ISelection;
import ch.epfl.lams.seamcad.model.data.property.IPropertyKind;

import java.io.File;

/**
 * Implementation of the interface IModelListener for listening to actions
 * performed on a persistent model. All methods are empty, the purpose is to implement
 * only the methods of interest in a sub class.
 */
public class ModelListener implements IModelListener {

	/**
	 * Package-private and true by default, so a new listener counts as listening until
	 * setListening(false) is called, and classes in the same package can read or write it
	 * directly.
	 */
	boolean isListening = true;

	public ModelListener() {
	}

	@Override
	public void setListening(boolean listen) {
		isListening = listen;
	}

	@Override
	public boolean isListening() {
		return isListening;
	}

	@Override
	public void modelChanged() {
	}

	@Override
	public void modelUnchanged() {
	}

	@Override
	public void addedEdge(IEdge edge) {
	}

	@Override
	public void addedLayout(ILayout l, int index) {
	}

	@Override
	public void addedNode(INode node) {
	}

	@Override
	public void removedEdge(IEdge edge) {
	}

	@Override
	public void removedLayout(ILayout l) {
	}

	@Override
	public void removedNode(INode node) {
	}

	@Override
	public void setFile(File file) {
	}

	@Override
	public void setModel(IModel model) {
	}

	@Override
	public void changedLayoutProperty(ISelection s, ILayout l, IPropertyKind propertyKind, Object o,
			Object n) {
	}

	@Override
	public void changedProperty(ISelection s, IPropertyKind propertyKind, Object o, Object n) {
	}

	@Override
	public void movedLayout(ILayout l, int delta) {
	}

	@Override
	public void renamedLayout(ILayout l, String oldName, String name) {
	}

	@Override
	public void changedConfig(String name, String value) {
	}
}
