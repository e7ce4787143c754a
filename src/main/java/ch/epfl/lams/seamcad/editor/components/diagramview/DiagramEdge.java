/*
 * Adapts a model edge to the jDiagram edge interface for one layout, answering each display
 * question by reading a property and turning it into a drawing value. Cardinalities, roles,
 * stereotype and alignment come from model properties. Line and curve style, bold, italic,
 * underline, status and visibility come from the layout given at construction, so the same edge
 * can look different in each layout. Highlighting is worked out from the selection controller on
 * every call, and one static flag shared by all instances decides whether the stereotype prefixes
 * the name.
 */
package ch.epfl.lams.seamcad.editor.components.diagramview;

import ch.epfl.lams.jdiagram.model.DiagramModelHelper;
import ch.epfl.lams.jdiagram.model.IDiagramEdge;
import ch.epfl.lams.seamcad.editor.selection.ISelectionController;
import ch.epfl.lams.seamcad.model.data.IEdge;
import ch.epfl.lams.seamcad.model.data.ILayout;
import ch.epfl.lams.seamcad.model.data.ISelection;

import com.l2fprod.common.propertysheet.Property;

import java.awt.Image;
import java.awt.Stroke;

/**
 * An Edge Representation class for jDiagram, providing the necessary children information
 * to display the information in the jDiagram Component.
 *
 * @param <E> the edge type.
 */
public class DiagramEdge<E extends IEdge> implements IDiagramEdge<E> {

	/**
	 * The flag is static, so changing it affects the name of every edge at once; the setter
	 * returns the old value so a caller can restore it.
	 */
	private static boolean displayStereotypeInName = true;

	private final E edge;
	private final ILayout layout;
	private final ISelectionController selectionController;

	private static final String CURVE_STYLE_CUBIC = "edge.propertyKind.curveStyle.values.cubic";
	private static final String CURVE_STYLE_QUADRATIC = "edge.propertyKind.curveStyle.values.quadratic";
	private static final String CURVE_STYLE_TRUNCATED = "edge.propertyKind.curveStyle.values.truncated";

	private static final String STEREOTYPE_PREFIX = "« ";
	/**
	 * The suffix holds a backslash followed by the letter n, which are two characters and not a
	 * line-break character; it sits between the stereotype and the label.
	 */
	private static final String STEREOTYPE_SUFFIX = " »\\n";

	/**
	 * Constructor.
	 *
	 * @param edge the associated edge.
	 * @param layout the layout.
	 * @param selectionController the selection controller.
	 */
	DiagramEdge(E edge, ILayout layout, ISelectionController selectionController) {
		this.edge = edge;
		this.layout = layout;
		this.selectionController = selectionController;
	}

	/**
	 * Sets whether the stereotype is displayed in front of the edge name.
	 *
	 * @param display true to display the stereotype.
	 * @return the previous setting.
	 */
	public static boolean displayStereotypeInName(boolean display) {
		boolean old = displayStereotypeInName;
		displayStereotypeInName = display;
		return old;
	}

	/** {@inheritDoc} */
	public String getSourceCardinality() {
		// The four end getters read model properties, not layout ones, so their text is the same
		// in every layout.
		String s = (String) edge.getProperty("src_card").getValue();
		return s;
	}

	/** {@inheritDoc} */
	public String getSourceRole() {
		String s = (String) edge.getProperty("src_role").getValue();
		return s;
	}

	/** {@inheritDoc} */
	public String getTargetCardinality() {
		String s = (String) edge.getProperty("tgt_card").getValue();
		return s;
	}

	/** {@inheritDoc} */
	public String getTargetRole() {
		String s = (String) edge.getProperty("tgt_role").getValue();
		return s;
	}

	/** {@inheritDoc} */
	public String getName() {
		if (displayStereotypeInName) {
			final Property property = edge.getProperty("stereotype");
			if (property != null) {
				final String s = (String) property.getValue();
				// The prefix is added only when the flag is on, the edge has a stereotype property
				// and its value is not empty. For example, stereotype "x" with label "L" gives « x
				// », then the suffix, then L.
				if (!s.isEmpty())
					return STEREOTYPE_PREFIX + s + STEREOTYPE_SUFFIX + edge.getLabel();
			}
		}
		return edge.getLabel();
	}

