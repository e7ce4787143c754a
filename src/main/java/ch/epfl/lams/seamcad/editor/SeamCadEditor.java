/*
 * Defines the SeamCAD diagram vocabulary and plugs it into the generic editor base class. Static
 * initialisers build shared property kinds, group them into lists, and combine those lists into
 * node and edge kind lists that the constructor hands to the superclass. The overridden hooks then
 * supply plugins and layout plugins by index, build the node and edge menus, and fill one common
 * and three hidable tool bars. Menu and tool bar code looks kinds up by the string ids registered
 * in the builders, so those ids must stay in step. A map of label check items ties configuration
 * names to menu state, and changedConfig copes with being called before that map exists.
 */
package ch.epfl.lams.seamcad.editor;

import ch.epfl.lams.seamcad.editor.action.ActionEdgeAdd;
import ch.epfl.lams.seamcad.editor.action.ActionNodeAdd;
import ch.epfl.lams.seamcad.editor.action.ActionShowHideCompositeInNodeLabel;
import ch.epfl.lams.seamcad.editor.action.ActionShowHideStereotypeInEdgeLabel;
import ch.epfl.lams.seamcad.editor.action.ActionShowHideStereotypeInNodeLabel;
import ch.epfl.lams.seamcad.editor.action.ActionShowHideWholeInNodeLabel;
import ch.epfl.lams.seamcad.editor.counter.ICounter;
import ch.epfl.lams.seamcad.editor.localization.ILocalizationController;
import ch.epfl.lams.seamcad.editor.plugin.BusinessMatrixPlugin;
import ch.epfl.lams.seamcad.editor.plugin.GoalsBeliefsMatrixPlugin;
import ch.epfl.lams.seamcad.editor.plugin.LayoutRedirectionPlugin;
import ch.epfl.lams.seamcad.editor.plugin.SeamEditorPlugin;
import ch.epfl.lams.seamcad.editor.plugin.SeamLogPlugin;
import ch.epfl.lams.seamcad.editor.plugin.StandardSeamEditorLayoutPlugin;
import ch.epfl.lams.seamcad.editor.plugin.behaviour.BehaviourMatrixPlugin;
import ch.epfl.lams.seamcad.editor.selection.ISelectionController;
import ch.epfl.lams.seamcad.editor.undo.IUndoController;
import ch.epfl.lams.seamcad.model.controller.IModelController;
import ch.epfl.lams.seamcad.model.data.DataKind;
import ch.epfl.lams.seamcad.model.data.DataKindList;
import ch.epfl.lams.seamcad.model.data.IDataKind;
import ch.epfl.lams.seamcad.model.data.property.IPropertyKind;
import ch.epfl.lams.seamcad.model.data.property.PropertyKind;
import ch.epfl.lams.seamcad.model.data.property.PropertyKindList;
import ch.epfl.lams.seamcad.uitools.IWidgetFactory;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.io.File;
import java.util.HashMap;
import java.util.UUID;

import javax.swing.AbstractButton;
import javax.swing.JCheckBoxMenuItem;

/**
 * This editor implements the SeamCAD model.
 */
public class SeamCadEditor extends StandardSeamEditor
{
	// Layout plugin numbers
	private static final int GB_PLUGIN = 0;
	/**
	 * Layout plugin indices switched on in getLayoutPlugin, together with GB_PLUGIN (0) above;
	 * each index below LAYOUT_PLUGIN_COUNT needs its own case, or getLayoutPlugin returns null for
	 * it.
	 */
	private static final int BEHAVIOUR_PLUGIN = 1;
	private static final int S4B_PLUGIN = 2;
	/**
	 * Equals the number of cases in getLayoutPlugin (indices 0 to 2); raising it without adding a
	 * case makes the extra index produce null.
	 */
	private static final int LAYOUT_PLUGIN_COUNT = 3;
	//Plugin numbers
	private static final int LOG_PLUGIN = 0;
	/**
	 * Plugin indices switched on in getPlugin, starting with LOG_PLUGIN (0) above; PLUGIN_COUNT is
	 * 2, matching these two cases.
	 */
	private static final int LAYOUT_REDIRECTION_PLUGIN = 1;
	/**
	 * Returned by getPluginCount; any index at or above it, or without a case, falls into
	 * getPlugin's default branch and yields null.
	 */
	private static final int PLUGIN_COUNT = 2;

	// SeamCAD standard weight and value property kinds
	private static final IPropertyKind weightPropertyKind = new PropertyKind(
			"weight", "selection.propertyKind.weight.name",
			"selection.propertyKind.weight.description",
			"selection.propertyKind.weight.category", true, true,
			Double.class, 0.0);
	/**
	 * Read directly by both builders, while the weight kind is passed in as a parameter. It must
	 * stay declared above nodeKindList and edgeKindList, because static initialisers run in
	 * textual order; if it were declared below them, it would still be null when the builders run.
	 */
	private static final IPropertyKind valuePropertyKind = new PropertyKind(
			"value", "selection.propertyKind.value.name",
			"selection.propertyKind.value.description",
			"selection.propertyKind.value.category", true, true, Double.class,
			0.0);

	// Selection node and edge property kind list definitions
	private static final PropertyKindList selectionPropertyKindList = buildSelectionPropertyKindList();

	// SeamCAD model node and edge (diagram element) kind definitions
	private static final DataKindList nodeKindList = buildNodeKindList(
			selectionPropertyKindList, weightPropertyKind);
	/**
	 * Both kind lists are built once, when the class is initialised, and the same list objects are
	 * passed to the base constructor of every instance, including editors made by _cloneEditor.
	 */
	private static final DataKindList edgeKindList = buildEdgeKindList(
			selectionPropertyKindList, weightPropertyKind);

	/**
	 * The Nodes/Edges show/hide check items, by the setting each one toggles.
	 */
	private final HashMap<String, JCheckBoxMenuItem> labelItems = new HashMap<String, JCheckBoxMenuItem>();

	/**
	 * Passes the class-level kind lists, a fixed string-table path and a title to the base class.
	 * While the base constructor runs, labelItems is still null, because subclass field
	 * initialisers run only after super returns.
	 */
	public SeamCadEditor(IWidgetFactory widgetFactory, String localizationCode)
	{
		super(widgetFactory, "config/strings/strings", localizationCode,
				nodeKindList, edgeKindList, "SeamCAD", true);
	}

