/*
 * Renders a combo box cell by localizing its stored key before the default string conversion, so
 * the table shows the same text as ComboBoxPropertyEditor.
 */
package ch.epfl.lams.seamcad.editor.components.propertyview;

import ch.epfl.lams.seamcad.editor.localization.ILocalizationController;

import com.l2fprod.common.swing.renderer.DefaultCellRenderer;

public class ComboBoxPropertyRenderer extends DefaultCellRenderer {

	private final ILocalizationController localizationController;

	public ComboBoxPropertyRenderer(ILocalizationController localizationController) {
		this.localizationController = localizationController;
	}

	@Override
	protected String convertToString(Object value) {
		return super.convertToString(localizationController.getString((String)value));
	}

}
