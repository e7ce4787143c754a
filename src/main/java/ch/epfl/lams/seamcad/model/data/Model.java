package ch.epfl.lams.seamcad.model.data;

import ch.epfl.lams.seamcad.model.data.property.IPropertyKind;
import ch.epfl.lams.seamcad.model.listener.IDataPieceListener;
import ch.epfl.lams.seamcad.model.listener.ILayoutListener;
import ch.epfl.lams.seamcad.model.listener.IModelListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implementation of IModel interface
 */
public class Model implements IModel, ILayoutListener, IDataPieceListener {

    /**
     * List of model listeners
     */
    private final List<IModelListener> listenerList = new ArrayList<IModelListener>();

    /**
     * This single list is refilled for every notification, and each notification iterates its own
     * copy of it, so listeners may add or remove listeners while being called. A nested
     * notification refills this list but does not touch the copy an outer call is iterating.
     */
    private final List<IModelListener> copyOfListenerList = new ArrayList<IModelListener>();

    /**
     * List of nodes present in the model
     */
    private final List<INode> nodes = new ArrayList<INode>();

    /**
     * List of edges present in the model
     */
    private final List<IEdge> edges = new ArrayList<IEdge>();

    /**
     * List of layouts of this model
     */
    private final ArrayList<ILayout> layouts = new ArrayList<ILayout>();

    /**
     * List of model configuration parameters
     */
    private final ArrayList<IConfigParam> parameters = new ArrayList<IConfigParam>();

    /**
     * True once any change has been made since the last reset. Listeners are told only when the
     * flag flips: modelChanged on false to true, modelUnchanged on true to false.
     */
    private boolean dirty = false;

    /**
     * When false, every notification is skipped, but the model is still changed and the dirty flag
     * is still set.
     */
    private boolean notifyListeners = true;

    /**
     * The version of the tool
     */
    private String toolVersion;


    @Override
    public void addListener(IModelListener listener) {
        listenerList.add(listener);
        // The listener receives a back reference to this model as soon as it is registered.
        listener.setModel(this);
    }

    @Override
    public void removeListener(IModelListener listener) {
        // The listener is switched off before it is removed, so a notification already running
        // over a snapshot skips it.
        listener.setListening(false);
        listenerList.remove(listener);
    }

    @Override
    public void notifyListeners(boolean notify) {
        this.notifyListeners = notify;
    }

    @Override
    public void setToolVersion(String version) {
        toolVersion = version;
    }

    @Override
    public String getToolVersion() {
        return toolVersion;
    }

    /**
     * To add a node to the model and force the model to add it. This does not
     * dynamically create a dataPiece of type TypeNode within the model.
     *
     * @param node the node to add to the model
     */
    @Override
    public void addNode(INode node) {
        nodes.add(node);
        // The model listens to the node so that property changes on the node reach model listeners
        // and mark the model dirty.
        node.addListener(this);

        // A new node receives every existing layout, so layout properties can be set on it at
        // once.
        for (ILayout l : layouts) {
            node.addLayout(l);
        }

        if (notifyListeners) {
            List<IModelListener> ll = createCopyOfListenerList();
            for (int i = 0, count = ll.size(); i < count; i++) {
                IModelListener listener = ll.get(i);
                if (listener.isListening()) {
                    listener.addedNode(node);
                }
            }
        }
        setDirty();
    }

    /**
     * Returns the number of nodes contained by the model.
     *
     * @return the number of nodes contained by the model
     */
    @Override
    public int getNodeCount() {
        return nodes.size();
    }

    /**
     * Returns all the nodes contained by the model
     *
     * @return an array of INodes
     */
    @Override
    public INode[] getNodes() {
        INode[] array = new INode[nodes.size()];
        for (int i = 0; i < array.length; i++) {
            array[i] = nodes.get(i);
        }
        return array;
    }

    /**
     * Gets all nodes complying to the filter options
     *
     * @param filters the filter options to be applied on the nodes
     * @return a List of nodes complying to requested properties
     */
    @Override
    public INode[] getNodes(HashMap<String, Object[]> filters) {
        ArrayList<INode> result = new ArrayList<INode>();
        // A piece is kept only if it matches every filter. With an empty filter map, every node is
        // returned.
        boolean valid = true;
        for (INode n : nodes) {
            valid = true;
            for (Map.Entry<String, Object[]> f : filters.entrySet()) {
                valid &= n.hasProperty(f.getKey(), f.getValue());
            }
            if (valid) {
                result.add(n);
            }
        }
        return result.toArray(new INode[]{});
    }

