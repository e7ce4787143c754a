/*
 * Keeps a layout's name and the listeners told about renames; setName is the only method that
 * notifies them, and listeners added or removed take effect on the next rename.
 */
package ch.epfl.lams.seamcad.model.data;

import ch.epfl.lams.seamcad.model.listener.ILayoutListener;

import java.util.ArrayList;
import java.util.List;

public class Layout implements ILayout {

    private final List<ILayoutListener> listenerList = new ArrayList<ILayoutListener>();
    private String name;


    @Override
    public void addListener(ILayoutListener listener) {
        listenerList.add(listener);
    }

    @Override
    public void removeListener(ILayoutListener listener) {
        listenerList.remove(listener);
    }

    @Override
    public final String getName() {
        return name;
    }

    @Override
    public final void setName(String name) {
        String oldName = this.name;
        // A null current name always counts as a change, so the first setName notifies even when
        // given null; an equal name returns silently.
        if (this.name == null || !this.name.equals(name)) {
            this.name = name;
            for (ILayoutListener listener : listenerList) {
                listener.renamedLayout(this, oldName, name);
            }
        }
    }

    @Override
    public final String toString() {
        // Returns null until setName is called.
        return getName();
    }

}
