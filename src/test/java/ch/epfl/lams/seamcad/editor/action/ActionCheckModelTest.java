/*
 * Runs ActionCheckModel directly on a ModelController over a fresh Model, with no window: every
 * message, warning or error goes as plain text into a list, in the order it was shown. Node and
 * edge kinds are read by reflection from the editor's static kind lists, so they match those of
 * the running program.
 */
package ch.epfl.lams.seamcad.editor.action;

import static org.junit.Assert.assertEquals;

import ch.epfl.lams.seamcad.editor.EditorDriver;
import ch.epfl.lams.seamcad.editor.localization.LocalizationController;
import ch.epfl.lams.seamcad.messagehandler.IMessageHandler;
import ch.epfl.lams.seamcad.model.controller.ModelController;
import ch.epfl.lams.seamcad.model.data.DataKindList;
import ch.epfl.lams.seamcad.model.data.Edge;
import ch.epfl.lams.seamcad.model.data.IEdge;
import ch.epfl.lams.seamcad.model.data.INode;
import ch.epfl.lams.seamcad.model.data.Model;
import ch.epfl.lams.seamcad.model.data.Node;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/** Check model / Check and fix: an edge with a missing end, as a damaged file can hold. */
public class ActionCheckModelTest {

	private ModelController controller;
	private final List<String> messages = new ArrayList<String>();
	/**
	 * All four display methods record only the message, not the title or exception.
	 */
	private final IMessageHandler handler = new IMessageHandler() {
		public void displayMessage(String title, String message) { messages.add(message); }
		public void displayWarning(String title, String message) { messages.add(message); }
		public void displayError(String title, String message) { messages.add(message); }
		public void displayError(String title, String message, Exception e) { messages.add(message); }
	};
	private DataKindList nodeKinds;
	private DataKindList edgeKinds;
	private INode a;

	@Before
	public void buildModel() {
		// kinds reads SeamCadEditor's private static fields by reflection.
		nodeKinds = EditorDriver.kinds("nodeKindList");
		edgeKinds = EditorDriver.kinds("edgeKindList");
		controller = new ModelController(new Model());
		a = addNode("A");
	}

	@Test
	public void checkListsEdgeWithMissingEnd() {
		IEdge edge = new Edge(edgeKinds.get("exchange"));
		edge.setSource(a);
		// The edge goes straight into the model, with a source and no target.
		controller.getModel().addEdge(edge);
		// The name is set through the controller so that the message can call the edge "E".
		controller.changeProperty(edge, "name", "", "E");

		// Without fix the action only reports; the message must match exactly, trailing newline
		// included.
		action(false).execute();
		assertEquals("Edge E from A has no target\n", messages.get(0));
		// With fix the edge with the missing end is removed.
		action(true).execute();
		assertEquals(0, controller.getModel().getEdges().length);
	}

	private ActionCheckModel action(boolean fix) {
		// English strings from config/strings are loaded, so the message text matches the expected
		// one.
		return new ActionCheckModel(controller,
				new LocalizationController("config/strings/strings", "en"), handler, fix);
	}

	private INode addNode(String name) {
		// Each node is an IT working object whose name is set through the controller.
		INode node = new Node(nodeKinds.get("it_working_object"));
		controller.addNode(node);
		controller.changeProperty(node, "name", "", name);
		return node;
	}
}