    /**
     * Removes a node from the model
     * @param node the node to remove
     * @return null if the node has not been present in model, otherwise a
     * pointer to the removed INode
     */
    @Override
    public INode removeNode(INode node) {
        int index = nodes.indexOf(node);
        if (index == -1) {
            return null;
        }
        INode n = nodes.remove(index);
        // remove(index) returns the stored element, so this is null only if a null node was added.
        if (n == null) {
            return null;
        }

        node.removeListener(this);

        if (notifyListeners) {
            List<IModelListener> ll = createCopyOfListenerList();
            for (int i = 0, count = ll.size(); i < count; i++) {
                IModelListener listener = ll.get(i);
                if (listener.isListening()) {
                    listener.removedNode(node);
                }
            }
        }
        setDirty();
        return n;

    }

    /**
     * Adds an edge to the model. This does not dynamically create a
     * dataPiece of type TypeEdge within the model.
     * @param edge the edge to add
     */
    @Override
    public void addEdge(IEdge edge) {
        edges.add(edge);
        edge.addListener(this);
        // An edge without a source or target is still added and only reported on the console.
        // check() can later find and remove it.
        if (edge.getSource() == null) {
            System.out.println("---> Model - edge has no source = " + edge.getId());
        } else {
            // Each end node records the edge and also points the edge back at itself.
            edge.getSource().addSourceEdge(edge);
        }
        if (edge.getTarget() == null) {
            System.out.println("---> Model - edge has no target = " + edge.getId());
        } else {
            edge.getTarget().addTargetEdge(edge);
        }

        for (ILayout l : layouts) {
            edge.addLayout(l);
        }

        if (notifyListeners) {
            List<IModelListener> ll = createCopyOfListenerList();
            for (int i = 0, count = ll.size(); i < count; i++) {
                IModelListener listener = ll.get(i);
                if (listener.isListening()) {
                    listener.addedEdge(edge);
                }
            }
        }
        setDirty();
    }

    /**
     * Returns all the model's edges
     *
     * @return an array of IEdges
     */
    @Override
    public IEdge[] getEdges() {
        IEdge[] array = new IEdge[edges.size()];
        for (int i = 0; i < array.length; i++) {
            array[i] = edges.get(i);
        }
        return array;
    }

    /**
     * Gets all edges complying to the filter options
     *
     * @param filters the filter options to be applied on the edges
     * @return a List of edges complying to requested properties
     */
    @Override
    public IEdge[] getEdges(HashMap<String, Object[]> filters) {
        ArrayList<IEdge> result = new ArrayList<IEdge>();
        boolean valid = true;
        for (IEdge e : edges) {
            valid = true;
            for (Map.Entry<String, Object[]> f : filters.entrySet()) {
                valid &= e.hasProperty(f.getKey(), f.getValue());
            }
            if (valid) {
                result.add(e);
            }
        }
        return result.toArray(new IEdge[]{});
    }

    /**
     * Remove the given edge from the model and detach it from its source and
     * target nodes.
     * @param edge the edge to remove
     * @return null if the edge was not present in the model, otherwise a pointer
     * to the removed IEdge
     */
    @Override
    public IEdge removeEdge(IEdge edge) {
        int index = edges.indexOf(edge);
        if (index == -1) {
            return null;
        }
        IEdge e = edges.remove(index);
        if (e == null) {
            return null;
        }

        edge.removeListener(this);
        INode source = edge.getSource();
        INode target = edge.getTarget();
        if (source != null) {
            source.removeSourceEdge(edge);
        }
        if (target != null) {
            target.removeTargetEdge(edge);
        }

        // Layouts are stripped from the edge when it is removed. removeNode has no such step, so a
        // removed node keeps its layouts.
        for (ILayout l : layouts) {
            edge.removeLayout(l);
        }

        if (notifyListeners) {
            List<IModelListener> ll = createCopyOfListenerList();
            for (int i = 0, count = ll.size(); i < count; i++) {
                IModelListener listener = ll.get(i);
                if (listener.isListening()) {
                    listener.removedEdge(edge);
                }
            }
        }
        setDirty();
        return e;

    }

    /**
     * Add a layout to the model.
     * @param l the new layout to add
     */
    @Override
    public void addLayout(ILayout l) {
        addLayout(l, -1);
    }

    /**
     * Add a layout to the model.
     * @param l the new layout to add
     * @param index the index to be added at, negative to append it
     */
    @Override
    public void addLayout(ILayout l, int index) {
        if (index < 0) {
            layouts.add(l);
        } else {
            layouts.add(index, l);
        }
        l.addListener(this);

        if (notifyListeners) {
            List<IModelListener> ll = createCopyOfListenerList();
            for (int i = 0, count = ll.size(); i < count; i++) {
                IModelListener listener = ll.get(i);
                if (listener.isListening()) {
                    // Listeners get the index that was passed in, which is -1 when the layout was
                    // appended, not its final position.
                    listener.addedLayout(l, index);
                }
            }
        }
        setDirty();
    }

    /**
     * Get the number of layouts the model has.
     * @return how many layouts are contained by the model
     */
    @Override
    public int getLayoutCount() {
        return layouts.size();
    }

