package ch.epfl.lams.seamcad.editor.components.diagramview;

/**
 * Constants for the possible line styles defined in the editor configuration.<br>
 * <br>
 * The values follow the convention below:<br>
 * key.values.VALUE
 *
 */
public class DiagramLineStyle {
	private DiagramLineStyle() {
		// This class should not be instantiated
	}

	/**
	 * Stored line_style values must match these strings exactly, because DiagramEdge compares them
	 * with equals. Any other value is drawn solid.
	 */
	public static final String LINE_STYLE_DASHED = "selection.propertyKind.lineStyle.values.dashed";
	public static final String LINE_STYLE_DOTTED = "selection.propertyKind.lineStyle.values.dotted";
	public static final String LINE_STYLE_ALTERNATE = "selection.propertyKind.lineStyle.values.alternate";

}
