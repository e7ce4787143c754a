/*
 * These tests exercise the plugin menus and tabs: the log, goals and beliefs, behaviour, business
 * and layout redirection. Most results are checked by finding the edge from one named node to
 * another and reading its stereotype, where null means no edge and an empty string means a plain
 * link. Plugin panels are reached either by class or by index under the first plugin tab (0 for
 * reductions, 1 for behaviour, 2 for business). Their check-box cells are clicked to confirm that
 * each matrix and the model change together. The static current reduction and current SAR are
 * reset before the tests that depend on them.
 */
package ch.epfl.lams.seamcad.editor;

import static ch.epfl.lams.seamcad.editor.EditorDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ch.epfl.lams.seamcad.editor.plugin.BusinessMatrix;
import ch.epfl.lams.seamcad.editor.plugin.LayoutRedirectionPlugin;
import ch.epfl.lams.seamcad.editor.plugin.SeamLogPlugin;
import ch.epfl.lams.seamcad.editor.plugin.action.ReductionAction;
import ch.epfl.lams.seamcad.editor.plugin.action.SarAction;
import ch.epfl.lams.seamcad.editor.plugin.behaviour.BehaviourMatrix;
import ch.epfl.lams.seamcad.editor.plugin.behaviour.BehaviourMatrixPlugin;
import ch.epfl.lams.seamcad.model.data.IEdge;
import ch.epfl.lams.seamcad.model.data.INode;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.io.File;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;

import org.junit.Test;

/** Section E: the plugins. */
public class PluginJobsTest extends StartedEditor {


	@Test
	public void logTabWritesTheLinesOfItsLevel() {
		// The log's text area is the first JTextArea inside the SeamLogPlugin component.
		JTextArea log = find(find(editor, SeamLogPlugin.class), JTextArea.class);
		menu(editor, "Nodes", "Add IT working object");
		// At the starting level, node additions are logged but layout renames are not.
		assertTrue(log.getText().contains("Node 'Node 1' added : 1 nodes in model"));
		menu(editor, "Layout", "Rename");
		answerInput("Main", "OK");
		assertFalse(log.getText().contains("renamed"));

		// Level 2 adds layout renames but not property changes, and level 3 adds property changes.
		setLogLevel(2);
		menu(editor, "Layout", "Rename");
		answerInput("First", "OK");
		assertTrue(log.getText().contains("renamed from 'Main' to 'First'"));
		menu(editor, "Edit", "Rename");
		answerInput("Shop", "OK");
		assertFalse(log.getText().contains("changed from 'Node 1'"));

		setLogLevel(3);
		menu(editor, "Edit", "Rename");
		answerInput("Store", "OK");
		assertTrue(log.getText().contains("Property 'Name' changed from 'Shop' to 'Store' on 'Store'"));
		// a property that had no value, set as the property sheet does
		final INode store = node(editor, "Store");
		// The current value, still null, is passed as the old value, so the log line shows 'null'.
		edt(new Callable<Void>() {
			public Void call() {
				editor.getModelController().changeProperty(store, "url_link",
						store.getProperty("url_link").getValue(), "www.example.org");
				return null;
			}
		});
		assertTrue(log.getText().contains("Property 'URL link' changed from 'null' to 'www.example.org' on 'Store'"));
		menu(editor, "Edit", "Delete");
		// The deleted node is the renamed one, which leaves the model empty.
		assertTrue(log.getText().contains("Node 'Store' removed : 0 nodes in model"));
	}

