package ch.epfl.lams.seamcad.editor.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ch.epfl.lams.seamcad.editor.SeamCadEditor;
import ch.epfl.lams.seamcad.editor.localization.LocalizationController;
import ch.epfl.lams.seamcad.messagehandler.IMessageHandler;
import ch.epfl.lams.seamcad.model.controller.ModelController;
import ch.epfl.lams.seamcad.model.data.DataKindList;
import ch.epfl.lams.seamcad.model.data.Edge;
import ch.epfl.lams.seamcad.model.data.IEdge;
import ch.epfl.lams.seamcad.model.data.INode;
import ch.epfl.lams.seamcad.model.data.Model;
import ch.epfl.lams.seamcad.model.data.Node;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/** B9 Tools > Check model / Check and fix, on a model built through the model controller. */
public class ActionCheckModelTest {

	private ModelController controller;
	private final List<String> messages = new ArrayList<String>();
	private final IMessageHandler handler = new IMessageHandler() {
		public void displayMessage(String title, String message) { messages.add(message); }
		public void displayWarning(String title, String message) { messages.add(message); }
		public void displayError(String title, String message) { messages.add(message); }
		public void displayError(String title, String message, Exception e) { messages.add(message); }
	};
	private DataKindList nodeKinds;
	private DataKindList edgeKinds;
	private INode a;
	private INode b;

	@Before
	public void buildModel() throws Exception {
		nodeKinds = kinds("nodeKindList");
		edgeKinds = kinds("edgeKindList");
		controller = new ModelController(new Model());
		a = addNode("A");
		b = addNode("B");
	}

	@Test
	public void checkListsDuplicateEdgesAndFixRemovesThem() {
		addEdge(a, b);
		addEdge(a, b);

		action(false).execute();
		assertEquals(1, messages.size());
		assertEquals("Duplicate edge between A and B\n", messages.get(0));
		assertEquals(2, controller.getModel().getEdges().length);

		messages.clear();
		action(true).execute();
		assertTrue(messages.isEmpty());
		assertEquals(1, controller.getModel().getEdges().length);
		action(false).execute();
		assertEquals("The model has no problem.", messages.get(0));
	}

	@Test
	public void checkListsEdgeWithMissingEnd() {
		IEdge edge = new Edge(edgeKinds.get("exchange"));
		edge.setSource(a);
		controller.getModel().addEdge(edge);
		controller.changeProperty(edge, "name", "", "E");

		action(false).execute();
		assertEquals("Edge E from A has no target\n", messages.get(0));
		action(true).execute();
		assertEquals(0, controller.getModel().getEdges().length);
	}

	private ActionCheckModel action(boolean fix) {
		return new ActionCheckModel(controller,
				new LocalizationController("config/strings/strings", "en"), handler, fix);
	}

	private INode addNode(String name) {
		INode node = new Node(nodeKinds.get("it_working_object"));
		controller.addNode(node);
		controller.changeProperty(node, "name", "", name);
		return node;
	}

	private void addEdge(INode source, INode target) {
		IEdge edge = new Edge(edgeKinds.get("exchange"));
		edge.setSource(source);
		edge.setTarget(target);
		controller.addEdge(edge);
	}

	/** The kind lists the editor builds for its models. */
	private static DataKindList kinds(String field) throws Exception {
		Field f = SeamCadEditor.class.getDeclaredField(field);
		f.setAccessible(true);
		return (DataKindList) f.get(null);
	}
}
