package ch.epfl.lams.seamcad.editor.plugin;

import ch.epfl.lams.seamcad.editor.counter.ICounter;
import ch.epfl.lams.seamcad.editor.localization.ILocalizationController;
import ch.epfl.lams.seamcad.editor.selection.ISelectionController;
import ch.epfl.lams.seamcad.editor.undo.IUndoController;
import ch.epfl.lams.seamcad.model.controller.IModelController;
import ch.epfl.lams.seamcad.model.data.DataKindList;
import ch.epfl.lams.seamcad.model.data.IEdge;
import ch.epfl.lams.seamcad.model.data.ILayout;
import ch.epfl.lams.seamcad.model.data.IModel;
import ch.epfl.lams.seamcad.model.data.INode;
import ch.epfl.lams.seamcad.model.data.ISelection;
import ch.epfl.lams.seamcad.model.data.property.IPropertyKind;

import java.awt.BorderLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Date;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * This class generates an information log, as a GUI window for the user,
 * on the operations done by the user during the working session. On this
 * class the save and autosave operations are not logged.
 */
public class SeamLogPlugin extends StandardSeamEditorPlugin {
	private final JTextArea log;
	private final JComboBox cboLogLevel;
	private IModel model;
	/* The "logLevel" variable controls the verbosity. */
	private int logLevel = 1;

	/**
	 * Constructor.
	 * @param name						The plugin name.
	 * @param label						The istring descriptor of the plugin.
	 * @param modelController 			The instance of the model.
	 * @param selectionController		The current selection.
	 * @param localizationController	The translated files used in the application localization.
	 * @param undoController			A dispatcher of observers.
	 * @param counter					A counter.
	 * @param nodeKinds					A DataKindList containing the nodes categories.
	 * @param edgeKinds					A DataKindList containing the edges categories.
	 */
	public SeamLogPlugin(String name, String label, IModelController modelController, ISelectionController selectionController, ILocalizationController localizationController, IUndoController undoController, ICounter counter, DataKindList nodeKinds, DataKindList edgeKinds) {
		// The superclass gets null in this argument position.
		super(name, label, modelController, selectionController, localizationController, undoController, null, counter, nodeKinds, edgeKinds);
		
		setLayout(new BorderLayout());
		JPanel pnlLogLevel = new JPanel();
		String[] logLevelItemList = {"1 - Only adds and deletes",
									 "2 - Adds, deletes and layout rename",
									 "3 - All"};
		pnlLogLevel.add(new JLabel("Log level")); 
		cboLogLevel = new JComboBox(logLevelItemList);
		cboLogLevel.addItemListener(new MyItemListener(this));
		pnlLogLevel.add(cboLogLevel); 

		add(pnlLogLevel, BorderLayout.NORTH);
		log = new JTextArea();
		log.setEditable(false);
		JPanel pnlLog = new JPanel(); 
		pnlLog.setLayout(new BorderLayout()); 

		JScrollPane scrollPane = new JScrollPane(log); 
		pnlLog.add(scrollPane); 
		add(pnlLog, BorderLayout.CENTER); 
		// The log area must exist before this call; append skips silently while log is still null.
		append("Log started");
			
	}
	
	/**
	 * Appends a line of text to the display.
	 * @param text					The line of text to display.
	 */
	public void append(String text) {
		if (log != null) log.append(new Date() + " - " + text + "\n");
	}
	
	/**
	 * Defines what message types are added to log. Those not de selected (enable) by user will not be
	 * logged.
	 * @param level			The numeric values for the desired level of log.
	 */
	public void setlogLevel(int level) {
		// Levels run 1 to 3 from the combo box; level 1 logs adds and removes, 2 also logs layout
		// renames and moves, 3 also logs property changes.
		logLevel = level;
	}
	
	@Override
	protected void endLoadingFile_(boolean successfully) {
		if (successfully) append("File successfully loaded");
		else append("File loaded with errors");
	}
	
	@Override
	public void setModel(IModel model) {
		// The model is kept for node and layout counts in later messages; events arriving before a
		// model is set would dereference null.
		this.model = model;
		append("Model with " + model.getNodeCount() + " node(s) set");
	}

	@Override
	public void addedNode(INode node) {
		// The count is read after the add, so it already includes this node.
		if (logLevel > 0) append("Node '" + node.getLabel() + "' added : " + model.getNodeCount() + " nodes in model");
	}

	@Override
	public void addedEdge(IEdge edge) {
		if (logLevel > 0) append("Edge between nodes '" + edge.getSource().getLabel() + "' and '" + edge.getTarget().getLabel() + "' added.");
	}

	@Override
	public void removedNode(INode node) {
		if (logLevel > 0) append("Node '" + node.getLabel() + "' removed : " + model.getNodeCount() + " nodes in model");
	}

	@Override
	public void removedEdge(IEdge edge) {
		if (logLevel > 0) {
			INode source = edge.getSource(), target = edge.getTarget();
			// Either endpoint may already be null when an edge is removed, so each is replaced by
			// an empty name.
			append("Edge between nodes '" + 
					(source == null?"":source.getLabel()) + 
					"' and '" + 
					(target == null?"":target.getLabel()) + 
					"' removed.");
		}
	}

	@Override
	public void addedLayout(ILayout l, int index) {
		// The count includes the new layout; the index argument is not used.
		if (logLevel > 0) append("Layout '" + l.getName() + "' : " + model.getLayouts().length + " layout(s) in model");
	}

	@Override
	public void removedLayout(ILayout l) {
		if (logLevel > 0) append("Layout '" + l.getName() + "' removed : " + model.getLayouts().length + " layout(s) in model");
	}

	@Override
	public void changedProperty(ISelection s, IPropertyKind propertyKind, Object oldV, Object newV) {
		if (logLevel > 2) append("Property '" + getLocalizationController().getString(propertyKind.getName()) + "' changed from '" +
								 oldV + "' to '" +
								 newV + "' on '" +
				                 s.getLabel() + "'");
	}

	@Override
	public void changedLayoutProperty(ISelection s, ILayout l, IPropertyKind propertyKind, Object oldV, Object newV) {
		if (logLevel > 2) append("Layout property '" + getLocalizationController().getString(propertyKind.getName()) + "' changed from '" +
								 oldV + "' to '" +
								 newV + "' on '" +
				 				 s.getLabel() + "'");
	}

	@Override
	public void renamedLayout(ILayout layout, String oldName, String name) {
		if (logLevel > 1) append("Property '" + layout.getName() + "' renamed from '" +
								 oldName + "' to '" +
								 name + "'");
	}

	@Override
	public void movedLayout(ILayout layout, int delta) {
		if (logLevel > 1) { 
			// A negative delta is printed as is, so a move of two left reads "moved -2 positions
			// to the left".
			if (delta > 0) append("Property '" + layout.getName() + "' moved " +
								  delta + " positions to the right");
			else append("Property '" + layout.getName() + "' moved " +
					  delta + " positions to the left");
		}
	}
	
	private class MyItemListener implements ItemListener {
		final SeamLogPlugin plugin;
		
		MyItemListener(SeamLogPlugin p) {
			super();
			plugin = p;
		}

		public void itemStateChanged(ItemEvent event) { 
			// The combo index starts at 0 while levels start at 1, so one is added; index 0 gives
			// level 1.
			int level = plugin.cboLogLevel.getSelectedIndex(); 
			plugin.setlogLevel(level + 1);
		} 
	}

}