	/**
	 * Builds the common property kind list for nodes and edges kinds
	 */
	private static PropertyKindList buildSelectionPropertyKindList()
	{
		// PropertyKindList of "selection" (diagram element independent) properties
		PropertyKindList selectionPropertyKindList = new PropertyKindList();

		// Define each property of this list

		IPropertyKind propertyKind = new PropertyKind("id",
				"selection.propertyKind.id.name",
				"selection.propertyKind.id.description",
				"selection.propertyKind.id.category", false, false,
				UUID.class, null);
		// Each node and edge kind later receives this very instance through addPropertyKindList,
		// so changing one definition here changes it for every kind.
		selectionPropertyKindList.registerKind(propertyKind);

		// The local variable is reassigned for each definition; earlier entries are unaffected
		// because registerKind has already received their objects.
		propertyKind = new PropertyKind("kind",
				"selection.propertyKind.kind.name",
				"selection.propertyKind.kind.description",
				"selection.propertyKind.kind.category", false, false,
				String.class, "");
		selectionPropertyKindList.registerKind(propertyKind);

		propertyKind = new PropertyKind("master",
				"selection.propertyKind.master.name",
				"selection.propertyKind.master.description",
				"selection.propertyKind.master.category", false, false,
				String.class, "");
		selectionPropertyKindList.registerKind(propertyKind);

		propertyKind = new PropertyKind("name",
				"selection.propertyKind.label.name",
				"selection.propertyKind.label.description",
				"selection.propertyKind.label.category", false, true,
				String.class, "");
		selectionPropertyKindList.registerKind(propertyKind);

		// For String[] kinds the default value is an array of localization keys naming the
		// choices; alignment offers three: center, left and right.
		propertyKind = new PropertyKind("alignment",
				"selection.propertyKind.alignment.name",
				"selection.propertyKind.alignment.description",
				"selection.propertyKind.alignment.category", false, true,
				String[].class, new String[] {
						"selection.propertyKind.alignment.values.center",
						"selection.propertyKind.alignment.values.left",
						"selection.propertyKind.alignment.values.right" });
		selectionPropertyKindList.registerKind(propertyKind);

		propertyKind = new PropertyKind("stereotype",
				"selection.propertyKind.stereotype.name",
				"selection.propertyKind.stereotype.description",
				"selection.propertyKind.stereotype.category", false, true,
				String.class, "");
		selectionPropertyKindList.registerKind(propertyKind);

		// Bold, italic, underline and hide share one shape: Boolean type, default false, and both
		// flags true.
		propertyKind = new PropertyKind("bold",
				"selection.propertyKind.bold.name",
				"selection.propertyKind.bold.description",
				"selection.propertyKind.bold.category", true, true,
				Boolean.class, false);
		selectionPropertyKindList.registerKind(propertyKind);

		propertyKind = new PropertyKind("italic",
				"selection.propertyKind.italic.name",
				"selection.propertyKind.italic.description",
				"selection.propertyKind.italic.category", true, true,
				Boolean.class, false);
		selectionPropertyKindList.registerKind(propertyKind);

		propertyKind = new PropertyKind("underline",
				"selection.propertyKind.underline.name",
				"selection.propertyKind.underline.description",
				"selection.propertyKind.underline.category", true, true,
				Boolean.class, false);
		selectionPropertyKindList.registerKind(propertyKind);

		propertyKind = new PropertyKind("hide",
				"selection.propertyKind.hide.name",
				"selection.propertyKind.hide.description",
				"selection.propertyKind.hide.category", true, true,
				Boolean.class, false);
		selectionPropertyKindList.registerKind(propertyKind);

		// The line style choices are four keys: solid, dashed, dotted and alternate.
		propertyKind = new PropertyKind("line_style",
				"selection.propertyKind.lineStyle.name",
				"selection.propertyKind.lineStyle.description",
				"selection.propertyKind.lineStyle.category", true, true,
				String[].class, new String[] {
						"selection.propertyKind.lineStyle.values.solid",
						"selection.propertyKind.lineStyle.values.dashed",
						"selection.propertyKind.lineStyle.values.dotted",
						"selection.propertyKind.lineStyle.values.alternate" });
		selectionPropertyKindList.registerKind(propertyKind);

		// Status lists eight choice keys, running from none through the created, updated and
		// deleted change states to the valid, warning, error and question markers.
		propertyKind = new PropertyKind("status",
				"selection.propertyKind.status.name",
				"selection.propertyKind.status.description",
				"selection.propertyKind.status.category", true, true,
				String[].class, new String[] {
						"selection.propertyKind.status.values.none",
						"selection.propertyKind.status.values.created",
						"selection.propertyKind.status.values.updated",
						"selection.propertyKind.status.values.deleted",
						"selection.propertyKind.status.values.valid",
						"selection.propertyKind.status.values.warning",
						"selection.propertyKind.status.values.error",
						"selection.propertyKind.status.values.question" });
		selectionPropertyKindList.registerKind(propertyKind);

		// Typed StringBuffer with a null default. local_formal below differs only in its keys and
		// in its first flag being true.
		propertyKind = new PropertyKind("formal",
				"selection.propertyKind.formal.name",
				"selection.propertyKind.formal.description",
				"selection.propertyKind.formal.category", false, true,
				StringBuffer.class, null);
		selectionPropertyKindList.registerKind(propertyKind);

		propertyKind = new PropertyKind("local_formal",
				"selection.propertyKind.localFormal.name",
				"selection.propertyKind.localFormal.description",
				"selection.propertyKind.localFormal.category", true, true,
				StringBuffer.class, null);
		selectionPropertyKindList.registerKind(propertyKind);

		// Comment and description are plain strings with an empty default, like name and
		// stereotype above.
		propertyKind = new PropertyKind("comment",
				"selection.propertyKind.comment.name",
				"selection.propertyKind.comment.description",
				"selection.propertyKind.comment.category", false, true,
				String.class, "");
		selectionPropertyKindList.registerKind(propertyKind);

		propertyKind = new PropertyKind("description",
				"selection.propertyKind.description.name",
				"selection.propertyKind.description.description",
				"selection.propertyKind.description.category", false, true,
				String.class, "");
		selectionPropertyKindList.registerKind(propertyKind);

		return selectionPropertyKindList;
	}

