/*
 * Drives the running editor through its File menu and the Tools check actions, using EditorDriver
 * to click menu items, answer dialogs and pick files, then asserts on window titles, files written
 * under the fresh home folder, and the model. Each test starts from the window and home folder
 * that StartedEditor sets up, and all windows are closed afterwards. Shared helpers open extra
 * windows through File > New, save a one-node model, build a model with two layouts, and compare
 * two models node by node, matching nodes by id.
 */
package ch.epfl.lams.seamcad.editor;

import static ch.epfl.lams.seamcad.editor.EditorDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ch.epfl.lams.seamcad.model.data.Edge;
import ch.epfl.lams.seamcad.model.data.IEdge;
import ch.epfl.lams.seamcad.model.data.ILayout;
import ch.epfl.lams.seamcad.model.data.IModel;
import ch.epfl.lams.seamcad.model.data.INode;

import com.l2fprod.common.propertysheet.Property;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Window;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JCheckBox;

import org.junit.Test;

/** Section B: the File menu and Tools > Check model. */
public class FileJobsTest extends StartedEditor {


	@Test
	public void newOpensAnEmptyWindowSharingTheClipboard() {
		// The node is copied before the second window exists, and the test expects it to paste
		// there as "Node 1", so the clipboard must outlive the copy and be seen by the new window.
		menu(editor, "Nodes", "Add IT working object");
		menu(editor, "Edit", "Copy");
		SeamCadEditor second = newWindow(editor);
		assertEquals(0, model(second).getNodeCount());
		menu(second, "Edit", "Paste");
		assertEquals("Node 1", nodeNames(second));
	}

	@Test
	public void saveAsAndOpenGiveBackTheModelInBothFormats() {
		buildModel(editor);
		// Each pass saves under a name of one format, checks that the title shows that name, and
		// reopens the file in a separate window for comparison.
		for (String name : new String[] { "model.sxm", "model.json" }) {
			File file = new File(home, name);
			menu(editor, "File", "Save as...");
			chooseFile(file);
			assertEquals("SeamCAD - " + name, editor.getTitle());

			// Opening in a new window rather than the same one keeps the original model available
			// for comparison.
			SeamCadEditor opened = newWindow(editor);
			menu(opened, "File", "Open...");
			chooseFile(file);
			// Only the JSON pass shows this extra dialog; the .sxm pass goes straight to the
			// comparison.
			if (name.endsWith("json")) {
				// JSON files carry no tool version: the editor warns
				answer("OK");
			}
			// Nodes are matched by id, so the node order may differ between the saved and reopened
			// models.
			assertSameModel(model(editor), model(opened));
			assertEquals(Arrays.asList("Layout 1", "Layout 2"), tabTitles(opened));
			opened.dispose();
		}
	}

	@Test
	public void openingAFileThatDoesNotParseShowsTheReadError() throws IOException {
		// The content is well-formed XML but not a model; the test expects the read error text in
		// the message dialog that follows.
		File bad = new File(home, "bad.sxm");
		FileWriter w = new FileWriter(bad);
		w.write("<model>not a model</model>");
		w.close();
		menu(editor, "File", "Open...");
		chooseFile(bad);
		assertTrue(answer("OK").contains("The file is not a valid model."));
	}

	@Test
	public void openRecentReopensAFileAndReportsOneThatIsGone() {
		// Opening the saved file in a second window is what the test expects to put it into the
		// recent list that the third window's menu then offers.
		File file = saveNewModel();
		SeamCadEditor second = newWindow(editor);
		menu(second, "File", "Open...");
		chooseFile(file);
		SeamCadEditor third = newWindow(second);
		// The recent item's text is the path exactly as the File object gives it.
		menu(third, "File", "Open recent", file.getPath());
		assertEquals("Node 1", nodeNames(third));

		// The deleted file's entry is still offered in a fourth window, and choosing it must show
		// the missing-file message rather than open anything.
		assertTrue(file.delete());
		SeamCadEditor fourth = newWindow(third);
		menu(fourth, "File", "Open recent", file.getPath());
		assertTrue(answer("OK").contains("The file does not exist."));
	}

