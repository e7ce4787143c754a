/*
 * Base Swing panel that shows the properties of the current selection in an l2fprod property
 * sheet. The constructor attaches listeners to the model and to the selection model. When the
 * selection changes, the sheet is emptied, the view's own copy of the selection is replaced, and
 * the subclass's extractProperties fills the sheet. Model property changes, plain or
 * layout-specific, are forwarded to the changedProperty hook. The inner proxy class wraps a
 * property kind and an optional value, localizes its texts, and registers per-property editors for
 * layout links and string-array choices.
 */
package ch.epfl.lams.seamcad.editor.components.propertyview;

import ch.epfl.lams.seamcad.editor.localization.ILocalizationController;
import ch.epfl.lams.seamcad.editor.selection.ISelectionController;
import ch.epfl.lams.seamcad.editor.selection.SelectionListener;
import ch.epfl.lams.seamcad.model.controller.IModelController;
import ch.epfl.lams.seamcad.model.data.ILayout;
import ch.epfl.lams.seamcad.model.data.ISelection;
import ch.epfl.lams.seamcad.model.data.property.IPropertyKind;
import ch.epfl.lams.seamcad.model.listener.ModelListener;

import com.l2fprod.common.propertysheet.DefaultProperty;
import com.l2fprod.common.propertysheet.Property;
import com.l2fprod.common.propertysheet.PropertyEditorRegistry;
import com.l2fprod.common.propertysheet.PropertyRendererRegistry;
import com.l2fprod.common.propertysheet.PropertySheetPanel;
import com.l2fprod.common.propertysheet.PropertySheetTable;
import com.l2fprod.common.propertysheet.PropertySheetTableModel;

import java.awt.Color;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

abstract class AbstractPropertyView extends JPanel {

	protected final IModelController modelController;
	protected final ISelectionController selectionController;
	protected final ILocalizationController localizationController;
	private final JFrame parentFrame;
	
	protected final PropertySheetPanel propertySheetPanel;

	/**
	 * Switched off by the selection listener while the sheet is rebuilt for a new selection, and
	 * on again afterwards.
	 */
	protected boolean listening;
	
	/**
	 * The view's own list of selected items, filled by selectionSet and emptied by
	 * selectionCleared; subclasses read it through getCurrentSelection.
	 */
	private final ArrayList<ISelection> currentSelection;

	protected AbstractPropertyView(IModelController modelController, ISelectionController selectionController, ILocalizationController localizationController, JFrame parentFrame) {
		this.modelController = modelController;
		this.modelController.getModel().addListener(new MyModelListener());
		this.selectionController = selectionController;
		this.selectionController.getModel().addListener(new MySelectionListener());
		this.localizationController = localizationController;
		this.parentFrame = parentFrame;

		propertySheetPanel = new PropertySheetPanel();
		propertySheetPanel.setOpaque(false);
		propertySheetPanel.setDescriptionVisible(true);
		propertySheetPanel.setMode(PropertySheetPanel.VIEW_AS_CATEGORIES);
		propertySheetPanel.setSorting(true);

		// Assumes the sheet's second child is the split pane holding the table above the
		// description area; the cast fails if the library lays it out differently.
		JSplitPane sp = (JSplitPane) propertySheetPanel.getComponent(1);
		JScrollPane descriptionPane = (JScrollPane) sp.getBottomComponent();
		descriptionPane
		.setBorder(BorderFactory
				.createCompoundBorder(BorderFactory
						.createMatteBorder(0, 1, 1, 1, Color.GRAY), BorderFactory
						.createEmptyBorder(5, 5, 5, 5)));
		propertySheetPanel.getTable().setBorder(
				BorderFactory.createLineBorder(Color.GRAY));
		
		// register the custom editor for StringBuffer type properties
		PropertyEditorRegistry per = (PropertyEditorRegistry)propertySheetPanel.getTable().getEditorFactory();
		// Every StringBuffer-typed property in this sheet is edited with
		// StringBufferPropertyEditor, which also receives the parent frame.
		per.registerEditor(StringBuffer.class, new StringBufferPropertyEditor(this.localizationController, this.parentFrame));
		
		// register the custom renderer for String[] type properties
		PropertyRendererRegistry prr = (PropertyRendererRegistry)propertySheetPanel.getTable().getRendererFactory();
		// String[]-typed properties store a key and are rendered through localization; their
		// editors are registered per property in AbstractPropertyProxy.
		prr.registerRenderer(String[].class, new ComboBoxPropertyRenderer(this.localizationController));
		
		BoxLayout boxlayout = new BoxLayout(this, BoxLayout.PAGE_AXIS);
		this.setLayout(boxlayout);
		// Only the split pane is added. Because a Swing component has a single parent, this moves
		// it out of propertySheetPanel, while that panel still owns the table and the editor
		// registries used elsewhere.
		this.add(sp);

		currentSelection = new ArrayList<ISelection>();
	}

	/**
	 * Returns a new array, so callers cannot change the stored selection through it.
	 */
	protected ISelection[] getCurrentSelection() {
		return currentSelection.toArray(new ISelection[] {});
	}

	protected abstract void extractProperties(ISelection[] selections);

	/**
	 * Empty hook called on every property or layout property change in the model; subclasses
	 * override it to react.
	 */
	public void changedProperty(ISelection s) {

	}

	@Override
	public void setEnabled(boolean enable) {
		propertySheetPanel.setEnabled(enable);
	}