	/**
	 * Builds the list of node kinds of SeamCAD
	 * 
	 * @return List of diagram elements kinds
	 */
	private static DataKindList buildNodeKindList(
			PropertyKindList selectionPropertyKindList,
			IPropertyKind weightPropertyKind)
	{
		// Properties that every node kind gets, including the comment and nary kinds, which do not
		// receive the hierarchical list or composite.
		PropertyKindList nodePropertyKindList = new PropertyKindList();

		// Define each property of this list

		IPropertyKind propertyKind = new PropertyKind("position",
				"node.propertyKind.position.name",
				"node.propertyKind.position.description",
				"node.propertyKind.position.category", true, false,
				Point.class, new Point(0, 0));
		nodePropertyKindList.registerKind(propertyKind);

		// The background color defaults to Color.WHITE for all node kinds.
		propertyKind = new PropertyKind("background_color",
				"node.propertyKind.bgColor.name",
				"node.propertyKind.bgColor.description",
				"node.propertyKind.bgColor.category", true, true,
				Color.class, Color.WHITE);
		nodePropertyKindList.registerKind(propertyKind);

		propertyKind = new PropertyKind("custom_image",
				"node.propertyKind.customImg.name",
				"node.propertyKind.customImg.description",
				"node.propertyKind.customImg.category", false, true,
				File.class, null);
		nodePropertyKindList.registerKind(propertyKind);

		propertyKind = new PropertyKind("locked",
				"node.propertyKind.locked.name",
				"node.propertyKind.locked.description",
				"node.propertyKind.locked.category", true, true,
				Boolean.class, false);
		nodePropertyKindList.registerKind(propertyKind);

		propertyKind = new PropertyKind("collapsed",
				"node.propertyKind.collapsed.name",
				"node.propertyKind.collapsed.description",
				"node.propertyKind.collapsed.category", true, true,
				Boolean.class, false);
		nodePropertyKindList.registerKind(propertyKind);

		// The layout link choices list only the key for "none"; the entries shown to the user are
		// not extended anywhere in this class.
		propertyKind = new PropertyKind("layout_link",
				"node.propertyKind.layoutLink.name",
				"node.propertyKind.layoutLink.description",
				"node.propertyKind.layoutLink.category", true, true,
				String[].class, new String[] { "node.propertyKind.layoutLink.values.none" });
		nodePropertyKindList.registerKind(propertyKind);

		propertyKind = new PropertyKind("document_link",
				"node.propertyKind.docLink.name",
				"node.propertyKind.docLink.description",
				"node.propertyKind.docLink.category", false, true, File.class,
				null);
		nodePropertyKindList.registerKind(propertyKind);

		// The URL link is a String with a null default, unlike the empty-string defaults used for
		// the text properties.
		propertyKind = new PropertyKind("url_link",
				"node.propertyKind.urlLink.name",
				"node.propertyKind.urlLink.description",
				"node.propertyKind.urlLink.category", false, true,
				String.class, null);
		nodePropertyKindList.registerKind(propertyKind);

		// PropertyKindList of "hierarchical" node properties

		PropertyKindList hierarchicalNodePropertyKindList = new PropertyKindList();

		// Define each property of this list

		propertyKind = new PropertyKind("preferred_size",
				"node.propertyKind.preferredSize.name",
				"node.propertyKind.preferredSize.description",
				"node.propertyKind.preferredSize.category", true, false,
				Dimension.class, new Dimension(0, 0));
		// The hierarchical list holds only preferred_size, defaulting to Dimension(0, 0). Only
		// container-like node kinds receive it.
		hierarchicalNodePropertyKindList.registerKind(propertyKind);

		// Define additional composite property kind

		IPropertyKind compositePropertyKind = new PropertyKind("composite",
				"selection.propertyKind.composite.name",
				"selection.propertyKind.composite.description",
				"selection.propertyKind.composite.category", false, true,
				Boolean.class, false);

		// Build the node kind list

		DataKindList nodeKindList = new DataKindList();

		// Container kinds follow one pattern: register the kind, add the selection, node and
		// hierarchical lists, then add the single compositePropertyKind instance. That instance is
		// not in selectionPropertyKindList, so edges, comments and nary never get it.
		IDataKind kind = new DataKind("human_working_object",
				"Human Working Object", "CONTAINER_STICKMAN",
				"icons/seam/seam_wo_hum.gif", true);
		nodeKindList.registerKind(kind);
		addPropertyKindList(kind, selectionPropertyKindList);
		addPropertyKindList(kind, nodePropertyKindList);
		addPropertyKindList(kind, hierarchicalNodePropertyKindList);
		kind.addPropertyKind(compositePropertyKind);

		kind = new DataKind("it_working_object", "IT Working Object",
				"CONTAINER_BOX", "icons/seam/seam_wo_it.gif", true);
		nodeKindList.registerKind(kind);
		addPropertyKindList(kind, selectionPropertyKindList);
		addPropertyKindList(kind, nodePropertyKindList);
		addPropertyKindList(kind, hierarchicalNodePropertyKindList);
		kind.addPropertyKind(compositePropertyKind);

		kind = new DataKind("biz_working_object",
				"Business Working Object", "CONTAINER_BUSINESS",
				"icons/seam/seam_wo_biz.gif", true);
		nodeKindList.registerKind(kind);
		addPropertyKindList(kind, selectionPropertyKindList);
		addPropertyKindList(kind, nodePropertyKindList);
		addPropertyKindList(kind, hierarchicalNodePropertyKindList);
		kind.addPropertyKind(compositePropertyKind);

		kind = new DataKind("component_working_object",
				"Component Working Object", "CONTAINER_COMPONENT",
				"icons/seam/seam_wo_cmp.gif", true);
		nodeKindList.registerKind(kind);
		addPropertyKindList(kind, selectionPropertyKindList);
		addPropertyKindList(kind, nodePropertyKindList);
		addPropertyKindList(kind, hierarchicalNodePropertyKindList);
		kind.addPropertyKind(compositePropertyKind);

		kind = new DataKind("storage_working_object",
				"Storage Working Object", "CONTAINER_STORAGE",
				"icons/seam/seam_wo_st.gif", true);
		nodeKindList.registerKind(kind);
		addPropertyKindList(kind, selectionPropertyKindList);
		addPropertyKindList(kind, nodePropertyKindList);
		addPropertyKindList(kind, hierarchicalNodePropertyKindList);
		kind.addPropertyKind(compositePropertyKind);

		kind = new DataKind("facility_working_object",
				"Facility Working Object", "CONTAINER_FACILITY",
				"icons/seam/seam_wo_fclt.gif", true);
		nodeKindList.registerKind(kind);
		addPropertyKindList(kind, selectionPropertyKindList);
		addPropertyKindList(kind, nodePropertyKindList);
		addPropertyKindList(kind, hierarchicalNodePropertyKindList);
		kind.addPropertyKind(compositePropertyKind);

		// The comment kind receives only the selection and node lists, so it has no preferred_size
		// and no composite property. Its last DataKind argument is false, whereas the container
		// kinds pass true.
		kind = new DataKind("comment", "Comment", "NOTE",
				"icons/comment.gif", false);
		nodeKindList.registerKind(kind);
		addPropertyKindList(kind, selectionPropertyKindList);
		addPropertyKindList(kind, nodePropertyKindList);

		kind = new DataKind("localised_action", "Localised Action",
				"CONTAINER_ROUNDED_RECTANGLE",
				"icons/seam/seam_action_loc.gif", true);
		nodeKindList.registerKind(kind);
		addPropertyKindList(kind, selectionPropertyKindList);
		addPropertyKindList(kind, nodePropertyKindList);
		addPropertyKindList(kind, hierarchicalNodePropertyKindList);
		kind.addPropertyKind(compositePropertyKind);

		kind = new DataKind("distributed_action", "Distributed Action",
				"CONTAINER_OCTAGON", "icons/seam/seam_action_dist.gif", true);
		nodeKindList.registerKind(kind);
		addPropertyKindList(kind, selectionPropertyKindList);
		addPropertyKindList(kind, nodePropertyKindList);
		addPropertyKindList(kind, hierarchicalNodePropertyKindList);
		kind.addPropertyKind(compositePropertyKind);

		// Joint action reuses the rounded-rectangle shape of localised action but has its own icon
		// and id.
		kind = new DataKind("joint_action", "Joint Action",
				"CONTAINER_ROUNDED_RECTANGLE",
				"icons/seam/seam_action_joint.gif", true);
		nodeKindList.registerKind(kind);
		addPropertyKindList(kind, selectionPropertyKindList);
		addPropertyKindList(kind, nodePropertyKindList);
		addPropertyKindList(kind, hierarchicalNodePropertyKindList);
		kind.addPropertyKind(compositePropertyKind);

		// Property kinds take weight and value in place of composite. Weight comes from the method
		// parameter and value from the static field.
		kind = new DataKind("localised_property", "Localised Property",
				"CONTAINER_RECTANGLE", "icons/seam/seam_prop_loc.gif", true);
		nodeKindList.registerKind(kind);
		addPropertyKindList(kind, selectionPropertyKindList);
		addPropertyKindList(kind, nodePropertyKindList);
		addPropertyKindList(kind, hierarchicalNodePropertyKindList);
		kind.addPropertyKind(weightPropertyKind);
		kind.addPropertyKind(valuePropertyKind);

		kind = new DataKind("distributed_property", "Distributed Property",
				"CONTAINER_RECTANGLE", "icons/seam/seam_prop_dist.gif", true);
		nodeKindList.registerKind(kind);
		addPropertyKindList(kind, selectionPropertyKindList);
		addPropertyKindList(kind, nodePropertyKindList);
		addPropertyKindList(kind, hierarchicalNodePropertyKindList);
		kind.addPropertyKind(weightPropertyKind);
		kind.addPropertyKind(valuePropertyKind);

		// Nary mirrors the comment kind: it uses a DIAMOND shape, its last DataKind argument is
		// false, and it receives only the selection and node lists.
		kind = new DataKind("nary", "N-Ary", "DIAMOND",
				"icons/seam/seam_nary_exchange.gif", false);
		nodeKindList.registerKind(kind);
		addPropertyKindList(kind, selectionPropertyKindList);
		addPropertyKindList(kind, nodePropertyKindList);

		return nodeKindList;
	}

