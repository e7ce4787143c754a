package ch.epfl.lams.seamcad.editor.plugin.behaviour;

/**
 * Constant definition for the behaviour plugin
 */
public class BehaviourPluginConstant {

	/**
	 * the default private constructor avoiding instantiation
	 */
	private BehaviourPluginConstant() {

	}

	/**
	 * A node with this stereotype value is a reduction, the node a behaviour matrix is built for.
	 */
	public static final String REDUCTION_STEREOTYPE = "behaviour";

	public static final String DA_STEREOTYPE = "da";

	public static final String LA_STEREOTYPE = "la";

	public static final String DEFAULT_EDGE_KIND = "exchange";

	public static final String EDGE_BETWEEN_REDUCTION_KIND = "sequence";

	/**
	 * Edge kind used for hierarchy links by all three add actions of the plugin.
	 */
	public static final String HIERARCHY_EDGE_KIND = "include";

	public static final String IDENTITY_EDGE_KIND = "linkage";

	public static final String BUSINESS_WORKING_OBJECT_KIND = "biz_working_object";

	/**
	 * Node kind created by the add distributed action command, under the name of a reduction kind.
	 */
	public static final String REDUCTION_KIND = "distributed_action";

	/** the name of the name property */
	public static final String NAME_PROPERTY = "name";

	/** the name of the stereotype property */
	public static final String STEREOTYPE_PROPERTY = "stereotype";

	/**
	 * The name of the layout property to be used to hide a node from the
	 * behaviour view
	 */
	public static final String HIDE_PROPERTY = "hide";

	/**
	 * The name of the layout property to be used to store a position on the
	 * canvas
	 */
	public static final String POSITION_PROPERTY = "position";

	/** the name of the composite layout property */
	public static final String COMPOSITE_PROPERTY = "composite";

	/**
	 * the name of the weight layout property, be used to sort the
	 * business/distributed actions in the behaviour matrix
	 */
	public static final String MATRIX_POSITION_PROPERTY = "weight";

	/**
	 * the name of the line style layout property, be used to set line style on
	 * the edge
	 */
	public static final String EDGE_STYLE_PROPERTY = "line_style";
}
