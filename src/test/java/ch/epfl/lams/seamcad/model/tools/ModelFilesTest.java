/*
 * Round-trip tests for the model file formats. Most tests build a model with richModel, write it
 * with XMLModelWriter or JsonModelWriter into a fresh temporary folder, read it back into an empty
 * Model, and compare the two with assertSameModel. That comparison walks every property kind of
 * each node and of the single edge, both outside and inside each layout. The other tests corrupt
 * the written text or point at missing files, then check that the reader throws SeamReadException
 * carrying a given message key.
 */
package ch.epfl.lams.seamcad.model.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import ch.epfl.lams.seamcad.editor.EditorDriver;
import ch.epfl.lams.seamcad.model.data.DataKindList;
import ch.epfl.lams.seamcad.model.data.Edge;
import ch.epfl.lams.seamcad.model.data.IEdge;
import ch.epfl.lams.seamcad.model.data.ILayout;
import ch.epfl.lams.seamcad.model.data.IModel;
import ch.epfl.lams.seamcad.model.data.INode;
import ch.epfl.lams.seamcad.model.data.ISelection;
import ch.epfl.lams.seamcad.model.data.Layout;
import ch.epfl.lams.seamcad.model.data.Model;
import ch.epfl.lams.seamcad.model.data.Node;
import ch.epfl.lams.seamcad.model.data.property.IPropertyKind;
import ch.epfl.lams.seamcad.progress.IProgressHandler;

import com.l2fprod.common.propertysheet.Property;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;

/** The file formats that Open and Save rest on: every property type, and refused files. */
public class ModelFilesTest {

	/**
	 * The XML writer and reader are both given these same two schema paths.
	 */
	private static final String MODEL_XSD = "config/xml/xsd/Model.xsd";
	private static final String TEMPLATE_XSD = "config/xml/xsd/Template.xsd";
	/**
	 * richModel and every reader share these lists, so the kind read back can be compared with
	 * assertEquals against the kind written.
	 */
	private final DataKindList nodeKinds = EditorDriver.kinds("nodeKindList");
	private final DataKindList edgeKinds = EditorDriver.kinds("edgeKindList");
	/**
	 * The readers need a progress handler, and this one does nothing; assertReadError passes null
	 * instead.
	 */
	private final IProgressHandler progress = new IProgressHandler() {
		public void showProgressLabel(String label) { }
		public void showProgress(int value) { }
		public void divideProgress(int begin, int end) { }
		public void commitProgress() { }
		public void resetProgress() { }
	};
	private File folder;

	@Before
	public void setUp() throws IOException {
		// Each test gets its own new directory, so files written by one test never meet another's.
		folder = Files.createTempDirectory("seamcad-files").toFile();
	}

	@Test
	public void xmlFileGivesBackEveryPropertyType() throws Exception {
		IModel model = richModel();
		File file = new File(folder, "m.sxm");
		// The version string given here is what getToolVersion must return after reading.
		new XMLModelWriter(MODEL_XSD, TEMPLATE_XSD, "1.0.0").write(file, model);
		IModel read = new Model();
		new XMLModelReader(MODEL_XSD, TEMPLATE_XSD, nodeKinds, edgeKinds).read(file, read, progress);
		assertEquals("1.0.0", read.getToolVersion());
		assertSameModel(model, read);
		// The "kind" property of a node reads back as the name of its kind.
		assertEquals(nodeKinds.get("it_working_object").getName(), read.getNodes()[0].getProperty("kind").getValue());
	}

	@Test
	public void jsonFileGivesBackEveryPropertyType() throws Exception {
		IModel model = richModel();
		// This replaces the quoted, backslashed comment of the second node ("LP") with a two-line
		// one, so only the JSON test covers an embedded newline.
		model.getNodes()[1].setProperty("comment", "two\nlines");
		File file = new File(folder, "m.json");
		new JsonModelWriter("1.0.0").write(file, model);
		IModel read = new Model();
		new JsonModelReader(nodeKinds, edgeKinds).read(file, read, progress);
		assertSameModel(model, read);

		// a node of a kind not registered is left out, and the rest is read
		String text = new String(Files.readAllBytes(file.toPath()), "UTF-8");
		// Renaming the kind id in the text turns the second node into an unregistered kind, while
		// its name "LP" is kept.
		write(file, text.replace("\"localised_property\"", "\"unknown\""));
		IModel partial = new Model();
		new JsonModelReader(nodeKinds, edgeKinds).read(file, partial, progress);
		assertEquals("WO", partial.getNodes()[0].getProperty("name").getValue());
		// Only the first node, "WO", survives the read.
		assertEquals(1, partial.getNodes().length);
	}

	@Test
	public void xmlFileTheSchemaRefusesIsAParseError() throws Exception {
		File file = new File(folder, "m.sxm");
		new XMLModelWriter(MODEL_XSD, TEMPLATE_XSD, "1.0.0").write(file, richModel());
		String text = new String(Files.readAllBytes(file.toPath()), "UTF-8");
		// An extra colour element after LP's name is not allowed by the schema, and the reader
		// must report it as a parse error instead of ignoring it.
		write(file, text.replace("<name>LP</name>", "<name>LP</name><colour>red</colour>"));
		assertReadError("model.read.error.parse", new XMLModelReader(MODEL_XSD, TEMPLATE_XSD, nodeKinds, edgeKinds), file);
	}