	/**
	 * Builds the list of edge kinds of SeamCAD
	 * 
	 * @return List of diagram connections kinds
	 */
	public static DataKindList buildEdgeKindList(
			PropertyKindList selectionPropertyKindList,
			IPropertyKind weightPropertyKind)
	{
		// Edge-only properties. Every edge kind below receives them, after the selection list.
		PropertyKindList edgePropertyKindList = new PropertyKindList();

		// Define each property of this list

		IPropertyKind propertyKind = new PropertyKind("src_role",
				"edge.propertyKind.srcRole.name",
				"edge.propertyKind.srcRole.description",
				"edge.propertyKind.srcRole.category", false, true,
				String.class, "");
		edgePropertyKindList.registerKind(propertyKind);

		propertyKind = new PropertyKind("tgt_role",
				"edge.propertyKind.tgtRole.name",
				"edge.propertyKind.tgtRole.description",
				"edge.propertyKind.tgtRole.category", false, true,
				String.class, "");
		edgePropertyKindList.registerKind(propertyKind);

		propertyKind = new PropertyKind("src_card",
				"edge.propertyKind.srcCard.name",
				"edge.propertyKind.srcCard.description",
				"edge.propertyKind.srcCard.category", false, true,
				String.class, "");
		edgePropertyKindList.registerKind(propertyKind);

		propertyKind = new PropertyKind("tgt_card",
				"edge.propertyKind.tgtCard.name",
				"edge.propertyKind.tgtCard.description",
				"edge.propertyKind.tgtCard.category", false, true,
				String.class, "");
		edgePropertyKindList.registerKind(propertyKind);

		// The curve style choices are four keys: linear, quadratic, cubic and truncated.
		propertyKind = new PropertyKind("curve_style",
				"edge.propertyKind.curveStyle.name",
				"edge.propertyKind.curveStyle.description",
				"edge.propertyKind.curveStyle.category", true, true,
				String[].class,
				new String[] { "edge.propertyKind.curveStyle.values.linear",
						"edge.propertyKind.curveStyle.values.quadratic",
						"edge.propertyKind.curveStyle.values.cubic",
						"edge.propertyKind.curveStyle.values.truncated" });
		edgePropertyKindList.registerKind(propertyKind);

		// Build the edge kind list

		DataKindList edgeKindList = new DataKindList();

		// The "include" edge is labelled Hierarchy and is the only edge kind whose last DataKind
		// argument is true. The tool bar code passes this kind to every ActionNodeAdd it creates.
		IDataKind kind = new DataKind("include", "Hierarchy", "DIRECTED",
				"icons/seam/seam_edge_hierarchy.gif", true);
		edgeKindList.registerKind(kind);
		addPropertyKindList(kind, selectionPropertyKindList);
		addPropertyKindList(kind, edgePropertyKindList);
		kind.addPropertyKind(weightPropertyKind);

		// Exchange is the only edge kind that gets both weight and value.
		kind = new DataKind("exchange", "Exchange", "UNDIRECTED",
				"icons/seam/seam_edge_undirected.gif", false);
		edgeKindList.registerKind(kind);
		addPropertyKindList(kind, selectionPropertyKindList);
		addPropertyKindList(kind, edgePropertyKindList);
		kind.addPropertyKind(weightPropertyKind);
		kind.addPropertyKind(valuePropertyKind);

		kind = new DataKind("sequence", "Sequence", "DIRECTED",
				"icons/seam/seam_edge_directed.gif", false);
		edgeKindList.registerKind(kind);
		addPropertyKindList(kind, selectionPropertyKindList);
		addPropertyKindList(kind, edgePropertyKindList);
		kind.addPropertyKind(weightPropertyKind);

		// Data flow gets neither weight nor value, unlike every other edge kind.
		kind = new DataKind("data_flow", "Data Flow", "INFORMATION_FLOW",
				"icons/seam/seam_edge_data_flow.gif", false);
		edgeKindList.registerKind(kind);
		addPropertyKindList(kind, selectionPropertyKindList);
		addPropertyKindList(kind, edgePropertyKindList);

		kind = new DataKind("composition", "Composition", "COMPOSITION",
				"icons/seam/seam_edge_composition.gif", false);
		edgeKindList.registerKind(kind);
		addPropertyKindList(kind, selectionPropertyKindList);
		addPropertyKindList(kind, edgePropertyKindList);
		kind.addPropertyKind(weightPropertyKind);

		kind = new DataKind("linkage", "Linkage", "LINK",
				"icons/seam/seam_edge_linkage.gif", false);
		edgeKindList.registerKind(kind);
		addPropertyKindList(kind, selectionPropertyKindList);
		addPropertyKindList(kind, edgePropertyKindList);
		kind.addPropertyKind(weightPropertyKind);

		return edgeKindList;
	}