	/** {@inheritDoc} */
	public Stroke getStrokeStyle(boolean selected) {
		final Property property = edge.getLayoutProperty(layout, "line_style");
		if (property != null) {
			final String s = (String) property.getValue();
			// A missing property, a null value, or any value other than the three constants falls
			// through to solid. A selected edge gets the highlight variant of the same pattern.
			if (s != null) {
				if (s.equals(DiagramLineStyle.LINE_STYLE_DASHED))
					return selected? DiagramModelHelper.HIGHLIGHT_STROKE_DASHED : DiagramModelHelper.STROKE_DASHED;
				if (s.equals(DiagramLineStyle.LINE_STYLE_DOTTED))
					return selected? DiagramModelHelper.HIGHLIGHT_STROKE_DOTTED : DiagramModelHelper.STROKE_DOTTED;
				if (s.equals(DiagramLineStyle.LINE_STYLE_ALTERNATE))
					return selected? DiagramModelHelper.HIGHLIGHT_STROKE_ALTERNATE : DiagramModelHelper.STROKE_ALTERNATE;
			}
		}
		return selected? DiagramModelHelper.HIGHLIGHT_STROKE_SOLID : DiagramModelHelper.STROKE_SOLID;
	}

	/** {@inheritDoc} */
	public E getUserObject() {
		return edge;
	}

	/** {@inheritDoc} */
	public boolean isBold() {
		final Property property = edge.getLayoutProperty(layout, "bold");
		// A missing property or a null value counts as false, as in isItalic and isUnderline.
		final Boolean b = (property == null)? null : (Boolean) property.getValue();
		return b != null && b;
	}

	/** {@inheritDoc} */
	public boolean isItalic() {
		final Property property = edge.getLayoutProperty(layout, "italic");
		final Boolean b = (property == null)? null : (Boolean) property.getValue();
		return b != null && b;
	}

	/** {@inheritDoc} */
	public boolean isUnderline() {
		final Property property = edge.getLayoutProperty(layout, "underline");
		final Boolean b = (property == null)? null : (Boolean) property.getValue();
		return b != null && b;
	}

	/** {@inheritDoc} */
	public boolean isVisible() {
		return edge.isVisible(layout);
	}

	/** {@inheritDoc} */
	public Image getOverlay() {
		final Property property = edge.getLayoutProperty(layout, "status");
		final String status = (property == null)? null : (String) property.getValue();
		// A status with no icon, or a call made before DiagramIcon.init, yields null and therefore
		// no overlay.
		return DiagramIcon.getStatusIcon(status);
	}

	/** {@inheritDoc} */
	public boolean isHighlighted() {
		// The edge is highlighted when the master of any selected entity equals it, so the whole
		// selection is scanned on each call.
		for (ISelection s : selectionController.getSelection())
			if (s.getMaster() != null && s.getMaster().equals(edge))
				return true;
		return false;
	}

	/** {@inheritDoc} */
	public CurveStyle getCurveStyle() {
		final Property property = edge.getLayoutProperty(layout, "curve_style");
		if (property != null) {
			final String cStyle = (String) property.getValue();
			if (cStyle != null) {
				if (cStyle.equals(CURVE_STYLE_CUBIC))
					return CurveStyle.CUBIC;
				if (cStyle.equals(CURVE_STYLE_QUADRATIC))
					return CurveStyle.QUADRATIC;
				if (cStyle.equals(CURVE_STYLE_TRUNCATED))
					return CurveStyle.TRUNCATED;
			}
		}
		// An unset or unrecognised curve style draws as LINEAR.
		return CurveStyle.LINEAR;
	}

	/** {@inheritDoc} */
	public int getAlignment() {
		final Property property = edge.getProperty("alignment");
		final String alignment = (property == null)? null : (String) property.getValue();
		// DiagramAlignment maps left to 2, center to 0 and right to 4; anything else, including
		// null, maps to 2, the same as left.
		return DiagramAlignment.getAlignmentValue(alignment);
	}

	/** {@inheritDoc} */
	public boolean isHierarchical() {
		return edge.getKind().isHierarchical();
	}
}