	@Test
	public void bookmarkedFileOpensFromTheBookmarkMenu() {
		File file = saveNewModel();
		// Bookmarks the file the editor has just saved; the bookmark item's text is the absolute
		// path, unlike Open recent, which uses getPath.
		menu(editor, "File", "Add bookmark");
		List<Window> before = Arrays.asList(Window.getWindows());
		// the model is not empty: the file opens in a new window
		menu(editor, "File", "Open bookmark", file.getAbsolutePath());
		SeamCadEditor opened = newEditor(before);
		assertEquals("SeamCAD - " + file.getName(), opened.getTitle());
		assertEquals("Node 1", nodeNames(opened));
	}

	@Test
	public void saveAsksForAFileOnceAndAsksBeforeOverwriting() {
		// The first Save of an untitled model opens the file chooser.
		menu(editor, "Nodes", "Add IT working object");
		menu(editor, "File", "Save");
		// a typed name without extension gets the filter's
		chooseFile(new File(home, "plain"));
		File file = new File(home, "plain.sxm");
		assertTrue(file.exists());
		assertFalse(model(editor).isDirty());

		// A second Save after a change writes straight to the known file, with no dialog, and
		// clears the dirty flag.
		menu(editor, "Nodes", "Add IT working object");
		menu(editor, "File", "Save");
		assertFalse(dialogShown());
		assertFalse(model(editor).isDirty());

		// Save as onto the existing file asks before overwriting; answering Yes keeps the title on
		// plain.sxm.
		menu(editor, "File", "Save as...");
		chooseFile(file);
		assertTrue(answer("Yes").contains(file.getAbsolutePath() + " already exists."));
		assertEquals("SeamCAD - plain.sxm", editor.getTitle());
	}

	@Test
	public void exportWritesTheTickedLayoutsAndMatrices() {
		// One reduction and one SAR give the export chooser its items; the expected file names are
		// built from these defaults.
		menu(editor, "Goals/Beliefs", "Add reduction");
		menu(editor, "Business", "Add SAR");
		File folder = new File(home, "export");
		folder.mkdir();

		// Pressing Yes straight away, with nothing ticked, is expected to write nothing, so the
		// folder stays empty.
		menu(editor, "File", "Export", "Select...");
		answer("Yes");
		assertEquals(0, folder.list().length);

		menu(editor, "File", "Export", "Select...");
		java.awt.Dialog chooser = dialog();
		// every item offered is ticked: no behaviour matrix is offered, as there is no behaviour
		for (Component c : all(chooser)) {
			if (c instanceof JCheckBox && c.isVisible()) {
				click((JCheckBox) c);
			}
		}
		click(button(chooser, "Yes"));
		chooseFile(folder);
		// The names are sorted because File.list gives no fixed order; the slash in Goals/Beliefs
		// appears as a dash in the file names.
		assertEquals(Arrays.asList("Business - SAR 1.csv", "Layout 1.jpg",
				"Layout 1_Business - SAR 1.jpg",
				"Layout 1_Goals-Beliefs - Reduction 1.jpg"), sorted(folder.list()));
		assertTrue(new File(folder, "Business - SAR 1.csv").length() > 0);
	}

	@Test
	public void closeAsksToSaveAChangedModel() {
		// A close with unsaved changes: Yes leads to a file chooser, and once the file is written
		// the window is disposed.
		menu(editor, "Nodes", "Add IT working object");
		menu(editor, "File", "Close");
		assertTrue(answer("Yes").contains("The model has changed. Save it before closing?"));
		File file = new File(home, "closed.sxm");
		chooseFile(file);
		assertFalse(editor.isDisplayable());
		assertTrue(file.length() > 0);
	}

	@Test
	public void checkModelListsAndFixesDuplicateEdges() {
		menu(editor, "Nodes", "Add IT working object");
		// With no arguments, select empties the selection before the second node is added.
		select(editor);
		menu(editor, "Nodes", "Add human working object");
		final INode a = node(editor, "Node 1");
		final INode b = node(editor, "Node 2");
		select(editor, a, b);
		menu(editor, "Edges", "Add exchange");
		menu(editor, "Tools", "Check model");
		assertTrue(answer("OK").contains("The model has no problem."));

		// a second exchange between the same nodes, as a hand-edited file can hold
		edt(new Callable<Void>() {
			// The duplicate is added through the model controller on the Swing thread; its kind is
			// taken from the existing edge, so both edges are exchanges between the same two
			// nodes.
			public Void call() {
				IEdge edge = new Edge(model(editor).getEdges()[0].getKind());
				edge.setSource(a);
				edge.setTarget(b);
				editor.getModelController().addEdge(edge);
				return null;
			}
		});
		menu(editor, "Tools", "Check model");
		assertTrue(answer("OK").contains("Duplicate edge between Node 1 and Node 2"));
		menu(editor, "Tools", "Check and fix model");
		// The fix leaves exactly one of the two exchanges.
		assertEquals(1, model(editor).getEdges().length);
	}