	/**
	 * Reports how many plugin indices getPlugin handles; it must agree with the cases in its
	 * switch.
	 */
	@Override
	protected int getPluginCount()
	{
		return PLUGIN_COUNT;
	}

	/**
	 * Builds a plugin for an index, taking its name and label from the localization controller.
	 * The layout-redirection plugin additionally receives this editor and the widget factory; the
	 * log plugin receives neither.
	 */
	@Override
	protected SeamEditorPlugin getPlugin(int index,
			IModelController modelController,
			ISelectionController selectionController,
			ILocalizationController localizationController,
			IUndoController undoController, ICounter counter,
			DataKindList nodeKindList, DataKindList edgeKindList)
	{
		// Stays null for any index without a matching case.
		SeamEditorPlugin result = null;

		switch (index) {
		case LOG_PLUGIN:
			result = new SeamLogPlugin(localizationController
					.getString("seamcad.plugin.logs.name"),
					localizationController
							.getString("seamcad.plugin.logs.label"),
					modelController, selectionController,
					localizationController, undoController, counter,
					nodeKindList, edgeKindList);
			break;
		case LAYOUT_REDIRECTION_PLUGIN:
			result = new LayoutRedirectionPlugin(localizationController
					.getString("seamcad.plugin.layoutRedirection.name"),
					localizationController
							.getString("seamcad.plugin.layoutRedirection.label"),
					modelController, selectionController, localizationController,
					undoController, this, counter, nodeKindList, edgeKindList,
					getWidgetFactory());
			break;
		// An unknown index returns null rather than throwing.
		default:
			break;
		}

		return result;
	}

	/**
	 * Every plugin index is reported visible, whatever its value.
	 */
	@Override
	protected boolean isPluginVisible(int index)
	{
		return true;
	}

	@Override
	protected int getLayoutPluginCount()
	{
		return LAYOUT_PLUGIN_COUNT;
	}

	/**
	 * Every layout plugin index is reported visible as well.
	 */
	@Override
	protected boolean isLayoutPluginVisible(int index)
	{
		return true;
	}

	/**
	 * Builds a layout plugin for an index; each of the three plugins receives this editor, the
	 * counter, both kind lists and the widget factory.
	 */
	@Override
	protected StandardSeamEditorLayoutPlugin getLayoutPlugin(int index,
			IModelController modelController,
			ISelectionController selectionController,
			ILocalizationController localizationController,
			IUndoController undoController, ICounter counter,
			DataKindList nodeKindList, DataKindList edgeKindList)
	{
		// The switch below has no default, so this null is returned for any index other than 0, 1
		// or 2.
		StandardSeamEditorLayoutPlugin result = null;

		switch (index) {
		case GB_PLUGIN:
			result = new GoalsBeliefsMatrixPlugin(localizationController
					.getString("seamcad.plugin.goalsBeliefs.name"),
					localizationController
							.getString("seamcad.plugin.goalsBeliefs.label"),
					modelController, selectionController,
					localizationController, undoController, this, counter,
					nodeKindList, edgeKindList, getWidgetFactory());
			break;
		case BEHAVIOUR_PLUGIN:
			result = new BehaviourMatrixPlugin(localizationController
					.getString("seamcad.plugin.behaviour.name"),
					localizationController
							.getString("seamcad.plugin.behaviour.label"),
					modelController, selectionController, localizationController,
					undoController, this, counter, nodeKindList, edgeKindList,
					getWidgetFactory());

			break;
		// Index 2 builds the BusinessMatrixPlugin, using the "business" localization keys.
		case S4B_PLUGIN:
			result = new BusinessMatrixPlugin(localizationController
					.getString("seamcad.plugin.business.name"),
					localizationController
							.getString("seamcad.plugin.business.label"),
					modelController, selectionController, localizationController,
					undoController, this, counter, nodeKindList, edgeKindList,
					getWidgetFactory());
			break;
		}

		return result;
	}

