package ch.epfl.lams.seamcad.editor.plugin;

import ch.epfl.lams.seamcad.editor.action.IAction;
import ch.epfl.lams.seamcad.editor.counter.ICounter;
import ch.epfl.lams.seamcad.editor.localization.ILocalizationController;
import ch.epfl.lams.seamcad.editor.selection.ISelectionController;
import ch.epfl.lams.seamcad.editor.selection.ISelectionListener;
import ch.epfl.lams.seamcad.editor.selection.SelectionListener;
import ch.epfl.lams.seamcad.editor.undo.IUndoController;
import ch.epfl.lams.seamcad.messagehandler.IMessageHandler;
import ch.epfl.lams.seamcad.model.controller.IModelController;
import ch.epfl.lams.seamcad.model.data.DataKindList;
import ch.epfl.lams.seamcad.model.data.IEdge;
import ch.epfl.lams.seamcad.model.data.ILayout;
import ch.epfl.lams.seamcad.model.data.IModel;
import ch.epfl.lams.seamcad.model.data.INode;
import ch.epfl.lams.seamcad.model.data.ISelection;
import ch.epfl.lams.seamcad.model.data.property.IPropertyKind;
import ch.epfl.lams.seamcad.model.listener.IModelListener;
import ch.epfl.lams.seamcad.model.listener.ModelListener;

import java.io.File;

/**
 * Handles the boilerplate stuff of creating a listener and converting the messages to
 * plugin-specific messages.
 * It also setups the counter, the selectionController, the localizationController...
 */
public abstract class StandardSeamEditorPlugin extends SeamEditorPlugin{

	private final IModelController modelController;
	private final IModelListener modelListener;
	private final ILocalizationController localizationController;
	private final ISelectionController selectionController;
	private final ISelectionListener selectionListener;
	private final IUndoController undoController;
	private final IMessageHandler messageHandler;
	private final ICounter counter;
	private final DataKindList nodeKindList,edgeKindList;

	/**
	 * Creates a new plugin.
	 * @param name			The name of the class. To make sure that there are
	 * 						no name conflicts it is custom to use the Java
	 * 						package naming convention for the name.
	 * @param label			The displayed name of the plugin. 
	 */
	protected StandardSeamEditorPlugin(String name, String label, 
			IModelController modelController,
			ISelectionController selectionController,
			ILocalizationController localizationController, 
			IUndoController undoController, 
			IMessageHandler messageHandler,
			ICounter counter,
			DataKindList nodeKindList,
			DataKindList edgeKindList) {
		super(name, label);

		this.modelController = modelController;
		this.localizationController = localizationController;
		this.selectionController = selectionController;
		this.undoController = undoController;
		this.messageHandler = messageHandler;
		this.counter= counter;
		this.nodeKindList = nodeKindList;
		this.edgeKindList = edgeKindList;

		// Listeners are registered inside the constructor, before any subclass constructor body
		// has run. An event fired during construction would already reach overridden callbacks,
		// while subclass fields are still unset.
		modelListener = new MyModelListener(this);
		// The listener is attached to the model instance current at construction time. destroy()
		// removes it from whatever getModel() returns at that later point. If the controller has
		// switched models in between, the removal targets a different model.
		this.modelController.getModel().addListener(modelListener);

		selectionListener = new MySelectionListener(this);
		this.selectionController.getModel().addListener(selectionListener);
	}

	/**
	 * Must be called when the plugin is destroyed.
	 */
	public void destroy(){
		// Listening is disabled before the listeners are removed. This stops any further events
		// from reaching the plugin even while removal is still in progress.
		modelListener.setListening(false);
		selectionListener.setListening(false);
		modelController.getModel().removeListener(modelListener);
		selectionController.getModel().removeListener(selectionListener);
	}

	/**
	 * Must be called when a file is being loaded, in order to prevent
	 * notification of all listeners at a time that could potentially be dangerous.
	 */
	public void startLoadingFile(){
		// Only model events are suspended. Selection events still reach the plugin while a file
		// loads, and model events raised during loading are not replayed afterwards.
		modelListener.setListening(false);
	}

