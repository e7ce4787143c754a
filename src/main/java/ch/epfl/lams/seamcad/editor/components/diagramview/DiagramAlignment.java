package ch.epfl.lams.seamcad.editor.components.diagramview;

/**
 * Utility class to convert enumeration values for alignment into jDiagram alignments.<br>
 * <br>
 * The enumeration values follow the convention below:<br>
 * key.values.VALUE
 *
 */
public class DiagramAlignment {
	private DiagramAlignment() {
		// This class should not be instantiated
	}

	/**
	 * Returns the jDiagram alignment corresponding to the given enumeration value.
	 *
	 * @param alignment the enumeration value for the alignment.
	 * @return the jDiagram alignment corresponding to the given enumeration value.
	 */
	public static int getAlignmentValue(String alignment) {
		// values match javax.swing.SwingConstants LEFT, CENTER and RIGHT
		if (alignment != null && alignment.equals("selection.propertyKind.alignment.values.left"))
			return 2;
		else if (alignment != null && alignment.equals("selection.propertyKind.alignment.values.center"))
			return 0;
		else if (alignment != null && alignment.equals("selection.propertyKind.alignment.values.right"))
			return 4;
		// Null or unrecognised values fall back to 2, the same result as left.
		return 2;
	}
}