    /**
     * Get the layout at the given index
     * @param index the index of the layout
     * @return the layout
     */
    @Override
    public ILayout getLayout(int index) {
        return layouts.get(index);
    }

    /**
     * Get the index of the layouts, to sort it
     * @param layout the layout to look for
     * @return its index
     */
    @Override
    public int getLayoutIndex(ILayout layout) {
        return layouts.indexOf(layout);
    }

    /**
     * Get all the layouts stored by the model
     * @return an array of the layouts
     */
    @Override
    public ILayout[] getLayouts() {
        return layouts.toArray(new ILayout[] {});
    }

    /**
     * Remove a layout from the model.
     * @param l the layout to remove
     * @return a pointer to the removed layout, null if layout was not present in
     * the model.
     */
    @Override
    public ILayout removeLayout(ILayout l) {
        ILayout rv = null;

        int pos = layouts.indexOf(l);
        if (pos != -1) {
            l.removeListener(this);
            rv = layouts.remove(pos);
            if (rv == null) {
                return null;
            }
            if (notifyListeners) {
                List<IModelListener> ll = createCopyOfListenerList();
                for (int i = 0, count = ll.size(); i < count; i++) {
                    IModelListener listener = ll.get(i);
                    if (listener.isListening()) {
                        listener.removedLayout(l);
                    }
                }
            }
            setDirty();
            return rv;
        } else {
            return null;
        }
    }

    @Override
    public boolean moveLayout(ILayout l, int delta) {
        int pos = layouts.indexOf(l);
        int newPos = pos+delta;
        // The move must keep the layout inside the list. For example, with 3 layouts, moving from
        // position 2 by delta +1 gives 3 and is refused.
        if (pos == -1 || newPos < 0 || newPos >= layouts.size()) return false;
        layouts.remove(l);
        layouts.add(newPos,l);

        if (notifyListeners) {
            List<IModelListener> ll = createCopyOfListenerList();
            for (int i = 0, count = ll.size(); i < count; i++) {
                IModelListener listener = ll.get(i);
                if (listener.isListening()) {
                    listener.movedLayout(l, delta);
                }
            }
        }
        setDirty();
        return true;
    }

    /**
     * Method used to set configuration parameters of a given model
     * @param p the parameter to set into the configuration
     */
    @Override
    public void addParam(IConfigParam p) {
        parameters.add(p);
        setDirty();
    }

    /**
     * Method used to set configuration parameters of a given model
     * @param name the parameter to set into the configuration
     * @param value the new value of the parameter
     */
    @Override
    public void setParam(String name, String value) {
        IConfigParam param = getParameter(name);
        if (param == null) {
            param = new ConfigParam();
            param.setName(name);
            addParam(param);
        }

        // A missing parameter is created first and marked dirty even when no value is then set.
        // Passing a null value throws here.
        if (value.equals(param.getValue())) {
            return;
        }
        param.setValue(value);

        if (notifyListeners) {
            List<IModelListener> ll = createCopyOfListenerList();
            for (int i = 0, count = ll.size(); i < count; i++) {
                IModelListener listener = ll.get(i);
                if (listener.isListening()) {
                    listener.changedConfig(name, value);
                }
            }
        }
        setDirty();
    }

    /**
     * Method used to get the configuration parameters of a given model
     * @return the list of parameters
     */
    @Override
    public IConfigParam[] getParameters() {
        return parameters.toArray(new IConfigParam[] {});
    }

    /**
     * Gets a known parameter to show/apply to the model
     *
     * @param name the name of the parameter
     * @return the parameter, or null if not found
     */
    @Override
    public IConfigParam getParameter(String name) {
        for (IConfigParam param : parameters) {
            // Finds parameters by exact, case-sensitive name. The first match wins if names
            // repeat.
            if (param.getName().equals(name)) {
                return param;
            }
        }
        return null;
    }

    /**
     * Method to use listeners of the model whenever a property is changed. This
     * method is called by the dataPiece (node or edge) where the property has
     * changed.
     * @param s ISelection in which the property has changed
     * @param pk concerned property Kind of the ISelection
     * @param oldV old value of the property
     * @param newV new value of the property
     */
    @Override
    public void changedProperty(ISelection s, IPropertyKind pk, Object oldV, Object newV) {

        if (notifyListeners) {
            List<IModelListener> ll = createCopyOfListenerList();
            for (int i = 0, count = ll.size(); i < count; i++) {
                IModelListener listener = ll.get(i);
                if (listener.isListening()) {
                    listener.changedProperty(s, pk, oldV, newV);
                }
            }
        }
        setDirty();
    }