	//
	// Helpers
	//

	private static void addPropertyKindList(IDataKind kind,
			PropertyKindList list)
	{
		// Add each property kind of the list
		for (IPropertyKind propertyKind : list.getList()) {
			// Adds the list's own property kind instances one by one, so kinds built from the same
			// list share them.
			kind.addPropertyKind(propertyKind);
		}
	}

	/**
	 * Creates a fresh editor with the same widget factory and localization code. The new instance
	 * gets its own empty labelItems map but is given the same static kind lists.
	 */
	@Override
	protected ISeamEditor _cloneEditor()
	{
		// Reaches the same base constructor as normal construction, so the clone starts from the
		// same menus, plugins and kind lists.
		return new SeamCadEditor(getWidgetFactory(), getLocalizationCode());
	}

	/**
	 * Ticks the show/hide item of a label setting when the setting shows the labels.
	 */
	@Override
	protected boolean changedConfig(String name, String value) {
		// The base constructor already applies the new model's settings, before the menus exist.
		JCheckBoxMenuItem item = labelItems == null ? null : labelItems.get(name);
		// Only the four label setting names put into labelItems by initNodeMenu and initEdgeMenu
		// match. Any other name, or a call made while labelItems is still null, returns false and
		// changes nothing.
		if (item != null) {
			// The item is ticked when the labels are shown. For example, hideNodeStereotype with
			// value "true" unticks the item; "false", null or any text other than "true" in any
			// case ticks it, since parseBoolean accepts only "true".
			item.setSelected(!Boolean.parseBoolean(value));
		}
		// True tells the caller that this class handled the setting.
		return item != null;
	}

	/**
	 * Builds the node menu in three parts: three label check items, a separator, and one add entry
	 * per node kind. The add entries appear in the order written here, not in registration order.
	 */
	@Override
	protected void initNodeMenu(String menuId)
	{
		DataKindList nodeKindList = getNodeKindList();
		IWidgetFactory widgetFactory = getWidgetFactory();
		ILocalizationController localizationController = getLocalizationController();

		JCheckBoxMenuItem item = widgetFactory.createCheckBoxMenuItem(
				localizationController
						.getString("seamcadEditor.menu.node.showHideStereotype.text"),
				localizationController
						.getString("seamcadEditor.menu.node.showHideStereotype.tooltip"),
				null);
		// Starts ticked, meaning the stereotype is shown. changedConfig may untick it later when
		// the hideNodeStereotype setting is "true".
		item.setSelected(true);
		// This key must equal the configuration name that changedConfig receives; otherwise the
		// item is never synchronised with that setting.
		labelItems.put("hideNodeStereotype", item);
		addMenuItem(menuId, item,
				new ActionShowHideStereotypeInNodeLabel(getModelController()));
		item = widgetFactory.createCheckBoxMenuItem(
				localizationController
						.getString("seamcadEditor.menu.node.showHideC.text"),
				localizationController
						.getString("seamcadEditor.menu.node.showHideC.tooltip"),
				null);
		item.setSelected(true);
		// The composite check item is keyed by hideCStereotype.
		labelItems.put("hideCStereotype", item);
		addMenuItem(menuId, item,
				new ActionShowHideCompositeInNodeLabel(getModelController()));
		item = widgetFactory.createCheckBoxMenuItem(
				localizationController
						.getString("seamcadEditor.menu.node.showHideW.text"),
				localizationController
						.getString("seamcadEditor.menu.node.showHideW.tooltip"),
				null);
		item.setSelected(true);
		// The whole check item is keyed by hideWStereotype.
		labelItems.put("hideWStereotype", item);
		addMenuItem(menuId, item,
				new ActionShowHideWholeInNodeLabel(getModelController()));

		addMenuSeparator(menuId);

		IDataKind kind = null;

		// Every id looked up here must be one registered in buildNodeKindList, because the result
		// is dereferenced at once for its icon path.
		kind = nodeKindList.get("biz_working_object");
		addNodeMenu(kind, "seamcadEditor.menu.node.addWOBiz.text",
				"seamcadEditor.menu.node.addWOBiz.tooltip", kind.getIconPath());

		kind = nodeKindList.get("human_working_object");
		addNodeMenu(kind, "seamcadEditor.menu.node.addWOHuman.text",
				"seamcadEditor.menu.node.addWOHuman.tooltip", kind.getIconPath());

		kind = nodeKindList.get("it_working_object");
		addNodeMenu(kind, "seamcadEditor.menu.node.addWOIT.text",
				"seamcadEditor.menu.node.addWOIT.tooltip", kind.getIconPath());

		kind = nodeKindList.get("component_working_object");
		addNodeMenu(kind, "seamcadEditor.menu.node.addWOCmp.text",
				"seamcadEditor.menu.node.addWOCmp.tooltip", kind.getIconPath());

		kind = nodeKindList.get("storage_working_object");
		addNodeMenu(kind, "seamcadEditor.menu.node.addWOSt.text",
				"seamcadEditor.menu.node.addWOSt.tooltip", kind.getIconPath());
		
		kind = nodeKindList.get("facility_working_object");
		addNodeMenu(kind, "seamcadEditor.menu.node.addWOFclt.text",
				"seamcadEditor.menu.node.addWOFclt.tooltip", kind.getIconPath());
		
		kind = nodeKindList.get("localised_action");
		addNodeMenu(kind, "seamcadEditor.menu.node.addLA.text",
				"seamcadEditor.menu.node.addLA.tooltip", kind.getIconPath());

		kind = nodeKindList.get("localised_property");
		addNodeMenu(kind, "seamcadEditor.menu.node.addLP.text",
				"seamcadEditor.menu.node.addLP.tooltip", kind.getIconPath());

		kind = nodeKindList.get("nary");
		addNodeMenu(kind, "seamcadEditor.menu.node.addNAry.text",
				"seamcadEditor.menu.node.addNAry.tooltip", kind.getIconPath());

		kind = nodeKindList.get("distributed_action");
		addNodeMenu(kind, "seamcadEditor.menu.node.addDA.text",
				"seamcadEditor.menu.node.addDA.tooltip", kind.getIconPath());

		kind = nodeKindList.get("distributed_property");
		addNodeMenu(kind, "seamcadEditor.menu.node.addDP.text",
				"seamcadEditor.menu.node.addDP.tooltip", kind.getIconPath());

		kind = nodeKindList.get("comment");
		addNodeMenu(kind, "seamcadEditor.menu.node.addComment.text",
				"seamcadEditor.menu.node.addComment.tooltip", kind.getIconPath());
	}

