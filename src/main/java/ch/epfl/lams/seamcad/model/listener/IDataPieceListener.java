package ch.epfl.lams.seamcad.model.listener;

import ch.epfl.lams.seamcad.listener.IListener;
import ch.epfl.lams.seamcad.model.data.ILayout;
import ch.epfl.lams.seamcad.model.data.ISelection;
import ch.epfl.lams.seamcad.model.data.property.IPropertyKind;

/**
 * Plain property changes and layout property changes come through separate calls; only the second
 * carries the layout.
 */
public interface IDataPieceListener extends IListener {
	/**
	 * Property changed in the selection
	 * 
	 * @param sender
	 * @param kind
	 * @param oldValue
	 * @param newValue
	 */
	public void changedProperty(ISelection sender, IPropertyKind kind, Object oldValue, Object newValue);

	/**
	 * Layout property changed in the selection
	 * 
	 * @param sender
	 * @param layout that changed
	 * @param kind
	 * @param oldValue
	 * @param newValue
	 */
	public void changedLayoutProperty(ISelection sender, ILayout layout, IPropertyKind kind, Object oldValue,
			Object newValue);
}
