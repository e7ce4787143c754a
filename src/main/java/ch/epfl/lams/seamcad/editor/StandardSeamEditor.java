/*
 * Abstract Swing editor window that keeps one model in memory and shows each of its layouts as a
 * tab: a diagram on top and per-layout plugin tabs below, with a trailing "+" tab that adds a
 * layout. The model, selection, undo and localization controllers are built in the constructor and
 * shared by a lazily built table of named actions, which menus, tool bars, the diagram views and
 * the tree view all draw from. Model, selection and undo listeners keep the tabs, Save state and
 * Undo/Redo state in step with the model. Loading, saving, bookmarking and export go through file
 * dialogs and the preference list. Subclasses supply the plugins, extra menus and tool bars
 * through abstract methods and empty hooks.
 */
package ch.epfl.lams.seamcad.editor;

import ch.epfl.lams.jdiagram.controller.IDiagramController;
import ch.epfl.lams.jdiagram.lib.ImageExportHelper;
import ch.epfl.lams.jdiagram.model.DiagramModelHelper;
import ch.epfl.lams.jdiagram.model.IDiagramModel;
import ch.epfl.lams.jdiagram.view.gui.DiagramPanel;
import ch.epfl.lams.seamcad.editor.action.ActionAddBookmark;
import ch.epfl.lams.seamcad.editor.action.ActionCheckModel;
import ch.epfl.lams.seamcad.editor.action.ActionCloseModel;
import ch.epfl.lams.seamcad.editor.action.ActionCopy;
import ch.epfl.lams.seamcad.editor.action.ActionCut;
import ch.epfl.lams.seamcad.editor.action.ActionDelete;
import ch.epfl.lams.seamcad.editor.action.ActionEdgeAdd;
import ch.epfl.lams.seamcad.editor.action.ActionException;
import ch.epfl.lams.seamcad.editor.action.ActionExport;
import ch.epfl.lams.seamcad.editor.action.ActionLayoutAdd;
import ch.epfl.lams.seamcad.editor.action.ActionLayoutDelete;
import ch.epfl.lams.seamcad.editor.action.ActionLayoutDuplicate;
import ch.epfl.lams.seamcad.editor.action.ActionLayoutMove;
import ch.epfl.lams.seamcad.editor.action.ActionLayoutRename;
import ch.epfl.lams.seamcad.editor.action.ActionLoadModel;
import ch.epfl.lams.seamcad.editor.action.ActionNewModel;
import ch.epfl.lams.seamcad.editor.action.ActionNodeAdd;
import ch.epfl.lams.seamcad.editor.action.ActionNodeAlign;
import ch.epfl.lams.seamcad.editor.action.ActionPaste;
import ch.epfl.lams.seamcad.editor.action.ActionRedo;
import ch.epfl.lams.seamcad.editor.action.ActionSaveModel;
import ch.epfl.lams.seamcad.editor.action.ActionSaveModelAs;
import ch.epfl.lams.seamcad.editor.action.ActionSelectAll;
import ch.epfl.lams.seamcad.editor.action.ActionSelectRelatedEdges;
import ch.epfl.lams.seamcad.editor.action.ActionSelectRelatedNodes;
import ch.epfl.lams.seamcad.editor.action.ActionSelectionRename;
import ch.epfl.lams.seamcad.editor.action.ActionSelectionShow;
import ch.epfl.lams.seamcad.editor.action.ActionShowHidePlugins;
import ch.epfl.lams.seamcad.editor.action.ActionShowHideToolbar;
import ch.epfl.lams.seamcad.editor.action.ActionUndo;
import ch.epfl.lams.seamcad.editor.action.IAction;
import ch.epfl.lams.seamcad.editor.action.UndoableAction;
import ch.epfl.lams.seamcad.editor.components.diagramview.DiagramEdge;
import ch.epfl.lams.seamcad.editor.components.diagramview.DiagramIcon;
import ch.epfl.lams.seamcad.editor.components.diagramview.DiagramNode;
import ch.epfl.lams.seamcad.editor.components.diagramview.DiagramView;
import ch.epfl.lams.seamcad.editor.components.diagramview.DiagramViewActionList;
import ch.epfl.lams.seamcad.editor.components.propertyview.LayoutPropertyView;
import ch.epfl.lams.seamcad.editor.components.propertyview.PropertyView;
import ch.epfl.lams.seamcad.editor.components.treeview.TreeView;
import ch.epfl.lams.seamcad.editor.components.treeview.TreeViewActionList;
import ch.epfl.lams.seamcad.editor.configuration.PreferenceList;
import ch.epfl.lams.seamcad.editor.counter.Counter;
import ch.epfl.lams.seamcad.editor.counter.ICounter;
import ch.epfl.lams.seamcad.editor.cutcopypaste.CopiedNodesRepository;
import ch.epfl.lams.seamcad.editor.dialog.ChoosableItem;
import ch.epfl.lams.seamcad.editor.dialog.LayoutChooserForExport;
import ch.epfl.lams.seamcad.editor.localization.ILocalizationController;
import ch.epfl.lams.seamcad.editor.localization.LocalizationController;
import ch.epfl.lams.seamcad.editor.plugin.ISeamEditorPlugin;
import ch.epfl.lams.seamcad.editor.plugin.SeamEditorPlugin;
import ch.epfl.lams.seamcad.editor.plugin.StandardSeamEditorLayoutPlugin;
import ch.epfl.lams.seamcad.editor.plugin.StandardSeamEditorPlugin;
import ch.epfl.lams.seamcad.editor.selection.ISelectionController;
import ch.epfl.lams.seamcad.editor.selection.ISelectionListener;
import ch.epfl.lams.seamcad.editor.selection.ISelectionModel;
import ch.epfl.lams.seamcad.editor.selection.SelectionController;
import ch.epfl.lams.seamcad.editor.selection.SelectionListener;
import ch.epfl.lams.seamcad.editor.undo.IUndoController;
import ch.epfl.lams.seamcad.editor.undo.IUndoListener;
import ch.epfl.lams.seamcad.editor.undo.UndoController;
import ch.epfl.lams.seamcad.editor.undo.UndoListener;
import ch.epfl.lams.seamcad.model.controller.IModelController;
import ch.epfl.lams.seamcad.model.controller.ModelController;
import ch.epfl.lams.seamcad.model.data.DataKindList;
import ch.epfl.lams.seamcad.model.data.IConfigParam;
import ch.epfl.lams.seamcad.model.data.IDataKind;
import ch.epfl.lams.seamcad.model.data.ILayout;
import ch.epfl.lams.seamcad.model.data.IModel;
import ch.epfl.lams.seamcad.model.data.INode;
import ch.epfl.lams.seamcad.model.data.ISelection;
import ch.epfl.lams.seamcad.model.data.Model;
import ch.epfl.lams.seamcad.model.data.property.IPropertyKind;
import ch.epfl.lams.seamcad.model.listener.IModelListener;
import ch.epfl.lams.seamcad.model.listener.ModelListener;
import ch.epfl.lams.seamcad.model.tools.JsonModelReader;
import ch.epfl.lams.seamcad.model.tools.JsonModelWriter;
import ch.epfl.lams.seamcad.model.tools.SeamModelReader;
import ch.epfl.lams.seamcad.model.tools.SeamModelWriter;
import ch.epfl.lams.seamcad.model.tools.SeamReadException;
import ch.epfl.lams.seamcad.model.tools.XMLModelReader;
import ch.epfl.lams.seamcad.model.tools.XMLModelWriter;
import ch.epfl.lams.seamcad.uitools.IWidgetFactory;
import ch.epfl.lams.seamcad.uitools.JSplitPaneX;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;

