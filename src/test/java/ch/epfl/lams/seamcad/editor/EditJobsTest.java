/*
 * These tests drive the Edit and Align menus through EditorDriver the way a user does, using menu
 * clicks, Robot key presses and toolbar buttons, and then read the model back. Each test builds a
 * small diagram with menu commands and sets a selection through the selection controller. It then
 * checks node names, edge counts or per-layout property values, often undoing and redoing to see
 * the model return to its earlier state. New nodes are labelled "Node 1", "Node 2" and so on in
 * the order they are added, and the assertions rely on that order.
 */
package ch.epfl.lams.seamcad.editor;

import static ch.epfl.lams.seamcad.editor.EditorDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ch.epfl.lams.seamcad.model.data.ILayout;
import ch.epfl.lams.seamcad.model.data.INode;
import ch.epfl.lams.seamcad.model.data.ISelection;

import com.l2fprod.common.propertysheet.Property;

import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.concurrent.Callable;

import org.junit.Test;

/** Section C: the Edit and Align menus. */
public class EditJobsTest extends StartedEditor {


	@Test
	public void undoAndRedoFromMenuKeysAndToolbar() {
		menu(editor, "Nodes", "Add IT working object");
		menu(editor, "Edit", "Undo");
		assertEquals(0, model(editor).getNodeCount());
		menu(editor, "Edit", "Redo");
		assertEquals("Node 1", nodeNames(editor));

		// The Robot presses real keys, so these lines check the keyboard shortcuts rather than the
		// menu actions.
		keys(KeyEvent.VK_CONTROL, KeyEvent.VK_Z);
		assertEquals(0, model(editor).getNodeCount());
		keys(KeyEvent.VK_CONTROL, KeyEvent.VK_Y);
		assertEquals(1, model(editor).getNodeCount());

		click(toolbarButton("Undo the last action"));
		assertEquals(0, model(editor).getNodeCount());
		// With the only add undone, nothing is left to undo, so the toolbar button is disabled.
		assertFalse(toolbarButton("Undo the last action").isEnabled());
		click(toolbarButton("Redo the last undone action"));
		assertEquals(1, model(editor).getNodeCount());
	}

	@Test
	public void copyAndPasteCopyNodesWithChildrenAndEdges() {
		// The model is still empty here, so a paste before any copy must add nothing.
		menu(editor, "Edit", "Paste");
		assertEquals(0, model(editor).getNodeCount());

		buildContainer();
		select(editor, node(editor, "Node 1"), node(editor, "Node 2"), node(editor, "Node 3"));
		menu(editor, "Edit", "Copy");
		select(editor);
		menu(editor, "Edit", "Paste");
		// The pasted copies keep the labels of their originals, so the names appear twice.
		assertEquals("Node 1,Node 2,Node 3,Node 1,Node 2,Node 3", nodeNames(editor));
		// the inclusion of Node 2 in Node 1 and the exchange, each copied once
		assertEquals(4, model(editor).getEdges().length);
		menu(editor, "Edit", "Undo");
		// The whole paste is undone as one step, leaving the three nodes from buildContainer.
		assertEquals(3, model(editor).getNodeCount());
	}

	@Test
	public void cutRemovesAndPasteBringsBack() {
		buildContainer();
		select(editor, node(editor, "Node 3"));
		menu(editor, "Edit", "Cut");
		assertEquals("Node 1,Node 2", nodeNames(editor));
		select(editor);
		menu(editor, "Edit", "Paste");
		assertEquals("Node 1,Node 2,Node 3", nodeNames(editor));
	}

	@Test
	public void deleteRemovesChildrenAndEdgesAndUndoRestoresThem() {
		buildContainer();
		select(editor);
		// Delete with an empty selection removes nothing.
		menu(editor, "Edit", "Delete");
		assertEquals(3, model(editor).getNodeCount());

		select(editor, node(editor, "Node 1"));
		// Deleting Node 1 also takes Node 2, which it holds, and so both edges touching Node 2.
		menu(editor, "Edit", "Delete");
		assertEquals("Node 3", nodeNames(editor));
		assertEquals(0, model(editor).getEdges().length);
		menu(editor, "Edit", "Undo");
		assertEquals(3, model(editor).getNodeCount());
		assertEquals(2, model(editor).getEdges().length);

		// the Delete key in the diagram
		mouseClick(editor.getDiagram(0), new Point(700, 400), InputEvent.BUTTON1_DOWN_MASK, 1);
		// The click in the diagram just before this sends the Delete key press below to the
		// diagram.
		select(editor, node(editor, "Node 3"));
		keys(KeyEvent.VK_DELETE);
		assertEquals(2, model(editor).getNodeCount());
		assertFalse(nodeNames(editor).contains("Node 3"));
	}