	/** File > New, returning the window it opens. */
	private static SeamCadEditor newWindow(SeamCadEditor editor) {
		// A snapshot taken before New lets newEditor return only the window that New opens.
		List<Window> before = Arrays.asList(Window.getWindows());
		menu(editor, "File", "New");
		return newEditor(before);
	}

	/** Adds a node and saves the model as a new file. */
	private File saveNewModel() {
		// The name is always saved.sxm in the home folder, and after Save as it is also the
		// editor's current file.
		File file = new File(home, "saved.sxm");
		menu(editor, "Nodes", "Add IT working object");
		menu(editor, "File", "Save as...");
		chooseFile(file);
		return file;
	}

	/** Two layouts, nodes nested and not, an edge, positions, a size and a property. */
	private static void buildModel(final SeamCadEditor editor) {
		menu(editor, "Nodes", "Add IT working object");
		menu(editor, "Nodes", "Add human working object");
		// The selection is emptied before Node 3 is added; then Node 2 and Node 3 are selected, so
		// the sequence edge joins them.
		select(editor);
		menu(editor, "Nodes", "Add localised action");
		select(editor, node(editor, "Node 2"), node(editor, "Node 3"));
		menu(editor, "Edges", "Add sequence");
		menu(editor, "Layout", "New");
		menu(editor, "Nodes", "Add business working object");
		edt(new Callable<Void>() {
			public Void call() {
				IModel m = model(editor);
				ILayout first = m.getLayout(0);
				// Position and size are set only in the first layout, as old-to-new value pairs,
				// so in the second layout these properties stay unset and the round trip must keep
				// them absent.
				editor.getModelController().changeLayoutProperty(node(editor, "Node 1"), first,
						"position", new Point(0, 0), new Point(120, 80));
				editor.getModelController().changeLayoutProperty(node(editor, "Node 1"), first,
						"preferred_size", new Dimension(0, 0), new Dimension(300, 200));
				// The quotes in the comment check that both file formats store the text unchanged.
				editor.getModelController().changeProperty(node(editor, "Node 3"), "comment", "",
						"said \"hi\"");
				return null;
			}
		});
	}

	private static void assertSameModel(IModel expected, IModel actual) {
		assertEquals(expected.getNodeCount(), actual.getNodeCount());
		assertEquals(expected.getEdges().length, actual.getEdges().length);
		assertEquals(expected.getLayoutCount(), actual.getLayoutCount());
		for (INode n : expected.getNodes()) {
			INode m = null;
			for (INode candidate : actual.getNodes()) {
				if (candidate.getId().equals(n.getId())) {
					m = candidate;
				}
			}
			assertEquals(n.getLabel(), m.getLabel());
			assertEquals(n.getKind(), m.getKind());
			assertEquals(n.getProperty("comment").getValue(), m.getProperty("comment").getValue());
			assertEquals(n.getSourceEdges().length, m.getSourceEdges().length);
			// Layouts are paired by index, so their order must survive saving; each of the three
			// layout properties is compared, with unset counting as null.
			for (int i = 0; i < expected.getLayoutCount(); i++) {
				for (String p : new String[] { "position", "preferred_size", "hide" }) {
					assertEquals(n.getLabel() + " " + p, value(n.getLayoutProperty(expected.getLayout(i), p)),
							value(m.getLayoutProperty(actual.getLayout(i), p)));
				}
			}
		}
	}

	/**
	 * Sorts the array in place and returns a list view of it.
	 */
	private static List<String> sorted(String[] names) {
		Arrays.sort(names);
		return Arrays.asList(names);
	}

	/** Layout properties exist only once set. */
	private static Object value(Property property) {
		return property == null ? null : property.getValue();
	}

	private static List<String> tabTitles(SeamCadEditor editor) {
		List<String> titles = new java.util.ArrayList<String>();
		// The titles come from the editor's layout names, one per layout, rather than from the tab
		// pane.
		for (int i = 0; i < editor.getLayoutCount(); i++) {
			titles.add(editor.getLayoutName(i));
		}
		return titles;
	}
}