	/**
	 * Must be called when a file has been loaded.
	 * Note: this method first enables the model listening then calls
	 * an overridable method. Hence one should not override this method
	 * unless you really known what you are doing!!
	 */
	public void endLoadingFile(boolean successfully){
		// Listening is enabled again before the hook runs, so model events fired from inside
		// endLoadingFile_ are delivered. This runs whether or not loading succeeded.
		modelListener.setListening(true);
		endLoadingFile_(successfully);
	}
	/**
	 * overriding this method allows one to be sure that the model 
	 * listener will be enabled.
	 */
	protected abstract void endLoadingFile_(boolean successfully);

	/**
	 * Default implementation returns null (no menu).
	 */
	public String getMenuId(){
		return null;
	}

	/**
	 * Default implementation returns null (no menu).
	 */
	public String getMenuLabel() {
		return null;
	}

	/**
	 * Default implementation returns 0.
	 */
	public int getMenuItemCount() {
		return 0;
	}

	/**
	 * Default implementation returns null.
	 */
	public String getMenuItemLabel(int index) {
		return null;
	}

	/**
	 * Default implementation returns null.
	 */
	public String getMenuItemTooltip(int index) {
		return null;
	}

	/**
	 * Default implementation returns null.
	 */
	public String getMenuItemPicture(int index) {
		return null;
	}

	/** 
	 * Default implementation returns null.
	 */
	public IAction getMenuItemAction(int index) {
		return null;
	}

	/**
	 * Default implementation returns 0.
	 */
	public int getMenuItemSubmenuCount(int index) {
		return 0;
	}

	public String getMenuItemId(int index) {
		return null;
	}

	public String getMenuItemSubmenuLabel(int index, int submenuIndex) {
		return null;
	}

	public String getMenuItemSubmenuTooltip(int index, int submenuIndex) {
		return null;
	}

	public String getMenuItemSubmenuPicture(int index, int submenuIndex) {
		return null;
	}

	public IAction getMenuItemSubmenuAction(int index, int submenuIndex) {
		return null;
	}

	/**
	 * Default implementation returns null (no toolbar).
	 */
	public String getToolbarId() {
		return null;
	}

	/**
	 * Default implementation returns null (no toolbar).
	 */
	public String getToolbarLabel() {
		return null;
	}

	/**
	 * Default implementation returns 0.
	 */
	public int getToolbarItemCount() {
		return 0;
	}

	/**
	 * Default implementation returns null.
	 */
	public String getToolbarItemId(int index) {
		return null;
	}

	/**
	 * Default implementation returns null.
	 */
	public String getToolbarItemLabel(int index) {
		return null;
	}

	/**
	 * Default implementation returns null.
	 */
	public String getToolbarItemTooltip(int index) {
		return null;
	}

	/**
	 * Default implementation returns null.
	 */
	public String getToolbarItemPicture(int index) {
		return null;
	}

	/**
	 * Default implementation returns null.
	 */
	public IAction getToolbarAction(int index) {
		return null;
	}

	public int getToolbarItemSubmenuCount(int index) {
		return 0;
	}

	public String getToolbarItemSubmenuLabel(int index, int submenuIndex){
		return null;
	} 

	public String getToolbarItemSubmenuTooltip(int index, int submenuIndex){
		return null;
	}

	public String getToolbarItemSubmenuPicture(int index, int submenuIndex){
		return null;
	}

	public IAction getToolbarItemSubmenuAction(int index, int submenuIndex){
		return null;
	}

	public IModelController getModelController(){
		return modelController;
	}

	public ILocalizationController getLocalizationController(){
		return localizationController;
	}

	public ISelectionController getSelectionController(){
		return selectionController;
	}

	public IUndoController getUndoController(){
		return undoController;		
	}

	public IMessageHandler getMessageHandler(){
		return messageHandler;
	}

	public ICounter getCounter(){
		return counter;
	}
	
	public DataKindList getNodeKindList(){
		return nodeKindList;
	}
	
	public DataKindList getEdgeKindList(){
		return edgeKindList;
	}

	/**
	 * Handles the listening so that a plugin must only override
	 * what he needs.
	 */
	private class MyModelListener extends ModelListener{

