package ch.epfl.lams.seamcad.editor.plugin;

import ch.epfl.lams.seamcad.editor.counter.ICounter;
import ch.epfl.lams.seamcad.editor.localization.ILocalizationController;
import ch.epfl.lams.seamcad.editor.selection.ISelectionController;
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

import java.awt.Component;
import java.io.File;
import java.io.FileOutputStream;

/**
 * This class is used to simplify the creation of plugins that are displayed for one layout only.
 * Each time a "listened" method is called, this class checks whether the plugin's layout is
 * the active layout and then calls the associated "_" method. 
 */
public abstract class StandardSeamEditorLayoutPlugin extends StandardSeamEditorPlugin{

	/**
	 * Null until setPluginLayout is called. Every forwarding method compares it by reference with
	 * the active layout, so before that call events reach the "_" methods only while the active
	 * layout is also null.
	 */
	private ILayout layout=null;

	/**
	 * Creates a new plugin.
	 * @param name			The name of the class. To make sure that there are
	 * 						no name conflicts it is custom to use the Java
	 * 						package naming convention for the name.
	 * @param label			The displayed name of the plugin. 
	 */
	protected StandardSeamEditorLayoutPlugin(String name, String label,
			IModelController modelController,
			ISelectionController selectionController,
			ILocalizationController localizationController,
			IUndoController undoController, IMessageHandler messageHandler,
			ICounter counter, DataKindList nodeKindList,
			DataKindList edgeKindList) {
		super(name, label, modelController, selectionController,
				localizationController, undoController, messageHandler, counter,
				nodeKindList, edgeKindList);
	}

	/**
	 * Empty default, so layout-specific subclasses need not implement the loading hook.
	 */
	protected void endLoadingFile_(boolean successfully) {
	}
	
	/**
	 * Sets the plugin layout. This method is also called when a layout-specific plugin is created
	 * through <code>getNewInstance(ILayout)</code>.
	 * The layout should be set before any other method is called, i.e. any other "listening" method 
	 * only reflects the changes once the layout has been explicitly set by 
	 * a previous call to this method. This is especially important for <code>setFile()</code>
	 * and <code>setModel()</code>.
	 * Note that when a call is made, the additional argument <code>playout</code> is irrelevant since
	 * the model's active layout at the time of the call should be exactly the plugin layout. This
	 * is important to realize that <code>setPluginLayout</code> must be called before other methods
	 * are called because at that time we rely on the fact that the plugin layout is set to 
	 * <code>playout</code>. 
	 */
	public void setPluginLayout(ILayout playout) {
		// The field is assigned before layoutSet runs, so an override of layoutSet already sees
		// getPluginLayout() return playout.
		layout = playout;
		layoutSet(playout);
	}

	/**
	 * Called whenever the plugin layout is set.
	 * Thus overriding this method should be used with great care. 
	 */
	protected void layoutSet(ILayout playout){
	}

	public ILayout getPluginLayout(){
		return layout;
	}

	/**
	 * Creates a new instance with the given pluginLayout.
	 */
	public StandardSeamEditorLayoutPlugin getNewInstance(ILayout playout){
		// Must be called on an instance whose subclass implements getNewInstance(). Construction
		// already registers the new plugin's model and selection listeners, and its layout is only
		// set afterwards. Events fired in between are compared against a null layout.
		StandardSeamEditorLayoutPlugin plugin = getNewInstance();
		plugin.setPluginLayout(playout);
		return plugin;
	}

	/**
	 * must return a new instance of the subclass. The returned plugin must have the same
	 * state as if it was the result of the call <code>new Plugin</code> with the same arguments,
	 * except that its pluginLayout has no been set. By doing in this way the plugin becomes layout-specific. 
	 * Moreover, calling this method must not change the state of the classes model (we must not add listeners
	 * to a model).
	 */
	protected abstract StandardSeamEditorLayoutPlugin getNewInstance();


	/**
	 * Every listener method below follows one pattern: it is final and forwards to its "_"
	 * counterpart only when this plugin's layout is the same object as the model's active layout.
	 * Events that arrive while another layout is active are dropped, not queued.
	 */
	protected final void changedConfig(String name, String value){
		if ( layout == getModelController().getActiveLayout() )
			changedConfig_(name, value);
	}
	protected void changedConfig_(String name, String value){}

