package ch.epfl.lams.seamcad.editor.selection;

import ch.epfl.lams.seamcad.model.data.ILayout;
import ch.epfl.lams.seamcad.model.data.ISelection;

/**
 * Class used to listen for changes in selection.
 */
public class SelectionListener implements ISelectionListener {

    /**
     * Starts true, so a new listener receives events as soon as it is added.
     */
    private boolean listening;

    /**
     * Creates a new {@link SelectionListener}.
     */
    public SelectionListener() {
        listening = true;
    }

    /**
     * Every callback is empty; subclasses override only the events they need.
     */
    @Override
    public void selectionCleared() {

    } //fin fonc

    @Override
    public void layoutSelectionSet(ILayout layout) {

    } //fin fonc.

    @Override
    public void selectionSet(ISelection[] selection) {

    } //fin fonc.

    @Override
    public boolean isListening() {
        return listening;
    } // fin fonc.

    @Override
    public void setListening(boolean l) {
        listening = l;
    } // fin fonc.
}
