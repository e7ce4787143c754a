/*
 * Abstract Swing main window that reads configuration, version and user preferences when
 * constructed, then builds its layout in draw() by calling subclass hooks for the views, plugins,
 * menus and toolbars. Menus and toolbars are registered by string id in two maps, so subclasses
 * and plugins can later add items, separators and submenus by id; each item with an IAction gets
 * an ActionRunner listener. The same object also handles progress and messages, forwarding them to
 * a progress bar in the status bar and to Dialog. The constructor must run before draw(), and the
 * progress methods need draw() first because initStatusBar creates the progress bar. On close, the
 * window size goes back into the preferences if beforeClose() allows it.
 */
package ch.epfl.lams.seamcad.editor;

import ch.epfl.lams.seamcad.editor.action.ActionRunner;
import ch.epfl.lams.seamcad.editor.action.IAction;
import ch.epfl.lams.seamcad.editor.configuration.AppConfigList;
import ch.epfl.lams.seamcad.editor.configuration.ConfigList;
import ch.epfl.lams.seamcad.editor.configuration.PreferenceList;
import ch.epfl.lams.seamcad.editor.configuration.Version;
import ch.epfl.lams.seamcad.editor.plugin.ISeamEditorPlugin;
import ch.epfl.lams.seamcad.editor.plugin.SeamEditorPlugin;
import ch.epfl.lams.seamcad.messagehandler.IMessageHandler;
import ch.epfl.lams.seamcad.plateform.IPlateform;
import ch.epfl.lams.seamcad.plateform.PlateformBuilder;
import ch.epfl.lams.seamcad.progress.IProgressHandler;
import ch.epfl.lams.seamcad.uitools.ButtonComboBox;
import ch.epfl.lams.seamcad.uitools.IWidgetFactory;
import ch.epfl.lams.seamcad.uitools.JSplitPaneX;
import ch.epfl.lams.seamcad.uitools.ProgressBarWithLabel;
import ch.epfl.lams.seamcad.uitools.WrappingLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.border.MatteBorder;

/**
 * Subclasses supply the views, plugins, menus, toolbars, zoom sliders and the close check; this
 * class owns the layout and the id-based registries.
 */
