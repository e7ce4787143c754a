/*
 * Combo box editor for choosing a layout to link to. It lists a localized none entry standing for
 * null, followed by the model's layouts by name. The choices are built once in the constructor
 * from the layouts present at that time, and valuesCache maps each shown text to its layout.
 */
package ch.epfl.lams.seamcad.editor.components.propertyview;

import ch.epfl.lams.seamcad.editor.localization.ILocalizationController;
import ch.epfl.lams.seamcad.model.controller.IModelController;
import ch.epfl.lams.seamcad.model.data.ILayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class LayoutPropertyEditor extends com.l2fprod.common.beans.editor.ComboBoxPropertyEditor {
	
	private final IModelController modelController;
	private final ILocalizationController localizationController;
	
	private final HashMap<String, ILayout> valuesCache;

	public LayoutPropertyEditor(IModelController modelController, ILocalizationController localizationController) {
		this.modelController = modelController;
		this.localizationController = localizationController;
		
		this.valuesCache = new HashMap<String, ILayout>();

		ArrayList<ILayout> layouts = new ArrayList<ILayout>();
		layouts.add(null);
		layouts.addAll(Arrays.asList(modelController.getModel().getLayouts()));
		setAvailableValues(layouts.toArray(new ILayout[] {}));
	}

	@Override
	public void setAvailableValues(Object[] values) {
		ArrayList<String> val = new ArrayList<String>();
		ILayout current = modelController.getActiveLayout();
		valuesCache.clear();
		String s = null;
		for (ILayout layout: (ILayout[])values) {
			// The active layout is left out, while null always remains as the none choice. Layouts
			// with the same name share one cache entry, and the later layout wins.
			if (layout == null || !layout.equals(current)) {
				s = layout != null ? layout.getName() : localizationController.getString("node.propertyKind.layoutLink.values.none"); //$NON-NLS-1$
				val.add(s);
				valuesCache.put(s, layout);
			}
		}
		super.setAvailableValues(val.toArray(new String[] {}));
	}

}