	@Test
	public void renameAndItsUndoAndRedo() {
		menu(editor, "Nodes", "Add IT working object");
		menu(editor, "Edit", "Rename");
		// answerInput waits for the rename dialog, types into its editable field and presses OK.
		answerInput("Shop", "OK");
		assertEquals("Shop", nodeNames(editor));
		menu(editor, "Edit", "Undo");
		assertEquals("Node 1", nodeNames(editor));
		menu(editor, "Edit", "Redo");
		assertEquals("Shop", nodeNames(editor));
	}

	@Test
	public void hideAndShowAndTheirUndo() {
		menu(editor, "Nodes", "Add IT working object");
		menu(editor, "Layout", "New");
		menu(editor, "Nodes", "Add human working object");
		final INode first = node(editor, "Node 1");
		ILayout layout1 = model(editor).getLayout(0);
		ILayout layout2 = model(editor).getLayout(1);
		// Node 1 existed before Layout 2 was created, and it starts out hidden there.
		assertEquals(true, layoutValue(first, layout2, "hide"));

		select(editor, first);
		menu(editor, "Edit", "Show...");
		// Show... asks for a layout in a choice dialog, and only that layout's hide value changes.
		answerChoice("Layout 2", "OK");
		assertEquals(false, layoutValue(first, layout2, "hide"));
		menu(editor, "Edit", "Undo");
		assertEquals(true, layoutValue(first, layout2, "hide"));

		// Going back to the first tab makes Hide act on Layout 1.
		selectTab(editor, 0);
		select(editor, first);
		menu(editor, "Edit", "Hide");
		assertEquals(true, layoutValue(first, layout1, "hide"));
		menu(editor, "Edit", "Undo");
		assertEquals(false, layoutValue(first, layout1, "hide"));
		menu(editor, "Edit", "Redo");
		assertEquals(true, layoutValue(first, layout1, "hide"));
	}

	@Test
	public void selectAllAndRelatedNodesAndEdges() {
		buildContainer();
		select(editor);
		menu(editor, "Edit", "Select all");
		// Five elements are selected: the three nodes plus the inclusion and exchange edges.
		assertEquals(5, selection().length);

		select(editor, node(editor, "Node 2"));
		menu(editor, "Edit", "Select related nodes");
		// Node 2 is related to Node 3 by the exchange and to Node 1 by the inclusion. Both sides
		// go through names() so that the trailing commas match.
		assertEquals(names(node(editor, "Node 3"), node(editor, "Node 1")), names(selection()));

		select(editor, node(editor, "Node 2"));
		menu(editor, "Edit", "Select related edges");
		assertEquals(2, selection().length);
		assertTrue(selection()[0].isEdge() && selection()[1].isEdge());
	}

	@Test
	public void alignLeftMovesNodesInTheLayoutAndUndoMovesThemBack() {
		INode[] nodes = twoNodesAt(new Point(40, 30), new Point(200, 150));
		select(editor, nodes);
		menu(editor, "Align", "Align left");
		ILayout layout = model(editor).getLayout(0);
		// Align left gives Node 2 the leftmost x of the selection, 40 from Node 1, and keeps its y
		// of 150.
		assertEquals(40, ((Point) layoutValue(nodes[1], layout, "position")).x);
		assertEquals(150, ((Point) layoutValue(nodes[1], layout, "position")).y);
		menu(editor, "Edit", "Undo");
		assertEquals(new Point(200, 150), layoutValue(nodes[1], layout, "position"));
	}