	/**
	 * Builds the edge menu: one stereotype check item, a separator, then add entries for exchange,
	 * sequence and linkage only.
	 */
	@Override
	protected void initEdgeMenu(String menuId)
	{
		IWidgetFactory widgetFactory = getWidgetFactory();
		ILocalizationController localizationController = getLocalizationController();

		JCheckBoxMenuItem item = widgetFactory.createCheckBoxMenuItem(
				localizationController
						.getString("seamcadEditor.menu.edge.showHideStereotype.text"),
				localizationController
						.getString("seamcadEditor.menu.edge.showHideStereotype.tooltip"),
				null);
		item.setSelected(true);
		// Registers the edge label item under hideEdgeStereotype, so changedConfig keeps it in
		// step with that setting.
		labelItems.put("hideEdgeStereotype", item);
		addMenuItem(menuId, item,
				new ActionShowHideStereotypeInEdgeLabel(getModelController()));

		addMenuSeparator(menuId);

		DataKindList edgeKindList = getEdgeKindList();

		IDataKind kind = null;

		kind = edgeKindList.get("exchange");
		addEdgeMenu(kind, "seamcadEditor.menu.edge.addExchange.text",
				"seamcadEditor.menu.edge.addExchange.tooltip", kind.getIconPath());

		kind = edgeKindList.get("sequence");
		addEdgeMenu(kind, "seamcadEditor.menu.edge.addSequence.text",
				"seamcadEditor.menu.edge.addSequence.tooltip", kind.getIconPath());

		kind = edgeKindList.get("linkage");
		addEdgeMenu(kind, "seamcadEditor.menu.edge.addLinkage.text",
				"seamcadEditor.menu.edge.addLinkage.tooltip", kind.getIconPath());
	}

	// Tool bar

	@Override
	protected void initToolBar_()
	{
		String toolbar = null;

		// The "common" tool bar is created first and holds the comment-node and linkage-edge
		// buttons.
		toolbar = "common";
		addToolBar(toolbar);

		IWidgetFactory widgetFactory = getWidgetFactory();
		ILocalizationController localizationController = getLocalizationController();

		// Reads the static nodeKindList and edgeKindList fields directly, whereas the helper
		// methods below use getNodeKindList and getEdgeKindList.
		IDataKind kind = nodeKindList.get("comment");
		AbstractButton button = widgetFactory.createToolBarButton(
				localizationController
						.getString("seamcadEditor.menu.node.addComment.text"),
				localizationController
						.getString("seamcadEditor.menu.node.addComment.tooltip"),
				kind.getIconPath());
		// Like every node-add button, the action is given the "include" edge kind as well as the
		// node kind.
		addToolBarItem(toolbar, button, new ActionNodeAdd(getUndoController(),
				getModelController(), getSelectionController(),
				localizationController, this, kind,
				edgeKindList.get("include"), getCounter()));

		kind = edgeKindList.get("linkage");
		button = widgetFactory.createToolBarButton(
				localizationController
						.getString("seamcadEditor.menu.edge.addLinkage.text"),
				localizationController
						.getString("seamcadEditor.menu.edge.addLinkage.tooltip"),
				kind.getIconPath());
		addToolBarItem(toolbar, button, new ActionEdgeAdd(getUndoController(),
				getModelController(), getSelectionController(),
				localizationController, this, kind, getCounter()));

		// Hidable tool bars

		toolbar = "wo";
		// Each hidable bar is registered, then filled, then hidden. It must be registered first
		// because items are added by its id, and all three hidable bars start hidden.
		addHidableToolBar(toolbar, "seamCadEditor.toolbar.wo.name",
				"seamCadEditor.toolbar.wo.tooltip", false);
		initWorkingObjectsToolBar(toolbar);
		showToolBar(toolbar, false);

		toolbar = "pure";
		addHidableToolBar(toolbar, "seamCadEditor.toolbar.pure.name",
				"seamCadEditor.toolbar.pure.tooltip", false);
		initPureObjectsToolBar(toolbar);
		showToolBar(toolbar, false);
		
		toolbar = "edge";
		addHidableToolBar(toolbar, "seamCadEditor.toolbar.edge.name",
				"seamCadEditor.toolbar.edge.tooltip", false);
		initEdgeToolBar(toolbar);
		showToolBar(toolbar, false);
	}

	/**
	 * Fills the "wo" bar with the six working-object kinds, in the same order as the node menu.
	 */
	private void initWorkingObjectsToolBar(String toolbar)
	{
		DataKindList nodeKindList = getNodeKindList();
		IWidgetFactory widgetFactory = getWidgetFactory();
		IUndoController undoController = getUndoController();
		IModelController modelController = getModelController();
		ISelectionController selectionController = getSelectionController();
		ILocalizationController localizationController = getLocalizationController();
		ICounter counter = getCounter();

		DataKindList edgeKindList = getEdgeKindList();

		// The include kind is fetched once and handed to every ActionNodeAdd built for this bar.
		IDataKind includeKind = edgeKindList.get("include");

		addAddNodeToolBarItem(toolbar,
				nodeKindList.get("biz_working_object"),
				"seamcadEditor.menu.node.addWOBiz.text",
				"seamcadEditor.menu.node.addWOBiz.tooltip", widgetFactory,
				undoController, modelController, selectionController,
				localizationController, counter, includeKind);

		addAddNodeToolBarItem(toolbar,
				nodeKindList.get("human_working_object"),
				"seamcadEditor.menu.node.addWOHuman.text",
				"seamcadEditor.menu.node.addWOHuman.tooltip", widgetFactory,
				undoController, modelController, selectionController,
				localizationController, counter, includeKind);

		addAddNodeToolBarItem(toolbar, nodeKindList.get("it_working_object"),
				"seamcadEditor.menu.node.addWOIT.text",
				"seamcadEditor.menu.node.addWOIT.tooltip", widgetFactory,
				undoController, modelController, selectionController,
				localizationController, counter, includeKind);

		addAddNodeToolBarItem(toolbar,
				nodeKindList.get("component_working_object"),
				"seamcadEditor.menu.node.addWOCmp.text",
				"seamcadEditor.menu.node.addWOCmp.tooltip", widgetFactory,
				undoController, modelController, selectionController,
				localizationController, counter, includeKind);

		addAddNodeToolBarItem(toolbar,
				nodeKindList.get("storage_working_object"),
				"seamcadEditor.menu.node.addWOSt.text",
				"seamcadEditor.menu.node.addWOSt.tooltip", widgetFactory,
				undoController, modelController, selectionController,
				localizationController, counter, includeKind);
		
		addAddNodeToolBarItem(toolbar,
				nodeKindList.get("facility_working_object"),
				"seamcadEditor.menu.node.addWOFclt.text",
				"seamcadEditor.menu.node.addWOFclt.tooltip", widgetFactory,
				undoController, modelController, selectionController,
				localizationController, counter, includeKind);
	}
	
