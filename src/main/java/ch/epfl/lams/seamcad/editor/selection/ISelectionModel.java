package ch.epfl.lams.seamcad.editor.selection;

import ch.epfl.lams.seamcad.model.data.ILayout;
import ch.epfl.lams.seamcad.model.data.ISelection;

/**
 * Contract for the selection state: one layout plus a list of selectable items. Every change is
 * pushed to registered listeners that report isListening(), unless notification has been turned
 * off with notifyListeners(false), in which case state still changes silently.
 */
public interface ISelectionModel {
    
    /**
     * Adds a listener for changes to the selection
     *
     * @param listener The new listener
     */
    void addListener(ISelectionListener listener);

    /**
     * Removes a certain listener
     *
     * @param listener The listener to remove
     */
    void removeListener(ISelectionListener listener);
    
    /**
     * Sets whether this model notifies listeners
     */
    void notifyListeners(boolean notify);

    /**
     * Selects the given layout.
     * @param layout the layout to select. May be <code>null</code>.
     */
    void selectLayout(ILayout layout);

    /**
     * Returns the selected layout.
     * @return the selected layout, or <code>null</code> if not layout is selected.
     */
    ILayout getSelectedLayout();

    /**
     * Sets the selection to the given items.
     * @param newSelection the items to select.
     */
    void setSelection(ISelection[] newSelection);

    /**
     * Deselects all items in the selection. The current value returned from
     * <code>getSelection()</code> is now zero-length.
     */
    void clearSelection();

    /**
     * Returns <code>true</code> if the given item is selected;
     * <code>false</code> otherwise.
     */
    boolean isSelected(ISelection item);

    /**
     * Returns an array containing the selected items
     * @return an array containing the selected items
     */
    ISelection[] getSelection();

}
