/*
 * UI tests that drive a running editor through its menus, toolbars, mouse, keyboard, tree and
 * property sheet, then check both the model and what the first layout's diagram draws. Each test
 * starts from the editor prepared by StartedEditor and uses the static helpers of EditorDriver to
 * pick menu items, set the selection, answer dialogs and find drawn elements. Swing reads and
 * model changes are wrapped in Callables passed to edt. The private helpers at the end turn the
 * selection, the layout list and layout properties into plain values that the tests compare with
 * fixed strings and points.
 */
package ch.epfl.lams.seamcad.editor;

import static ch.epfl.lams.seamcad.editor.EditorDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import ch.epfl.lams.jdiagram.controller.IDiagramLayoutController;
import ch.epfl.lams.jdiagram.view.gui.DiagramPanel;
import ch.epfl.lams.jdiagram.view.library.IDiagramLayoutLibrary;
import ch.epfl.lams.jdiagram.view.library.RandomLayout;
import ch.epfl.lams.seamcad.model.data.IEdge;
import ch.epfl.lams.seamcad.model.data.ILayout;
import ch.epfl.lams.seamcad.model.data.INode;
import ch.epfl.lams.seamcad.model.data.ISelection;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

import com.l2fprod.common.propertysheet.Property;
import com.l2fprod.common.propertysheet.PropertySheetTable;
import com.l2fprod.common.propertysheet.PropertySheetTableModel;

import org.junit.Test;

/** Section D: the diagram, the tree, the property sheet and the layouts. */
public class DiagramJobsTest extends StartedEditor {

	/**
	 * Each row pairs the text of a Nodes menu item with the kind id the node it adds must have;
	 * the first test walks every row in this order.
	 */
	private static final String[][] NODE_MENU = {
			{ "Add business working object", "biz_working_object" },
			{ "Add human working object", "human_working_object" },
			{ "Add IT working object", "it_working_object" },
			{ "Add component working object", "component_working_object" },
			{ "Add storage working object", "storage_working_object" },
			{ "Add facility working object", "facility_working_object" },
			{ "Add localised action", "localised_action" },
			{ "Add localised property", "localised_property" },
			{ "Add n-ary exchange", "nary" },
			{ "Add distributed action", "distributed_action" },
			{ "Add distributed property", "distributed_property" },
			{ "Add comment", "comment" } };


	@Test
	public void nodesMenuAddsAndDrawsEveryKind() {
		// Clearing the selection before each item keeps every new node at the top level; without
		// it, the next node would go inside the one just added, as
		// newNodeGoesInsideTheSelectedContainer shows.
		for (String[] item : NODE_MENU) {
			select(editor);
			menu(editor, "Nodes", item[0]);
			// lastNode reads the last element of the model's node array, so this relies on a new
			// node being appended at the end.
			INode added = lastNode();
			assertEquals(item[1], added.getKind().getId());
			// Index 0 is the diagram of the first layout; the kind id doubles as the failure
			// message.
			assertNotNull(item[1], drawn(editor, 0, added));
		}
	}

	@Test
	public void toolbarsAddEveryKindTheyOffer() {
		// Each pair is a toolbar id and the Toolbars menu item picked before its buttons are
		// clicked; the null for "common" means no menu item is picked for it.
		String[][] toolbars = { { "wo", "Working objects" }, { "pure", "Actions and properties" },
				{ "edge", "Edges" }, { "common", null } };
		List<String> kinds = new ArrayList<String>();
		for (String[] toolbar : toolbars) {
			if (toolbar[1] != null) {
				menu(editor, "Toolbars", toolbar[1]);
			}
			for (Component c : all(editor.getToolBar(toolbar[0]))) {
				// Only buttons whose tooltip starts with "Add a" and mentions neither "between"
				// nor "from the first" are clicked, so each click leaves a new last node for the
				// kind list.
				if (c instanceof AbstractButton && ((AbstractButton) c).getToolTipText().startsWith("Add a")
						&& !((AbstractButton) c).getToolTipText().contains("between")
						&& !((AbstractButton) c).getToolTipText().contains("from the first")) {
					select(editor);
					click((AbstractButton) c);
					kinds.add(lastNode().getKind().getId());
				}
			}
		}
		// The order follows the toolbars in the order walked (wo, pure, edge, common), which puts
		// nary after the four actions and properties, unlike NODE_MENU.
		assertEquals("[biz_working_object, human_working_object, it_working_object, component_working_object, "
				+ "storage_working_object, facility_working_object, localised_action, localised_property, "
				+ "distributed_action, distributed_property, nary, comment]", kinds.toString());
	}