import javax.swing.AbstractButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public abstract class StandardSeamEditor extends SeamEditor {

	// Default values for zoom slider in %: [min; max]; default
	private static final int[] DEFAULT_SLIDER_ZOOM_VALUES = { 25, 200, 100 };

	/**
	 * Share of extra height given to the diagram in each layout tab's split pane; the plugin tabs
	 * below get the other 20%.
	 */
	private static final double PLUGIN_DIVIDER_WEIGHT = 0.8;

	/**
	 * Alignment codes are single bits, so they can be OR-ed: alignNode tests each bit on its own,
	 * and 0x09 (left and top) would run both alignments in one call.
	 */
	private static final int ALIGN_LEFT = 0x01;
	private static final int ALIGN_CENTER = 0x02;
	private static final int ALIGN_RIGHT = 0x04;
	private static final int ALIGN_TOP = 0x08;
	private static final int ALIGN_MIDDLE = 0x10;
	private static final int ALIGN_BOTTOM = 0x20;
	private static final int DISTRIBUTE_HORIZONTALLY = 0x40;
	private static final int DISTRIBUTE_VERTICALLY = 0x80;

	/**
	 * Type tags on export items: layout items are cropped to the diagram's minimal rectangle when
	 * written as images, matrix items (plugin exportables) are written whole.
	 */
	private static final int EXPORT_TYPE_LAYOUT = 1;
	private static final int EXPORT_TYPE_MATRIX = 2;

	/**
	 * Model-side property panel, created in initPropertyView.
	 */
	private PropertyView propertyView;

	private final DataKindList nodeKindList;

	private final DataKindList edgeKindList;

	/**
	 * Holds one tab per layout, in model layout order, plus the "+" tab kept last;
	 * TabChangeListener maps a tab index straight to the model's layout array, so the two orders
	 * must stay equal.
	 */
	private JTabbedPane layoutTabs;

	private final JSlider zoomSlider;

	private final IModelListener modelListener;

	private final IModelController modelController;

	private final ISelectionListener selectionListener;

	private final ISelectionController selectionController;

	private final ILocalizationController localizationController;

	private final IUndoListener undoListener;

	private final IUndoController undoController;

	/**
	 * Naming counter; load resets its "layout" entry so new layout names continue after the loaded
	 * ones.
	 */
	private final ICounter counter;

	private ChangeListener zoomChangeListener;

	/**
	 * Maps each layout to the split pane shown in its tab, so removal, moves and renames can find
	 * the tab by component rather than by a possibly shifted index.
	 */
	private final HashMap<ILayout, JComponent> layoutComponentMap;

	/**
	 * Clipboard for cut, copy and paste; the same instance can be handed to a cloned editor
	 * through setSharedObjects so several windows share one clipboard.
	 */
	private CopiedNodesRepository copiedNodesRepository;

	/**
	 * Layout plugin prototypes; each is never shown itself but asked for a fresh instance whenever
	 * a layout tab is built, so layouts built before a plugin is registered get no instance of it.
	 */
	private final ArrayList<StandardSeamEditorLayoutPlugin> registeredLayoutPluginList;

	// <layout, plugin>
	private final HashMap<ILayout, ArrayList<StandardSeamEditorLayoutPlugin>> layoutPluginMap;

	/**
	 * When false, initToolBar builds no "__edit" tool bar, leaving btnSave, btnUndo and btnRedo
	 * null; the listeners check for that.
	 */
	private boolean usingEditToolBar;

	/**
	 * Null until initPrimaryView runs; removal and move of layouts suspend it, so those calls need
	 * the primary view built first.
	 */
	private TabChangeListener layoutTabChangeListener;

	/**
	 * Constructs a new seam editor with the given widget factory, localization
	 * file, node and edge specification.
	 * 
	 * @param widgetFactory
	 *            the widget factory used to construct the user interface
	 * @param stringsFile
	 *            the file that holds localized strings
	 * @param localizationCode
	 *            use to set the default localization
	 * @param nodeKindList
	 *            the list of possible node kinds
	 * @param edgeKindList
	 *            the list of possible edge kinds
	 * @param title
	 *            the title of this seam editor
	 * @param useEditToolBar
	 *            indicates whether the common edit tool bar (open, save, undo
	 *            and redo) should be created
	 */
	StandardSeamEditor(IWidgetFactory widgetFactory, String stringsFile,
			String localizationCode, DataKindList nodeKindList,
			DataKindList edgeKindList, String title, boolean useEditToolBar) {
		super(widgetFactory, title);

		// Language is chosen in three steps: the given code, then the language saved in
		// preferences, then the JVM default locale; for example a null code, no saved language and
		// a default locale of fr_CH give "fr".
		String language = localizationCode;
		if (localizationCode == null || localizationCode.isEmpty()) {
			language = getPreferenceList().getLanguageCode();
			if (language == null || language.isEmpty()) {
				Locale locale = Locale.getDefault();
				language = locale.getLanguage();
			}
		}

		layoutTabs = new JTabbedPane();

		layoutComponentMap = new HashMap<ILayout, JComponent>();

		this.nodeKindList = nodeKindList;
		this.edgeKindList = edgeKindList;

		// The editor starts with an empty model; the first layout is only added later, in
		// afterInitHook.
		modelController = new ModelController(new Model());
		selectionController = new SelectionController();
		localizationController = new LocalizationController(
				stringsFile, language);
		undoController = new UndoController(localizationController);
		counter = new Counter();

		// Each listener is registered on its controller's model here and removed again in dispose,
		// except the undo listener.
		modelListener = new MyModelListener();
		modelController.getModel().addListener(modelListener);
		selectionListener = new MySelectionListener();
		selectionController.getModel().addListener(selectionListener);
		undoListener = new MyUndoListener();
		undoController.getModel().addListener(undoListener);

		copiedNodesRepository = null;

		// The action tables are left null and built on first use by createActionList and the two
		// getters below, so actions are created once the controllers above exist.
		actionList = null;
		diagramViewActionList = null;
		treeViewActionList = null;

		zoomSlider = new JSlider(DEFAULT_SLIDER_ZOOM_VALUES[0],
				DEFAULT_SLIDER_ZOOM_VALUES[1], DEFAULT_SLIDER_ZOOM_VALUES[2]);

		usingEditToolBar = useEditToolBar;

		registeredLayoutPluginList = new ArrayList<StandardSeamEditorLayoutPlugin>();
		layoutPluginMap = new HashMap<ILayout, ArrayList<StandardSeamEditorLayoutPlugin>>();

		layoutTabChangeListener = null;

		// The title template's "{0}" is filled with the localized "untitled" text until a file is
		// loaded or saved.
		setTitle(localizationController.getString(
				"standardSeamEditor.title").replace(
				"{0}",
				localizationController
						.getString("standardSeamEditor.untitled")));

		// Plugin panes start visible, matching the check box selected in the layout menu.
		layoutPluginShowed = true;

		if (copiedNodesRepository == null) {
			copiedNodesRepository = new CopiedNodesRepository();
		}

		DiagramIcon.init(getApplicationConfig());

	}

	/**
	 * Hands this editor's clipboard to another editor. Actions capture the repository when they
	 * are built, so this has effect on the other editor only if it runs before that editor's
	 * action list exists.
	 */
	protected void setSharedObjects(ISeamEditor editor) {
		StandardSeamEditor e = (StandardSeamEditor) editor;
		e.copiedNodesRepository = copiedNodesRepository;
	}

	private Hashtable<String, IAction> actionList;
	private DiagramViewActionList diagramViewActionList;

	private TreeViewActionList treeViewActionList;

	/**
	 * Builds the table of named actions once; later calls return at once. Every action is wired to
	 * the same controllers, and cut, copy and paste share copiedNodesRepository, so what one view
	 * copies another can paste. The string keys are how menus, tool bars, tab clicks and the view
	 * action lists look actions up.
	 */
	private void createActionList() {
		if (actionList != null) {
			return;
		}
		actionList = new Hashtable<String, IAction>();

		actionList.put("ActionNewModel", new ActionNewModel(this));
		actionList.put("ActionLoadModel", new ActionLoadModel(this));
		actionList.put("ActionSaveModel", new ActionSaveModel(this));
		actionList.put("ActionSaveModelAs", new ActionSaveModelAs(this));
		actionList.put("ActionAddBookmark", new ActionAddBookmark(this));

		actionList.put("ActionCloseModel", new ActionCloseModel(this));

		actionList.put("ActionUndo", new ActionUndo(undoController));
		actionList.put("ActionRedo", new ActionRedo(undoController));

		actionList.put("ActionSelectionRename", new ActionSelectionRename(
				undoController, this, modelController, selectionController,
				localizationController));

		actionList.put("ActionCopy", new ActionCopy(modelController,
				selectionController, copiedNodesRepository));

		actionList.put("ActionCut", new ActionCut(undoController,
				modelController, selectionController, localizationController,
				this, copiedNodesRepository));

		// Pasting is handed the "include" edge kind from the edge kind list.
		actionList.put("ActionPaste", new ActionPaste(undoController,
				modelController, selectionController, copiedNodesRepository,
				edgeKindList.get("include")));

		actionList.put("ActionDelete", new ActionDelete(undoController,
				modelController, selectionController, localizationController,
				this));

		actionList.put("ActionLayoutAdd", new ActionLayoutAdd(undoController,
				modelController, selectionController, localizationController,
				this, counter));

		actionList.put("ActionLayoutDuplicate", new ActionLayoutDuplicate(
				undoController, modelController, localizationController, this));

		actionList.put("ActionLayoutRename", new ActionLayoutRename(
				undoController, this, modelController, localizationController));
		// The same move action is registered twice with a step of -1 (previous tab) or +1 (next
		// tab).
		actionList.put("ActionLayoutMoveLeft", new ActionLayoutMove(
				undoController, modelController, selectionController, -1));
		actionList.put("ActionLayoutMoveRight", new ActionLayoutMove(
				undoController, modelController, selectionController, 1));
		actionList.put("ActionLayoutDelete", new ActionLayoutDelete(
				undoController, this, modelController, selectionController,
				localizationController, this));

		actionList.put("ActionSelectAll", new ActionSelectAll(modelController,
				selectionController));
		actionList.put("ActionSelectRelatedNodes",
				new ActionSelectRelatedNodes(modelController, selectionController));
		actionList.put("ActionSelectRelatedEdges",
				new ActionSelectRelatedEdges(modelController, selectionController));

		actionList.put("ActionNodeAlignLeft", new ActionNodeAlign(
				undoController, modelController, selectionController, this,
				ALIGN_LEFT));
		actionList.put("ActionNodeAlignCenter", new ActionNodeAlign(
				undoController, modelController, selectionController, this,
				ALIGN_CENTER));
		actionList.put("ActionNodeAlignRight", new ActionNodeAlign(
				undoController, modelController, selectionController, this,
				ALIGN_RIGHT));
		actionList.put("ActionNodeAlignTop", new ActionNodeAlign(undoController,
				modelController, selectionController, this, ALIGN_TOP));
		actionList.put("ActionNodeAlignMiddle",
				new ActionNodeAlign(undoController, modelController,
						selectionController, this, ALIGN_MIDDLE));
		actionList.put("ActionNodeAlignBottom", new ActionNodeAlign(
				undoController, modelController, selectionController, this,
				ALIGN_BOTTOM));
		actionList.put(
				"ActionNodeAlignDistributeHorizontally",
				new ActionNodeAlign(undoController, modelController,
						selectionController, this, DISTRIBUTE_HORIZONTALLY));
		actionList.put(
				"ActionNodeAlignDistributeVertically",
				new ActionNodeAlign(undoController, modelController,
						selectionController, this, DISTRIBUTE_VERTICALLY));
		actionList.put("ActionSelectionShow", new ActionSelectionShow(
				undoController, this, modelController, selectionController,
				localizationController, true));
		actionList.put("ActionSelectionHide", new ActionSelectionShow(
				undoController, this, modelController, selectionController,
				localizationController, false));
		actionList.put("ActionShowHidePlugin",
				new ActionShowHidePlugins(this));
		actionList.put("ActionExport", new ActionExport(this));

		actionList.put("ActionCheckModel", new ActionCheckModel(
				modelController, localizationController, this, false));

		actionList.put("ActionCheckAndFixModel", new ActionCheckModel(
				modelController, localizationController, this, true));

	}

	/**
	 * Built once and shared by every DiagramView; it pulls its entries from the action table,
	 * building that table first if needed.
	 */
	private DiagramViewActionList getDiagramViewActionList() {
		if (diagramViewActionList != null) {
			return diagramViewActionList;
		}
		createActionList();

		diagramViewActionList = new DiagramViewActionList(
				actionList.get("ActionSelectionRename"),
				actionList.get("ActionCopy"), actionList.get("ActionCut"),
				actionList.get("ActionPaste"), actionList.get("ActionDelete"),
				actionList.get("ActionSelectRelatedNodes"),
				actionList.get("ActionSelectRelatedEdges"),
				actionList.get("ActionNodeAlignLeft"),
				actionList.get("ActionNodeAlignCenter"),
				actionList.get("ActionNodeAlignRight"), actionList.get("ActionNodeAlignTop"),
				actionList.get("ActionNodeAlignMiddle"),
				actionList.get("ActionNodeAlignBottom"),
				actionList.get("ActionSelectionShow"),
				actionList.get("ActionSelectionHide"));
		return diagramViewActionList;
	}

	/**
	 * Like the diagram view list but without the alignment actions, since the tree has no
	 * positions to align.
	 */
	private TreeViewActionList getTreeViewActionList() {
		if (treeViewActionList != null) {
			return treeViewActionList;
		}
		createActionList();

		treeViewActionList = new TreeViewActionList(
				actionList.get("ActionSelectionRename"),
				actionList.get("ActionCopy"), actionList.get("ActionCut"),
				actionList.get("ActionPaste"), actionList.get("ActionDelete"),
				actionList.get("ActionSelectRelatedNodes"),
				actionList.get("ActionSelectRelatedEdges"),
				actionList.get("ActionSelectionShow"),
				actionList.get("ActionSelectionHide"));
		return treeViewActionList;
	}

	/**
	 * With no path, the user picks a file in a dialog offering the model and JSON types, and
	 * cancelling returns false; with a path that does not exist, an error is shown and false
	 * returned without touching the model.
	 */
	@Override
	public boolean load(String file) {

		File modelFile = null;
		if (file == null) {
			modelFile = promptFile(1,
					localizationController
							.getString("standardSeamEditor.menu.openModel.text"),
					new String[] {
							localizationController
									.getString("standardSeamEditor.fileType.sxm.extension"),
							localizationController
									.getString("standardSeamEditor.fileType.json.extension") },
					new String[] {
							localizationController
									.getString("standardSeamEditor.fileType.sxm.description"),
							localizationController
									.getString("standardSeamEditor.fileType.json.description") });
		} else {
			modelFile = new File(file);
			if (!modelFile.exists()) {
				displayError("standardSeamEditor.message.context.read",
						"model.read.error.fileNotFound");
				return false;
			}
		}
		if (modelFile == null) {
			return false;
		}
		return load(modelFile);
	}

	/**
	 * Loads the file, then restarts layout numbering after the loaded layouts: a file with 3
	 * layouts sets the "layout" counter to 4, so the next new layout gets the fourth number. The
	 * window title gets the file name.
	 */
	public boolean load(File file) {
		boolean rv = false;
		rv = loadFile_(file);
		counter.reset("layout", modelController.getModel()
				.getLayoutCount() + 1);
		setTitle(localizationController.getString(
				"standardSeamEditor.title").replace("{0}",
				file.getName()));

		return rv;
	}

	/**
	 * Runnable wrapper that calls loadFile_ for a fixed file; unlike load(File) it leaves the
	 * counter and title as they are.
	 */
	private class LoadFile implements Runnable {

		private final File file;

		public LoadFile(File file) {
			this.file = file;
		}

		@Override
		public void run() {
			loadFile_(file);
		}

	}

	/**
	 * Progress runs in bands: 0-20 plugins told loading starts, 20-40 reading, 40-60 building
	 * tabs, 60-80 plugins told loading ended, then 100. A model that already has nodes is never
	 * overwritten; the file opens in a cloned editor instead and this method returns true at once.
	 */
	public boolean loadFile_(File modelFile) {

		showProgressLabel(localizationController.getString(
				"standardSeamEditor.message.loadingFile").replace(
				"%0", modelFile.getName()));
		showProgress(0);

		if (modelController.getModel().getNodeCount() > 0) {
			ISeamEditor editor = cloneEditor();
			editor.draw(modelFile);
			return true;
		}

		IModel model = modelController.getModel();
		ISelectionModel selectionModel = selectionController.getModel();
		// The model's current active layout, in a fresh editor the one made by afterInitHook, is
		// removed so only the file's layouts remain.
		model.removeLayout(modelController.getActiveLayout());

		SeamModelReader reader = null;
		// The reader is chosen by file extension: the localized JSON extension selects the JSON
		// reader, any other name the XML reader checked against the schema files.
		if (modelFile.getName().endsWith(
				localizationController
						.getString("standardSeamEditor.fileType.json.extension"))) {
			reader = new JsonModelReader(nodeKindList, edgeKindList);
		} else {
			reader = new XMLModelReader("config/xml/xsd/Model.xsd",
					"config/xml/xsd//Template.xsd", nodeKindList, edgeKindList);
		}
		boolean rv = true;

		// Listeners are switched off while reading, and fileLoaded afterwards builds a tab for
		// each read layout itself.
		model.notifyListeners(false);
		selectionModel.notifyListeners(false);

		divideProgress(0, 20);
		for (ISeamEditorPlugin plugin : getPluginList()) {
			plugin.startLoadingFile();
		}
		commitProgress();

		for (ILayout layout : modelController.getModel().getLayouts()) {
			ArrayList<StandardSeamEditorLayoutPlugin> pluginList = layoutPluginMap
					.get(layout);
			for (StandardSeamEditorLayoutPlugin plugin : pluginList) {
				plugin.startLoadingFile();
			}
		}

		divideProgress(20, 40);
		// A read failure is reported but does not end the load: the rest of the steps still run,
		// the file is recorded and the method returns true.
		try {
			reader.read(modelFile, modelController.getModel(), this);
		} catch (SeamReadException e) {
			displayError("standardSeamEditor.message.context.read",
					e.getMessage());
		}
		commitProgress();

		divideProgress(40, 60);
		rv = fileLoaded();
		commitProgress();

		model.notifyListeners(true);
		selectionModel.notifyListeners(true);

		divideProgress(60, 80);
		for (ISeamEditorPlugin plugin : getPluginList()) {
			plugin.endLoadingFile(rv);
		}

		for (ILayout layout : modelController.getModel().getLayouts()) {
			ArrayList<StandardSeamEditorLayoutPlugin> pluginList = layoutPluginMap
					.get(layout);
			if (pluginList != null) {
				for (StandardSeamEditorLayoutPlugin plugin : pluginList) {
					plugin.endLoadingFile(rv);
				}
			}
		}
		commitProgress();

		// The file is recorded as current and added to the recent list, and the preferences are
		// written to disk straight away.
		modelController.setFile(modelFile);
		getPreferenceList().addRecent(modelFile.getPath());
		savePreferenceList();

		showProgress(100);
		showProgressLabel(localizationController.getString(
				"standardSeamEditor.message.fileLoaded").replace(
				"%0", modelFile.getName()));

		// Reading changes the model, so the dirty flag is cleared here to leave a freshly loaded
		// file marked unchanged.
		model.resetDirty();

		// Display warning if the file seems to come from another version of the
		// tool.
		System.out.println(model.getToolVersion());
		// A file with no tool version gets a general warning; a version that differs from this
		// tool's full version gets a warning naming both versions.
		if (model.getToolVersion() == null) {
			displayWarning("standardSeamEditor.message.loadingFile",
					"standardSeamEditor.message.wrongFileVersion");
		} else if (!model.getToolVersion().equals(getVersion().getFull())) {
			displayWarning(
					localizationController.getString(
							"standardSeamEditor.message.loadingFile").replace(
							"%0", modelFile.getName()),
					localizationController.getString(
							"standardSeamEditor.message.wrongFileVersion")
							.replace("%0", model.getToolVersion()).replace(
									"%1", getVersion().getFull()));
		}
		return true;
	}

	/**
	 * Builds a tab for each layout just read, appended at the end (-1) without taking the
	 * selection, then rebuilds the tree and applies the model's label settings; it returns true in
	 * every case.
	 */
	private boolean fileLoaded() {

		IModel model = modelController.getModel();
		for (ILayout layout : model.getLayouts()) {
			addedLayoutFired(layout, -1, false);
		}
		((TreeView) getTreeView()).rebuild();
		applyLabelSettings(model);
		return true;
	}

	/**
	 * Passes each label setting of the model through the model listener; a setting the model does
	 * not hold shows the labels in full.
	 */
	private void applyLabelSettings(IModel model) {
		for (String name : new String[] { "hideNodeStereotype", "hideEdgeStereotype",
				"hideCStereotype", "hideWStereotype" }) {
			IConfigParam param = model.getParameter(name);
			modelListener.changedConfig(name, param == null ? "false" : param.getValue());
		}
	}

	/**
	 * Closes through a WINDOW_CLOSING event rather than disposing directly, so the window's usual
	 * close handling still runs.
	 */
	@Override
	public void close() {
		dispatchEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
	}

	/**
	 * With useCurrent and a known file the dialog is skipped. Otherwise the loop prompts until it
	 * has a target: cancel returns false, a path that does not exist ends the loop, and an
	 * existing path asks for overwrite, where cancel returns false, yes ends the loop and any
	 * other answer clears the file and prompts again.
	 */
	@Override
	public boolean save(boolean useCurrent) {

		File file = null;
		if (useCurrent) {
			file = modelController.getFile();
		}

		String[] extension = new String[] {
				localizationController
						.getString("standardSeamEditor.fileType.sxm.extension"),
				localizationController
						.getString("standardSeamEditor.fileType.json.extension") };
		String[] extensionDes = new String[] {
				localizationController
						.getString("standardSeamEditor.fileType.sxm.description"),
				localizationController
						.getString("standardSeamEditor.fileType.json.description") };
		while (file == null) {

			file = promptFile(
					2,
					localizationController
							.getString("standardSeamEditor.prompt.save.title"),
					extension, extensionDes);

			if (file == null) {
				return false;
			}
			if (!file.exists()) {
				continue;
			}
			int confirm = confirm(
					localizationController
							.getString("standardSeamEditor.confirm.overwrite.title"),
					localizationController
							.getString("standardSeamEditor.confirm.overwrite.message")
							.replace("{0}", file.getAbsolutePath()), true);

			// 2 = cancel
			if (confirm == 2) {
				return false;
			}

			// 1 = yes
			if (confirm == 1) {
				break;
			}

			file = null;
		}
		// Only a successful write records the file, adds it to the recent list and updates the
		// title; the preferences are not written to disk here.
		boolean rv = save(file);
		if (rv) {
			modelController.setFile(file);
			getPreferenceList().addRecent(file.getPath());
			setTitle(localizationController.getString(
					"standardSeamEditor.title").replace("{0}",
					file.getName()));
		}
		return rv;
	}

	/**
	 * The writer is chosen by extension as in loading and stamped with this tool's full version;
	 * any exception while writing is shown as an error and false returned.
	 */
	public boolean save(File modelFile) {

		SeamModelWriter writer = null;
		boolean rv = false;

		if (modelFile.getName().endsWith(
				localizationController
						.getString("standardSeamEditor.fileType.json.extension"))) {
			writer = new JsonModelWriter(getVersion().getFull());
		} else {
			writer = new XMLModelWriter("config/xml/xsd/Model.xsd",
					"config/xml/xsd/Template.xsd", getVersion().getFull());
		}

		try {
			rv = writer.write(modelFile, modelController.getModel());
		} catch (Exception e) {
			displayError("standardSeamEditor.message.context.save",
					e.getMessage());
		}
		return rv;
	}

	@Override
	public void bookmarkModel() {
		String file = modelController.getFile() == null ? null
				: modelController.getFile().getAbsolutePath();
		if (file == null || file.isEmpty()) {
			return;
		}
		PreferenceList prefs = getPreferenceList();
		prefs.addBookmark(file);
		fillBookmarkMenu();
		savePreferenceList();
	}

	protected DataKindList getNodeKindList() {
		return nodeKindList;
	}

	/**
	 * @return the edge kind list.
	 */
	public DataKindList getEdgeKindList() {
		return edgeKindList;
	}

	/**
	 * @return the model listener.
	 */
	protected IModelListener getModelListener() {
		return modelListener;
	}

	/**
	 * @return the model controller.
	 */
	public IModelController getModelController() {
		return modelController;
	}

	/**
	 * @return the selection controller.
	 */
	public ISelectionController getSelectionController() {
		return selectionController;
	}

	/**
	 * @return the undo controller.
	 */
	protected IUndoController getUndoController() {
		return undoController;
	}

	/**
	 * @return the localization controller.
	 */
	public ILocalizationController getLocalizationController() {
		return localizationController;
	}

	/**
	 * @return the current localization code (for instance: "en", "fr").
	 */
	protected String getLocalizationCode() {
		return localizationController.getLocalization();
	}

	/**
	 * @return the counter controller.
	 */
	protected ICounter getCounter() {
		return counter;
	}

	protected HashMap<ILayout, JComponent> getlayoutComponentMap() {
		return layoutComponentMap;
	}

	protected void setModel(IModel model) {

	}

	// The last tab is the "+" tab used to add a layout
	public int getLayoutCount() {
		return layoutTabs.getTabCount() - 1;
	}

	public String getLayoutName(int index) {
		return layoutTabs.getTitleAt(index);
	}

	/**
	 * The top of each tab's split pane is the layout's DiagramView, read as a scroll pane whose
	 * viewport holds the diagram component.
	 */
	public Component getDiagram(int index) {
		return ((JScrollPane) ((JSplitPane) layoutTabs.getComponentAt(index))
				.getTopComponent()).getViewport().getView();
	}

	/**
	 * Builds the tab for one layout: a DiagramView on top and a left-placed tab pane for plugins
	 * below, in a vertical split. A negative index appends just before the "+" tab: with tabs [A,
	 * B, +], getLayoutCount() is 2, so the new tab goes at 2, giving [A, B, C, +].
	 */
	private void addedLayoutFired(ILayout layout, int index, boolean select) {

		DiagramView diagramView = new DiagramView(getWidgetFactory(),
				modelController, selectionController, localizationController,
				undoController, getDiagramViewActionList(), layout);
		diagramView.rebuild();

		JTabbedPane layoutPluginPane = new JTabbedPane();
		layoutPluginPane.setTabPlacement(JTabbedPane.LEFT);
		layoutPluginPane
				.addChangeListener(new LayoutPluginTabChangeListener(this));

		JSplitPane splitPane = new JSplitPaneX(JSplitPane.VERTICAL_SPLIT,
				diagramView, layoutPluginPane);
		splitPane.setResizeWeight(PLUGIN_DIVIDER_WEIGHT);
		splitPane.setDividerLocation(PLUGIN_DIVIDER_WEIGHT);

		layoutComponentMap.put(layout, splitPane);

		int tabindex = index;
		if (tabindex < 0) {
			tabindex = getLayoutCount();
		}
		layoutTabs.insertTab(layout.getName(), null, splitPane, null, tabindex);
		layoutTabs.setToolTipTextAt(getLayoutCount() - 1, layout.getName());

		// With select set, the tab at the last layout position is chosen; otherwise the selection
		// moves one tab to the left when there is one, rather than onto the new tab.
		if (select) {
			layoutTabs.setSelectedIndex(getLayoutCount() - 1);
		} else {
			int selectedIndex = layoutTabs.getSelectedIndex() - 1;
			if (selectedIndex >= 0) {
				layoutTabs.setSelectedIndex(selectedIndex);
			}
		}

		// Each registered prototype gives this layout its own plugin instance, titled with the
		// prototype's name; the list is kept so removal can destroy each instance.
		ArrayList<StandardSeamEditorLayoutPlugin> pluginArray = new ArrayList<StandardSeamEditorLayoutPlugin>();
		layoutPluginMap.put(layout, pluginArray);
		for (StandardSeamEditorLayoutPlugin plugin : registeredLayoutPluginList) {

			StandardSeamEditorLayoutPlugin layoutPlugin = plugin
					.getNewInstance(layout);
			pluginArray.add(layoutPlugin);
			layoutPluginPane.addTab(plugin.getName(), layoutPlugin);
		}

		// New tabs follow the current show/hide state set by showPlugins.
		if (!layoutPluginShowed) {
			layoutPluginPane.setVisible(false);
		}

		addedLayout(layout);
	}

	/**
	 * Hook for subclasses, called once the layout's tab and plugin instances exist.
	 */
	protected void addedLayout(ILayout layout) {
	}

	/**
	 * The tab change listener is muted while the tab is removed, so the automatic reselection does
	 * not make a layout active that is being changed; a removed active layout hands over to the
	 * layout now at its place, or the one before. Every plugin instance of the layout is
	 * destroyed and its map entry dropped.
	 */
	protected void removedLayoutFired(ILayout layout) {

		JComponent tab = layoutComponentMap.remove(layout);
		int index = layoutTabs.indexOfComponent(tab);
		layoutTabChangeListener.suspend(true);
		layoutTabs.remove(tab);
		layoutTabChangeListener.suspend(false);
		if (layout == modelController.getActiveLayout() && getLayoutCount() > 0) {
			// The next active layout is the one now at the removed tab's place, or the last one if
			// the removed tab was last: removing index 2 from [A, B, C, +] leaves 2 layouts, and
			// min(2, 1) picks B.
			ILayout next = modelController.getModel().getLayout(Math.min(index, getLayoutCount() - 1));
			modelController.setActiveLayout(next);
			selectionController.selectLayout(next);
		}

		ArrayList<StandardSeamEditorLayoutPlugin> pluginList = layoutPluginMap
				.get(layout);
		for (StandardSeamEditorLayoutPlugin plugin : pluginList) {
			plugin.destroy();
		}
		layoutPluginMap.remove(layout);
	}

	/**
	 * Empty hooks below are called from MyModelListener after the editor's own handling, for
	 * subclasses to react to model events.
	 */
	protected void movedLayout(ILayout layout, int delta) {

	}

	protected void renamedLayout(ILayout layout, String name) {

	}

	private void setFile(File file) {
		fileSet(file);
	}

	protected void fileSet(File file) {

	}

	protected void changedLayoutProperty(ISelection s, ILayout layout,
			IPropertyKind propertyKind, Object oldV, Object newV) {
	}

	protected void addedNode(INode node) {

	}

	protected void removedNode(INode node) {

	}

	protected void changedProperty(ISelection p, IPropertyKind propertyKind,
			Object oldValue, Object newValue) {

	}

	/**
	 * Subclass hook for label settings; the returned value is not read by MyModelListener.
	 */
	protected boolean changedConfig(String name, String value) {
		return false;
	}

	protected boolean pluginSelected(StandardSeamEditorLayoutPlugin plugin) {
		return false;
	}

	/**
	 * Creates the general plugins first, then the layout plugin prototypes, each from the
	 * subclass's factory methods with the shared controllers, counter and kind lists. Prototypes
	 * must be registered before a layout is added for that layout to get instances of them.
	 */
	protected void initPlugins() {

		int count = getPluginCount();
		SeamEditorPlugin plugin;
		for (int i = 0; i < count; i++) {
			plugin = getPlugin(i, getModelController(),
					getSelectionController(), getLocalizationController(),
					getUndoController(), getCounter(), getNodeKindList(),
					getEdgeKindList());
			addPlugin(plugin, plugin.getName(), isPluginVisible(i));
		}

		count = getLayoutPluginCount();
		StandardSeamEditorLayoutPlugin layoutPlugin;
		for (int i = 0; i < count; i++) {
			layoutPlugin = getLayoutPlugin(i, getModelController(),
					getSelectionController(), getLocalizationController(),
					getUndoController(), getCounter(), getNodeKindList(),
					getEdgeKindList());
			addLayoutPlugin(layoutPlugin, isLayoutPluginVisible(i));
		}

	}

	/**
	 * Subclasses define the plugin set: a count, a factory for each index from 0 to count - 1 and
	 * whether that plugin starts visible; the same pattern holds for layout plugins.
	 */
	protected abstract int getPluginCount();

	protected abstract SeamEditorPlugin getPlugin(int index,
			IModelController modelController,
			ISelectionController selectionController,
			ILocalizationController localizationController,
			IUndoController undoController, ICounter counter,
			DataKindList nodeKindList, DataKindList edgeKindList);

	protected abstract boolean isPluginVisible(int index);

	protected abstract int getLayoutPluginCount();

	protected abstract boolean isLayoutPluginVisible(int index);

	protected abstract StandardSeamEditorLayoutPlugin getLayoutPlugin(int index,
			IModelController modelController,
			ISelectionController selectionController,
			ILocalizationController localizationController,
			IUndoController undoController, ICounter counter,
			DataKindList nodeKindList, DataKindList edgeKindList);

	public void addHidableToolBar(String id, String label, String tooltip) {
		addHidableToolBar(id, label, tooltip, true);
	}

	/**
	 * Registers a tool bar under the id and adds a check box for it to the "toolbars" menu, so
	 * that menu must exist before this is called. The show/hide action is given the opposite of
	 * the starting selection.
	 */
	public void addHidableToolBar(String id, String label, String tooltip,
			boolean selected) {

		super.addToolBar(id);

		String localizedLabel = localizationController.getString(label);
		JCheckBoxMenuItem item = getWidgetFactory().createCheckBoxMenuItem(
				localizationController.getString(label),
				localizationController.getString(tooltip), "");
		item.setSelected(selected);
		addMenuItem("toolbars", item, new ActionShowHideToolbar(id, this,
				!selected));
	}

	/**
	 * Builds the menu bar in a fixed order: file, edit, toolbars, node, edge, plugin menus, custom
	 * menus, layout, align, tools and help. The subclass hooks are called at set places inside
	 * their menus. mnuSave, mnuSaveAs, mnuUndo and mnuRedo are created here, and the model and
	 * undo listeners rely on them existing.
	 */
	protected void initMenus() {
		IWidgetFactory widgetFactory = getWidgetFactory();
		createActionList();
		JMenuItem item;

		addMenu("file",
				localizationController.getString("standardSeamEditor.menu.file"));

		item = widgetFactory
				.createMenuItem(
						localizationController
								.getString("standardSeamEditor.menu.new.text"),
						localizationController
								.getString("standardSeamEditor.menu.new.tooltip"),
						"icons/save.gif");
		addMenuItem("file", item, actionList.get("ActionNewModel"));

		item = widgetFactory
				.createMenuItem(
						localizationController
								.getString("standardSeamEditor.menu.openModel.text"),
						localizationController
								.getString("standardSeamEditor.menu.openModel.tooltip"),
						"icons/save.gif");
		addMenuItem("file", item, actionList.get("ActionLoadModel"));

		// The open-recent and bookmark submenus are filled from the preference list at this point;
		// only the bookmark one is rebuilt later.
		initFileOpenRecentMenu();
		initBookmarkOpenMenu();

		addMenuSeparator("file");

		mnuSave = widgetFactory
				.createMenuItem(
						localizationController
								.getString("standardSeamEditor.menu.saveModel.text"),
						localizationController
								.getString("standardSeamEditor.menu.saveModel.tooltip"),
						"");
		addMenuItem("file", mnuSave, actionList.get("ActionSaveModel"));

		mnuSaveAs = widgetFactory
				.createMenuItem(
						localizationController
								.getString("standardSeamEditor.menu.saveModelAs.text"),
						localizationController
								.getString("standardSeamEditor.menu.saveModelAs.tooltip"),
						"");
		addMenuItem("file", mnuSaveAs, actionList.get("ActionSaveModelAs"));

		addMenuSeparator("file");

		mnuAddBookmark = widgetFactory
				.createMenuItem(
						localizationController
								.getString("standardSeamEditor.menu.addBookmark.text"),
						localizationController
								.getString("standardSeamEditor.menu.addBookmark.tooltip"),
						"");

		addMenuItem("file", mnuAddBookmark, actionList.get("ActionAddBookmark"));

		addMenuSeparator("file");

		initFilePrintMenu();
		initFileExportMenu();

		addMenuSeparator("file");

		item = widgetFactory
				.createMenuItem(
						localizationController
								.getString("standardSeamEditor.menu.closeModel.text"),
						localizationController
								.getString("standardSeamEditor.menu.closeModel.tooltip"),
						"icons/close.gif");
		addMenuItem("file", item, actionList.get("ActionCloseModel"));

		initCustomFileMenu("file");

		addMenu("edit",
				localizationController.getString("standardSeamEditor.menu.edit"));

		item = widgetFactory.createMenuItem(
				localizationController
						.getString("standardSeamEditor.menu.rename.text"),
				localizationController
						.getString("standardSeamEditor.menu.rename.tooltip"),
				"icons/rename.gif");
		addMenuItem("edit", item, actionList.get("ActionSelectionRename"));

		mnuUndo = widgetFactory
				.createMenuItem(
						localizationController
								.getString("standardSeamEditor.menu.undo.text"),
						localizationController
								.getString("standardSeamEditor.menu.undo.tooltip"),
						"icons/undo.gif");
		mnuUndo.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Z,
				ActionEvent.CTRL_MASK));
		addMenuItem("edit", mnuUndo, actionList.get("ActionUndo"));
		mnuRedo = widgetFactory
				.createMenuItem(
						localizationController
								.getString("standardSeamEditor.menu.redo.text"),
						localizationController
								.getString("standardSeamEditor.menu.redo.tooltip"),
						"icons/redo.gif");
		mnuRedo.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Y,
				ActionEvent.CTRL_MASK));
		addMenuItem("edit", mnuRedo, actionList.get("ActionRedo"));

		addMenuSeparator("edit");

		item = widgetFactory.createMenuItem(
				localizationController
						.getString("standardSeamEditor.menu.copy.text"),
				localizationController
						.getString("standardSeamEditor.menu.copy.tooltip"),
				"icons/copy.gif");
		item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C,
				ActionEvent.CTRL_MASK));
		addMenuItem("edit", item, actionList.get("ActionCopy"));

		item = widgetFactory.createMenuItem(
				localizationController
						.getString("standardSeamEditor.menu.cut.text"),
				localizationController
						.getString("standardSeamEditor.menu.cut.tooltip"),
				"icons/cut.gif");
		item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X,
				ActionEvent.CTRL_MASK));
		addMenuItem("edit", item, actionList.get("ActionCut"));
		item = widgetFactory
				.createMenuItem(
						localizationController
								.getString("standardSeamEditor.menu.pasteStyled.text"),
						localizationController
								.getString("standardSeamEditor.menu.pasteStyled.tooltip"),
						"icons/paste.gif");
		item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V,
				ActionEvent.CTRL_MASK));
		addMenuItem("edit", item, actionList.get("ActionPaste"));

		addMenuSeparator("edit");

		item = widgetFactory.createMenuItem(
				localizationController
						.getString("standardSeamEditor.menu.selectAll.text"),
				localizationController
						.getString("standardSeamEditor.menu.selectAll.tooltip"),
				null);
		item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A,
				ActionEvent.CTRL_MASK));
		addMenuItem("edit", item, actionList.get("ActionSelectAll"));

		item = widgetFactory
				.createMenuItem(
						localizationController
								.getString("standardSeamEditor.menu.selectRelatedNodes.text"),
						localizationController
								.getString("standardSeamEditor.menu.selectRelatedNodes.tooltip"),
						null);
		addMenuItem("edit", item, actionList.get("ActionSelectRelatedNodes"));

		item = widgetFactory
				.createMenuItem(
						localizationController
								.getString("standardSeamEditor.menu.selectRelatedEdges.text"),
						localizationController
								.getString("standardSeamEditor.menu.selectRelatedEdges.tooltip"),
						null);
		addMenuItem("edit", item, actionList.get("ActionSelectRelatedEdges"));

		addMenuSeparator("edit");

		item = widgetFactory
				.createMenuItem(
						localizationController
								.getString("standardSeamEditor.menu.show.text"),
						localizationController
								.getString("standardSeamEditor.menu.show.tooltip"),
						"icons/show.gif");
		addMenuItem("edit", item, actionList.get("ActionSelectionShow"));

		item = widgetFactory
				.createMenuItem(
						localizationController
								.getString("standardSeamEditor.menu.hide.text"),
						localizationController
								.getString("standardSeamEditor.menu.hide.tooltip"),
						"icons/hide.gif");
		addMenuItem("edit", item, actionList.get("ActionSelectionHide"));

		addMenuSeparator("edit");

		item = widgetFactory
				.createMenuItem(
						localizationController
								.getString("standardSeamEditor.menu.delete.text"),
						localizationController
								.getString("standardSeamEditor.menu.delete.tooltip"),
						"icons/delete.gif");
		addMenuItem("edit", item, actionList.get("ActionDelete"));

		addMenuSeparator("edit");

		initCustomEditMenu("edit");

		addMenu("toolbars", localizationController
				.getString("standardSeamEditor.menu.toolbar"));

		addMenu("node", localizationController
				.getString("standardSeamEditor.menu.nodes"));

		initNodeMenu("node");

		addMenu("edge", localizationController
				.getString("standardSeamEditor.menu.edges"));

		initEdgeMenu("edge");

		initPluginMenu();

		initCustomMenu();

		addMenu("layout", localizationController
				.getString("standardSeamEditor.menu.layout"));

		item = widgetFactory
				.createMenuItem(
						localizationController
								.getString("standardSeamEditor.menu.layout.new.text"),
						localizationController
								.getString("standardSeamEditor.menu.layout.new.tooltip"),
						"");
		addMenuItem("layout", item, actionList.get("ActionLayoutAdd"));
		item = widgetFactory
				.createMenuItem(
						localizationController
								.getString("standardSeamEditor.menu.layout.duplicate.text"),
						localizationController
								.getString("standardSeamEditor.menu.layout.duplicate.tooltip"),
						"");
		addMenuItem("layout", item, actionList.get("ActionLayoutDuplicate"));

		addMenuSeparator("layout");

		item = widgetFactory
				.createMenuItem(
						localizationController
								.getString("standardSeamEditor.menu.layout.rename.text"),
						localizationController
								.getString("standardSeamEditor.menu.layout.rename.tooltip"),
						"");
		addMenuItem("layout", item, actionList.get("ActionLayoutRename"));
		item = widgetFactory
				.createMenuItem(
						localizationController
								.getString("standardSeamEditor.menu.layout.movePrevious.text"),
						localizationController
								.getString("standardSeamEditor.menu.layout.movePrevious.tooltip"),
						"");
		addMenuItem("layout", item, actionList.get("ActionLayoutMoveLeft"));
		item = widgetFactory
				.createMenuItem(
						localizationController
								.getString("standardSeamEditor.menu.layout.moveNext.text"),
						localizationController
								.getString("standardSeamEditor.menu.layout.moveNext.tooltip"),
						"");
		addMenuItem("layout", item, actionList.get("ActionLayoutMoveRight"));

		addMenuSeparator("layout");

		item = widgetFactory
				.createMenuItem(
						localizationController
								.getString("standardSeamEditor.menu.layout.delete.text"),
						localizationController
								.getString("standardSeamEditor.menu.layout.delete.tooltip"),
						"");
		addMenuItem("layout", item, actionList.get("ActionLayoutDelete"));

		addMenuSeparator("layout");

		item = widgetFactory
				.createCheckBoxMenuItem(
						localizationController
								.getString("standardSeamEditor.menu.layout.showHidePlugin.text"),
						localizationController
								.getString("standardSeamEditor.menu.layout.showHidePlugin.tooltip"),
						"");
		((JCheckBoxMenuItem) item).setSelected(true);
		// The check box starts selected to match layoutPluginShowed, which starts true.
		addMenuItem("layout", item, actionList.get("ActionShowHidePlugin"));

		initCustomLayoutMenu("layout");

		addMenu("align", localizationController
				.getString("standardSeamEditor.menu.align"));

		item = widgetFactory.createMenuItem(
				localizationController
						.getString("standardSeamEditor.menu.align.left.text"),
				localizationController
						.getString("standardSeamEditor.menu.align.left.tooltip"),
				"icons/alignment/align_left.gif");
		addMenuItem("align", item, actionList.get("ActionNodeAlignLeft"));

		item = widgetFactory
				.createMenuItem(
						localizationController
								.getString("standardSeamEditor.menu.align.center.text"),
						localizationController
								.getString("standardSeamEditor.menu.align.center.tooltip"),
						"icons/alignment/align_center.gif");
		addMenuItem("align", item, actionList.get("ActionNodeAlignCenter"));

		item = widgetFactory.createMenuItem(
				localizationController
						.getString("standardSeamEditor.menu.align.right.text"),
				localizationController
						.getString("standardSeamEditor.menu.align.right.tooltip"),
				"icons/alignment/align_right.gif");
		addMenuItem("align", item, actionList.get("ActionNodeAlignRight"));

		item = widgetFactory
				.createMenuItem(
						localizationController
								.getString("standardSeamEditor.menu.align.distributeHorizontally.text"),
						localizationController
								.getString("standardSeamEditor.menu.align.distributeHorizontally.tooltip"),
						"icons/alignment/distribute_horizontally.gif");
		addMenuItem("align", item,
				actionList.get("ActionNodeAlignDistributeHorizontally"));

		addMenuSeparator("align");

		item = widgetFactory
				.createMenuItem(
						localizationController
								.getString("standardSeamEditor.menu.align.top.text"),
						localizationController
								.getString("standardSeamEditor.menu.align.top.tooltip"),
						"icons/alignment/align_top.gif");
		addMenuItem("align", item, actionList.get("ActionNodeAlignTop"));

		item = widgetFactory
				.createMenuItem(
						localizationController
								.getString("standardSeamEditor.menu.align.middle.text"),
						localizationController
								.getString("standardSeamEditor.menu.align.middle.tooltip"),
						"icons/alignment/align_middle.gif");
		addMenuItem("align", item, actionList.get("ActionNodeAlignMiddle"));

		item = widgetFactory
				.createMenuItem(
						localizationController
								.getString("standardSeamEditor.menu.align.bottom.text"),
						localizationController
								.getString("standardSeamEditor.menu.align.bottom.tooltip"),
						"icons/alignment/align_bottom.gif");
		addMenuItem("align", item, actionList.get("ActionNodeAlignBottom"));

		item = widgetFactory
				.createMenuItem(
						localizationController
								.getString("standardSeamEditor.menu.align.distributeVertically.text"),
						localizationController
								.getString("standardSeamEditor.menu.align.distributeVertically.tooltip"),
						"icons/alignment/distribute_vertically.gif");
		addMenuItem("align", item,
				actionList.get("ActionNodeAlignDistributeVertically"));

		initCustomAlignMenu("align");

		addMenu("tool", localizationController
				.getString("standardSeamEditor.menu.tools"));

		item = widgetFactory
				.createMenuItem(
						localizationController
								.getString("standardSeamEditor.menu.tools.checkModel.text"),
						localizationController
								.getString("standardSeamEditor.menu.tools.checkModel.tooltip"),
						"");
		addMenuItem("tool", item, actionList.get("ActionCheckModel"));

		item = widgetFactory
				.createMenuItem(
						localizationController
								.getString("standardSeamEditor.menu.tools.checkModelAndFix.text"),
						localizationController
								.getString("standardSeamEditor.menu.tools.checkModelAndFix.tooltip"),
						"");
		addMenuItem("tool", item, actionList.get("ActionCheckAndFixModel"));

		initCustomToolsMenu("tool");

		addMenu("help",
				localizationController.getString("standardSeamEditor.menu.help"));
	}

	/**
	 * Each plugin with a menu id gets its own menu. An item with submenu entries becomes a submenu
	 * under the item's id, filled with one entry per submenu index; an item without them becomes a
	 * plain entry. Non-null label, tooltip and picture strings go through localization, null ones
	 * become empty strings.
	 */
	public void initPluginMenu() {
		IWidgetFactory widgetFactory = getWidgetFactory();
		JMenuItem item;
		for (ISeamEditorPlugin plugin : getPluginList()) {
			String menuId = plugin.getMenuId();
			if (menuId == null) {
				continue;
			}
			addMenu(menuId,
					localizationController.getString(plugin.getMenuLabel()));
			int count = plugin.getMenuItemCount();
			for (int i = 0; i < count; i++) {
				String label = plugin.getMenuItemLabel(i);
				String tooltip = plugin.getMenuItemTooltip(i);
				String picture = plugin.getMenuItemPicture(i);
				int scount = plugin.getMenuItemSubmenuCount(i);
				if (scount != 0) {

					String smenuId = plugin.getMenuItemId(i);
					addMenu(menuId, smenuId, label == null ? "" : localizationController.getString(label));
					for (int j = 0; j < scount; j++) {
						String slabel = plugin.getMenuItemSubmenuLabel(i, j);
						String stooltip = plugin
								.getMenuItemSubmenuTooltip(i, j);
						String spicture = plugin
								.getMenuItemSubmenuPicture(i, j);
						JMenuItem sitem = widgetFactory
								.createMenuItem(
										slabel == null ? ""
												: localizationController
														.getString(slabel),
										stooltip == null ? ""
												: localizationController
														.getString(stooltip),
										spicture == null ? ""
												: localizationController
														.getString(spicture));
						addMenuItem(smenuId, sitem,
								plugin.getMenuItemSubmenuAction(i, j));
					}
				} else {
					item = widgetFactory
							.createMenuItem(
									label == null ? ""
											: localizationController
													.getString(label),
									tooltip == null ? ""
											: localizationController
													.getString(tooltip),
									picture == null ? ""
											: localizationController
													.getString(picture));
					addMenuItem(menuId, item, plugin.getMenuItemAction(i));
				}
			}
		}
	}

	public void initCustomMenu() {

	}

	protected void initCustomFileMenu(String menuId) {

	}

	protected void initCustomEditMenu(String menuId) {

	}

	protected void initNodeMenu(String menuId) {

	}

	protected void initEdgeMenu(String menuId) {

	}

	protected void initCustomLayoutMenu(String menuId) {

	}

	protected void initCustomAlignMenu(String menuId) {

	}

	protected void initCustomToolsMenu(String menuId) {

	}

	/**
	 * One entry per recent path in the preference list up to its maximum count, skipping empty
	 * slots; each entry gets its own load action bound to that path.
	 */
	private void initFileOpenRecentMenu() {

		IWidgetFactory widgetFactory = getWidgetFactory();
		PreferenceList preferences = getPreferenceList();

		addMenu(
				"file",
				"openRecent",
				localizationController
						.getString("standardSeamEditor.menu.openRecent.text"));
		String menu;
		int count = preferences.getMaxRecentCount();
		JMenuItem item;

		createActionList();
		for (int i = 0; i < count; i++) {
			menu = preferences.getRecent(i);
			if (menu == null) {
				continue;
			}
			item = widgetFactory.createMenuItem(menu, "", "");
			addMenuItem("openRecent", item, new ActionLoadModel(this, menu));
		}
	}

	private void initBookmarkOpenMenu() {
		addMenu(
				"file",
				"openBookmark",
				localizationController
						.getString("standardSeamEditor.menu.openBookmark.text"));

		fillBookmarkMenu();

	}

	/**
	 * Clears and refills the bookmark submenu from the preferences, so it can be called again
	 * after a bookmark is added without duplicating entries.
	 */
	private void fillBookmarkMenu() {

		IWidgetFactory widgetFactory = getWidgetFactory();
		PreferenceList preferences = getPreferenceList();

		String menu;
		int count = preferences.getBookmarkCount();
		JMenuItem item;

		createActionList();
		clearMenu("openBookmark");
		for (int i = 0; i < count; i++) {
			menu = preferences.getBookmark(i);
			if (menu == null) {
				continue;
			}
			item = widgetFactory.createMenuItem(menu, "", "");
			addMenuItem("openBookmark", item, new ActionLoadModel(this, menu));
		}
	}

	private void initFilePrintMenu() {
		addMenu(
				"file",
				"print",
				localizationController
						.getString("standardSeamEditor.menu.print.text"));
	}

	/**
	 * The export submenu holds one entry, which opens the export chooser.
	 */
	private void initFileExportMenu() {
		addMenu(
				"file",
				"export",
				localizationController
						.getString("standardSeamEditor.menu.export.text"));
		createActionList();
		IWidgetFactory widgetFactory = getWidgetFactory();
		JMenuItem item;

		item = widgetFactory.createMenuItem(
				localizationController
						.getString("standardSeamEditor.menu.export.select.text"),
				"", "");
		addMenuItem("export", item, actionList.get("ActionExport"));
	}

	/**
	 * Adds a node menu entry whose action creates nodes of the given kind; the action is also
	 * given the "include" edge kind and the naming counter.
	 */
	protected void addNodeMenu(IDataKind nodeKind, String label,
			String tooltip, String icon) {
		IWidgetFactory widgetFactory = getWidgetFactory();
		JMenuItem item;

		item = widgetFactory.createMenuItem(
				localizationController.getString(label),
				localizationController.getString(tooltip), icon);
		addMenuItem(
				"node",
				item,
				new ActionNodeAdd(undoController, modelController,
						selectionController, localizationController, this,
						nodeKind, edgeKindList
								.get("include"), counter));

	}

	/**
	 * Adds an edge menu entry whose action creates edges of the given kind.
	 */
	protected void addEdgeMenu(IDataKind edgeKind, String label,
			String tooltip, String icon) {

		IWidgetFactory widgetFactory = getWidgetFactory();
		JMenuItem item;

		item = widgetFactory.createMenuItem(
				localizationController.getString(label),
				localizationController.getString(tooltip), icon);
		addMenuItem("edge", item, new ActionEdgeAdd(undoController,
				modelController, selectionController, localizationController,
				this, edgeKind, counter));

	}

	/**
	 * The "__edit" tool bar is built only when requested; plugin and subclass tool bars follow.
	 * Undo and Redo start disabled since the undo history is empty, and the undo listener enables
	 * them later.
	 */
	protected void initToolBar() {

		IWidgetFactory widgetFactory = getWidgetFactory();

		AbstractButton button;

		if (usingEditToolBar) {
			createActionList();

			addToolBar("__edit");
			button = widgetFactory
					.createToolBarButton(
							localizationController
									.getString("standardSeamEditor.toolbar.openModel.text"),
							localizationController
									.getString("standardSeamEditor.toolbar.openModel.tooltip"),
							"icons/open.gif");
			addToolBarItem("__edit", button, actionList.get("ActionLoadModel"));
			btnSave = widgetFactory
					.createToolBarButton(
							localizationController
									.getString("standardSeamEditor.toolbar.saveModel.text"),
							localizationController
									.getString("standardSeamEditor.toolbar.saveModel.tooltip"),
							"icons/save.gif");
			addToolBarItem("__edit", btnSave, actionList.get("ActionSaveModel"));
			addToolBarSeparator("__edit");
			btnUndo = widgetFactory
					.createToolBarButton(
							localizationController
									.getString("standardSeamEditor.toolbar.undo.text"),
							localizationController
									.getString("standardSeamEditor.toolbar.undo.tooltip"),
							"icons/undo.gif");
			addToolBarItem("__edit", btnUndo, actionList.get("ActionUndo"));
			btnRedo = widgetFactory
					.createToolBarButton(
							localizationController
									.getString("standardSeamEditor.toolbar.redo.text"),
							localizationController
									.getString("standardSeamEditor.toolbar.redo.tooltip"),
							"icons/redo.gif");
			addToolBarItem("__edit", btnRedo, actionList.get("ActionRedo"));
			addToolBarSeparator("__edit");
			button = widgetFactory
					.createToolBarButton(
							localizationController
									.getString("standardSeamEditor.toolbar.copy.text"),
							localizationController
									.getString("standardSeamEditor.toolbar.copy.tooltip"),
							"icons/copy.gif");
			addToolBarItem("__edit", button, actionList.get("ActionCopy"));
			button = widgetFactory
					.createToolBarButton(
							localizationController
									.getString("standardSeamEditor.toolbar.cut.text"),
							localizationController
									.getString("standardSeamEditor.toolbar.cut.tooltip"),
							"icons/cut.gif");
			addToolBarItem("__edit", button, actionList.get("ActionCut"));
			button = widgetFactory
					.createToolBarButton(
							localizationController
									.getString("standardSeamEditor.toolbar.pasteStyled.text"),
							localizationController
									.getString("standardSeamEditor.toolbar.pasteStyled.tooltip"),
							"icons/paste.gif");
			addToolBarItem("__edit", button, actionList.get("ActionPaste"));
			button = widgetFactory
					.createToolBarButton(
							localizationController
									.getString("standardSeamEditor.toolbar.delete.text"),
							localizationController
									.getString("standardSeamEditor.toolbar.delete.tooltip"),
							"icons/delete.gif");
			addToolBarItem("__edit", button, actionList.get("ActionDelete"));
		}

		initPluginToolBar();

		initToolBar_();

		enabledUndoRedo(false, false);

	}

	/**
	 * Each plugin with a tool bar id gets a tool bar that can be hidden from the toolbars menu.
	 * Items with submenu entries become a drop-down button filled with menu items; others become
	 * buttons when they have a picture, or a plain label built from the unlocalized label string
	 * when they do not.
	 */
	public void initPluginToolBar() {

		IWidgetFactory widgetFactory = getWidgetFactory();
		JMenuItem menuItem = null;

		for (ISeamEditorPlugin plugin : getPluginList()) {
			String toolbarId = plugin.getToolbarId();
			if (toolbarId == null) {
				continue;
			}
			addHidableToolBar(toolbarId, plugin.getLabel(), "");
			int count = plugin.getToolbarItemCount();
			for (int i = 0; i < count; i++) {
				String label = plugin.getToolbarItemLabel(i);
				String tooltip = plugin.getToolbarItemTooltip(i);
				String picture = plugin.getToolbarItemPicture(i);
				int scount = plugin.getToolbarItemSubmenuCount(i);
				if (scount != 0) {
					String stoolbarId = plugin.getToolbarItemId(i);
					addToobarSubmenuButton(toolbarId, stoolbarId,
							label == null ? "" : localizationController
									.getString(label),
							tooltip == null ? "" : localizationController
									.getString(tooltip),
							picture == null ? "" : localizationController
									.getString(picture));
					for (int j = 0; j < scount; j++) {
						String slabel = plugin.getToolbarItemSubmenuLabel(i, j);
						String stooltip = plugin.getToolbarItemSubmenuTooltip(
								i, j);
						String spicture = plugin.getToolbarItemSubmenuPicture(i,
								j);
						menuItem = widgetFactory
								.createMenuItem(
										slabel == null ? ""
												: localizationController
														.getString(slabel),
										stooltip == null ? ""
												: localizationController
														.getString(stooltip),
										spicture == null ? ""
												: localizationController
														.getString(spicture));
						addToolBarSubmenuItem(stoolbarId, menuItem,
								plugin.getToolbarItemSubmenuAction(i, j));
					}
				} else {
					AbstractButton item = widgetFactory
							.createToolBarButton(
									label == null ? ""
											: localizationController
													.getString(label),
									tooltip == null ? ""
											: localizationController
													.getString(tooltip),
									picture == null ? ""
											: localizationController
													.getString(picture));
					if (picture != null && !picture.isEmpty()) {
						addToolBarItem(toolbarId, item,
								plugin.getToolbarAction(i));
					} else {
						addToolBarLabel(toolbarId, label);
					}
				}
			}
		}
	}

	protected abstract void initToolBar_();

	/**
	 * The tab listener is created here rather than in the constructor; it switches the active
	 * layout when the user picks a tab, and the mouse adapter handles clicks on "+" and
	 * double-clicks for renaming.
	 */
	protected JComponent initPrimaryView() {

		createActionList();

		layoutTabChangeListener = new TabChangeListener(
				modelController, selectionController, zoomSlider, layoutTabs);
		layoutTabs.addChangeListener(layoutTabChangeListener);
		layoutTabs.addMouseListener(new LayoutTabMouseAdapter(this));
		return layoutTabs;
	}

	protected JComponent initTreeView() {
		return new TreeView(getWidgetFactory(), modelController,
				selectionController, localizationController, nodeKindList,
				edgeKindList, getTreeViewActionList());
	}

	/**
	 * Property panels sit in two tabs: model properties and layout properties.
	 */
	protected JComponent initPropertyView() {
		propertyView = new PropertyView(modelController, selectionController,
				localizationController, this);
		JComponent layoutPropertyView = new LayoutPropertyView(modelController,
				selectionController, localizationController, this);

		JTabbedPane propsTabs = new JTabbedPane();
		propsTabs.addTab(
				localizationController
						.getString("standardSeamEditor.propertyview.tab.model"),
				propertyView);
		propsTabs.addTab(
				localizationController
						.getString("standardSeamEditor.propertyview.tab.layout"),
				layoutPropertyView);
		return propsTabs;
	}

	/**
	 * With snapping and minor ticks of 25 on a 25-200 range, the slider can only stop at 25, 50,
	 * 75 and so on up to 200.
	 */
	protected JComponent initStatusBarZoomSliders() {

		JPanel zoomPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

		final JLabel zoomLabel = new JLabel(localizationController.getMessage(
				"standardSeamEditor.zoom", new Object[] { 100 }));
		zoomPanel.add(zoomLabel);

		int majorTick;
		int minorTick;

		majorTick = 75;
		minorTick = 25;

		zoomSlider.setSnapToTicks(true);
		zoomSlider.setMajorTickSpacing(majorTick);
		zoomSlider.setMinorTickSpacing(minorTick);

		zoomChangeListener = new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				JSlider s = (JSlider) e.getSource();
				// Only the final value after a drag is applied; values while the knob is still
				// moving are skipped.
				if (s.getValueIsAdjusting()) {
					return;
				}
				String text = localizationController.getMessage(
						"standardSeamEditor.zoom", new Object[] {
								s.getValue() });
				zoomLabel.setText(text);
				s.setToolTipText(text);
				// The percentage becomes a scale factor for the selected tab's diagram only: 150
				// becomes 1.5.
				final double base = 100.0;
				JViewport viewport = ((JScrollPane) ((JSplitPane) layoutTabs
						.getSelectedComponent()).getTopComponent())
						.getViewport();
				DiagramPanel<?, ?> p = (DiagramPanel<?, ?>) viewport.getView();
				p.getDiagramController().setScale(s.getValue() / base);
				p.revalidate();
			}
		};
		zoomSlider.addChangeListener(zoomChangeListener);
		zoomPanel.add(zoomSlider);
		return zoomPanel;
	}

	public void addPlugin(StandardSeamEditorPlugin plugin, boolean visible) {

		super.addPlugin(plugin, plugin.getName(), visible);

	}

	/**
	 * The prototype is added to the base class hidden, and registered so later layout tabs get
	 * their own instance of it.
	 */
	public void addLayoutPlugin(StandardSeamEditorLayoutPlugin plugin,
			boolean visible) {

		super.addPlugin(plugin, plugin.getName(), false);
		registeredLayoutPluginList.add(plugin);

	}

	/**
	 * Runs before closing: a clean model closes at once. For a dirty one, cancel keeps the window
	 * open, yes saves to the current file (prompting if there is none) and keeps the window open
	 * if that save fails or is cancelled, and any other answer closes without saving.
	 */
	protected boolean beforeClose() {

		if (modelController.getModel().isDirty()) {
			int answer = confirm(
					localizationController
							.getString("standardSeamEditor.confirm.close.message"),
					localizationController
							.getString("standardSeamEditor.confirm.close.message"),
					localizationController
							.getString("standardSeamEditor.confirm.close.yes"),
					localizationController
							.getString("standardSeamEditor.confirm.close.no"),
					localizationController
							.getString("standardSeamEditor.confirm.close.cancel"));
			// 2 = cancel
			if (answer == 2) {
				return false;
			}

			// 1 = yes
			if (answer == 1) {
				if (!save(true)) {
					return false;
				}
			}
		}
		return true;

	}

	/**
	 * The plugin tab pane is the bottom of the layout's split pane, found through the map or
	 * through the tab index.
	 */
	protected JTabbedPane getPluginTab(ILayout layout) {
		JSplitPane splitPane = (JSplitPane) layoutComponentMap.get(layout);
		return (JTabbedPane) splitPane.getBottomComponent();
	}

	protected JTabbedPane getPluginTab(int index) {
		return (JTabbedPane) ((JSplitPane) layoutTabs.getComponentAt(index))
				.getBottomComponent();
	}

	/**
	 * Checks every node and edge kind, not stopping at the first failure, and returns false if any
	 * kind lacks a required property.
	 */
	protected boolean beforeDrawHook() {

		boolean rv = true;
		for (IDataKind kind : nodeKindList.getAll()) {
			if (!checkNodeProperty(kind)) {
				rv = false;
			}
		}
		for (IDataKind kind : edgeKindList.getAll()) {
			if (!checkEdgeProperty(kind)) {
				rv = false;
			}
		}
		return rv;
	}

	/**
	 * Works on the selected tab's diagram. Each bit set in alignment runs one alignment or
	 * distribution, in this order: left, centre, right, middle, top, bottom, then horizontal and
	 * vertical distribution. The view is repainted once at the end.
	 */
	public void alignNode(INode[] nodes, int alignment) {

		JViewport viewport = ((JScrollPane) ((JSplitPane) layoutTabs.getSelectedComponent()).getTopComponent()).getViewport();
		DiagramPanel<?, ?> diagramPanel = (DiagramPanel<?, ?>) viewport
				.getView();
		IDiagramController<?, ?> controller = diagramPanel.getDiagramController();
		IDiagramModel<?, ?> model = controller.getDiagramModel();

		// left
		if ((alignment & ALIGN_LEFT) == ALIGN_LEFT) {
			DiagramModelHelper.alignRelatedNodes(model, nodes,
					IDiagramController.Alignment.LEFT, controller);
		}

		// center
		if ((alignment & ALIGN_CENTER) == ALIGN_CENTER) {
			DiagramModelHelper.alignRelatedNodes(model, nodes,
					IDiagramController.Alignment.CENTRE_H, controller);
		}

		// right
		if ((alignment & ALIGN_RIGHT) == ALIGN_RIGHT) {
			DiagramModelHelper.alignRelatedNodes(model, nodes,
					IDiagramController.Alignment.RIGHT, controller);
		}

		// middle
		if ((alignment & ALIGN_MIDDLE) == ALIGN_MIDDLE) {
			DiagramModelHelper.alignRelatedNodes(model, nodes,
					IDiagramController.Alignment.CENTRE_V, controller);
		}

		// top
		if ((alignment & ALIGN_TOP) == ALIGN_TOP) {
			DiagramModelHelper.alignRelatedNodes(model, nodes,
					IDiagramController.Alignment.TOP, controller);
		}

		// bottom
		if ((alignment & ALIGN_BOTTOM) == ALIGN_BOTTOM) {
			DiagramModelHelper.alignRelatedNodes(model, nodes,
					IDiagramController.Alignment.BOTTOM, controller);
		}

		if ((alignment & DISTRIBUTE_HORIZONTALLY) == DISTRIBUTE_HORIZONTALLY) {
			DiagramModelHelper.distributeRelatedNodes(model, nodes,
					IDiagramController.Distribution.HORIZONTAL, controller);
		}

		if ((alignment & DISTRIBUTE_VERTICALLY) == DISTRIBUTE_VERTICALLY) {
			DiagramModelHelper.distributeRelatedNodes(model, nodes,
					IDiagramController.Distribution.VERTICAL, controller);
		}

		viewport.getView().repaint();
	}

	/**
	 * Node kinds need the common properties plus "position" and "background_color".
	 */
	private boolean checkNodeProperty(IDataKind kind) {
		boolean rv = true;
		if (!checkSelectionProperty(kind)) {
			rv = false;
		}
		if (!kind.hasPropertyKind("position")) {
			rv = false;
		}
		if (!kind.hasPropertyKind("background_color")) {
			rv = false;
		}
		return rv;
	}

	/**
	 * Edge kinds need the common properties plus cardinality and role properties for both source
	 * and target.
	 */
	private boolean checkEdgeProperty(IDataKind kind) {
		boolean rv = true;
		if (!checkSelectionProperty(kind)) {
			rv = false;
		}
		if (!kind.hasPropertyKind("src_card")) {
			rv = false;
		}
		if (!kind.hasPropertyKind("tgt_card")) {
			rv = false;
		}
		if (!kind.hasPropertyKind("src_role")) {
			rv = false;
		}
		if (!kind.hasPropertyKind("tgt_role")) {
			rv = false;
		}
		return rv;
	}

	/**
	 * Properties every node and edge kind must have: "id", "name", "kind", "hide" and "alignment".
	 */
	private boolean checkSelectionProperty(IDataKind kind) {
		boolean rv = true;
		if (!kind.hasPropertyKind("id")) {
			rv = false;
		}
		if (!kind.hasPropertyKind("name")) {
			rv = false;
		}
		if (!kind.hasPropertyKind("kind")) {
			rv = false;
		}
		if (!kind.hasPropertyKind("hide")) {
			rv = false;
		}
		if (!kind.hasPropertyKind("alignment")) {
			rv = false;
		}
		return rv;
	}

	protected void afterInitHook() {
		// Forwards each selected tab index to the layoutSelected hook; unlike TabChangeListener
		// this also fires for the "+" tab's index.
		layoutTabs.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				JTabbedPane tb = (JTabbedPane) e.getSource();
				if (tb.getSelectedIndex() > -1) {
					layoutSelected(tb.getSelectedIndex());
				}
			}
		});
		// The starting layout is added without undo so it cannot be undone, and the dirty flag is
		// then cleared so a fresh editor does not ask to save on close.
		createActionList();
		UndoableAction action = (UndoableAction) actionList
				.get("ActionLayoutAdd");
		try {
			action.executeWithoutUndo();
		} catch (ActionException e1) {
		}

		modelController.resetDirty();

	}

	protected void layoutSelected(int index) {
	};

	/**
	 * Created in initMenus and initToolBar; the tool bar buttons stay null when the edit tool bar
	 * is not used.
	 */
	private JMenuItem mnuSave;
	private JMenuItem mnuSaveAs;
	private AbstractButton btnSave;
	private JMenuItem mnuAddBookmark;
	private JMenuItem mnuUndo;
	private JMenuItem mnuRedo;
	private AbstractButton btnUndo;
	private AbstractButton btnRedo;

	private class MyModelListener extends ModelListener {

		/**
		 * Any change enables Save and Save As; returning to the unchanged state disables only
		 * Save.
		 */
		public void modelChanged() {
			mnuSave.setEnabled(true);
			mnuSaveAs.setEnabled(true);
			if (btnSave != null) {
				btnSave.setEnabled(true);
			}
		}

		public void modelUnchanged() {
			mnuSave.setEnabled(false);
			if (btnSave != null) {
				btnSave.setEnabled(false);
			}
		}

		/**
		 * Rebuilds every tab for a new model: clears the tabs and map, adds the "+" tab, re-adds
		 * each layout before it, then selects the first tab and applies the model's label
		 * settings.
		 */
		public void setModel(IModel model) {

			layoutTabs.removeAll();
			layoutTabs.addTab("+", null);
			layoutComponentMap.clear();
			for (ILayout layout : model.getLayouts()) {
				addedLayout(layout, -1);
			}

			if (layoutTabs.getTabCount() > 0) {
				layoutTabs.setSelectedIndex(0);
			}
			StandardSeamEditor.this.setModel(model);
			applyLabelSettings(model);
		}

		/**
		 * Layouts added through the model are appended before "+" when the index is negative and
		 * always selected.
		 */
		public void addedLayout(ILayout layout, int index) {
			addedLayoutFired(layout, index, true);

		}

		public void setFile(File file) {
			StandardSeamEditor.this.setFile(file);
		}

		public void removedLayout(ILayout layout) {
			removedLayoutFired(layout);
		}

		/**
		 * Moves the tab by delta places, e.g. index 1 with delta -1 goes to 0, and selects it
		 * again. The tab listener is suspended so the remove and insert do not switch the active
		 * layout midway; a delta of 0 does nothing.
		 */
		public void movedLayout(ILayout layout, int delta) {

			if (delta == 0) {
				return;
			}
			JComponent tab = layoutComponentMap.get(layout);
			int index = layoutTabs.indexOfComponent(tab);
			String title = layoutTabs.getTitleAt(index);
			layoutTabChangeListener.suspend(true);
			layoutTabs.removeTabAt(index);
			layoutTabs.insertTab(title, null, tab, null, index + delta);
			layoutTabs.setToolTipTextAt(index + delta, title);
			layoutTabs.setSelectedComponent(tab);
			layoutTabChangeListener.suspend(false);
			StandardSeamEditor.this.movedLayout(layout, delta);
		}

		/**
		 * Updates the title and tooltip of the layout's tab, found through the component map.
		 */
		public void renamedLayout(ILayout layout, String oldName, String name) {
			JComponent tab = layoutComponentMap.get(layout);
			int index = layoutTabs.indexOfComponent(tab);
			layoutTabs.setTitleAt(index, name);
			layoutTabs.setToolTipTextAt(index, name);
			StandardSeamEditor.this.renamedLayout(layout, name);

		}

		public void changedLayoutProperty(ISelection s, ILayout layout,
				IPropertyKind p, Object oldV, Object newV) {
			StandardSeamEditor.this.changedLayoutProperty(s, layout, p, oldV,
					newV);

		}

		public void addedNode(INode node) {
			StandardSeamEditor.this.addedNode(node);
		}

		public void removedNode(INode node) {
			StandardSeamEditor.this.removedNode(node);
		}

		public void changedProperty(ISelection s, IPropertyKind p, Object oldV,
				Object newV) {
			StandardSeamEditor.this.changedProperty(s, p, oldV, newV);
		}

		/**
		 * Maps the "hide…" settings to display flags, which take the opposite of the parsed value,
		 * and repaints the diagrams with the new labels. Unknown names are ignored.
		 */
		public void changedConfig(String name, String value) {
			// Boolean.parseBoolean treats only "true", in any case, as true, so a null or other
			// value keeps the label part shown.
			boolean found = true;
			if (name.equals("hideNodeStereotype")) {
				DiagramNode.displayStereotypeInName(!Boolean
						.parseBoolean(value));
			} else if (name.equals("hideEdgeStereotype")) {
				DiagramEdge.displayStereotypeInName(!Boolean.parseBoolean(value));
			} else if (name.equals("hideCStereotype")) {
				DiagramNode
						.displayCompositeInName(!Boolean.parseBoolean(value));
			} else if (name.equals("hideWStereotype")) {
				DiagramNode.displayWholeInName(!Boolean.parseBoolean(value));
			} else {
				found = false;
			}
			if (found) {
				StandardSeamEditor.this.changedConfig(name, value);
				refresh();
			}
		}
	}

	/**
	 * Brings the layout's tab to the front when the selection model selects a layout; a layout
	 * with no tab is ignored.
	 */
	private class MySelectionListener extends SelectionListener {

		@Override
		public void layoutSelectionSet(ILayout layout) {
			JComponent component = layoutComponentMap.get(layout);
			if (component != null) {
				layoutTabs.setSelectedComponent(component);
			}
		}

	}

	/**
	 * Undo and Redo are enabled whenever their stacks are not empty, after both executing and
	 * undoing.
	 */
	private class MyUndoListener extends UndoListener {

		public void actionExecuted(IAction action, int undoCount, int redoCount) {
			enabledUndoRedo(undoCount > 0, redoCount > 0);
		}

		public void actionUndone(IAction action, int undoCount, int redoCount) {
			enabledUndoRedo(undoCount > 0, redoCount > 0);
		}

	}

	private void enabledUndoRedo(boolean enableUndo, boolean enableRedo) {

		mnuUndo.setEnabled(enableUndo);
		mnuRedo.setEnabled(enableRedo);
		// The buttons only exist when the edit tool bar is used
		if (btnUndo != null) {
			btnUndo.setEnabled(enableUndo);
		}
		if (btnRedo != null) {
			btnRedo.setEnabled(enableRedo);
		}
	}

	/**
	 * Current show state of the plugin panes, also applied to tabs built later.
	 */
	private boolean layoutPluginShowed;

	public boolean arePluginsShowed() {
		return layoutPluginShowed;
	}

	/**
	 * Hides or shows the plugin pane under each layout tab; on showing, the divider goes back to
	 * the 80/20 split.
	 */
	public void showPlugins(boolean show) {

		int count = getLayoutCount();
		for (int i = 0; i < count; i++) {
			JSplitPane splitPane = (JSplitPane) layoutTabs.getComponent(i);
			Component plugin = splitPane.getBottomComponent();
			plugin.setVisible(show);
			if (show) {
				splitPane.setResizeWeight(PLUGIN_DIVIDER_WEIGHT);
				splitPane.setDividerLocation(PLUGIN_DIVIDER_WEIGHT);
			}
		}
		layoutPluginShowed = show;
	}

	/**
	 * Builds a chooser tree with one image item per layout and, under it, one item per exportable
	 * component of each of its plugins, with image and/or text formats as each plugin allows. The
	 * same sub-items are also grouped by plugin so text export can call that plugin. Cancelling
	 * the chooser or the folder prompt returns false; choosing nothing returns true.
	 */
	public boolean export() {

		ArrayList<ChoosableItemPerPlugin> itemsPerPlugin = new ArrayList<StandardSeamEditor.ChoosableItemPerPlugin>();
		ArrayList<ChoosableItem> items = new ArrayList<ChoosableItem>();
		int count = getLayoutCount();
		for (int i = 0; i < count; i++) {
			String title = layoutTabs.getTitleAt(i);
			JSplitPane splitPane = (JSplitPane) layoutTabs.getComponentAt(i);
			Component component = ((JScrollPane) splitPane.getTopComponent())
					.getViewport().getView();
			ChoosableItem item = new ChoosableItem(title, component,
					modelController.getModel().getLayout(i), EXPORT_TYPE_LAYOUT);
			item.addFormat("image");
			items.add(item);

			ArrayList<ChoosableItem> subItems = item.getSubItems();

			JTabbedPane pluginTabs = getPluginTab(i);
			int pcount = pluginTabs.getTabCount();
			for (int j = 0; j < pcount; j++) {
				StandardSeamEditorLayoutPlugin layoutPlugin = (StandardSeamEditorLayoutPlugin) pluginTabs
						.getComponent(j);
				ChoosableItemPerPlugin choosableItemPerPlugin = new ChoosableItemPerPlugin(
						layoutPlugin);
				itemsPerPlugin.add(choosableItemPerPlugin);
				String pluginName = layoutPlugin.getName();
				int itemCount = layoutPlugin.getExportableItemCount();
				for (int k = 0; k < itemCount; k++) {
					ChoosableItem subitem = new ChoosableItem(pluginName
							+ " - " + layoutPlugin.getExportableItemName(k),
							layoutPlugin.getExportableComponent(k), null,
							EXPORT_TYPE_MATRIX);
					if (layoutPlugin.canBeExportedAsImage(k)) {
						subitem.addFormat("image");
					}
					if (layoutPlugin.canBeExportedAsText(k)) {
						subitem.addFormat("text");
					}
					subItems.add(subitem);
					choosableItemPerPlugin.items.add(subitem);
				}
			}
		}

		if (!LayoutChooserForExport.show(this, localizationController, items)) {
			return false;
		}

		boolean doIt = false;
		for (ChoosableItem item : items) {
			if (item.isSelected("image")
					|| item.isSelected("text")) {
				doIt = true;
				break;
			}
			for (ChoosableItem subitem : item.getSubItems()) {
				if (subitem.isSelected("image")
						|| subitem.isSelected("text")) {
					doIt = true;
					break;
				}
			}
		}

		// Nothing to export - still ok
		if (!doIt) {
			return true;
		}

		File directory = ImageExportHelper
				.promptFolder(
						this,
						localizationController
								.getString("standardSeamEditor.export.directoryChooser.title"));
		if (directory == null) {
			return false;
		}

		File file = null;

		// Image results are AND-ed, so one failed image makes the whole export return false while
		// the rest are still written.
		boolean result = true;

		FileOutputStream stream = null;
		try {
			// Text exports come first, each written to "<label>.csv" by the plugin that owns the
			// item; a stream or file error deletes that file and ends the export with false.
			for (ChoosableItemPerPlugin itemPerPlugin : itemsPerPlugin) {
				for (ChoosableItem item : itemPerPlugin.items) {
					if (item.isSelected("text")) {
						// File names come from labels: spaces are kept and "/"
						// becomes "-", e.g. "Plan A/B" becomes "Plan A-B".
						String label = item.getLabel();
						label = label.replaceAll("/", "-");
						file = new File(directory.getPath() + "/" + label
								+ ".csv");
						stream = new FileOutputStream(file);
						itemPerPlugin.plugin.exportAsText(
								(Component) item.getChoosableObject(), stream);
						stream.close();
					}
				}
			}
		} catch (FileNotFoundException e) {
			System.out
					.println("StandardSeamEditor - failed to export - file not found");
			file.delete();
			return false;
		} catch (IOException e) {
			System.out
					.println("StandardSeamEditor - failed to export - IO Exception");
			file.delete();
			return false;
		}

		// Layout images go to "<layout>.jpg", cropped to the diagram's minimal rectangle; plugin
		// images go to "<layout>_<sub-label>.jpg" whole, e.g. "Main_Matrix - Roles.jpg" for item
		// "Roles" of plugin "Matrix" under layout "Main".
		try {
			for (ChoosableItem item : items) {
				String label = item.getLabel();
				label = label.replaceAll("/", "-");
				if (item.isSelected("image")) {
					file = new File(directory.getPath() + "/" + label + ".jpg");
					Component c = (Component) item.getChoosableObject();
					Rectangle rectangle = null;
					if (item.getType() == EXPORT_TYPE_LAYOUT) {
						DiagramPanel<?, ?> p = (DiagramPanel<?, ?>) c;
						rectangle = p.getMinimalRectangle();
					}
					result &= ImageExportHelper.export(file, c,
							ImageExportHelper.FileType.valueOf("JPG"),
							rectangle);
				}
				for (ChoosableItem subitem : item.getSubItems()) {
					if (subitem.isSelected("image")) {
						String sublabel = subitem.getLabel();
						sublabel = sublabel.replaceAll("/", "-");
						file = new File(directory.getPath() + "/" + label + "_"
								+ sublabel + ".jpg");
						result &= ImageExportHelper.export(file,
								(Component) subitem.getChoosableObject(),
								ImageExportHelper.FileType.valueOf("JPG"), null);
					}
				}
			}
			return result;
		} catch (OutOfMemoryError e) {
			System.out
					.println("StandardSeamEditor - failed to export - Out of memory");
			if (file != null) {
				file.delete();
			}
			return false;
		}
	}

	/**
	 * The display methods take localization keys for both context and message and show the
	 * localized text.
	 */
	@Override
	public void displayMessage(String context, String message) {
		super.displayMessage(localizationController.getString(context),
				localizationController.getString(message));
	}

	@Override
	public void displayWarning(String context, String message) {
		super.displayWarning(localizationController.getString(context),
				localizationController.getString(message));
	}

	@Override
	public void displayError(String context, String message) {
		super.displayError(localizationController.getString(context),
				localizationController.getString(message));
	}

	/**
	 * Detaches the zoom, model and selection listeners and removes all tabs before the base class
	 * disposes the window.
	 */
	@Override
	public void dispose() {
		zoomSlider.removeChangeListener(zoomChangeListener);
		modelController.getModel().removeListener(modelListener);
		selectionController.getModel().removeListener(selectionListener);
		if (layoutTabs != null) {
			layoutTabs.removeAll();
		}
		super.dispose();
	}

	/**
	 * Placed on each layout's plugin tab pane; its handler does nothing.
	 */
	static class LayoutPluginTabChangeListener implements ChangeListener {

		StandardSeamEditor window;

		LayoutPluginTabChangeListener(StandardSeamEditor window) {
			this.window = window;
		}

		@Override
		public void stateChanged(ChangeEvent e) {
		}

	}

	/**
	 * Makes the layout of the selected tab the active and selected layout. While suspended it
	 * ignores events, which removal and moves of tabs rely on.
	 */
	static class TabChangeListener implements ChangeListener {

		private final IModelController modelController;
		private final ISelectionController selectionController;
		private final JSlider slider;
		private final JTabbedPane tabs;
		private boolean suspended;

		TabChangeListener(IModelController modelController,
				ISelectionController selectionController, JSlider s,
				JTabbedPane t) {
			this.modelController = modelController;
			this.selectionController = selectionController;
			this.slider = s;
			this.tabs = t;
			this.suspended = false;
		}

		public void suspend(boolean suspend) {
			suspended = suspend;
		}

		@Override
		public void stateChanged(ChangeEvent e) {
			if (suspended) {
				return;
			}
			JTabbedPane tb = (JTabbedPane) e.getSource();

			int index = tb.getSelectedIndex();
			// the last tab is the "+" tab and has no layout
			if (index == tb.getTabCount() - 1) {
				return;
			}
			if (index < 0) {
				return;
			}

			// The tab index is used directly as the position in the model's layout array, so tabs
			// and model layouts must be in the same order.
			ILayout layout = modelController.getModel().getLayouts()[tb
					.getSelectedIndex()];
			modelController.setActiveLayout(layout);
			selectionController.selectLayout(layout);

			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
				}
			});

		}
	}

	/**
	 * Acts on the selected tab: a click while "+" is selected runs the undoable add-layout action,
	 * and a double click inside the selected tab's bounds renames its layout. Action errors are
	 * swallowed.
	 */
	final static class LayoutTabMouseAdapter extends MouseAdapter {

		private final StandardSeamEditor editor;

		LayoutTabMouseAdapter(StandardSeamEditor editor) {
			super();
			this.editor = editor;
		}

		@Override
		public void mouseClicked(MouseEvent me) {

			int index = editor.layoutTabs.getSelectedIndex();
			if(index < 0) {
				return;
			}
			try {
				if (index == editor.layoutTabs.getTabCount() - 1) {
					// This lookup relies on the action list already built in initPrimaryView.
					editor.actionList.get("ActionLayoutAdd").execute();
				} else {
					Rectangle rect;
					rect = editor.layoutTabs.getUI()
							.getTabBounds(editor.layoutTabs, index);
					editor.createActionList();
					if (rect != null && rect.contains(me.getPoint())) {
						if (me.getClickCount() == 2) {
							editor.actionList.get("ActionLayoutRename")
									.execute();
						}
					}
				}
			} catch (ActionException e) {
			}
		}
	}

	/**
	 * Pairs a layout plugin instance with the export items it offered, so text export can call
	 * back the plugin that owns each item.
	 */
	private class ChoosableItemPerPlugin {
		public final StandardSeamEditorLayoutPlugin plugin;
		public final ArrayList<ChoosableItem> items;

		ChoosableItemPerPlugin(StandardSeamEditorLayoutPlugin plugin) {
			this.plugin = plugin;
			this.items = new ArrayList<ChoosableItem>();
		}
	}
}
