/*
 * Maps each listed edge kind to its representation class and builds an instance by reflection,
 * passing the edge and its two node representations to that class's three-argument constructor.
 * Callers get null instead of an exception when a kind has no class or construction fails.
 */
package ch.epfl.lams.jdiagram.model.diagram.edge;

import ch.epfl.lams.jdiagram.model.DiagramModelHelper;
import ch.epfl.lams.jdiagram.model.EdgeRepresentationKind;
import ch.epfl.lams.jdiagram.model.IDiagramEdge;
import ch.epfl.lams.jdiagram.model.IDiagramEdgeRepresentation;
import ch.epfl.lams.jdiagram.model.IDiagramNode;
import ch.epfl.lams.jdiagram.model.IDiagramNodeRepresentation;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.EnumMap;

public final class DiagramEdgeFactory {

    /**
     * Filled once in the static block; a kind absent from it makes createEdgeRepresentation return
     * null.
     */
    private static final EnumMap<EdgeRepresentationKind, Class<?>> EDGE_CLASSES = new EnumMap<EdgeRepresentationKind, Class<?>>(
	    EdgeRepresentationKind.class);

    private DiagramEdgeFactory() {
    }

    static {
	EDGE_CLASSES.put(EdgeRepresentationKind.DIRECTED, DirectedLink.class);
	EDGE_CLASSES.put(EdgeRepresentationKind.BIDIRECTED, BidirectedLink.class);
	EDGE_CLASSES.put(EdgeRepresentationKind.UNDIRECTED, UndirectedLink.class);
	EDGE_CLASSES.put(EdgeRepresentationKind.COMPOSITION, CompositionLink.class);
	EDGE_CLASSES.put(EdgeRepresentationKind.LINK, Link.class);
	EDGE_CLASSES.put(EdgeRepresentationKind.INFORMATION_FLOW, InformationLink.class);
	EDGE_CLASSES.put(EdgeRepresentationKind.INHERITANCE_LINK, InheritanceLink.class);

    }

    public static <E extends IDiagramEdge<?>, N extends IDiagramNode<?>> IDiagramEdgeRepresentation<N, E> createEdgeRepresentation(
	    EdgeRepresentationKind kind, E object, IDiagramNodeRepresentation<N> source, IDiagramNodeRepresentation<N> target) {
	@SuppressWarnings("unchecked")
	Class<IDiagramEdgeRepresentation<N, E>> cls = (Class<IDiagramEdgeRepresentation<N, E>>) EDGE_CLASSES.get(kind);
	if (cls == null) {
	    return null;
	}
	try {
	    Constructor<IDiagramEdgeRepresentation<N, E>> constructor;
	    // The parameter types are the erasures of the generic constructor signature;
	    // getDeclaredConstructor also finds package-private constructors such as those of the link
	    // classes here.
	    constructor = cls.getDeclaredConstructor(IDiagramEdge.class, IDiagramNodeRepresentation.class, IDiagramNodeRepresentation.class);
	    // newInstance wraps an exception thrown by the constructor in InvocationTargetException,
	    // which is caught below.
	    IDiagramEdgeRepresentation<N, E> edgeRep = constructor.newInstance(object, source, target);
	    return edgeRep;
	} catch (SecurityException e) {
	    // Every reflection failure is passed to reportException and ends in the null return below.
	    DiagramModelHelper.reportException(e);
	} catch (IllegalArgumentException e) {
	    DiagramModelHelper.reportException(e);
	} catch (NoSuchMethodException e) {
	    DiagramModelHelper.reportException(e);
	} catch (InstantiationException e) {
	    DiagramModelHelper.reportException(e);
	} catch (IllegalAccessException e) {
	    DiagramModelHelper.reportException(e);
	} catch (InvocationTargetException e) {
	    DiagramModelHelper.reportException(e);
	}

	return null;
    }
}
