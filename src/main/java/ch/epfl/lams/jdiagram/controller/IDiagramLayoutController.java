package ch.epfl.lams.jdiagram.controller;

import ch.epfl.lams.jdiagram.model.IDiagramEdge;
import ch.epfl.lams.jdiagram.model.IDiagramNode;
import ch.epfl.lams.jdiagram.view.library.IDiagramLayoutLibrary;

/**
 * The interface for diagram layout controller.
 * This interface introduces the API for handling diagram layout themselves, without being aware of the diagram model
 * specific implementation.
 *
 * @param <N>
 *            the generic type of diagram node.
 * @param <E>
 *            the generic type of diagram edge.
 */
public interface IDiagramLayoutController<N extends IDiagramNode<?>, E extends IDiagramEdge<?>> {

    /**
     * Register a diagram layout library.
     *
     * @param l
     *            the library to register
     */
    void registerDiagramLayoutLibrary(IDiagramLayoutLibrary l);

    /**
     * Removes the diagram layout library.
     *
     * @param l
     *            the library class to remove
     */
    void removeDiagramLayoutLibrary(Class<IDiagramLayoutLibrary> l);

    /**
     * Gets the registered diagram libraries.
     *
     * @return the registered diagram libraries
     */
    Class<?>[] getRegisteredDiagramLibraries();

    /**
     * Executes the requested registered library.
     *
     * @param l
     *            the layout library to execute
     * @return true, if the layout library has been executed successfully
     */
    boolean executeDiagramLayoutLibrary(Class<IDiagramLayoutLibrary> l);
}
