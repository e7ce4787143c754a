/*
 * Renders a layout link cell: a null value or the none key shows the localized none text, and any
 * other value goes through the default conversion.
 */
package ch.epfl.lams.seamcad.editor.components.propertyview;

import ch.epfl.lams.seamcad.editor.localization.ILocalizationController;

import com.l2fprod.common.swing.renderer.DefaultCellRenderer;

public class LayoutPropertyRenderer extends DefaultCellRenderer {
	
	private final ILocalizationController localizationController;

	public LayoutPropertyRenderer(ILocalizationController localizationController) {
		this.localizationController = localizationController;
	}

	@Override
	protected String convertToString(Object value) {
		if (value == null || value.equals("node.propertyKind.layoutLink.values.none")) //$NON-NLS-1$
			return localizationController.getString("node.propertyKind.layoutLink.values.none"); //$NON-NLS-1$
		else
			return super.convertToString(value);
	}
}