	@Test
	public void newNodeGoesInsideTheSelectedContainer() {
		menu(editor, "Nodes", "Add IT working object");
		INode container = lastNode();
		menu(editor, "Nodes", "Add localised action");
		INode child = lastNode();
		// Containment shows in the model as an edge whose source is the container, reached as the
		// child's first target edge, and in the diagram as the container's drawing being the
		// parent of the child's.
		assertEquals(container, child.getTargetEdges()[0].getSource());
		assertEquals(drawn(editor, 0, container), drawn(editor, 0, child).getParentNodeRepresentation());
	}

	@Test
	public void edgesMenuAddsEachKindBetweenTwoNodes() {
		menu(editor, "Nodes", "Add IT working object");
		select(editor);
		menu(editor, "Nodes", "Add human working object");
		INode a = node(editor, "Node 1");
		INode b = node(editor, "Node 2");

		// With one node selected the edge menu refuses; answer presses OK and returns the dialog
		// text, which must carry the message.
		select(editor, a);
		menu(editor, "Edges", "Add exchange");
		assertTrue(answer("OK").contains("Select exactly two nodes: the source, then the target."));

		// Each edge kind is added from a to b; the new edge becomes the first selected element,
		// its source is the first selected node, and the diagram model must hold a drawing for it.
		for (String[] item : new String[][] { { "Add exchange", "exchange" }, { "Add sequence", "sequence" },
				{ "Add linkage", "linkage" } }) {
			select(editor, a, b);
			menu(editor, "Edges", item[0]);
			IEdge edge = (IEdge) editor.getSelectionController().getSelection()[0];
			assertEquals(item[1], edge.getKind().getId());
			assertEquals(a, edge.getSource());
			assertNotNull(((ch.epfl.lams.seamcad.editor.components.diagramview.DiagramModel) view(editor, 0)
					.getDiagramModel()).get(edge));
		}
		// The loop already added a sequence between a and b, so a second one is refused.
		select(editor, a, b);
		menu(editor, "Edges", "Add sequence");
		assertTrue(answer("OK").contains("These nodes are already related by such an edge."));
	}

	@Test
	public void labelItemsShowAndHideStereotypesAndMarksAndTheModelKeepsThem() {
		menu(editor, "Nodes", "Add IT working object");
		final INode node = lastNode();
		edt(new Callable<Void>() {
			public Void call() {
				// Old value "" and new value "shop" go through the model controller, so the drawn
				// label picks up the stereotype.
				editor.getModelController().changeProperty(node, "stereotype", "", "shop");
				return null;
			}
		});
		// The expected labels hold the two characters backslash and n between the stereotype and
		// the name, as the Java escape \\n gives.
		assertEquals("« shop »\\nNode 1 [w]", label(node));
		// Each "Show ..." item flips one hide setting of the model: here hideNodeStereotype goes
		// from absent, which counts as shown, to true.
		menu(editor, "Nodes", "Show stereotypes in node labels");
		assertEquals("Node 1 [w]", label(node));
		menu(editor, "Nodes", "Show [w] in node labels");
		assertEquals("Node 1", label(node));
		// The setting is kept as the text "true" or "false" in the model's parameters.
		assertEquals("true", model(editor).getParameter("hideNodeStereotype").getValue());
		menu(editor, "Nodes", "Show stereotypes in node labels");
		menu(editor, "Nodes", "Show [w] in node labels");
		assertEquals("« shop »\\nNode 1 [w]", label(node));
		assertEquals("false", model(editor).getParameter("hideWStereotype").getValue());

		// saved hidden, then shown again here: the opened file hides it again
		menu(editor, "Nodes", "Show [w] in node labels");
		// The file goes in the test's home folder; chooseFile answers the save dialog opened by
		// "Save as...".
		java.io.File file = new java.io.File(home, "labels.sxm");
		menu(editor, "File", "Save as...");
		chooseFile(file);
		menu(editor, "Nodes", "Show [w] in node labels");
		assertEquals("« shop »\\nNode 1 [w]", label(node));
		// start opens a second editor on the saved file, whose settings hide [w] but show
		// stereotypes, so only the [w] menu item is cleared.
		SeamCadEditor opened = start(file.getPath());
		assertEquals("« shop »\\nNode 1", drawn(opened, 0, node(opened, "Node 1")).getElement().getName());
		assertFalse(menuItem(opened, "Nodes", "Show [w] in node labels").isSelected());
		assertTrue(menuItem(opened, "Nodes", "Show stereotypes in node labels").isSelected());
	}

