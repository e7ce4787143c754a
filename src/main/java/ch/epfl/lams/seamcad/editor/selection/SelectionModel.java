package ch.epfl.lams.seamcad.editor.selection;

import ch.epfl.lams.seamcad.model.data.ILayout;
import ch.epfl.lams.seamcad.model.data.ISelection;

import java.util.ArrayList;
import java.util.List;

/**
 * Used to manage the selection of an application : selection of layout and
 * other selectable items. Multiple listeners can be added and changes in
 * selection are transmitted to all of them.
 *
 */
public class SelectionModel implements ISelectionModel {

    private ILayout selectedLayout;

    // List in which the items are stored
    private final List<ISelection> selection = new ArrayList<>();

    private final List<ISelectionListener> listenerList
            = new ArrayList<>();

    /**
     * Reused buffer from which each notification takes its own snapshot, so a listener may add or
     * remove listeners during a callback, even in a nested notification, without disturbing the loop.
     */
    private final List<ISelectionListener> copyOfListenerList;

    private boolean notifyListeners;

    /**
     * Creates a new {@link SelectionModel}.
     */
    public SelectionModel() {

        copyOfListenerList = new ArrayList<>();

        selectedLayout = null;
        // Notification is on by default.
        notifyListeners = true;

    }

    // ----------------
    // Listener Methods
    // ----------------
    /**
     * Adds a listener for changes to the selection
     *
     * @param listener The new listener
     */
    public void addListener(ISelectionListener listener) {
        listenerList.add(listener);
    } //fin fonc. addListener

    /**
     * Removes a certain listener
     *
     * @param listener The listener to remove
     */
    public void removeListener(ISelectionListener listener) {
        listenerList.remove(listener);
    } //fin fonc. removeListener

    /**
     * Sets whether this model notifies listeners
     */
    public void notifyListeners(boolean notify) {
        this.notifyListeners = notify;
    }

    // --------------
    // Other Methods
    // -------------- 
    @Override
    public void selectLayout(ILayout layout) {
        // Stored before notifying, so listeners calling getSelectedLayout() see the new value.
        // Null is allowed and is passed on as is.
        selectedLayout = layout;
        if (notifyListeners) {
            // Iterate a snapshot; listeners may change listenerList while being called.
            List<ISelectionListener> ll = createCopyOfListenerList();
            int count = ll.size();
            for (int i = 0; i < count; i++) {
                ISelectionListener listener = ll.get(i);
                if (listener.isListening()) {
                    listener.layoutSelectionSet(selectedLayout);
                }
            }
        }
    } //fin fonc. selectLayout

    @Override
    public ILayout getSelectedLayout() {
        return selectedLayout;
    } //fin fonc. getSelectedLayout

    @Override
    public final void setSelection(ISelection[] selection) {
        // Replaces rather than merges. A null array throws while iterating, after the old items
        // are already gone. Duplicates and null elements are kept.
        this.selection.clear();
        for (ISelection s : selection) {
            this.selection.add(s);
        }
        //Notification
        if (this.notifyListeners) {
            List<ISelectionListener> ll = createCopyOfListenerList();
            int count = ll.size();
            // One shared array is built for all listeners, so a listener that writes into it
            // changes what later listeners receive.
            ISelection[] ss = this.selection.toArray(new ISelection[0]);
            for (int i = 0; i < count; i++) {
                ISelectionListener listener = ll.get(i);
                if (listener.isListening()) {
                    listener.selectionSet(ss);
                }
            }
        }
    } //fin fonc. setSelection

    @Override
    public final void clearSelection() {
        // The layout selection is left untouched; only the items are cleared.
        this.selection.clear();
        //Notify listeners
        if (this.notifyListeners) {
            List<ISelectionListener> ll = createCopyOfListenerList();
            int count = ll.size();
            for (int i = 0; i < count; i++) {
                ISelectionListener listener = ll.get(i);
                if (listener.isListening()) {
                    listener.selectionCleared();
                }
            }
        }
    } //fin fonc. clearSelection

    @Override
    public boolean isSelected(ISelection item) {

        for (ISelection current : this.selection) {
            // Identity comparison, not equals(): an equal but distinct item counts as not
            // selected.
            if (current == item) {
                return true;
            }
        }
        return false;

    } //fin fonc. isSelected

    @Override
    public ISelection[] getSelection() {
        // Returns a fresh array, so callers cannot modify the internal list; it is empty, never
        // null, when nothing is selected.
        return selection.toArray(new ISelection[0]);
    } //fin fonc. getSelection

    // -----------------------------------------------------
    // Private methods relating to notification of listeners
    // -----------------------------------------------------
    private List<ISelectionListener> createCopyOfListenerList() {

        // Cleared first so no listener from a previous snapshot is left behind.
        copyOfListenerList.clear();
        for (ISelectionListener li : listenerList) {
            copyOfListenerList.add(li);
        }
        return new ArrayList<>(copyOfListenerList);
    }
}