	protected final void addedEdge(IEdge edge) {
		if ( layout == getModelController().getActiveLayout() )
			addedEdge_(edge);
	}
	protected void addedEdge_(IEdge edge) {}

	protected final void addedNode(INode node) {
		if ( layout == getModelController().getActiveLayout() )
			addedNode_(node);
	}
	protected void addedNode_(INode node) {}

	protected final void removedEdge(IEdge edge) {
		if ( layout == getModelController().getActiveLayout() )
			removedEdge_(edge);
	}
	protected void removedEdge_(IEdge edge) {}

	protected final void removedNode(INode node) {
		if ( layout == getModelController().getActiveLayout() )
			removedNode_(node);
	}
	protected void removedNode_(INode node) {}

	/**
	 * The parameter shadows the field, so the guard must use this.layout. Without the qualifier
	 * the test would compare the added layout instead of the plugin layout.
	 */
	protected final void addedLayout(ILayout layout, int index) {
		if ( this.layout == getModelController().getActiveLayout() )
			addedLayout_(layout, index);
	}
	protected void addedLayout_(ILayout layout, int index) {}

	protected final void removedLayout(ILayout layout) {
		if ( this.layout == getModelController().getActiveLayout() )
			removedLayout_(layout);
	}
	protected void removedLayout_(ILayout layout) {
	}

	protected final void changedProperty(ISelection selection,
			IPropertyKind propertyKind, Object oldValue, Object newValue) {
		if ( layout == getModelController().getActiveLayout() )
			changedProperty_(selection, propertyKind, oldValue, newValue);
	}
	protected void changedProperty_(ISelection selection, IPropertyKind propertyKind, Object oldValue, Object newValue){
	}

	/**
	 * The guard passes only when the plugin layout is the active layout, so this.layout is passed
	 * on in place of playout. Subclasses receive the plugin layout even if the event names another
	 * one.
	 */
	protected final void changedLayoutProperty(ISelection selection, ILayout playout,
			IPropertyKind propertyKind, Object oldValue, Object newValue) {
		if ( layout == getModelController().getActiveLayout() )
			changedLayoutProperty_(selection, this.layout, propertyKind, oldValue, newValue);
	}
	protected void changedLayoutProperty_(ISelection selection, 
			ILayout pluginLayout, IPropertyKind propertyKind, Object oldValue, Object newValue){
	}

	protected final void setFile(File file) {
		if ( layout == getModelController().getActiveLayout() )
			setFile_(file);
	}
	/**
	 * Final, and its only statement discards the active layout, so subclasses cannot react to
	 * setFile.
	 */
	protected final void setFile_(File file) {
		getModelController().getActiveLayout();
	}

	protected final void setModel(IModel model) {
		if ( layout == getModelController().getActiveLayout() )
			setModel_(model);
	}
	protected void setModel_(IModel model){
	}

	protected final void renamedLayout(ILayout layout, String oldName, String name) {
		if ( this.layout == getModelController().getActiveLayout() )
			renamedLayout_(layout, oldName, name);
	}
	protected void renamedLayout_(ILayout layout, String oldName, String name) {
	}

	protected final void movedLayout(ILayout layout, int delta) {
		if ( this.layout == getModelController().getActiveLayout() )
			movedLayout_(layout, delta);
	}
	protected void movedLayout_(ILayout layout, int delta){
	}

	protected final void selectionCleared() {
		if ( layout == getModelController().getActiveLayout() )
			selectionCleared_();
	}
	protected void selectionCleared_() {
	}

	protected final void selectionSet(ISelection[] selection) {
		if ( layout == getModelController().getActiveLayout() )
			selectionSet_(selection);
	}
	protected void selectionSet_(ISelection[] selections) {
	}

	/**
	 * Returns the number of items of this plugin. A plugin can have
	 * any number of items, but by default it will be zero, that is,
	 * a plugin can have no items unless it overrides this method.
	 */
	public int getExportableItemCount(){
		// Zero items means the item methods below are never given a valid index unless a subclass
		// overrides this count.
		return 0;
	}

	/**
	 * Returns the name of the item at the given index. Default implementation returns an empty string.
	 */
	public String getExportableItemName(int item) {
		return "";
	}

	public Component getExportableComponent(int item) {
		return null;
	}

	public boolean canBeExportedAsImage(int item) {
		return false;
	}

	public boolean canBeExportedAsText(int item) {
		return false;
	}

	public boolean exportAsText(Component comp, FileOutputStream out) {
		return false;
	}
}
