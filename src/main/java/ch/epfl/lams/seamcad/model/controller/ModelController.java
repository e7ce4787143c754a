/*
 * Implements the controller by forwarding each edit to the held IModel, while keeping the active
 * layout and the associated file itself. Most edit methods report true whatever the model does;
 * removeNode and moveLayout pass the model's outcome through. Dirty state and layout indexes are
 * read straight from the model. One ModelVisitor and one ModelFilter are created with the model
 * and kept for the controller's lifetime, so setModel must rebind both whenever the model is
 * replaced.
 */
package ch.epfl.lams.seamcad.model.controller;

import ch.epfl.lams.seamcad.listener.ListenerSubject;
import ch.epfl.lams.seamcad.model.data.IEdge;
import ch.epfl.lams.seamcad.model.data.ILayout;
import ch.epfl.lams.seamcad.model.data.IModel;
import ch.epfl.lams.seamcad.model.data.INode;
import ch.epfl.lams.seamcad.model.data.ISelection;
import ch.epfl.lams.seamcad.model.data.Model;
import ch.epfl.lams.seamcad.model.tools.ModelFilter;
import ch.epfl.lams.seamcad.model.tools.ModelVisitor;

import java.io.File;

/**
 * Implementation of the model controller.
 * 
 *
 */
public class ModelController extends ListenerSubject implements IModelController {
	private IModel model;
	private ILayout activeLayout;
	private File file;
	private final ModelVisitor visitor;
	private final ModelFilter filter;
	
	/**
	 * Starts from an empty Model; no layout is active until setActiveLayout or setModel picks one.
	 */
	public ModelController() {
		model = new Model();
		visitor = new ModelVisitor(model);
		filter = new ModelFilter(model);
	}
	
	public ModelController(IModel model) {
		this.model = model;
		this.visitor = new ModelVisitor(this.model);
		this.filter = new ModelFilter(this.model);
	}
	
	@Override
	public final void setActiveLayout(ILayout l) {
		activeLayout = l;
	}
	
	@Override
	public final ILayout getActiveLayout() {
		return activeLayout;
	}

	@Override
	public int getLayoutIndex(ILayout layout) {
		return model.getLayoutIndex(layout);
	}

	@Override
	public final void resetDirty() {
		model.resetDirty();
	}
	
	@Override
	public final boolean isDirty() {
		return model.isDirty();
	}
	
	@Override
	public final boolean setModel(IModel m) {
		model = m;
		// The first layout becomes active only when the new model has layouts; with none, the
		// previously active layout stays set.
		if (model.getLayouts().length > 0)
			activeLayout = model.getLayouts()[0];
		// The visitor and filter were built around the earlier model, so without these calls they
		// would keep reading it.
		visitor.setModel(model);
		filter.setModel(model);
		return true;
	}
	
	@Override
	public final IModel getModel() {
		return model;
	}
	
	@Override
	public final boolean setFile(File f) {
		file = f;
		return true;
	}
	
	@Override
	public final File getFile() {
		return file;
	}
	
	@Override
	public final boolean addNode(INode node) {
		model.addNode(node);
		return true;
	}
	
	@Override
	public final boolean removeNode(INode node) {
		// The model signals "not found" with null, which becomes false here.
		if(model.removeNode(node)!=null)
			return true;
		return false;
	}
	
	@Override
	public final boolean addEdge(IEdge edge) {
		model.addEdge(edge);
		return true;
	}
	
	@Override
	public final boolean removeEdge(IEdge edge) {
		model.removeEdge(edge);
		return true;
	}
	
	@Override
	public final boolean addLayout(ILayout lay) {
		// Delegates with index -1; what that index means is left to the model's addLayout.
		return this.addLayout(lay, -1);
	}
	
	@Override
	public boolean addLayout(ILayout l, int index) {
		model.addLayout(l, index);
		return true;
	}
	
	@Override
	public final boolean removeLayout(ILayout lay) {
				
		model.removeLayout(lay);
		return true;
	}
	
	@Override
	public final boolean changeProperty(ISelection s, String propertyId, Object o, Object n) {
		// The old value o is not consulted; the selection compares the new value against its own
		// current value before notifying.
		s.setProperty(propertyId,n);
		return true;
	}
	
	@Override
	public final boolean changeLayoutProperty(ISelection s, ILayout lay,
			String propertyId, Object o, Object n) {
		s.setLayoutProperty(lay, propertyId, n);
		return true;
	}
	
	@Override
	public final boolean renameLayout(ILayout layout, String name) {
		layout.setName(name);
		return true;
	}
	
	@Override
	public final boolean moveLayout(ILayout layout, int delta) {
		// Unlike the other edits, the model's own result is returned, so false means the layout
		// did not move.
		return model.moveLayout(layout, delta);
	}
	
	@Override
	public boolean changeConfig(String name, String value) {
		model.setParam(name, value);
		return true;
	}

	@Override
	public ModelVisitor getVisitor() {
		return visitor;
	}

	@Override
	public ModelFilter getFilter() {
		return filter;
	}
	
	
}
