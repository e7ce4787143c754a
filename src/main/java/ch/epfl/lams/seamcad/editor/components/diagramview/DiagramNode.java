/*
 * Adapts a model node to the diagram view's node interface. Most display attributes (background
 * colour, stroke, bold, italic, underline, lock, status overlay) are read from the node's
 * properties for the layout given at construction. The displayed name is built from the
 * stereotype, the node label and a composite or whole suffix, governed by three static flags
 * shared by all instances. Highlighting comes from the selection controller: the node is
 * highlighted while any current selection has it as master. A custom icon is loaded from a file
 * property and kept in a mutable field between calls.
 */
package ch.epfl.lams.seamcad.editor.components.diagramview;

import ch.epfl.lams.jdiagram.model.DiagramModelHelper;
import ch.epfl.lams.jdiagram.model.IDiagramNode;
import ch.epfl.lams.seamcad.editor.selection.ISelectionController;
import ch.epfl.lams.seamcad.model.data.ILayout;
import ch.epfl.lams.seamcad.model.data.INode;
import ch.epfl.lams.seamcad.model.data.ISelection;

import com.l2fprod.common.propertysheet.Property;

import java.awt.Color;
import java.awt.Image;
import java.awt.Stroke;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

public final class DiagramNode<N extends INode> implements IDiagramNode<N> {
	
	/**
	 * These flags are static, so changing one changes the names of every DiagramNode at once.
	 */
	private static boolean displayStereotypeInName = true;
	private static boolean displayWholeInName = true;
	private static boolean displayCompositeInName = true;
	
	private final N node;
	private Image image;
	private final ILayout layout;
	private final ISelectionController selectionController;
	
	private static String COMPOSITE_STEREOTYPE = "composite";
	private static final String STEREOTYPE_PREFIX = "« ";
	private static final String STEREOTYPE_SUFFIX = " »\\n";
	public static final String COMPOSITE_SUFFIX = " [c]";
	public static final String WHOLE_SUFFIX = " [w]";

	public DiagramNode(N node, ILayout layout, ISelectionController selectionController) {
		this.node = node;
		this.layout = layout;
		this.selectionController = selectionController;
	}
	
	/**
	 * Each setter returns the previous flag value so a caller can change it temporarily and
	 * restore it afterwards.
	 */
	public static boolean displayStereotypeInName(boolean display) {
		boolean old = displayStereotypeInName;
		displayStereotypeInName = display;
		return old;
	}
	
	public static boolean displayWholeInName(boolean display) {
		boolean old = displayWholeInName;
		displayWholeInName = display;
		return old;
	}
	
	public static boolean displayCompositeInName(boolean display) {
		boolean old = displayCompositeInName;
		displayCompositeInName = display;
		return old;
	}
	
	/**
	 * Drops the cached icon; getCustomIcon sets the field again on its next call.
	 */
	void clearImage() {
		this.image = null;
	}
	
	/**
	 * Returns null when the node has no background_color property for this layout.
	 */
	public Color getBackgroundColor() {
		Property property = node.getLayoutProperty(layout, "background_color");
		return property == null ? null : (Color) property.getValue();
	}

	@Override
	public String getName() {
		// The label is built in the order stereotype, node label, suffix. For example, with
		// stereotype "actor", label "Shop", composite true and both suffix flags on, the result is
		// the stereotype prefix, "actor", the stereotype suffix, then "Shop [c]". With composite
		// false or null it ends in "Shop [w]" instead.
		StringBuilder label = new StringBuilder();
		// Add stereotype
		if(displayStereotypeInName) {
			Property property = node.getProperty("stereotype");
			if(property != null) {
				String stereotype = (String)property.getValue();
				// An empty stereotype adds nothing, so no empty guillemet pair is shown.
				if(!stereotype.isEmpty()) {
					label.append(STEREOTYPE_PREFIX);
					label.append(stereotype);
					label.append(STEREOTYPE_SUFFIX);
				}
			}
		}
		// Add node's label
		label.append(node.getLabel());
		// Add composite/whole suffix
		if(displayWholeInName || displayCompositeInName) {
			Property compositeProperty = node.getProperty(COMPOSITE_STEREOTYPE);
			// No suffix is added when the composite property is absent; a present but null or
			// false value counts as whole.
			if(compositeProperty != null) {
				Boolean composite = (Boolean) compositeProperty.getValue();
				if(composite != null && composite)
					label.append((displayCompositeInName ? COMPOSITE_SUFFIX : ""));
				else
					label.append((displayWholeInName ? WHOLE_SUFFIX : ""));
			}
		}
		return label.toString();
	}