	/**
	 * The sheet and the stored selection are reset before the new items are copied in. With an
	 * empty array the sheet stays empty and extractProperties is not called.
	 */
	public void selectionSet(ISelection[] selections) {
		// Clear first the selection
		selectionCleared();
		// Then set the property
		for(ISelection sel : selections)
			currentSelection.add(sel);
		if (selections.length > 0) {
			extractProperties(selections);
		}
	}

	public void selectionCleared() {
		propertySheetPanel.setProperties(new Property[0]);
		currentSelection.clear();
	}

	/**
	 * Rows are matched on the property's internal name, not its localized display name. On the
	 * first match the table takes focus, selects the value cell and opens its editor, returning
	 * true. If no row matches, nothing changes and false is returned.
	 */
	public boolean selectProperty(String propertyName) {
		final PropertySheetTable table = propertySheetPanel.getTable();
		int count = table.getRowCount();
		int i;
		for (i = 0; i < count; i++)
			if (((PropertySheetTableModel.Item) table.getValueAt(i, 0)).getName().equals(propertyName))
				break;
		if(i < count) {
			final int position = i;
			table.requestFocusInWindow();
			table.changeSelection(position, PropertySheetTableModel.VALUE_COLUMN,
					false, false);
			table.editCellAt(position, PropertySheetTableModel.VALUE_COLUMN);
			return true;
		}
		return false;
	}

	// ///////////////////////////////////////////////////////////////////////
	// INNER CLASSES
	// ///////////////////////////////////////////////////////////////////////

	protected class AbstractPropertyProxy extends DefaultProperty {

		protected final IPropertyKind kind;

		/**
		 * Display name, description and category are localized from the kind's keys, while the
		 * internal name stays the raw key so selectProperty can find it.
		 */
		AbstractPropertyProxy(IPropertyKind propertyKind, Property property, ILocalizationController localizationController) {
			this.kind = propertyKind;
			super.setName(propertyKind.getName());
			super.setDisplayName(localizationController.getString(propertyKind.getName()));
			super.setShortDescription(localizationController.getString(propertyKind.getDescription()));
			super.setCategory(localizationController.getString(propertyKind.getCategory()));
			// Editable only when the kind allows it and the given property, if any, allows it too.
			super.setEditable(propertyKind.isEditable() && (property == null || property.isEditable()));
			super.setType(propertyKind.getType());
			// With no property the kind's default is used. For a String[] kind the default is the
			// list of choices, so its first entry becomes the initial value.
			if (property == null)
				// we set the default value
				if (propertyKind.getType().equals(String[].class))
					super.setValue(((String[])propertyKind.getDefaultValue())[0]); // in case of combo box, get the first value //$NON-NLS-1$
				else
					super.setValue(propertyKind.getDefaultValue());
			else
				super.setValue(property.getValue());
			
			// register editors
			{ 
				// The layout_link id is checked first, so such a property gets the layout editor
				// even if its type is String[]. Editors and renderers are registered for this
				// proxy instance rather than for a type, so each property gets its own.
				if (propertyKind.getId().equals("layout_link")) {
					// register an editor for layout_link properties
					PropertyEditorRegistry per = (PropertyEditorRegistry)propertySheetPanel.getEditorFactory();
					LayoutPropertyEditor cbpe = new LayoutPropertyEditor(modelController, AbstractPropertyView.this.localizationController);
					per.registerEditor(this,cbpe);
					// register a renderer for layout_link properties
					PropertyRendererRegistry prr = (PropertyRendererRegistry)propertySheetPanel.getTable().getRendererFactory();
					prr.registerRenderer(this,new LayoutPropertyRenderer(AbstractPropertyView.this.localizationController));
				}
				else if (propertyKind.getType().equals(String[].class)) {
					// by default, if a property has String[] type
					// register an editor for combo box properties
					PropertyEditorRegistry per = (PropertyEditorRegistry)propertySheetPanel.getEditorFactory();
					ComboBoxPropertyEditor cbpe = new ComboBoxPropertyEditor(AbstractPropertyView.this.localizationController);
					// The combo choices are the kind's default array, the same array whose first
					// entry seeded the value above.
					cbpe.setAvailableValues((String[])propertyKind.getDefaultValue());
					per.registerEditor(this,cbpe);
				}
			}
		}

		// /////////////////////////////////////////////////////////////////////
		// COMPARISON
		// /////////////////////////////////////////////////////////////////////

		@Override
		public boolean equals(Object other) {
			// Equal only when superclass equality holds and both proxies wrap equal kinds.
			// hashCode uses the superclass alone, which stays consistent because equal proxies are
			// also equal under the superclass.
			if (!super.equals(other))
				return false;
			if (!(other instanceof AbstractPropertyProxy))
				return false;
			return kind.equals(((AbstractPropertyProxy) other).kind);
		}

		@Override
		public int hashCode() {
			int result = super.hashCode() * 1;
			return result;
		}

	}

	private class MyModelListener extends ModelListener {

		/**
		 * Plain and layout property changes both reach the same hook, which receives only the
		 * changed selection; the kind and the values are dropped.
		 */
		public void changedProperty(ISelection s, IPropertyKind propertyKind, Object oldValue, Object newValue) {
			AbstractPropertyView.this.changedProperty(s);
		}

		public void changedLayoutProperty(ISelection s, ILayout layout, IPropertyKind propertyId, Object oldValue, Object newValue) {
			AbstractPropertyView.this.changedProperty(s);
		}

	}

	private class MySelectionListener extends SelectionListener {

		@Override
		public void selectionSet(ISelection[] selections) {
			setListening(false);
			AbstractPropertyView.this.selectionSet(selections);
			setListening(true);
		}

		@Override
		public void selectionCleared() {
			AbstractPropertyView.this.selectionCleared();
		}

	}

}