    /**
     * Method to use listeners of the model whenever a layout-specific property
     * is changed. This method is called by the dataPiece (node or edge) where
     * the property has changed.
     * @param s ISelection in which the property has changed
     * @param l concerned layout
     * @param pk concerned property Kind of the ISelection
     * @param oldV old value of the property
     * @param newV new value of the property
     */
    @Override
    public void changedLayoutProperty(ISelection s, ILayout l, IPropertyKind pk, Object oldV, Object newV) {

        if (notifyListeners) {
            List<IModelListener> ll = createCopyOfListenerList();
            for (int i = 0, count = ll.size(); i < count; i++) {
                IModelListener listener = ll.get(i);
                if (listener.isListening()) {
                    listener.changedLayoutProperty(s, l, pk, oldV, newV);
                }
            }
        }
        setDirty();
    }

    /**
     * Method to use listeners of the model whenever a layout is renamed. This
     * method is called by the renamed layout.
     * @param layout the renamed layout
     * @param oldName old name
     * @param newName new name
     */
    @Override
    public void renamedLayout(ILayout layout, String oldName, String newName) {

        if (notifyListeners) {
            List<IModelListener> ll = createCopyOfListenerList();
            for (int i = 0, count = ll.size(); i < count; i++) {
                IModelListener listener = ll.get(i);
                if (listener.isListening()) {
                    listener.renamedLayout(layout, oldName, newName);
                }
            }
        }
        setDirty();
    }

    /**
     * Reset the dirty flag
     */
    @Override
    public void resetDirty() {
        if (!dirty) {
            return;
        }
        dirty = false;

        if (notifyListeners) {
            List<IModelListener> ll = createCopyOfListenerList();
            for (int i = 0, count = ll.size(); i < count; i++) {
                IModelListener listener = ll.get(i);
                if (listener.isListening()) {
                    listener.modelUnchanged();
                }
            }
        }
    }

    /**
     * Get the dirty flag
     * @return true if the file is dirty, ie is different from the last saved
     * version
     */
    @Override
    public boolean isDirty() {
        return dirty;
    }

    /**
     * Set the dirty flag
     */
    private void setDirty() {

        if (dirty) {
            return;
        }
        dirty = true;

        if (notifyListeners) {
            List<IModelListener> ll = createCopyOfListenerList();
            for (int i = 0, count = ll.size(); i < count; i++) {
                IModelListener listener = ll.get(i);
                if (listener.isListening()) {
                    listener.modelChanged();
                }
            }
        }
    }

    private List<IModelListener> createCopyOfListenerList() {
        copyOfListenerList.clear();
        for (IModelListener listener : listenerList) {
            copyOfListenerList.add(listener);
        }
        return new ArrayList<IModelListener>(copyOfListenerList);
    }

    /**
     * Finds duplicate edges and edges with a missing end. When fix is true, the found edges are
     * removed and the result is emptied before it is returned.
     */
    @Override
    public CheckModelResult check(boolean fix) {
        CheckModelResult result = new CheckModelResult();
        // Duplicates are removed first, so the missing-end check only sees the edges that are
        // left.
        if (!checkDuplicateLink(result) && fix) {
            for (IEdge e : result.getDuplicateEgeList()) {
                removeEdge(e);
            }
        }
        if (!checkNoNodeLink(result) && fix) {
            for (IEdge e : result.getNoNodeEdgeList()) {
                removeEdge(e);
            }
        }

        if (fix) {
            result.clear();
        }
        return result;
    }

    private boolean checkDuplicateLink(CheckModelResult result) {
        boolean rv = true;
        INode target;
        String targetId = null;
        String targetStereotype = null;
        // Two outgoing edges of the same node count as duplicates when their targets have the same
        // id and the same "stereotype" value. Only the earlier edge of each pair is recorded, so
        // one edge of each group survives.
        for (INode node : nodes) {
            IEdge[] edges = node.getSourceEdges();
            for (int i = 0, count = edges.length; i < count; i++) {
                IEdge edge = edges[i];
                target = edge.getTarget();
                // If this edge has no target, the id and stereotype from the last edge that had
                // one are still used in the comparison below.
                if (target != null) {
                    targetId = target.getId();
                    targetStereotype = (String) target.getProperty("stereotype").getValue();
                }

                for (int j = count-1; j > i; j--) {
                    IEdge e = edges[j];
                    target = e.getTarget();
                    if (target != null && target.getId().equals(targetId)
                            && targetStereotype.equals((String) target.getProperty("stereotype").getValue())) {
                        result.getDuplicateEgeList().add(edge);
                        rv = false;
                        break; // record the edge only once
                    }
                }
            }
        }
        return rv;
    }

    private boolean checkNoNodeLink(CheckModelResult result) {
        boolean rv = true;
        for (IEdge edge : edges) {
            if (edge.getTarget() == null || edge.getSource() == null) {
                result.getNoNodeEdgeList().add(edge);
                rv = false;
            }
        }
        return rv;
    }

}