	@Test
	public void layoutLinkIsEditedWithTheLayoutNamesAndDoubleClickFollowsIt() {
		// "New" adds Layout 2; going back to tab 0 makes the new node and the property sheet work
		// on Layout 1.
		menu(editor, "Layout", "New");
		selectTab(editor, 0);
		menu(editor, "Nodes", "Add IT working object");
		INode node = lastNode();
		select(editor, node);

		final PropertySheetTable table = find(layoutTab(), PropertySheetTable.class);
		// Finding the "Layout link" row and starting its edit happen in one Callable, so the combo
		// editor exists when it is searched for; the result is null when no such row exists.
		final JComboBox<?> combo = edt(new Callable<JComboBox<?>>() {
			public JComboBox<?> call() {
				for (int row = 0; row < table.getRowCount(); row++) {
					Object item = table.getValueAt(row, 0);
					if (item instanceof PropertySheetTableModel.Item
							&& "Layout link".equals(((PropertySheetTableModel.Item) item).getName())) {
						table.editCellAt(row, 1);
						return find(table, JComboBox.class);
					}
				}
				return null;
			}
		});
		edt(new Callable<Void>() {
			public Void call() {
				// The combo lists two entries, the second being the other layout's name.
				assertEquals(2, combo.getItemCount());
				assertEquals("Layout 2", combo.getItemAt(1));
				combo.setSelectedIndex(1);
				table.getCellEditor().stopCellEditing();
				return null;
			}
		});
		// The chosen name is stored as the node's "layout_link" property in the first layout.
		assertEquals("Layout 2", node.getLayoutProperty(model(editor).getLayout(0), "layout_link").getValue());

		mouseClick(editor.getDiagram(0), inside(editor, node), InputEvent.BUTTON1_DOWN_MASK, 2);
		// the rename prompt follows the switch
		answer("Cancel");
		// Tab 1 is Layout 2, the target of the link just set.
		assertEquals(1, ((JTabbedPane) editor.getPrimaryView()).getSelectedIndex());
	}

	@Test
	public void modelTabEditsTheSelectionsProperties() {
		menu(editor, "Nodes", "Add IT working object");
		final INode node = lastNode();
		select(editor, node);
		final PropertySheetTable table = find(modelTab(), PropertySheetTable.class);
		edt(new Callable<Void>() {
			public Void call() {
				for (int row = 0; row < table.getRowCount(); row++) {
					Object item = table.getValueAt(row, 0);
					if (item instanceof PropertySheetTableModel.Item
							&& "Name".equals(((PropertySheetTableModel.Item) item).getName())) {
						// Editing the Name cell renames the node; its label keeps " [w]" because
						// no hide setting has been changed yet.
						table.setValueAt("Shop", row, 1);
					}
				}
				return null;
			}
		});
		assertEquals("Shop", node.getLabel());
		assertEquals("Shop [w]", label(node));
	}

	@Test
	public void automaticLayoutRepositionsTheNodes() {
		menu(editor, "Nodes", "Add IT working object");
		select(editor);
		menu(editor, "Nodes", "Add IT working object");
		// far from the origin, so that a random place in the diagram area is almost never this one
		setLayoutValue(node(editor, "Node 2"), "position", new Point(400, 300));
		final DiagramPanel<?, ?> panel = (DiagramPanel<?, ?>) editor.getDiagram(0);
		final Point before = edt(new Callable<Point>() {
			public Point call() {
				return drawn(editor, 0, node(editor, "Node 2")).getRelativePosition();
			}
		});
		// The double cast through the raw Class turns Class<RandomLayout> into the
		// Class<IDiagramLayoutLibrary> the controller takes, which generics do not allow directly.
		boolean done = edt(new Callable<Boolean>() {
			@SuppressWarnings({ "unchecked", "rawtypes" })
			public Boolean call() {
				IDiagramLayoutController<?, ?> layouts = panel.getDiagramController().getDiagramLayoutController();
				return layouts.executeDiagramLayoutLibrary((Class<IDiagramLayoutLibrary>) (Class) RandomLayout.class);
			}
		});
		assertTrue(done);
		Point after = edt(new Callable<Point>() {
			public Point call() {
				return drawn(editor, 0, node(editor, "Node 2")).getRelativePosition();
			}
		});
		// Only a change is checked, since the new position is random; the far starting point makes
		// a match unlikely.
		assertFalse(before.equals(after));
	}