	@Test
	public void goalsAndBeliefsMenuAndMatrix() {
		// a new program has no current reduction
		ReductionAction.setCurrentReduction(null);
		// With no current reduction, Add goal only shows a message, and answer reads it and
		// presses OK.
		menu(editor, "Goals/Beliefs", "Add goal");
		assertTrue(answer("OK").contains("No reduction is selected."));

		menu(editor, "Goals/Beliefs", "Add reduction");
		// Index 0 under the first plugin tab is the reductions panel, whose inner tab is titled
		// after the reduction.
		Container plugin = layoutPlugin(0);
		assertEquals("Reduction 1", find(plugin, JTabbedPane.class).getTitleAt(0));
		menu(editor, "Goals/Beliefs", "Add goal");
		menu(editor, "Goals/Beliefs", "Add belief");
		// The goal edge runs from the reduction to the goal, and the belief edge runs the other
		// way.
		assertEquals("goal", stereotypeBetween("Reduction 1", "Goal 1"));
		assertEquals("belief", stereotypeBetween("Belief 1", "Reduction 1"));

		// ticking the matrix cell links the belief to the goal, unticking removes the link
		JCheckBox cell = find(plugin, JCheckBox.class);
		// Ticking the cell adds a plain link from the belief to the goal, and unticking it removes
		// the link.
		click(cell);
		assertEquals("", stereotypeBetween("Belief 1", "Goal 1"));
		click(cell);
		assertEquals(null, stereotypeBetween("Belief 1", "Goal 1"));

		select(editor, node(editor, "Goal 1"), node(editor, "Belief 1"));
		menu(editor, "Goals/Beliefs", "Link goal to belief");
		// This link runs from the goal to the belief, the reverse of the one the cell made.
		assertEquals("", stereotypeBetween("Goal 1", "Belief 1"));
		// the link from the goal ticks the same cell, and deleting it unticks the cell
		assertTrue(cell.isSelected());
		select(editor, edgeBetween(node(editor, "Goal 1"), node(editor, "Belief 1")));
		menu(editor, "Edit", "Delete");
		assertFalse(cell.isSelected());

		select(editor);
		menu(editor, "Nodes", "Add localised property");
		// The localised property just added is the node that becomes the goal.
		menu(editor, "Goals/Beliefs", "Use as goal");
		assertEquals("goal", stereotypeBetween("Reduction 1", lastNode().getLabel()));
		select(editor);
		menu(editor, "Nodes", "Add localised property");
		menu(editor, "Goals/Beliefs", "Use as belief");
		assertEquals("belief", stereotypeBetween(lastNode().getLabel(), "Reduction 1"));
		menu(editor, "Goals/Beliefs", "Use as main goal");
		// The reduction already holds Main goal 1, so the request is refused with a message.
		assertTrue(answer("OK").contains("The reduction already has a main goal."));
		select(editor, node(editor, "Main goal 1"));
		menu(editor, "Edit", "Delete");
		select(editor, lastNode());
		// Once Main goal 1 is deleted, the same last node can be made the main goal.
		menu(editor, "Goals/Beliefs", "Use as main goal");
		assertEquals("maingoal", stereotypeBetween("Reduction 1", lastNode().getLabel()));
	}

	@Test
	public void behaviourMenuAndMatrix() {
		menu(editor, "Nodes", "Add localised property");
		menu(editor, "Behaviour", "Add DA");
		// Add DA is refused while a localised property is selected.
		assertTrue(answer("OK").contains("A distributed action must be added to a working object."));

		// Each clear before an add keeps the new node at the top level.
		select(editor);
		menu(editor, "Behaviour", "Add LA");
		INode la = node(editor, "LA 1");
		select(editor);
		menu(editor, "Behaviour", "Add DA");
		INode da = node(editor, "DA 1");
		select(editor);
		menu(editor, "Behaviour", "Add LP");
		assertEquals("localised_property", lastNode().getKind().getId());

		// Index 1 is the behaviour panel, and its first cell links the LA to the DA with an
		// exchange edge.
		Container plugin = layoutPlugin(1);
		JCheckBox cell = find(plugin, JCheckBox.class);
		click(cell);
		assertEquals("exchange", edgeBetween(la, da).getKind().getId());

		// marking a second reduction replaces the matrix shown, and unmarking it takes it away
		INode lp = lastNode();
		setStereotype(lp, "", "behaviour");
		// The behaviour stereotype turns the LP into a reduction that the panel shows as a matrix.
		assertEquals(1, matrices(plugin));
		setStereotype(lp, "behaviour", "");
		assertEquals(0, matrices(plugin));
		// With no matrix left, the panel has nothing to export.
		assertEquals(0, ((BehaviourMatrixPlugin) plugin).getExportableItemCount());
	}

