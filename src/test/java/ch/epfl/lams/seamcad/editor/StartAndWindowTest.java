/*
 * Starts the program through EditorDriver.start, which calls SeamCad.main, with a fresh home
 * folder for each test, and checks the first window: menus, layout tabs, title, plugin pane,
 * toolbars, zoom, closing with a changed model, start arguments and language choice. tearDown
 * disposes every window, so the next start finds only its own.
 */
package ch.epfl.lams.seamcad.editor;

import static ch.epfl.lams.seamcad.editor.EditorDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ch.epfl.lams.jdiagram.view.gui.DiagramPanel;
import ch.epfl.lams.seamcad.editor.plugin.SeamLogPlugin;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Properties;
import java.util.concurrent.Callable;

import javax.swing.JMenu;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.JToggleButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Section A: start, close, plugin pane, toolbars, zoom and language. */
public class StartAndWindowTest {

	/**
	 * The home folder for each test; the preferences file is read from its .seamcad subfolder.
	 */
	private File home;

	@Before
	public void setUp() {
		home = newHome();
	}

	@After
	public void tearDown() {
		closeAll();
	}

	@Test
	public void startShowsMenusLayoutTabAndPlugins() {
		final SeamCadEditor editor = start();
		String menus = edt(new Callable<String>() {
			public String call() {
				StringBuilder sb = new StringBuilder();
				for (JMenu m : editor.getMenus()) {
					sb.append(m.getText()).append(',');
				}
				return sb.toString();
			}
		});
		// Every menu text is followed by a comma, including the last.
		assertEquals("File,Edit,Toolbars,Nodes,Edges,Redirection,Goals/Beliefs,Behaviour,Business,"
				+ "Layout,Align,Tools,Help,", menus);
		JTabbedPane tabs = (JTabbedPane) editor.getPrimaryView();
		// Two tabs: the first layout and a "+" tab.
		assertEquals(2, tabs.getTabCount());
		assertEquals("Layout 1", tabs.getTitleAt(0));
		assertEquals("+", tabs.getTitleAt(1));
		assertEquals("SeamCAD - untitled", editor.getTitle());
		assertTrue(find(editor, SeamLogPlugin.class).isShowing());
	}

	@Test
	public void startOpensTheModelGivenAsArgument() throws IOException {
		File model = new File(home, "start.sxm");
		SeamCadEditor first = start();
		menu(first, "Nodes", "Add IT working object");
		// Saves directly through the editor, without a dialog, and expects success; closeAll then
		// clears the windows so the second start picks up a new one.
		assertTrue(first.save(model));
		closeAll();

		// A model path given as the first argument is opened at start, and the title shows only
		// the file name.
		SeamCadEditor editor = start(model.getPath());
		assertEquals("SeamCAD - start.sxm", editor.getTitle());
		assertEquals(1, editor.getModelController().getModel().getNodeCount());
	}

	@Test
	public void closeWithDirtyModelAsksAndSavesWindowSize() throws IOException {
		SeamCadEditor editor = start();
		menu(editor, "Nodes", "Add IT working object");

		// Sends WINDOW_CLOSING as the title-bar close button does; Cancel must leave the window
		// showing.
		closeWindow(editor);
		assertTrue(answer("Cancel").contains("The model has changed. Save it before closing?"));
		assertTrue(editor.isShowing());

		closeWindow(editor);
		// No closes without saving, and the window size is expected in the preferences file as
		// decimal strings.
		answer("No");
		assertFalse(editor.isDisplayable());
		Properties prefs = new Properties();
		FileInputStream in = new FileInputStream(new File(home, ".seamcad/preferences.properties"));
		prefs.load(in);
		in.close();
		assertEquals(String.valueOf(editor.getWidth()), prefs.getProperty("window.width"));
		assertEquals(String.valueOf(editor.getHeight()), prefs.getProperty("window.height"));
	}

	@Test
	public void statusBarToggleHidesAndShowsThePluginPane() {
		SeamCadEditor editor = start();
		// The first toggle button in the status bar shows and hides the log plugin pane.
		JToggleButton toggle = find(editor.getStatusBar(), JToggleButton.class);
		SeamLogPlugin log = find(editor, SeamLogPlugin.class);
		click(toggle);
		assertFalse(log.isShowing());
		click(toggle);
		assertTrue(log.isShowing());
	}

	@Test
	public void toolbarsMenuShowsAndHidesAToolbar() {
		SeamCadEditor editor = start();
		// The "wo" toolbar starts hidden, and its menu item toggles it on each click.
		assertFalse(editor.getToolBar("wo").isVisible());
		menu(editor, "Toolbars", "Working objects");
		assertTrue(editor.getToolBar("wo").isShowing());
		menu(editor, "Toolbars", "Working objects");
		assertFalse(editor.getToolBar("wo").isVisible());
	}

	@Test
	public void zoomSliderScalesTheCurrentDiagram() {
		final SeamCadEditor editor = start();
		final JSlider slider = find(editor.getStatusBar(), JSlider.class);
		// The slider is set on the Swing thread; the value 150 gives a scale of 1.5 and the status
		// text "Zoom 150%".
		edt(new Callable<Void>() {
			public Void call() {
				slider.setValue(150);
				return null;
			}
		});
		DiagramPanel<?, ?> panel = (DiagramPanel<?, ?>) editor.getDiagram(0);
		assertEquals(1.5, panel.getDiagramController().getScale(), 0.001);
		assertTrue(text(editor.getStatusBar()).contains("Zoom 150%"));
	}

	@Test
	public void languageCodePicksItsStringsFileElseTheBaseFile() throws IOException {
		// Writes a strings file for code "xx" that overrides one key; it is deleted in finally,
		// even when an assertion fails.
		File strings = new File("config/strings/strings_xx.properties");
		FileWriter w = new FileWriter(strings);
		w.write("standardSeamEditor.menu.file=Fichier\n");
		w.close();
		try {
			// The second argument is the language code; no "yy" file exists, so the base strings
			// give "File".
			assertEquals("Fichier", start("", "xx").getMenus()[0].getText());
			assertEquals("File", start("", "yy").getMenus()[0].getText());

			// With no arguments, the language comes from the preferences file, written into the
			// home folder before start.
			File prefs = new File(home, ".seamcad/preferences.properties");
			prefs.getParentFile().mkdirs();
			w = new FileWriter(prefs);
			w.write("language=xx\n");
			w.close();
			assertEquals("Fichier", start().getMenus()[0].getText());
		} finally {
			strings.delete();
		}
	}
}
