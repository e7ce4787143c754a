/*
 * Shows the non-layout properties shared by the current selection in a property sheet and applies
 * edits through the model controller's changeProperty. extractProperties uses the same merge as
 * the layout view: it keeps the kinds of the first selection that every other selection also has,
 * and leaves a null property where values disagree. When the sheet reports a change, the listener
 * writes the edited proxy into each selected element. Each write hands the element's old value and
 * the proxy's new value to the controller.
 */
package ch.epfl.lams.seamcad.editor.components.propertyview;

import ch.epfl.lams.seamcad.editor.localization.ILocalizationController;
import ch.epfl.lams.seamcad.editor.selection.ISelectionController;
import ch.epfl.lams.seamcad.model.controller.IModelController;
import ch.epfl.lams.seamcad.model.data.ISelection;
import ch.epfl.lams.seamcad.model.data.property.IPropertyKind;

import com.l2fprod.common.propertysheet.Property;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;

import javax.swing.JFrame;

/**
 * Concrete property view to display the properties of the selected element.
 */
@SuppressWarnings("serial")
public final class PropertyView extends AbstractPropertyView
{
	/**
	 * @param mC model controller
	 * @param sC selection controller
	 * @param lC localization controller
	 * @param parentFrame parent frame
	 */
	public PropertyView(IModelController mC, ISelectionController sC, ILocalizationController lC, JFrame parentFrame)
	{
		super(mC, sC, lC, parentFrame);
		
		// Without this listener, edits in the sheet would stay in the proxies and never reach the
		// model.
		propertySheetPanel.addPropertySheetChangeListener(new EditingPropertyChangeListener(mC));
	}
	
	private class EditingPropertyChangeListener implements PropertyChangeListener
	{
		private final IModelController modelController;
		
		/**
		 * @param mC model controller
		 */
		EditingPropertyChangeListener(IModelController mC) {
			this.modelController = mC;
		}
		
		public void propertyChange(PropertyChangeEvent event)
		{
			Property property = (Property) event.getSource();
			// writeToObject is called once per selected element, so one edit produces one
			// changeProperty call for each of them.
			for (ISelection s : getCurrentSelection())
				property.writeToObject(s);
		}
	}
	
	@Override
	protected void extractProperties(ISelection[] selections)
	{
		ArrayList<IPropertyKind> pkList = new ArrayList<IPropertyKind>();
		ArrayList<Property> pList = new ArrayList<Property>();

		// unravel properties of first selection
		ISelection sel = selections[0];
		IPropertyKind[] props = sel.getKind().getPropertyKinds();
		for (IPropertyKind kind : props)
		{
			// Layout kinds are excluded here because they belong to the layout view. pkList and
			// pList are filled in step.
			if (!kind.isLayout())
			{
				pkList.add(kind);
				pList.add(sel.getProperty(kind.getId()));
			}
		}
		
		// test for properties in other selections (if there are)
		boolean found, same_value; found = same_value = false;
		for (int i = 1, sel_count = selections.length; i < sel_count; ++i)
		{
			sel = selections[i]; props = sel.getKind().getPropertyKinds();
			for (int j = 0; j < pkList.size(); ++j)
			{
				IPropertyKind pk = pkList.get(j); String pkId = pk.getId();
				// The first selection is the reference. Its value is compared with each later
				// selection's value for the same id.
				found = same_value = false; Property p = selections[0].getProperty(pkId);
				Object pkValue = p == null ? null : p.getValue();
				for (IPropertyKind k : props)
					if (!k.isLayout() && pkId.equals(k.getId()))
					{
						found = true; p = sel.getProperty(pkId);
						Object kValue = p == null ? null : p.getValue();
						// A kind survives only when its id appears as a non-layout kind in every
						// selection. It keeps its property only when every value equals the first
						// selection's value and that value is not null.
						if (pkValue != null && pkValue.equals(kValue))
							same_value = true;
						break;
					}
				
				if (found) {if (!same_value) pList.set(j, null);}
				else
				{
					pkList.remove(j);
					pList.remove(j);
					// Stepping back one index means the entry that shifted into slot j is checked
					// next.
					j--; // compensate for last loop increment
				}
			}
		}

		for (int i = 0, pk_count = pkList.size(); i < pk_count; ++i)
		{
			IPropertyKind pk = pkList.get(i);
			// Inserting each proxy at index 0 places later kinds ahead of earlier ones.
			propertySheetPanel.addProperty(0,
					new PropertyProxy(pk, pList.get(i), this.localizationController));
		}
	}

	private class PropertyProxy extends AbstractPropertyProxy
	{
		/**
		 * @param kind property kind
		 * @param property property
		 * @param lC localization controller
		 */
		PropertyProxy(IPropertyKind kind, Property property, ILocalizationController lC) {
			super(kind, property, lC);
		}

        public void readFromObject(Object object) {
        		// The object is treated as an ISelection, and its current value for this kind's id
        		// is copied into the proxy.
        		super.setValue(((ISelection) object).getProperty(kind.getId()).getValue());
        }

        public void writeToObject(Object object) {
            ISelection s = (ISelection) object;
            Object oldValue = s.getProperty(kind.getId()).getValue();
            // The controller gets the element, the kind id, the value before the edit and the
            // value now held by the proxy.
            PropertyView.this.modelController.changeProperty(s, kind.getId(), oldValue, super.getValue());
        }
    }
}