	private void setStereotype(final INode node, final String oldValue, final String newValue) {
		edt(new Callable<Void>() {
			public Void call() {
				// changeProperty runs on the Swing thread with the given old and new stereotype
				// values.
				editor.getModelController().changeProperty(node, "stereotype", oldValue, newValue);
				return null;
			}
		});
	}

	private int matrices(Container plugin) {
		// Only the direct children of the panel are counted.
		int count = 0;
		for (Component c : plugin.getComponents()) {
			count += c instanceof BehaviourMatrix ? 1 : 0;
		}
		return count;
	}

	@Test
	public void businessMenuAndMatrix() {
		// a new program has no current SAR
		SarAction.setCurrentSar(null);
		menu(editor, "Business", "Add component");
		// No SAR is current, so Add component only shows a message.
		assertTrue(answer("OK").contains("No SAR is selected."));

		menu(editor, "Business", "Add SAR");
		// Index 2 is the business panel.
		Container plugin = layoutPlugin(2);
		assertEquals("SAR 1", find(plugin, JTabbedPane.class).getTitleAt(0));
		// This is a three-level path: the Add supplier submenu, then its IT supplier item.
		menu(editor, "Business", "Add supplier", "IT supplier");
		menu(editor, "Business", "Add adopter", "Human adopter");
		menu(editor, "Business", "Add component");
		menu(editor, "Business", "Add feature");

		// ticking the component x feature cell links them
		JCheckBox cell = null;
		// The loop keeps the last visible check box in depth-first order.
		for (Component c : all(plugin)) {
			if (c instanceof JCheckBox && c.isVisible()) {
				cell = (JCheckBox) c;
			}
		}
		click(cell);
		assertEquals("exchange", edgeBetween(node(editor, "Component 1"), node(editor, "Feature 1")).getKind().getId());

		for (String item : new String[] { "Add value", "Add return component", "Add return feature",
				"Add return value" }) {
			menu(editor, "Business", item);
		}
		// The replace drops the "Node 1," entry so that the check covers the other nodes in model
		// order.
		assertEquals("SAR 1,Whole 1,Composite 1,Adopter 1,Supplier 1,Adopter 2,Component 1,Feature 1,Value 1,"
				+ "Return component 1,Return feature 1,Return value 1", nodeNames(editor).replace("Node 1,", ""));

		// Each row holds a Nodes menu item, the Business item that uses the new node, and the
		// stereotype expected from SAR 1 to that node.
		String[][] uses = { { "Add IT working object", "Use as supplier", "supplier" },
				{ "Add human working object", "Use as adopter", "adopter" },
				{ "Add localised property", "Use as value", "value" } };
		for (String[] use : uses) {
			select(editor);
			menu(editor, "Nodes", use[0]);
			menu(editor, "Business", use[1]);
			assertEquals(use[2], stereotypeBetween("SAR 1", lastNode().getLabel()));
		}

		BusinessMatrix matrix = find(plugin, BusinessMatrix.class);
		// The check is made against the current state, so it holds whichever way the return part
		// starts.
		boolean shown = matrix.isReturnShown();
		menu(editor, "Business", "Show/hide return");
		assertEquals(!shown, matrix.isReturnShown());

		// saved and opened again, the SAR keeps its place and each adopter sits 100 to its right
		File file = new File(home, "sar.sxm");
		// The file goes into the temporary home folder, and chooseFile picks it in the save
		// dialog.
		menu(editor, "File", "Save as...");
		chooseFile(file);
		// start opens the saved file in a new window, and newEditor returns the window that was
		// not there before.
		SeamCadEditor opened = start(file.getPath());
		// SAR 1 sits at x 100 and each adopter at x 200, which is 100 further right.
		assertEquals(new Point(100, 50), position(opened, "SAR 1"));
		assertEquals(new Point(200, 50), position(opened, "Adopter 1"));
		assertEquals(new Point(200, 50), position(opened, "Adopter 2"));
	}