	@Test
	public void mouseAndKeysSelectMoveResizeAndCollapse() {
		// Node 2 goes inside Node 1, which is still selected; after clearing, Node 3 is added at
		// the top level, so box is the container and other a separate node.
		menu(editor, "Nodes", "Add IT working object");
		menu(editor, "Nodes", "Add localised action");
		select(editor);
		menu(editor, "Nodes", "Add human working object");
		final INode box = node(editor, "Node 1");
		final INode other = node(editor, "Node 3");
		setLayoutValue(box, "position", new Point(40, 40));
		setLayoutValue(other, "position", new Point(400, 60));
		Component diagram = editor.getDiagram(0);
		select(editor);

		mouseClick(diagram, inside(editor, other), InputEvent.BUTTON1_DOWN_MASK, 1);
		// names lists the selected labels in selection order, each followed by a comma; the
		// shift-click adds to the selection instead of replacing it.
		assertEquals("Node 3,", names());
		shiftClick(diagram, inside(editor, box));
		assertEquals("Node 3,Node 1,", names());

		// rubber band around everything
		mouseClick(diagram, new Point(700, 380), InputEvent.BUTTON1_DOWN_MASK, 1);
		// The drag runs from the bottom-right corner to near the origin, so the band covers every
		// drawn element.
		mouseDrag(diagram, new Point(700, 380), new Point(5, 5));
		// the three nodes and the inclusion of Node 2 in Node 1
		assertEquals(4, editor.getSelectionController().getSelection().length);

		// drag a node; a locked one stays
		Point from = inside(editor, other);
		mouseClick(diagram, from, InputEvent.BUTTON1_DOWN_MASK, 1);
		mouseDrag(diagram, from, new Point(from.x + 40, from.y + 30));
		// The position follows the drag exactly: (400, 60) moved by (40, 30) gives (440, 90).
		assertEquals(new Point(440, 90), layoutValue(other, "position"));
		// A locked node ignores the same drag and stays at (440, 90).
		setLayoutValue(other, "locked", true);
		from = inside(editor, other);
		mouseDrag(diagram, from, new Point(from.x + 40, from.y + 30));
		assertEquals(new Point(440, 90), layoutValue(other, "position"));
		setLayoutValue(other, "locked", false);

		// arrow keys
		select(editor, other);
		// One right-arrow press moves the selected node 5 pixels: 440 becomes 445.
		keys(KeyEvent.VK_RIGHT);
		assertEquals(new Point(445, 90), layoutValue(other, "position"));
		// a click on empty space leaves nothing for the keys to move
		mouseClick(diagram, new Point(700, 380), InputEvent.BUTTON1_DOWN_MASK, 1);
		keys(KeyEvent.VK_RIGHT);
		assertEquals(new Point(445, 90), layoutValue(other, "position"));

		// resize the container by its bottom-right corner
		mouseClick(diagram, inside(editor, box), InputEvent.BUTTON1_DOWN_MASK, 1);
		// Dragging the bottom-right corner by (60, 50) grows preferred_size by the same amounts,
		// within 2 pixels.
		Rectangle r = rectangle(box);
		mouseDrag(diagram, new Point(r.x + r.width, r.y + r.height), new Point(r.x + r.width + 60, r.y + r.height + 50));
		Dimension size = (Dimension) layoutValue(box, "preferred_size");
		assertEquals(r.width + 60, size.width, 2);
		assertEquals(r.height + 50, size.height, 2);

		// collapse and expand by the toggle
		r = rectangle(box);
		// The toggle sits 20 pixels left of the right edge and 19 below the top; the rectangle is
		// read again before the second click because collapsing changes the box size.
		Point toggle = new Point(r.x + r.width - 20, r.y + 19);
		mouseClick(diagram, toggle, InputEvent.BUTTON1_DOWN_MASK, 1);
		assertEquals(true, layoutValue(box, "collapsed"));
		r = rectangle(box);
		mouseClick(diagram, new Point(r.x + r.width - 20, r.y + 19), InputEvent.BUTTON1_DOWN_MASK, 1);
		assertEquals(false, layoutValue(box, "collapsed"));

		// arrow keys with an edge selected before the node
		select(editor, box, other);
		menu(editor, "Edges", "Add exchange");
		shiftClick(diagram, inside(editor, other));
		keys(KeyEvent.VK_RIGHT);
		assertEquals(new Point(450, 90), layoutValue(other, "position"));
	}