public abstract class SeamEditor extends JFrame implements
		ISeamEditor, WindowFocusListener, IProgressHandler, IMessageHandler {
	
	/**
	 * Used both as resize weight and as proportional divider location, so tree and property views
	 * split the sidebar height in half.
	 */
	final static double SIDEBAR_DIVIDER_WEIGHT = .5;
	/**
	 * The primary view gets 90% of the vertical split and of any extra height on resize, and the
	 * plugin tabs get the remaining 10%.
	 */
	private final static double CONTENT_DIVIDER_WEIGHT = .9;
	/**
	 * The sidebar gets 20% of the window width and of any extra width.
	 */
	private final static double MAIN_DIVIDER_WEIGHT = .2;
	/**
	 * Action codes passed to promptFile to choose between the open and save dialogs.
	 */
	protected final static int OPEN = 1;
	protected final static int SAVE = 2;

	/**
	 * Last directory used in a file chooser; null until the first prompt, which starts in the
	 * user's home folder.
	 */
	private String activeFolder = null;
	private final IPlateform plateform;
	private final AppConfigList config;
	private final Version version;
	private final PreferenceList preferences;
	private final IWidgetFactory widgetFactory;
	/**
	 * Holds JMenu objects under plain ids and ButtonComboBox objects under "toolbar_" plus their
	 * id, hence the JComponent value type; the prefix keeps the two kinds apart in one map.
	 */
	private final HashMap<String, JComponent> menus;
	private final HashMap<String, JToolBar> toolBars;
	/**
	 * Created lazily by the first addToolBar call and placed at the top of the content pane; every
	 * toolbar is added to this panel.
	 */
	private JPanel mainToolBar;
	private JSplitPane mainViewsPane;
	private JComponent primaryView;
	private final ArrayList<ISeamEditorPlugin> pluginList;
	private final JTabbedPane pluginView;
	private JComponent treeView;
	private JComponent propertyView;
	private JComponent statusBar;
	private ProgressBarWithLabel progressBar;
	private int progressValue;
	private final JToggleButton btnPluginToggle;
	/**
	 * Set to true on this editor once cloneEditor has produced a copy of it.
	 */
	private boolean isClone;
	
	/**
	 * Order matters: the plateform must exist before preferences are read, because their path
	 * comes from it, and config must be read before the toggle button asks it for an icon. A
	 * failed read is only printed, and construction goes on with whatever each list holds.
	 */
	protected SeamEditor(IWidgetFactory widgetFactory, String title) {
		super.addWindowFocusListener(this);

		super.setTitle(title);
		super.setIconImage(new ImageIcon(
				"icons/application/seamLogo.png").getImage());
		isClone = false;
		
		// PLATEFORM - configure the plateform
		plateform = PlateformBuilder.buildPlateform();
		plateform.configureUI("SeamCAD");

		// SETTINGS - read configuration and settings
		config = new AppConfigList();
		if (!config.read("config/config.properties")) {
			System.out.println("----> SeamEditor - failed to read configuration");
		}
		version = new Version();
		if (!version.read("config/version.txt")) {
			System.out.println("----> SeamEditor - failed to read version");
		}
		preferences = new PreferenceList();
		if (!preferences.read(plateform.getAppSettingsPath("seamcad")
				+ "preferences.properties")) {
			System.out.println("----> SeamEditor - failed to read preferences");
		}
		this.widgetFactory = widgetFactory;

		// GUI - initialize components
		super.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		super.getContentPane().setLayout(new BorderLayout());
		super.setJMenuBar(new JMenuBar());
		menus = new HashMap<String, JComponent>();
		toolBars = new HashMap<String, JToolBar>();
		mainToolBar = null;
		pluginList = new ArrayList<ISeamEditorPlugin>();
		pluginView = new JTabbedPane();
		
		// Built here because the field is final; initStatusBarViewToggles places it in the status
		// bar later.
		btnPluginToggle = new JToggleButton();
		btnPluginToggle.setIcon(new ImageIcon(config.getHidePluginButtonPicture(false)));
		btnPluginToggle.addActionListener(new PluginToggleActionListener(this));

		// EVENT LISTENER - add window listener
		super.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				// Only when closing is allowed are the current size and maximized state stored and
				// written; if beforeClose() returns false, nothing is saved and the window stays.
				if (beforeClose()) {
					getSize(preferences);
					savePreferenceList();
					dispose();
				}
			}
		});
	}

	@Override
	public ISeamEditor cloneEditor() {
		ISeamEditor editor = _cloneEditor();
		isClone = true;
		setSharedObjects(editor);
		return editor;
	}

	protected abstract ISeamEditor _cloneEditor();
	protected abstract void setSharedObjects(ISeamEditor editor);

	protected IWidgetFactory getWidgetFactory() {
		return widgetFactory;
	}
	
	protected ConfigList getApplicationConfig() {
		return config;
	}

	protected PreferenceList getPreferenceList() {
		return preferences;
	}

	protected Version getVersion() {
		return version;
	}

	/**
	 * Writes to the same per-user path the constructor reads from and returns whether saving
	 * worked.
	 */
	protected boolean savePreferenceList() {
		return preferences.save(plateform.getAppSettingsPath("seamcad")
				+ "preferences.properties", "Seamcad preferences");
	}

	@Override
	public boolean draw(File file) {
		// == Called before initialization
		if (!beforeDrawHook())
			return false;

		// == Initialize UI inside the Window
		
		// Compute Split layouts
		// Main Views Split: Primary View -> Plugin View
		primaryView = initPrimaryView();
		mainViewsPane = new JSplitPaneX(JSplitPane.VERTICAL_SPLIT, primaryView, pluginView);
		mainViewsPane.setResizeWeight(CONTENT_DIVIDER_WEIGHT);
		mainViewsPane.setDividerLocation(CONTENT_DIVIDER_WEIGHT);

		// SideBar Split: Tree View -> Property View
		treeView = initTreeView();
		propertyView = initPropertyView();
		JSplitPane sideBarPane = new JSplitPaneX(JSplitPane.VERTICAL_SPLIT, treeView, propertyView);
		sideBarPane.setResizeWeight(SIDEBAR_DIVIDER_WEIGHT);
		sideBarPane.setDividerLocation(SIDEBAR_DIVIDER_WEIGHT);

		// SideBar -> (Views Split)
		JSplitPane splitPane = new JSplitPaneX(JSplitPane.HORIZONTAL_SPLIT, sideBarPane, mainViewsPane);
		splitPane.setResizeWeight(MAIN_DIVIDER_WEIGHT);
		splitPane.setDividerLocation(MAIN_DIVIDER_WEIGHT);

		super.getContentPane().add(splitPane, BorderLayout.CENTER);

		// Status Bar
		statusBar = initStatusBar();
		super.getContentPane().add(statusBar, BorderLayout.SOUTH);

		// Plugins
		initPlugins();

		// == GUI Handling, Initialization and showing
		
		// Initialize Menus & Toolbars
		initMenus();
		initToolBar();

		// Initialize Dimension
		setSize(preferences);

		// == Called before displaying the window
		afterInitHook();

		// Load initialization path
		if (file != null)
			load(file);

		// Shows the window
		pack();
		setVisible(true);

		return true;
	}

	@Override
	public boolean draw(String filename) {
		File file = null;

		if (filename != null && !filename.isEmpty())
			file = new File(filename);

		boolean rv = draw(file);
		file = null;
		return rv;
	}

	/**
	 * Returning false here makes draw() stop and return false.
	 */
	protected boolean beforeDrawHook() {
		return true;
	}

	protected void afterInitHook() {
	}

	protected abstract void initPlugins();

	protected abstract void initMenus();
	
	protected abstract void initToolBar();
	
	protected abstract JComponent initPrimaryView();
	
	protected abstract JComponent initTreeView();
	
	protected abstract JComponent initPropertyView();
	
	/**
	 * The status bar has view toggles on the left, the hidden progress bar in the centre and
	 * optional zoom sliders on the right. When sliders exist, both side panels get the larger
	 * preferred width, e.g. toggles 35 wide and sliders 200 wide both become 200, so the centre
	 * area stays centred.
	 */
	protected JComponent initStatusBar() {
		JComponent statusBarPanel = new JPanel(new BorderLayout());

		JComponent viewToggles = initStatusBarViewToggles();
		statusBarPanel.add(viewToggles, BorderLayout.WEST);

		JPanel messageArea = new JPanel();
		progressBar = new ProgressBarWithLabel();
		messageArea.add(progressBar);
		// Stays hidden until showProgress receives a positive value.
		progressBar.setVisible(false);
		statusBarPanel.add(messageArea, BorderLayout.CENTER);

		JComponent zoomSliders = initStatusBarZoomSliders();
		if (zoomSliders != null) {
			statusBarPanel.add(zoomSliders, BorderLayout.EAST);
			int width = Math.max(viewToggles.getPreferredSize().width,
					zoomSliders.getPreferredSize().width);
			viewToggles.setPreferredSize(new Dimension(width,
					viewToggles.getPreferredSize().height));
			zoomSliders
					.setPreferredSize(new Dimension(width, zoomSliders
							.getPreferredSize().height));
		}

		return statusBarPanel;
	}
	
	protected JComponent initStatusBarViewToggles() {

		JPanel p = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));

		// Fixed button size in pixels, so the toggle panel is 35 wide unless widened by
		// initStatusBar.
		Dimension btnSize = new Dimension(35, 33);
		btnPluginToggle.setPreferredSize(btnSize);
		p.add(btnPluginToggle);

		return p;
	}

	/**
	 * Selecting the toggle hides the plugin tabs and deselecting restores them. The divider
	 * position and size are saved on hide and put back on show; the button starts unselected, so a
	 * restore always follows a hide that filled them.
	 */
	class PluginToggleActionListener implements ActionListener {
		private int oldPos;
		private int oldSize;
		private boolean hideHelperViews = false;
		private final SeamEditor editor;

		PluginToggleActionListener(SeamEditor owner) {
			this.editor = owner;
		}

		public void actionPerformed(ActionEvent e) {
			JToggleButton b = (JToggleButton) e.getSource();

			PreferenceList preferences;

			preferences = getPreferenceList();

			if (b.isSelected()) {
				oldPos = editor.mainViewsPane.getDividerLocation();
				oldSize = editor.mainViewsPane.getDividerSize();

				// A zero divider size plus removing the bottom component lets the primary view
				// fill the whole split.
				editor.mainViewsPane.setDividerSize(0);
				editor.mainViewsPane.setBottomComponent(null);
				editor.pluginView.setVisible(false);

				b.setIcon(new ImageIcon(
						config.getHidePluginButtonPicture(true)));
			} else {
				editor.pluginView.setVisible(true);
				editor.mainViewsPane.setBottomComponent(editor.pluginView);
				editor.mainViewsPane.setDividerLocation(oldPos);
				editor.mainViewsPane.setDividerSize(oldSize);

				b.setIcon(new ImageIcon(
						config.getHidePluginButtonPicture(false)));
			}
		}
	}

	protected abstract JComponent initStatusBarZoomSliders();

	/**
	 * Needs at least one extension with its description; only the first min(extensions,
	 * descriptions) pairs are offered, and the first is preselected. Returns null when the dialog
	 * is cancelled. If the chosen name lacks the active filter's extension, it is appended with a
	 * dot when needed: "model" with "sc" or ".sc" both give "model.sc".
	 */
	protected File promptFile(int action, String title,
			String[] extensionFilter, String[] extensionFilterDescription) {
		if (activeFolder == null)
			activeFolder = System.getProperty("user.home");

		JFileChooser fC = new JFileChooser(activeFolder);
		fC.setDialogTitle(title);
		fC.setFileSelectionMode(JFileChooser.FILES_ONLY);
		fC.setAcceptAllFileFilterUsed(false);
		int choice = JFileChooser.APPROVE_OPTION;

		int count = extensionFilter.length;
		count = Math.min(count, extensionFilterDescription.length);

		SeamFileFilter defaultFilter = new SeamFileFilter(extensionFilter[0],
				extensionFilterDescription[0]);
		fC.addChoosableFileFilter(defaultFilter);

		for (int i = 1; i < count; i++)
			fC.addChoosableFileFilter(new SeamFileFilter(extensionFilter[i],
					extensionFilterDescription[i]));

		fC.setFileFilter(defaultFilter);

		// Any other action value shows no dialog.
		if (action == OPEN)
			choice = fC.showOpenDialog(this);
		else if (action == SAVE)
			choice = fC.showSaveDialog(this);

		if (choice != JFileChooser.APPROVE_OPTION)
			return null;

		// Remembered for both open and save, so the next prompt opens in the same folder.
		activeFolder = fC.getCurrentDirectory().getAbsolutePath();

		File file = fC.getSelectedFile();

		if (fC.getFileFilter() instanceof SeamFileFilter) {
			String extension = ((SeamFileFilter) fC.getFileFilter())
					.getExtension();
			if (!file.getName().endsWith(extension))
				file = new File(file.getPath()
						+ (extension.startsWith(".") ? extension
								: ("." + extension)));
		}

		return file;
	}

	/**
	 * Both overloads return whatever Dialog.confirm reports for the user's choice, with this
	 * window as parent.
	 */
	protected int confirm(String title, String message, boolean cancelButton) {
		return Dialog.confirm(this, title, message, cancelButton);
	}

	protected int confirm(String title, String message, String yesLabel,
			String noLabel, String cancelLabel) {
		return Dialog.confirm(this, title, message, yesLabel, noLabel,
				cancelLabel);
	}

	// Returns whether the window may be closed.
	protected abstract boolean beforeClose();

	@Override
	public void windowGainedFocus(WindowEvent arg0) {
	}

	@Override
	public void windowLostFocus(WindowEvent arg0) {
	}

	/**
	 * Appended at the end of the menu bar; adding an id twice replaces the map entry while the
	 * earlier menu stays in the bar.
	 */
	@Override
	public void addMenu(String id, String label) {
		JMenu menu = widgetFactory.createMenu(label);
		menus.put(id, menu);
		super.getJMenuBar().add(menu, -1);
	}

	@Override
	public boolean addMenu(String parentId, String id, String label) {
		// Submenus go into the same map, so they can later receive items, separators or further
		// submenus by their own id.
		JMenu parentMenu = getMenu(parentId);
		if (parentMenu == null) {
			return false;
		}
		JMenu menu = widgetFactory.createSubMenu(label, null);
		menus.put(id, menu);
		parentMenu.add(menu, -1);
		return true;
	}

	@Override
	public boolean addMenuItem(String id, AbstractButton item, IAction action) {
		JMenu menu = getMenu(id);
		if (menu == null) {
			return false;
		}
		menu.add(item);
		// With a null action the item is added but does nothing when clicked.
		if (action != null) {
			item.addActionListener(new ActionRunner(action, this));
		}
		return true;
	}

	@Override
	public boolean addMenuSeparator(String id) {
		JMenu menu = getMenu(id);
		if (menu == null) {
			return false;
		}
		menu.addSeparator();
		return true;
	}

	@Override
	public boolean removeMenu(String id) {
		JMenu menu = getMenu(id);
		if (menu == null) {
			return false;
		}
		// Drops the id from the map and the menu from the menu bar.
		menus.remove(id);
		super.getJMenuBar().remove(menu);
		return true;
	}

	@Override
	public boolean clearMenu(String id) {
		JMenu parentMenu = getMenu(id);
		if (parentMenu == null) {
			return false;
		}
		// Removes every child of the menu; the menu itself stays, as do map entries of any
		// submenus it held.
		for (Component menu : parentMenu.getMenuComponents()) {
			parentMenu.remove(menu);
		}
		return true;
	}

	@Override
	public void addToolBar(String id) {
		// Each toolbar is fixed in place, transparent and left aligned, with a 4-pixel tiled icon
		// border on its left as a visual separator.
		JToolBar toolbar = new JToolBar();
		toolbar.setOpaque(false);
		toolbar.setAlignmentX((float) 0.0);
		toolbar.setFloatable(false);
		
		ImageIcon icon = new ImageIcon(Toolkit.getDefaultToolkit().getImage(
				"icons/matte.gif"));
		MatteBorder border = BorderFactory.createMatteBorder(0, 4, 0, 0, icon);
		toolbar.setBorder(border);
		toolBars.put(id, toolbar);

		if (mainToolBar == null) {
			mainToolBar = new JPanel();
			// A wrapping layout lets the toolbars flow onto more rows when the window is narrow.
			mainToolBar.setLayout(new WrappingLayout(0, 4, 1));
			getContentPane().add(mainToolBar, BorderLayout.NORTH);
			mainToolBar.setAlignmentX((float) 0.0);
		}
		mainToolBar.add(toolbar);
	}

	@Override
	public boolean addToobarSubmenuButton(String toolbarId, String id,
			String label, String tooltip, String picture) {
		JToolBar toolbar = getToolBar(toolbarId);
		if (toolbar == null) {
			return false;
		}
		ButtonComboBox box = widgetFactory.createToolBarWithSubmenuButton("", tooltip, picture);
		// Stored under the prefixed key that getToolBarButtonMenu and addToolBarSubmenuItem look
		// up.
		menus.put("toolbar_" + id, box);
		toolbar.add(box);
		return true;
	}

	@Override
	public boolean addToolBarLabel(String id, String label) {
		JToolBar toolbar = getToolBar(id);
		if (toolbar == null) {
			return false;
		}
		toolbar.add(new JLabel(label));
		return true;
	}

	@Override
	public boolean addToolBarItem(String id, AbstractButton item, IAction action) {
		JToolBar toolbar = getToolBar(id);
		if (toolbar == null) {
			return false;
		}
		toolbar.add(item);
		if (action != null) {
			item.addActionListener(new ActionRunner(action, this));
		}
		return true;
	}

	@Override
	public boolean addToolBarSubmenuItem(String id, JMenuItem item,
			IAction action) {
		// The id here is the one given to addToobarSubmenuButton, not the toolbar id.
		ButtonComboBox button = getToolBarButtonMenu(id);
		if (button == null) {
			return false;
		}
		button.add(item);
		if (action != null) {
			item.addActionListener(new ActionRunner(action, this));
		}
		return true;
	}

	@Override
	public boolean addToolBarSeparator(String id) {
		JToolBar toolbar = getToolBar(id);
		if (toolbar == null) {
			return false;
		}
		toolbar.addSeparator();
		return true;
	}

	@Override
	public boolean removeToolBar(String id) {
		JToolBar toolbar = getToolBar(id);
		if (toolbar == null) {
			return false;
		}
		// Removes the toolbar from the registry and from the shared toolbar panel.
		toolBars.remove(id);
		mainToolBar.remove(toolbar);
		return true;
	}

	@Override
	public boolean showToolBar(String id, boolean show) {
		JToolBar toolbar = getToolBar(id);
		if (toolbar == null) {
			return false;
		}
		toolbar.setVisible(show);
		return true;
	}

	@Override
	public JMenu[] getMenus() {
		ArrayList<JMenu> tmp = new ArrayList<JMenu>();
		// Reads from the menu bar, not the map, so only top-level menus are returned, in bar
		// order.
		for (int i = 0, menuCount = getJMenuBar().getMenuCount(); i < menuCount; i++) {
			tmp.add(getJMenuBar().getMenu(i));
		}

		return tmp.toArray(new JMenu[0]);
	}

	@Override
	public JMenu getMenu(String id) {
		return (JMenu) menus.get(id);
	}

	@Override
	public ButtonComboBox getToolBarButtonMenu(String id) {
		return (ButtonComboBox) menus.get("toolbar_" + id);
	}

	@Override
	public JToolBar getToolBar(String id) {
		return toolBars.get(id);
	}

	@Override
	public JComponent getPrimaryView() {
		return primaryView;
	}

	@Override
	public JComponent getTreeView() {
		return treeView;
	}

	@Override
	public JComponent getPropertyView() {
		return propertyView;
	}

	@Override
	public JComponent getStatusBar() {
		return statusBar;
	}

	@Override
	public void refresh() {
		super.repaint();
	}

	protected void addPlugin(SeamEditorPlugin plugin, String label,
			boolean visible) {
		pluginList.add(plugin);
		if (visible)
			pluginView.addTab(label, plugin);
	}

	protected ArrayList<ISeamEditorPlugin> getPluginList() {
		return pluginList;
	}

	// Negative stored dimensions mean the window was maximized in that direction
	private void setSize(PreferenceList preferences) {
		Dimension dimension;
		int state;

		dimension = new Dimension(preferences.getWindowWidth(),
				preferences.getWindowHeight());
		state = JFrame.NORMAL;
		if (dimension.width < 0)
			state |= JFrame.MAXIMIZED_HORIZ;
		if (dimension.height < 0)
			state |= JFrame.MAXIMIZED_VERT;

		if (dimension.width < 100)
			dimension.width = 1024;
		if (dimension.height < 100)
			dimension.height = 768;

		setPreferredSize(dimension);
		setExtendedState(state);
	}

	/**
	 * Inverse of setSize: a maximized direction is stored as -1 so the next start maximizes it
	 * again, otherwise the current pixel size is kept.
	 */
	private void getSize(PreferenceList preferences) {
		Dimension dimension;
		int state;

		dimension = getSize();

		state = getExtendedState();
		if ((state & JFrame.MAXIMIZED_HORIZ) == JFrame.MAXIMIZED_HORIZ)
			dimension.width = -1;
		if ((state & JFrame.MAXIMIZED_VERT) == JFrame.MAXIMIZED_VERT)
			dimension.height = -1;

		preferences.setWindowSize(dimension);
	}

	public void showProgressLabel(String label) {
		progressBar.setLabel(label);
	}

	/**
	 * Zero or negative progress hides the bar; any positive value shows it and lays it out again.
	 */
	public void showProgress(int progress) {
		progressBar.setValue(progress);
		progressBar.setVisible(progress > 0);
		progressBar.repaint();
		progressBar.revalidate();
	}

	/**
	 * Subdivision calls go straight to the progress bar, which maps the next progress values into
	 * the given range until committed.
	 */
	public void divideProgress(int start, int end) {
		progressBar.addSubdivision(start, end);
	}

	public void commitProgress() {
		progressBar.commitSubdivision();
	}

	public void resetProgress() {
		progressBar.reset();
	}

	/**
	 * The three message methods differ only in the last argument Dialog.message receives: 0 for
	 * messages, 1 for warnings, 2 for errors.
	 */
	public void displayMessage(String context, String message) {
		Dialog.message(this, message, context, 0);
	}

	public void displayWarning(String context, String message) {
		Dialog.message(this, message, context, 1);
	}

	@Override
	public void displayError(String context, String message) {
		Dialog.message(this, message, context, 2);
	}

	/**
	 * Shows the error dialog, then overwrites exception.log in the working directory with the
	 * exception text; if that write fails, a second dialog shows the exception text instead.
	 */
	public void displayError(String context, String message, Exception exception) {
		displayError(context, message);
		try {
			FileWriter fstream = new FileWriter("exception.log");
			BufferedWriter out = new BufferedWriter(fstream);
			out.write(exception.toString());
			out.close();
		} catch (IOException e) {
			displayError(context, exception.toString());
		}
	}
	
}
