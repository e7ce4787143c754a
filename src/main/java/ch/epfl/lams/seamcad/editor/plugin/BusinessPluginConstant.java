package ch.epfl.lams.seamcad.editor.plugin;

/**
 * Holds the string keys shared by the business plugin actions; the values are matched against
 * stereotypes, edge kinds and property names, so changing one breaks lookups elsewhere.
 */
public class BusinessPluginConstant {
    // ----- Stereotypes -------------------------------------------------------
    
    public static final String SAR_STEREOTYPE = "sar";
    /**
     * A feature's default parent is looked up by this stereotype.
     */
    public static final String WHOLE_STEREOTYPE = "supplier-w";
    /**
     * A component's default parent is looked up by this stereotype.
     */
    public static final String COMPOSITE_STEREOTYPE = "supplier-c";
    /**
     * The value differs from the constant name; comparisons must use the value, not the name.
     */
    public static final String WHOLE_COMPOSITE_STEREOTYPE = "identity";
    public static final String SUPPLIER_STEREOTYPE = "supplier";
    public static final String ADOPTER_STEREOTYPE = "adopter";
    public static final String COMPONENT_STEREOTYPE = "component";
    public static final String FEATURE_STEREOTYPE = "feature";
    public static final String RETURN_COMPONENT_STEREOTYPE = "returncomponent";
    public static final String RETURN_FEATURE_STEREOTYPE = "returnfeature";
    public static final String RETURN_VALUE_STEREOTYPE = "returnvalue";
    public static final String VALUE_STEREOTYPE = "value";

    // ----- Edge kinds --------------------------------------------------------

    public static final String HIERARCHY_EDGE_KIND = "include";
    /**
     * Used by ActionAdopterUse to fetch the edge kind from the edge kind list, so that list must
     * hold an entry under this key.
     */
    public static final String DEFAULT_EDGE_KIND = "exchange";
    public static final String IDENTITY_EDGE_KIND = "linkage";
    
    public static final String BUSINESS_WORKING_OBJECT_KIND = "biz_working_object";
    /**
     * The kind name differs from SAR_STEREOTYPE; code testing kind and code testing stereotype use
     * different strings.
     */
    public static final String SAR_KIND = "nary";
    /**
     * Holds the same value as COMPOSITE_STEREOTYPE, so either constant matches the same nodes.
     */
    public static final String gCOMPOSITE_STEREOTYPE = "supplier-c";

    // ----- Properties names --------------------------------------------------
    
    /** Property name used to handle node name change. */
    public static final String NAME_PROPERTY = "name";

    /** Property name used to handle node SEAM stereotype change. */
    public static final String STEREOTYPE_PROPERTY = "stereotype";

    /** Property name used to handle visibility change. */
    public static final String HIDE_PROPERTY = "hide";

    /** Property name used to handle node position change. */
    public static final String POSITION_PROPERTY = "position";

    /** Property name used to handle composite edges. */
    public static final String COMPOSITE_PROPERTY = "composite";

    /** Property name to handle matrix positions */
    public static final String MATRIX_POSITION_PROPERTY = "weight";

    /** Property name to handle revenue and cost */
    public static final String REVENUE_COST_PROPERTY = "value";

    /**
     * Private so the class is used only through its static constants.
     */
    private BusinessPluginConstant() {
        super();
    }

}