	@Test
	public void diagramAndTreePopupMenusRunTheirActions() {
		menu(editor, "Nodes", "Add IT working object");
		select(editor);
		menu(editor, "Nodes", "Add human working object");
		INode first = node(editor, "Node 1");
		setLayoutValue(node(editor, "Node 2"), "position", new Point(300, 200));
		Component diagram = editor.getDiagram(0);

		// A left click selects Node 1 first, so the right-click menu's Delete removes it and
		// leaves Node 2.
		mouseClick(diagram, inside(editor, first), InputEvent.BUTTON1_DOWN_MASK, 1);
		mouseClick(diagram, inside(editor, first), InputEvent.BUTTON3_DOWN_MASK, 1);
		click(popupItem("Delete"));
		assertEquals("Node 2", nodeNames(editor));

		JTree tree = find(editor.getTreeView(), JTree.class);
		select(editor, node(editor, "Node 2"));
		Rectangle row = rowOf(tree, node(editor, "Node 2"));
		// A right click on the tree row opens its pop-up; Rename prompts for a name, which
		// answerInput fills with "Shop".
		mouseClick(tree, new Point(row.x + 10, row.y + row.height / 2), InputEvent.BUTTON3_DOWN_MASK, 1);
		click(popupItem("Rename"));
		answerInput("Shop", "OK");
		assertEquals("Shop", nodeNames(editor));
	}

	@Test
	public void treeListsTheModelFollowsTheSelectionAndSearchesByTyping() {
		menu(editor, "Nodes", "Add IT working object");
		menu(editor, "Edit", "Rename");
		answerInput("Shop", "OK");
		select(editor);
		menu(editor, "Nodes", "Add IT working object");
		select(editor, node(editor, "Shop"), node(editor, "Node 2"));
		menu(editor, "Edges", "Add exchange");
		final JTree tree = find(editor.getTreeView(), JTree.class);
		String rows = edt(new Callable<String>() {
			public String call() {
				// getRowCount is read again on each pass, so rows exposed by expanding a parent
				// are expanded too.
				for (int i = 0; i < tree.getRowCount(); i++) {
					tree.expandRow(i);
				}
				StringBuilder sb = new StringBuilder();
				for (int i = 0; i < tree.getRowCount(); i++) {
					sb.append(((DefaultMutableTreeNode) tree.getPathForRow(i).getLastPathComponent()).getUserObject()).append(';');
				}
				return sb.toString();
			}
		});
		assertTrue(rows, rows.startsWith("Model;Nodes;"));
		assertTrue(rows, rows.contains(";Edges;"));
		// After the exchange is added, one tree row is selected.
		assertEquals(1, tree.getSelectionCount());

		select(editor, node(editor, "Node 2"));
		assertEquals(node(editor, "Node 2"), selectedInTree(tree));

		Rectangle row = rowOf(tree, node(editor, "Node 2"));
		mouseClick(tree, new Point(row.x + 10, row.y + row.height / 2), InputEvent.BUTTON1_DOWN_MASK, 1);
		// After the row click, S alone leaves no row selected; S then H selects Shop, and the
		// editor's selection follows the tree.
		keys(KeyEvent.VK_S);
		assertEquals(0, tree.getSelectionCount());
		keys(KeyEvent.VK_H);
		assertEquals(node(editor, "Shop"), selectedInTree(tree));
		assertEquals("Shop,", names());
	}