		/**
		 * The enclosing plugin is held explicitly even though the inner class could reach it, so
		 * calls go to the plugin passed in, which is always this in the constructor.
		 */
		private final StandardSeamEditorPlugin plugin;

		MyModelListener(StandardSeamEditorPlugin plugin){
			this.plugin = plugin;
		}

		public void addedEdge(IEdge edge) {
			plugin.addedEdge(edge);		
		}

		public void addedLayout(ILayout layout, int index) {
			plugin.addedLayout(layout, index);
		}

		public void addedNode(INode node) {
			plugin.addedNode(node);
		}

		public void removedEdge(IEdge edge) {
			plugin.removedEdge(edge);
		}

		public void removedLayout(ILayout layout) {
			plugin.removedLayout(layout);
		}

		public void removedNode(INode node) {
			plugin.removedNode(node);
		}

		public void setFile(File file) {
			plugin.setFile(file);
		}

		public void setModel(IModel model) {
			plugin.setModel(model);
		}

		public void changedLayoutProperty(ISelection selection, ILayout layout, IPropertyKind propertyKind,
				Object oldValue, Object newValue) {
			plugin.changedLayoutProperty(selection, layout, propertyKind, oldValue, newValue);
		}

		public void changedProperty(ISelection selection, IPropertyKind propertyKind,
				Object oldValue, Object newValue) {
			plugin.changedProperty(selection, propertyKind, oldValue, newValue);
		}

		public void movedLayout(ILayout layout, int delta) {
			plugin.movedLayout(layout, delta);
		}

		public void renamedLayout(ILayout layout, String oldName, String name) {
			plugin.renamedLayout(layout, oldName, name);
		}

		public void changedConfig(String key, String value) {
			plugin.changedConfig(key, value);
		}
	}

	/**
	 * Handles the listening so that a plugin must only override
	 * what he needs.
	 */
	private class MySelectionListener extends SelectionListener{
		private final StandardSeamEditorPlugin plugin;

		MySelectionListener(StandardSeamEditorPlugin plugin){
			this.plugin = plugin;
		}

		public void selectionCleared() {
			plugin.selectionCleared();
		}

		/**
		 * The array is passed through as received, with no copy and no null check.
		 */
		public void selectionSet(ISelection[] selection) {
			plugin.selectionSet(selection);
		}
	}

	/** Override to use the plugin action to manage a file. **/
	protected void setFile(File file){}

	/** Override to use the plugin action to manage a file. **/
	protected void setModel(IModel model){}

	/** Override to use the plugin action to manage loss/gain of data. **/
	protected void addedNode(INode node){}

	/** Override to use the plugin action to manage loss/gain of data. **/
	protected void addedEdge(IEdge edge){}

	/** Override to use the plugin action to manage loss/gain of data. **/
	protected void removedNode(INode node){}

	/** Override to use the plugin action to manage loss/gain of data. **/
	protected void removedEdge(IEdge edge){}

	/** Override to use the plugin action to manage loss/gain of data. **/
	protected void addedLayout(ILayout layout, int index){}

	/** Override to use the plugin action to manage loss/gain of data. **/
	protected void removedLayout(ILayout layout){}

	/** Override to use the plugin action to update the changes relative to properties. **/
	protected void changedProperty(ISelection selection, IPropertyKind propertyKind, Object oldValue, Object newValue){}

	/** Override to use the plugin action to update the changes relative to layout properties. **/
	protected void changedLayoutProperty(ISelection selection, ILayout layout, IPropertyKind propertyKind, 
			Object oldValue, Object newValue){}

	/** Override to use the plugin action to update the new layout name. **/
	protected void renamedLayout(ILayout layout, String oldName, String name){}

	/** Override to act when a layout is moved. **/
	protected void movedLayout(ILayout layout, int delta){}

	/** Override to use the config of the model. **/
	protected void changedConfig(String key, String value){}


	/** Override to act when a selection is cleared. **/
	protected void selectionCleared(){}

	/** Override to act when a selection occurs. **/
	protected void selectionSet(ISelection[] selection){}
}