	public Stroke getStrokeStyle(boolean selected) {
		Property property = node.getLayoutProperty(layout, "line_style");
		if (property != null) {
			String style = (String) property.getValue();
			if (style != null) {
				// The style is matched against three localization keys. No property, a null style
				// or any other key falls back to solid, and the selected flag picks the highlight
				// variant.
				if(style.equals("selection.propertyKind.lineStyle.values.dashed"))
					return selected ? DiagramModelHelper.HIGHLIGHT_STROKE_DASHED : DiagramModelHelper.STROKE_DASHED;
				else if(style.equals("selection.propertyKind.lineStyle.values.dotted"))
					return selected ? DiagramModelHelper.HIGHLIGHT_STROKE_DOTTED : DiagramModelHelper.STROKE_DOTTED;
				else if(style.equals("selection.propertyKind.lineStyle.values.alternate"))
					return selected ? DiagramModelHelper.HIGHLIGHT_STROKE_ALTERNATE : DiagramModelHelper.STROKE_ALTERNATE;
			}
		}
		return selected ? DiagramModelHelper.HIGHLIGHT_STROKE_SOLID : DiagramModelHelper.STROKE_SOLID;
	}

	@Override
	public N getUserObject() {
		return this.node;
	}

	public boolean isBold() {
		Property property = node.getLayoutProperty(layout, "bold");
        // A missing property or a null value counts as false; isItalic, isUnderline and isLocked
        // follow the same rule.
        Boolean value = property == null ? null : (Boolean) property.getValue();
        if (value != null && value.booleanValue())
            return true;
        return false;
	}

	public boolean isItalic() {
		Property property = node.getLayoutProperty(layout, "italic");
        Boolean value = property == null ? null : (Boolean) property.getValue();
        if (value != null && value.booleanValue())
            return true;
        return false;
	}

	public boolean isUnderline() {
		Property property = node.getLayoutProperty(layout, "underline");
        Boolean value = property == null ? null : (Boolean) property.getValue();
        if (value != null && value.booleanValue())
            return true;
        return false;
	}

	public boolean isVisible() {
		return node.isVisible(layout);
	}

	public Image getCustomIcon() {
		Property property = node.getProperty("custom_image");
		// The file is read again on every call. A missing property or null file clears the field,
		// whereas a file that does not exist or fails to read leaves the previous image in place.
		if(property == null)
			image = null;
		else {
			File file = (File)property.getValue();
			if(file == null)
				image = null;
			else if(file.exists()) {
				try {
					this.image = ImageIO.read(file);
				} catch (IOException e) {
					System.err.println("UNPREDICTED ERROR - " + e);
				}
			}
		}
		return image;
	}

	public Image getOverlay() {
		Property property = node.getLayoutProperty(layout, "status");
	    String status = property == null ? null : (String) property.getValue();
	    // A missing status property gives a null status, which is passed to
	    // DiagramIcon.getStatusIcon as is.
	    return DiagramIcon.getStatusIcon(status);
	}

	public boolean isLocked() {
		Property property = node.getLayoutProperty(layout, "locked");
        Boolean locked = property == null ? null : (Boolean) property.getValue();
        if (locked != null && locked.booleanValue())
            return true;
        return false;
	}

	public boolean isHighlighted() {
		// An empty selection yields false.
		for(ISelection selection : selectionController.getSelection()) {
			if(selection.getMaster() !=  null && selection.getMaster().equals(node))
				return true;
		}
		return false;
	}

	public int getAlignment() {
		// The stored alignment string is turned into a numeric alignment by DiagramAlignment.
		String alignment =  (String) node.getProperty("alignment").getValue();
		return DiagramAlignment.getAlignmentValue(alignment);
	}

}
