package ch.epfl.lams.seamcad.editor.selection;

import ch.epfl.lams.seamcad.listener.IListener;
import ch.epfl.lams.seamcad.model.data.ILayout;
import ch.epfl.lams.seamcad.model.data.ISelection;

/**
 * Listener for changes in the selection
 */
public interface ISelectionListener extends IListener {

    /**
     * Called when the selection is cleared
     */
    void selectionCleared();

    /**
     * Called when a layout is selected
     */
    void layoutSelectionSet(ILayout layout);

    /**
     * Called when the selection is set
     */
    void selectionSet(ISelection[] selection);
    
    /**
     * Sets whether this listener listens
     */
    public void setListening(boolean l);

    /**
     * Returns whether this listener is listening
     */
    public boolean isListening();

}
