/*
 * String keys shared by the layout-redirection plugin and its actions: the stereotype value,
 * property names, and node and edge kind names; the class cannot be instantiated.
 */
package ch.epfl.lams.seamcad.editor.plugin;

public class MiscPluginConstant {

    public static final String LAYOUT_BOUND_STEREOTYPE = "layout_bound";
    public static final String LAYOUT_BOUND_KIND = "biz_working_object";
    public static final String HIERARCHY_EDGE_KIND = "include";
    public static final String STEREOTYPE_PROPERTY = "stereotype";
    public static final String HIDE_PROPERTY = "hide";

    private MiscPluginConstant() {
    }
}