	@Test
	public void layoutsAreAddedDuplicatedRenamedMovedDeletedAndUndone() {
		final JTabbedPane tabs = (JTabbedPane) editor.getPrimaryView();
		menu(editor, "Layout", "New");
		assertEquals("[Layout 1, Layout 2]", layoutNames());
		// the "+" tab adds one too
		clickTab(tabs, 2, 1);
		assertEquals("[Layout 1, Layout 2, Layout 3]", layoutNames());
		assertEquals(2, tabs.getSelectedIndex());
		menu(editor, "Edit", "Undo");
		assertEquals("[Layout 1, Layout 2]", layoutNames());
		// the layout shown in place of the removed one is the one edited next
		menu(editor, "Layout", "Rename");
		answerInput("Other", "OK");
		assertEquals("[Layout 1, Other]", layoutNames());
		menu(editor, "Edit", "Undo");

		selectTab(editor, 0);
		// Duplicate appends "Copy of" plus the source name at the end of the list.
		menu(editor, "Layout", "Duplicate");
		assertEquals("[Layout 1, Layout 2, Copy of Layout 1]", layoutNames());
		menu(editor, "Edit", "Undo");
		assertEquals("[Layout 1, Layout 2]", layoutNames());

		selectTab(editor, 0);
		menu(editor, "Layout", "Rename");
		answerInput("Main", "OK");
		assertEquals("[Main, Layout 2]", layoutNames());
		// A double click on a tab prompts for its new name, like Layout > Rename.
		clickTab(tabs, 0, 2);
		answerInput("First", "OK");
		assertEquals("[First, Layout 2]", layoutNames());
		menu(editor, "Edit", "Undo");
		assertEquals("[Main, Layout 2]", layoutNames());

		// Main is first, so Move left changes nothing; Move right swaps it with Layout 2, and a
		// second Move right at the last place changes nothing.
		menu(editor, "Layout", "Move left");
		assertEquals("[Main, Layout 2]", layoutNames());
		menu(editor, "Layout", "Move right");
		assertEquals("[Layout 2, Main]", layoutNames());
		assertEquals("Main", tabs.getTitleAt(1));
		menu(editor, "Layout", "Move right");
		assertEquals("[Layout 2, Main]", layoutNames());
		menu(editor, "Edit", "Undo");
		assertEquals("[Main, Layout 2]", layoutNames());

		selectTab(editor, 1);
		menu(editor, "Layout", "Delete");
		// Deleting asks for confirmation; No keeps the layout.
		assertTrue(answer("No").contains("Delete the layout Layout 2?"));
		assertEquals("[Main, Layout 2]", layoutNames());
		menu(editor, "Layout", "Delete");
		answer("Yes");
		assertEquals("[Main]", layoutNames());
		// Two tabs remain: the single layout and the "+" tab.
		assertEquals(2, tabs.getTabCount());
		menu(editor, "Edit", "Undo");
		assertEquals("[Main, Layout 2]", layoutNames());
		assertEquals("Layout 2", tabs.getTitleAt(1));

		// the layout plugin panes
		Component plugins = editor.getPluginTab(0);
		// The first layout's plugin pane is visible at first; "Show plugins" hides it and shows it
		// again.
		assertTrue(plugins.isVisible());
		menu(editor, "Layout", "Show plugins");
		assertFalse(plugins.isVisible());
		menu(editor, "Layout", "Show plugins");
		assertTrue(plugins.isVisible());
	}

	/**
	 * Shift is held only for this click, so later clicks replace the selection.
	 */
	private void shiftClick(Component c, Point p) {
		keysDown(KeyEvent.VK_SHIFT);
		mouseClick(c, p, InputEvent.BUTTON1_DOWN_MASK, 1);
		keysUp(KeyEvent.VK_SHIFT);
	}

	private String names() {
		StringBuilder sb = new StringBuilder();
		for (ISelection s : editor.getSelectionController().getSelection()) {
			sb.append(s.getLabel()).append(',');
		}
		return sb.toString();
	}

	private String layoutNames() {
		List<String> names = new ArrayList<String>();
		for (ILayout l : model(editor).getLayouts()) {
			names.add(l.getName());
		}
		return names.toString();
	}

