package ch.epfl.lams.jdiagram.controller;

import ch.epfl.lams.jdiagram.model.IDiagramEdge;
import ch.epfl.lams.jdiagram.model.IDiagramNode;
import ch.epfl.lams.jdiagram.view.library.ForceScanLayout;
import ch.epfl.lams.jdiagram.view.library.IDiagramLayoutLibrary;
import ch.epfl.lams.jdiagram.view.library.RandomLayout;

import java.util.HashMap;

/**
 * The class responsible for controlling diagram layout libraries. It keeps track of the registered diagram layout
 * libraries and executes them as requested.
 *
 * @param <N>
 *            the generic type of diagram node.
 * @param <E>
 *            the generic type of diagram edge.
 */
public final class DiagramLayoutController<N extends IDiagramNode<?>, E extends IDiagramEdge<?>>
        implements IDiagramLayoutController<N, E> {

    /**
     * Keyed by concrete class, so at most one library of each class is registered; a later
     * instance of the same class replaces the earlier one.
     */
    private final HashMap<Class<? extends IDiagramLayoutLibrary>, IDiagramLayoutLibrary> layoutLibraries;

    /**
     * Instantiates a new diagram layout controller and registers the included libraries.
     *
     * @param c
     *            the diagram controller the libraries act on
     */
    public DiagramLayoutController(final IDiagramController<N, E> c) {
        this.layoutLibraries = new HashMap<Class<? extends IDiagramLayoutLibrary>, IDiagramLayoutLibrary>();
        // The controller is handed in, because this runs inside DiagramController's constructor,
        // before the panel can return that controller.
        registerDiagramLayoutLibrary(new RandomLayout(c));
        registerDiagramLayoutLibrary(new ForceScanLayout(c));
    }

    /**
     * Executes the requested library.
     *
     * @param key
     *            the requested library key must be registered before
     * @return true, if the library has been executed
     */
    @Override
    public boolean executeDiagramLayoutLibrary(final Class<IDiagramLayoutLibrary> key) {
        if (!this.layoutLibraries.containsKey(key)) {
            return false;
        }

        // A registered library counts as executed only if execute() returns a non-null result.
        if (this.layoutLibraries.get(key).execute() != null) {
            return true;

        } else {
            return false;
        }

    }

    /**
     * Gets the registered diagram libraries.
     *
     * @return the registered diagram libraries
     */
    @Override
    public Class<?>[] getRegisteredDiagramLibraries() {
        // Order follows the HashMap and is not the registration order.
        return this.layoutLibraries.keySet().toArray(new Class[0]);
    }

    /**
     * Registers layout diagram library.
     *
     * @param l
     *            the library to register
     */
    @Override
    public void registerDiagramLayoutLibrary(final IDiagramLayoutLibrary l) {
        // Keyed by getClass(), so a subclass instance is stored under its own class, not under the
        // class of its parent.
        this.layoutLibraries.put(l.getClass(), l);
    }

    /**
     * Removes the diagram layout library.
     *
     * @param l
     *            the library class to remove
     */
    @Override
    public void removeDiagramLayoutLibrary(final Class<IDiagramLayoutLibrary> l) {
        this.layoutLibraries.remove(l);
    }

}
