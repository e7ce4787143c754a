/*
 * Combo box editor that shows localized text but stores keys. setAvailableValues localizes each
 * key and remembers which key produced each text. getValue maps the chosen text back to its key,
 * and setValue localizes an incoming key for display.
 */
package ch.epfl.lams.seamcad.editor.components.propertyview;

import ch.epfl.lams.seamcad.editor.localization.ILocalizationController;

import java.util.ArrayList;
import java.util.HashMap;

public class ComboBoxPropertyEditor extends com.l2fprod.common.beans.editor.ComboBoxPropertyEditor {

	private final ILocalizationController localizationController;
	// maps each localized value back to its key
	private final HashMap<String, String> valuesCache;

	public ComboBoxPropertyEditor(ILocalizationController localizationController) {
		this.localizationController = localizationController;
		this.valuesCache = new HashMap<String, String>();
	}

	@Override
	public void setAvailableValues(Object[] values) {
		valuesCache.clear();
		ArrayList<String> val = new ArrayList<String>();
		String s = null;
		for (String v: (String[])values) {
			s = localizationController.getString(v);
			val.add(s);
			// If two keys localize to the same text, the later key wins.
			valuesCache.put(s, v);
		}
		super.setAvailableValues(val.toArray(new String[] {}));
	}

	@Override
	public Object getValue() {
		// Null when the displayed text is not one of the cached values.
		return valuesCache.get(super.getValue());
	}

	@Override
	public void setValue(Object value) {
		super.setValue(localizationController.getString((String)value));
	}

}