	/**
	 * Fills the "pure" bar with the localised action and property, a separator, then the
	 * distributed action and property.
	 */
	private void initPureObjectsToolBar(String toolbar)
	{
		DataKindList nodeKindList = getNodeKindList();
		IWidgetFactory widgetFactory = getWidgetFactory();
		IUndoController undoController = getUndoController();
		IModelController modelController = getModelController();
		ISelectionController selectionController = getSelectionController();
		ILocalizationController localizationController = getLocalizationController();
		ICounter counter = getCounter();

		DataKindList edgeKindList = getEdgeKindList();

		IDataKind includeKind = edgeKindList.get("include");

		addAddNodeToolBarItem(toolbar, nodeKindList.get("localised_action"),
				"seamcadEditor.menu.node.addLA.text",
				"seamcadEditor.menu.node.addLA.tooltip", widgetFactory,
				undoController, modelController, selectionController,
				localizationController, counter, includeKind);
		
		addAddNodeToolBarItem(toolbar,
				nodeKindList.get("localised_property"),
				"seamcadEditor.menu.node.addLP.text",
				"seamcadEditor.menu.node.addLP.tooltip", widgetFactory,
				undoController, modelController, selectionController,
				localizationController, counter, includeKind);
		
		addToolBarSeparator(toolbar);
		
		addAddNodeToolBarItem(toolbar,
				nodeKindList.get("distributed_action"),
				"seamcadEditor.menu.node.addDA.text",
				"seamcadEditor.menu.node.addDA.tooltip", widgetFactory,
				undoController, modelController, selectionController,
				localizationController, counter, includeKind);
		
		addAddNodeToolBarItem(toolbar,
				nodeKindList.get("distributed_property"),
				"seamcadEditor.menu.node.addDP.text",
				"seamcadEditor.menu.node.addDP.tooltip", widgetFactory,
				undoController, modelController, selectionController,
				localizationController, counter, includeKind);
		
	}

	/**
	 * Fills the "edge" bar with the nary node button, then the exchange and sequence edge buttons,
	 * followed by a trailing separator.
	 */
	private void initEdgeToolBar(String toolbar)
	{
		DataKindList edgeKindList = getEdgeKindList();
		IWidgetFactory widgetFactory = getWidgetFactory();
		IUndoController undoController = getUndoController();
		IModelController modelController = getModelController();
		ISelectionController selectionController = getSelectionController();
		ILocalizationController localizationController = getLocalizationController();
		ICounter counter = getCounter();

		IDataKind includeKind = edgeKindList.get("include");

		// This nary lookup uses the static nodeKindList field; the local variable in this method
		// is the edge list only.
		addAddNodeToolBarItem(toolbar, nodeKindList.get("nary"),
				"seamcadEditor.menu.node.addNAry.text",
				"seamcadEditor.menu.node.addNAry.tooltip", widgetFactory,
				undoController, modelController, selectionController,
				localizationController, counter, includeKind);

		addAddEdgeToolBarItem(toolbar, edgeKindList.get("exchange"),
				"seamcadEditor.menu.edge.addExchange.text",
				"seamcadEditor.menu.edge.addExchange.tooltip", widgetFactory,
				undoController, modelController, selectionController,
				localizationController, counter);
		
		addAddEdgeToolBarItem(toolbar, edgeKindList.get("sequence"),
				"seamcadEditor.menu.edge.addSequence.text",
				"seamcadEditor.menu.edge.addSequence.tooltip", widgetFactory,
				undoController, modelController, selectionController,
				localizationController, counter);
		
		addToolBarSeparator(toolbar);
	}

	// Helpers

	private void addAddNodeToolBarItem(String toolbar, IDataKind kind,
			String name, String tooltip, IWidgetFactory widgetFactory,
			IUndoController undoController, IModelController modelController,
			ISelectionController selectionController,
			ILocalizationController localizationController, ICounter counter,
			IDataKind includeKind)
	{
		// Builds a localized button with the kind's icon. The name and tooltip parameters are
		// localization keys, not display text.
		AbstractButton button = widgetFactory.createToolBarButton(
				localizationController.getString(name),
				localizationController.getString(tooltip), kind.getIconPath());
		// Binds the button to an ActionNodeAdd that receives the node kind, the include edge kind,
		// this editor and the shared controllers and counter.
		addToolBarItem(toolbar, button, new ActionNodeAdd(undoController,
				modelController, selectionController, localizationController,
				this, kind, includeKind, counter));
	}

	/**
	 * Same as addAddNodeToolBarItem, but binds an ActionEdgeAdd, which takes no include kind.
	 */
	private void addAddEdgeToolBarItem(String toolbar, IDataKind kind,
			String name, String tooltip, IWidgetFactory widgetFactory,
			IUndoController undoController, IModelController modelController,
			ISelectionController selectionController,
			ILocalizationController localizationController, ICounter counter)
	{
		AbstractButton button = widgetFactory.createToolBarButton(
				localizationController.getString(name),
				localizationController.getString(tooltip), kind.getIconPath());
		addToolBarItem(toolbar, button, new ActionEdgeAdd(undoController,
				modelController, selectionController, localizationController,
				this, kind, counter));
	}
}