	@Test
	public void distributeGivesTheModelTheNewPositions() {
		INode[] nodes = twoNodesAt(new Point(40, 30), new Point(200, 150));
		select(editor);
		menu(editor, "Nodes", "Add comment");
		INode comment = node(editor, "Node 3");
		// The comment is placed at x 60, between the two nodes at 40 and 200.
		setPosition(comment, new Point(60, 400));
		select(editor, nodes[0], nodes[1], comment);
		menu(editor, "Align", "Distribute horizontally");
		ILayout layout = model(editor).getLayout(0);
		int x0 = ((Point) layoutValue(nodes[0], layout, "position")).x;
		int x2 = ((Point) layoutValue(comment, layout, "position")).x;
		int x1 = ((Point) layoutValue(nodes[1], layout, "position")).x;
		assertEquals(40, x0);
		// the comment now stands between the two others, at equal gaps
		int width0 = width(nodes[0]);
		int width2 = width(comment);
		// The gap after the first node must equal the gap after the comment, within one pixel.
		assertEquals(x2 - (x0 + width0), x1 - (x2 + width2), 1);

		// a single node stays where it is; the click runs here so that a throw fails the test
		select(editor, comment);
		// edt rethrows any exception from the click as an IllegalStateException in this thread,
		// whereas menu() clicks later through invokeLater.
		edt(new Callable<Void>() {
			public Void call() {
				menuItem(editor, "Align", "Distribute horizontally").doClick(0);
				return null;
			}
		});
		assertEquals(x2, ((Point) layoutValue(comment, layout, "position")).x);
	}

	/** Node 1 holding Node 2, and Node 3 beside them, with an exchange from Node 2 to Node 3. */
	private void buildContainer() {
		menu(editor, "Nodes", "Add IT working object");
		menu(editor, "Nodes", "Add human working object");
		// Clearing the selection keeps Node 3 at the top level, while Node 2 went into the
		// still-selected Node 1.
		select(editor);
		menu(editor, "Nodes", "Add business working object");
		select(editor, node(editor, "Node 2"), node(editor, "Node 3"));
		menu(editor, "Edges", "Add exchange");
	}

	private INode[] twoNodesAt(Point a, Point b) {
		menu(editor, "Nodes", "Add IT working object");
		// Without this clear, the second node would be added inside the first one.
		select(editor);
		menu(editor, "Nodes", "Add IT working object");
		INode[] nodes = { node(editor, "Node 1"), node(editor, "Node 2") };
		setPosition(nodes[0], a);
		setPosition(nodes[1], b);
		return nodes;
	}

	/** Places the node as a drag in the diagram does. */
	private void setPosition(final INode node, final Point p) {
		edt(new Callable<Void>() {
			public Void call() {
				// The old value is passed as null, and the new position goes into the first
				// layout.
				editor.getModelController().changeLayoutProperty(node,
						model(editor).getLayout(0), "position", null, p);
				return null;
			}
		});
	}

	private int width(final INode node) {
		return edt(new Callable<Integer>() {
			public Integer call() {
				// This reads the width of the node as drawn in the first layout tab, on the Swing
				// thread.
				return drawn(editor, 0, node).getRectangle().width;
			}
		});
	}

	private static Object layoutValue(INode node, ILayout layout, String id) {
		Property p = node.getLayoutProperty(layout, id);
		// The result is null when the node has no property of that id in the layout.
		return p == null ? null : p.getValue();
	}

	private ISelection[] selection() {
		return editor.getSelectionController().getSelection();
	}

	private static String names(ISelection... selection) {
		// Each label is followed by a comma, the last one included.
		StringBuilder sb = new StringBuilder();
		for (ISelection s : selection) {
			sb.append(s.getLabel()).append(',');
		}
		return sb.toString();
	}

	private javax.swing.AbstractButton toolbarButton(String tooltip) {
		// This searches the "__edit" toolbar depth first for a button whose tooltip matches, and
		// throws an AssertionError if none does.
		for (java.awt.Component c : all(editor.getToolBar("__edit"))) {
			if (c instanceof javax.swing.AbstractButton
					&& tooltip.equals(((javax.swing.AbstractButton) c).getToolTipText())) {
				return (javax.swing.AbstractButton) c;
			}
		}
		throw new AssertionError("no toolbar button " + tooltip);
	}
}
