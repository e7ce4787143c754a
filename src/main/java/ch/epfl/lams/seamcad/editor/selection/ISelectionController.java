package ch.epfl.lams.seamcad.editor.selection;

import ch.epfl.lams.seamcad.model.data.ILayout;
import ch.epfl.lams.seamcad.model.data.ISelection;

/**
 * Interface defining the selection controller functions
 */
public interface ISelectionController {

    /**
     * Returns the selection model
     * @return the selection model
     */
    ISelectionModel getModel();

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
     * Returns an array containing the selected items
     * @return an array containing the selected items
     */
    ISelection[] getSelection();

    /**
     * Returns <code>true</code> if the given item is selected;
     * <code>false</code> otherwise.
     */
    boolean isSelected(ISelection item);

    /**
     * Deselects all items in the selection. The current value returned from
     * <code>getSelection()</code> is now zero-length.
     */
    public void clearSelection();
}
