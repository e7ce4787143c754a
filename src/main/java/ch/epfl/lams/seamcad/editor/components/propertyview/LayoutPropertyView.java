/*
 * Builds the property-sheet rows for the layout properties of the current selection, read against
 * the model's active layout, and sends edits back through the model controller. extractProperties
 * takes the layout property kinds of the first selection, drops any kind that a later selection
 * lacks, and blanks the value of any kind whose values differ, then wraps each remaining kind in a
 * PropertyProxy. When the sheet reports an edit, the listener calls writeToObject on the edited
 * property once for each selected element. Each proxy asks for the active layout again on every
 * read and write, rather than keeping the layout seen during extraction.
 */
package ch.epfl.lams.seamcad.editor.components.propertyview;

import ch.epfl.lams.seamcad.editor.localization.ILocalizationController;
import ch.epfl.lams.seamcad.editor.selection.ISelectionController;
import ch.epfl.lams.seamcad.model.controller.IModelController;
import ch.epfl.lams.seamcad.model.data.ILayout;
import ch.epfl.lams.seamcad.model.data.ISelection;
import ch.epfl.lams.seamcad.model.data.property.IPropertyKind;

import com.l2fprod.common.propertysheet.Property;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;

import javax.swing.JFrame;

/**
 * Concrete property view to display the layout properties of the selected element.
 */
@SuppressWarnings("serial")
public final class LayoutPropertyView extends AbstractPropertyView
{
	/**
	 * @param mC model controller
	 * @param sC selection controller
	 * @param lC localization controller
	 * @param parentFrame parent frame
	 */
	public LayoutPropertyView(IModelController mC, ISelectionController sC, ILocalizationController lC, JFrame parentFrame)
	{
		super(mC, sC, lC, parentFrame);
		
		// Registering this listener is what makes an edit in the sheet apply to every selected
		// element and not only to the first one.
		propertySheetPanel.addPropertySheetChangeListener(new EditingPropertyChangeListener(mC));
	}
	
	@Override
	protected void extractProperties(ISelection[] selections)
	{
		// selections must hold at least one element, because index 0 is read without a check and
		// an empty array would throw.
		ILayout layout = this.modelController.getActiveLayout();
		
		ArrayList<IPropertyKind> pkList = new ArrayList<IPropertyKind>();
		ArrayList<Property> pList = new ArrayList<Property>();

		// unravel properties of first selection
		ISelection sel = selections[0];
		// Only kinds with isLayout set are kept. pkList and pList stay parallel, so index i of one
		// always matches index i of the other.
		IPropertyKind[] props = sel.getKind().getPropertyKinds();
		for (IPropertyKind kind : props)
			if (kind.isLayout())
			{
				pkList.add(kind);
				pList.add(sel.getLayoutProperty(layout, kind.getId()));
			}
		
		// test for properties in other selections (if there are)
		boolean found, same_value; found = same_value = false;
		// Example: the first selection has layout kinds A, B and C, and the second has only A and
		// C. A is equal in both and C differs. After this loop pkList is [A, C] and pList is [A's
		// property, null], so C shows an empty value.
		for (int i = 1, sel_count = selections.length; i < sel_count; ++i)
		{
			sel = selections[i]; props = sel.getKind().getPropertyKinds();
			for (int j = 0; j < pkList.size(); ++j)
			{
				IPropertyKind pk = pkList.get(j); String pkId = pk.getId();
				// The reference value is read again from the first selection each time, because
				// pList may already hold null for this kind after a mismatch with an earlier
				// selection.
				found = same_value = false; Property p = selections[0].getLayoutProperty(layout, pkId);
				Object pkValue = p == null ? null : p.getValue();
				for (IPropertyKind k : props)
					if (k.isLayout() && pkId.equals(k.getId()))
					{
						found = true; p = sel.getLayoutProperty(layout, pkId);
						Object kValue = p == null ? null : p.getValue();
						// A null value in the first selection counts as different even when the
						// other selection is also null, so that row ends up with a null property.
						if (pkValue != null && pkValue.equals(kValue))
							same_value = true;
						break;
					}
				
				if (found) {if (!same_value) pList.set(j, null);}
				else
				{
					pkList.remove(j);
					pList.remove(j);
					// After the removal, the next kind has shifted into slot j. Without the
					// decrement, that kind would be skipped.
					j--; // compensate for last loop increment
				}
			}
		}

		for (int i = 0, pk_count = pkList.size(); i < pk_count; ++i)
		{
			IPropertyKind pk = pkList.get(i);
			// Every proxy is inserted at position 0, so each kind lands before the ones added
			// earlier.
			propertySheetPanel.addProperty(0,
					new PropertyProxy(pk, pList.get(i), this.localizationController));
		}
	}

	ILayout getActiveLayout() {
		return this.modelController.getActiveLayout();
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
			// If the object is not an ISelection, the proxy's value is left unchanged. A missing
			// layout property sets the value to null.
			ILayout l = getActiveLayout();
			if (object instanceof ISelection) {
				Property property = ((ISelection) object).getLayoutProperty(l, kind.getId());
				super.setValue(property == null ? null : property.getValue());
			}
		}
		
		public void writeToObject(Object object) {
			ISelection s = (ISelection) object;
			ILayout l = getActiveLayout();
			// The old value is read from the active layout before changeLayoutProperty runs, so
			// the controller receives both the old and the new value.
			Property property = s.getLayoutProperty(l, kind.getId());
			Object oldValue = property == null ? null : property.getValue();
			LayoutPropertyView.this.modelController.changeLayoutProperty(s, l, this.kind.getId(), oldValue, super.getValue());
		}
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
			// The sheet reports the edited Property as the event source. The cast relies on that.
			Property property = (Property) event.getSource();
			
			// Example: with three elements selected, changeLayoutProperty is called three times
			// with the same new value, each time with that element's own old value.
			for (ISelection s : getCurrentSelection())
				property.writeToObject(s);
			
			//------------------------------------------------------------------
			// DEBUG ONLY
			//------------------------------------------------------------------
			System.out.println("---> LayoutPropertyView - propertyChange - selection count = " + getCurrentSelection().length);
			//------------------------------------------------------------------
			// END OF DEBUG ONLY
			//------------------------------------------------------------------
		}
	}
}