	@Test
	public void layoutRedirectionPlugin() {
		menu(editor, "Layout", "New");
		menu(editor, "Layout", "Rename");
		answerInput("Detail", "OK");
		selectTab(editor, 0);
		// The layout-bound node is added on the first tab, and renaming it "Detail" matches it to
		// the second layout.
		menu(editor, "Redirection", "Add layout-bound node");
		INode bound = lastNode();
		assertEquals("layout_bound", bound.getProperty("stereotype").getValue());
		menu(editor, "Edit", "Rename");
		answerInput("Detail", "OK");

		// The selection is cleared first so that selecting the node is a change, and redirection
		// then moves the view to tab 1.
		select(editor);
		select(editor, bound);
		assertEquals(1, ((JTabbedPane) editor.getPrimaryView()).getSelectedIndex());

		// the plugin's own tab: its check box and buttons do what the menu does
		selectTab(editor, 0);
		// The plugin's own tab is found by class and made the selected tab of its tabbed pane.
		final LayoutRedirectionPlugin tab = find(editor, LayoutRedirectionPlugin.class);
		edt(new Callable<Void>() {
			public Void call() {
				((JTabbedPane) tab.getParent()).setSelectedComponent(tab);
				return null;
			}
		});
		JCheckBoxMenuItem check = find(tab, JCheckBoxMenuItem.class);
		// Unticking the box turns redirection off, so selecting the bound node leaves the view on
		// tab 0.
		click(check);
		assertFalse(check.isSelected());
		select(editor);
		select(editor, bound);
		assertEquals(0, ((JTabbedPane) editor.getPrimaryView()).getSelectedIndex());
		menu(editor, "Redirection", "Deactivate redirection");
		// The menu item and the check box share one state, so the box is ticked again after the
		// menu click.
		assertTrue(check.isSelected());

		select(editor);
		menu(editor, "Nodes", "Add IT working object");
		AbstractButton use = button(tab, "Use as layout-bound node");
		// A real mouse click on the button comes first, and the lookup below then searches every
		// window for a showing menu item with the same text.
		mouseClick(use, new Point(use.getWidth() / 2, use.getHeight() / 2), InputEvent.BUTTON1_DOWN_MASK, 1);
		click(edt(new Callable<AbstractButton>() {
			public AbstractButton call() {
				for (Window w : Window.getWindows()) {
					for (Component c : all(w)) {
						if (c instanceof JMenuItem && c.isShowing()
								&& "Use as layout-bound node".equals(((JMenuItem) c).getText())) {
							return (JMenuItem) c;
						}
					}
				}
				return null;
			}
		}));
		// The IT working object just added is the node that becomes layout-bound.
		assertEquals("layout_bound", lastNode().getProperty("stereotype").getValue());
	}

	/** The layout plugin of the index under the first layout. */
	private Container layoutPlugin(int index) {
		// This returns the component at the index under plugin tab 0.
		return (Container) editor.getPluginTab(0).getComponentAt(index);
	}

	private void setLogLevel(final int level) {
		final JComboBox<?> combo = find(find(editor, SeamLogPlugin.class), JComboBox.class);
		edt(new Callable<Void>() {
			public Void call() {
				combo.setSelectedIndex(level - 1);
				return null;
			}
		});
	}

	private Point position(StandardSeamEditor editor, String name) {
		// The position is read from the first layout of the given editor's model, which may be the
		// reopened window.
		return (Point) node(editor, name).getLayoutProperty(model(editor).getLayout(0), "position").getValue();
	}

	private INode lastNode() {
		// The last node in model order is the one added most recently in these tests.
		INode[] nodes = model(editor).getNodes();
		return nodes[nodes.length - 1];
	}

	private IEdge edgeBetween(INode source, INode target) {
		// Only edges that leave the source are searched, and the target is compared by identity.
		// The first match is returned, or null if there is none.
		for (IEdge e : source.getSourceEdges()) {
			if (e.getTarget() == target) {
				return e;
			}
		}
		return null;
	}

	/** The stereotype of the edge from one node to the other, or null without such an edge. */
	private String stereotypeBetween(String source, String target) {
		IEdge e = edgeBetween(node(editor, source), node(editor, target));
		return e == null ? null : (String) e.getProperty("stereotype").getValue();
	}
}
