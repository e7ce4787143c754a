package ch.epfl.lams.seamcad.editor.plugin;

/**
 * The constant class for the Goal/Belief Matrix PLugin. It defines:
 * <ul>
 * <li>Stereotype
 * <li>Kind
 * <li>Property
 * </ul>
 * constants.
 * 
 */
public class GoalsBeliefsPluginConstant {
	
	/** The class holds constants only and cannot be instantiated */
	private GoalsBeliefsPluginConstant() {
	}
	
	//---------- Stereotypes ----------
	public static final String REDUCTION_STEREOTYPE = "goalbelief";
	
	/**
	 * Values are matched against the stereotype property of nodes.
	 */
	public static final String MAIN_GOAL_STEREOTYPE = "maingoal";
	
	public static final String GOAL_STEREOTYPE = "goal";
	
	public static final String BELIEF_STEREOTYPE = "belief";
	
	//---------- Edge kind ----------
	public static final String DEFAULT_EDGE_KIND = "sequence";
	
	/**
	 * Same value as DEFAULT_EDGE_KIND, so links between reductions use the default edge kind.
	 */
	public static final String EDGE_BETWEEN_REDUCTION_KIND = "sequence";
	
	/**
	 * Kind of the edges that attach goals and beliefs to a reduction.
	 */
	public static final String HIERARCHY_EDGE_KIND = "include";
	
	public static final String IDENTITY_EDGE_KIND = "linkage";
	
	//---------- Nodes kind ----------
	public static final String BUSINESS_WORKING_OBJECT_KIND = "biz_working_object";
	
	public static final String REDUCTION_KIND = "nary";
	
	//---------- Properties ----------
	public static final String NAME_PROPERTY = "name";
	
	public static final String STEREOTYPE_PROPERTY = "stereotype";
	
	public static final String HIDE_PROPERTY = "hide";
	
	public static final String POSITION_PROPERTY = "position";
	
	public static final String COMPOSITE_PROPERTY = "composite";
	
	/**
	 * The id stored in the property is "weight", not "matrix position".
	 */
	public static final String MATRIX_POSITION_PROPERTY = "weight";
  
}