	@Test
	public void unreadableFilesAreReadErrors() throws Exception {
		File json = new File(folder, "m.json");
		// Truncated JSON is a parse error, while a file that does not exist gets the separate key
		// "model.read.error.file", for both formats.
		write(json, "{\"nodes\": ");
		assertReadError("model.read.error.parse", new JsonModelReader(nodeKinds, edgeKinds), json);
		assertReadError("model.read.error.file", new JsonModelReader(nodeKinds, edgeKinds), new File(folder, "none.json"));
		assertReadError("model.read.error.file", new XMLModelReader(MODEL_XSD, TEMPLATE_XSD, nodeKinds, edgeKinds), new File(folder, "none.sxm"));
	}

	/** Non-default values of every property type the kinds use, in and out of layouts. */
	private IModel richModel() {
		// Two layouts are used, and most layout properties are set in only one of them, so the
		// comparison also checks that a value left unset in a layout reads back unset.
		IModel model = new Model();
		ILayout first = new Layout();
		first.setName("First");
		ILayout second = new Layout();
		second.setName("Second");
		model.addLayout(first);
		model.addLayout(second);

		INode wo = new Node(nodeKinds.get("it_working_object"));
		wo.setProperty("name", "WO");
		wo.setProperty("composite", true);
		wo.setProperty("custom_image", new File("pictures/wo.png"));
		// The '?' and '&' here, the '<' and '&' in "formal", and the quotes and backslash in
		// "comment" each need escaping in at least one of the two formats.
		wo.setProperty("url_link", "http://example.org/a?b=c&d");
		model.addNode(wo);
		INode lp = new Node(nodeKinds.get("localised_property"));
		lp.setProperty("name", "LP");
		lp.setProperty("weight", 2.5);
		lp.setProperty("formal", new StringBuffer("a < b & c"));
		lp.setProperty("comment", "said \"hi\" \\o/");
		lp.setProperty("alignment", "selection.propertyKind.alignment.values.right");
		model.addNode(lp);

		wo.setLayoutProperty(first, "position", new Point(10, 20));
		wo.setLayoutProperty(first, "preferred_size", new Dimension(300, 200));
		wo.setLayoutProperty(first, "background_color", new Color(10, 20, 30));
		wo.setLayoutProperty(first, "collapsed", true);
		wo.setLayoutProperty(second, "hide", true);
		lp.setLayoutProperty(second, "status", "selection.propertyKind.status.values.warning");
		lp.setLayoutProperty(second, "local_formal", new StringBuffer("x"));

		IEdge edge = new Edge(edgeKinds.get("exchange"));
		edge.setSource(wo);
		edge.setTarget(lp);
		edge.setProperty("name", "E");
		edge.setProperty("value", 1.5);
		edge.setProperty("tgt_card", "1..*");
		model.addEdge(edge);
		edge.setLayoutProperty(first, "curve_style", "edge.propertyKind.curveStyle.values.cubic");
		edge.setLayoutProperty(second, "line_style", "selection.propertyKind.lineStyle.values.dashed");

		model.setParam("hideNodeStereotype", "true");
		return model;
	}

	private static void assertSameModel(IModel expected, IModel actual) {
		assertEquals(expected.getLayoutCount(), actual.getLayoutCount());
		assertEquals(expected.getNodeCount(), actual.getNodeCount());
		assertEquals(expected.getEdges().length, actual.getEdges().length);
		for (int i = 0; i < expected.getNodeCount(); i++) {
			assertSame(expected, expected.getNodes()[i], actual, actual.getNodes()[i]);
		}
		// Only the first edge is compared, since richModel adds exactly one.
		IEdge e = expected.getEdges()[0];
		IEdge a = actual.getEdges()[0];
		assertSame(expected, e, actual, a);
		// The endpoints are different objects after a read, so they are matched by id.
		assertEquals(e.getSource().getId(), a.getSource().getId());
		assertEquals(e.getTarget().getId(), a.getTarget().getId());
		// The expected value is fixed because richModel sets this parameter to "true".
		assertEquals("true", actual.getParameter("hideNodeStereotype").getValue());
	}

	/**
	 * Layouts are matched by index, so the order of the layouts, and not just their names, must
	 * survive the round trip.
	 */
	private static void assertSame(IModel em, ISelection expected, IModel am, ISelection actual) {
		assertEquals(expected.getId(), actual.getId());
		assertEquals(expected.getKind(), actual.getKind());
		for (IPropertyKind kind : expected.getKind().getPropertyKinds()) {
			String id = kind.getId();
			if (id.equals("kind")) {
				continue; // the kind itself is compared above
			}
			if (!kind.isLayout()) {
				assertEquals(id, text(expected.getProperty(id)), text(actual.getProperty(id)));
				continue;
			}
			// A layout property is compared once per layout, so a value set only in "Second" must
			// not leak into "First".
			for (int l = 0; l < em.getLayoutCount(); l++) {
				assertEquals(em.getLayout(l).getName(), am.getLayout(l).getName());
				assertEquals(id, text(expected.getLayoutProperty(em.getLayout(l), id)),
						text(actual.getLayoutProperty(am.getLayout(l), id)));
			}
		}
	}

	/**
	 * The value as text (a StringBuffer is equal only to itself); JSON writes an empty value as
	 * empty text, so no value and an empty one read the same.
	 */
	private static String text(Property property) {
		return property == null || property.getValue() == null ? "" : String.valueOf(property.getValue());
	}

	private static void assertReadError(String key, SeamModelReader reader, File file) {
		try {
			reader.read(file, new Model(), null);
			// If read returns normally, fail throws AssertionError, which is not a
			// SeamReadException, so the test fails.
			fail("read " + file);
		} catch (SeamReadException e) {
			assertEquals(key, e.getMessage());
		}
	}

	private static void write(File file, String text) throws IOException {
		// FileWriter replaces the whole file, and the corrupted text is written over the file
		// produced earlier.
		FileWriter w = new FileWriter(file);
		w.write(text);
		w.close();
	}
}