	/**
	 * Reads from the active layout while setLayoutValue writes to the first one; the tests using
	 * both here have a single layout, so the two agree.
	 */
	private Object layoutValue(INode node, String id) {
		Property p = node.getLayoutProperty(editor.getModelController().getActiveLayout(), id);
		return p == null ? null : p.getValue();
	}

	/** Sets a layout property of the first layout, as the Layout tab of the property sheet does. */
	private void setLayoutValue(final INode node, final String id, final Object value) {
		edt(new Callable<Void>() {
			public Void call() {
				// The null stands for the old value of the property.
				editor.getModelController().changeLayoutProperty(node, model(editor).getLayout(0), id, null, value);
				return null;
			}
		});
	}

	private Rectangle rectangle(final INode node) {
		return edt(new Callable<Rectangle>() {
			public Rectangle call() {
				// The rectangle is copied, so later changes to the drawing do not alter the value
				// a test holds.
				return new Rectangle(drawn(editor, 0, node).getRectangle());
			}
		});
	}

	/** The item of the pop-up menu shown. */
	private AbstractButton popupItem(final String text) {
		// Pop-up menus appear after the click's events are handled, so every window is searched
		// again every 50 ms for up to 5 seconds before failing.
		long end = System.currentTimeMillis() + 5000;
		while (System.currentTimeMillis() < end) {
			AbstractButton item = edt(new Callable<AbstractButton>() {
				public AbstractButton call() {
					for (java.awt.Window w : java.awt.Window.getWindows()) {
						for (Component c : all(w)) {
							if (c instanceof JPopupMenu && c.isShowing()) {
								for (Component i : ((JPopupMenu) c).getComponents()) {
									if (i instanceof AbstractButton && text.equals(((AbstractButton) i).getText())) {
										return (AbstractButton) i;
									}
								}
							}
						}
					}
					return null;
				}
			});
			if (item != null) {
				return item;
			}
			pause(50);
		}
		throw new AssertionError("no pop-up item " + text);
	}

	/**
	 * Expands every row, then returns the bounds of the row whose user object is the node itself,
	 * compared by identity; it fails when no row holds the node.
	 */
	private static Rectangle rowOf(final JTree tree, final INode node) {
		return edt(new Callable<Rectangle>() {
			public Rectangle call() {
				for (int i = 0; i < tree.getRowCount(); i++) {
					tree.expandRow(i);
				}
				for (int i = 0; i < tree.getRowCount(); i++) {
					if (((DefaultMutableTreeNode) tree.getPathForRow(i).getLastPathComponent()).getUserObject() == node) {
						return tree.getRowBounds(i);
					}
				}
				throw new AssertionError("no row for " + node.getLabel());
			}
		});
	}

	private static Object selectedInTree(final JTree tree) {
		return edt(new Callable<Object>() {
			public Object call() {
				return ((DefaultMutableTreeNode) tree.getSelectionPath().getLastPathComponent()).getUserObject();
			}
		});
	}

	/** Clicks the tab of the index with the mouse, clickCount times. */
	private static void clickTab(final JTabbedPane tabs, final int index, int clickCount) {
		// The tab bounds are read in a Callable; the click lands in the middle of the tab.
		Rectangle tab = edt(new Callable<Rectangle>() {
			public Rectangle call() {
				return tabs.getBoundsAt(index);
			}
		});
		mouseClick(tabs, new Point(tab.x + tab.width / 2, tab.y + tab.height / 2), InputEvent.BUTTON1_DOWN_MASK, clickCount);
	}

	/**
	 * Needs a model with at least one node; the newest node is the last one in the array.
	 */
	private INode lastNode() {
		INode[] nodes = model(editor).getNodes();
		return nodes[nodes.length - 1];
	}

	/**
	 * The drawn element's name in the first layout is the label text, with the stereotype and
	 * marks that the hide settings allow.
	 */
	private String label(INode node) {
		return drawn(editor, 0, node).getElement().getName();
	}

	/**
	 * Tab 0 of the property view holds the model properties and tab 1 the layout properties.
	 */
	private java.awt.Container modelTab() {
		return (java.awt.Container) ((JTabbedPane) editor.getPropertyView()).getComponentAt(0);
	}

	private java.awt.Container layoutTab() {
		return (java.awt.Container) ((JTabbedPane) editor.getPropertyView()).getComponentAt(1);
	}
}
