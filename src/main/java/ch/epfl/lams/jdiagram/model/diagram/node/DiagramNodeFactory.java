/*
 * Builds node representations by reflection from a NodeRepresentationKind. Kinds in
 * SIMPLE_NODE_CLASSES are built from the node and its parent alone. Kinds in CUSTOM_NODE_CLASSES
 * first get an icon instance from CUSTOM_ICON_CLASSES, and that icon's outline and replacement
 * image are passed on to the node constructor. Kinds in neither map, and any reflection failure,
 * yield null, and failures are handed to DiagramModelHelper.reportException.
 */
package ch.epfl.lams.jdiagram.model.diagram.node;

import ch.epfl.lams.jdiagram.model.DiagramModelHelper;
import ch.epfl.lams.jdiagram.model.IDiagramContainerNodeRepresentation;
import ch.epfl.lams.jdiagram.model.IDiagramNode;
import ch.epfl.lams.jdiagram.model.IDiagramNodeRepresentation;
import ch.epfl.lams.jdiagram.model.NodeRepresentationKind;
import ch.epfl.lams.jdiagram.model.diagram.node.icon.EndEvent;
import ch.epfl.lams.jdiagram.model.diagram.node.icon.Facility;
import ch.epfl.lams.jdiagram.model.diagram.node.icon.IDiagramNodeIcon;
import ch.epfl.lams.jdiagram.model.diagram.node.icon.MessageEvent;
import ch.epfl.lams.jdiagram.model.diagram.node.icon.Square;
import ch.epfl.lams.jdiagram.model.diagram.node.icon.StartEvent;
import ch.epfl.lams.jdiagram.model.diagram.node.icon.Stickman;

import java.awt.Image;
import java.awt.geom.Path2D;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.EnumMap;

public final class DiagramNodeFactory {

	/**
	 * Kinds whose representation class has a constructor taking only the node and its parent
	 * container.
	 */
	private static final EnumMap<NodeRepresentationKind, Class<?>> SIMPLE_NODE_CLASSES;
	/**
	 * Kinds whose representation class also takes an icon outline and a replacement image; several
	 * kinds share ContainerCustom or CustomIcon and differ only in their icon.
	 */
	private static final EnumMap<NodeRepresentationKind, Class<?>> CUSTOM_NODE_CLASSES;
	/**
	 * Icon class for each custom kind; every key of CUSTOM_NODE_CLASSES needs an entry here,
	 * because createNodeRepresentation uses the looked-up class without a null check.
	 */
	private static final EnumMap<NodeRepresentationKind, Class<? extends IDiagramNodeIcon>> CUSTOM_ICON_CLASSES;

	static {
		SIMPLE_NODE_CLASSES = new EnumMap<NodeRepresentationKind, Class<?>>(
				NodeRepresentationKind.class);
		SIMPLE_NODE_CLASSES.put(NodeRepresentationKind.CONTAINER_BOX, ContainerBox.class);
		SIMPLE_NODE_CLASSES.put(NodeRepresentationKind.CONTAINER_BUSINESS, ContainerBusiness.class);
		SIMPLE_NODE_CLASSES
				.put(NodeRepresentationKind.CONTAINER_COMPONENT, ContainerComponent.class);
		SIMPLE_NODE_CLASSES
				.put(NodeRepresentationKind.CONTAINER_RECTANGLE, ContainerRectangle.class);
		SIMPLE_NODE_CLASSES.put(NodeRepresentationKind.CONTAINER_ROUNDED_RECTANGLE,
				ContainerRoundedRectangle.class);
		SIMPLE_NODE_CLASSES.put(NodeRepresentationKind.CONTAINER_STORAGE, ContainerStorage.class);
		SIMPLE_NODE_CLASSES.put(NodeRepresentationKind.CONTAINER_OCTAGON, ContainerOctagon.class);
		SIMPLE_NODE_CLASSES.put(NodeRepresentationKind.DIAMOND, Diamond.class);
		SIMPLE_NODE_CLASSES.put(NodeRepresentationKind.NOTE, Comment.class);
		SIMPLE_NODE_CLASSES.put(NodeRepresentationKind.OVAL, Oval.class);
		SIMPLE_NODE_CLASSES.put(NodeRepresentationKind.RECTANGLE, Rectangle.class);
		SIMPLE_NODE_CLASSES.put(NodeRepresentationKind.ROUNDED_RECTANGLE, RoundedRectangle.class);

		CUSTOM_NODE_CLASSES = new EnumMap<NodeRepresentationKind, Class<?>>(
				NodeRepresentationKind.class);
		CUSTOM_NODE_CLASSES.put(NodeRepresentationKind.CONTAINER_STICKMAN, ContainerCustom.class);
		CUSTOM_NODE_CLASSES.put(NodeRepresentationKind.CONTAINER_FACILITY, ContainerCustom.class);
		CUSTOM_NODE_CLASSES.put(NodeRepresentationKind.STICK_MAN, CustomIcon.class);
		CUSTOM_NODE_CLASSES.put(NodeRepresentationKind.ROUND_ICON_START, CustomIcon.class);
		CUSTOM_NODE_CLASSES.put(NodeRepresentationKind.ROUND_ICON_MESSAGE, CustomIcon.class);
		CUSTOM_NODE_CLASSES.put(NodeRepresentationKind.ROUND_ICON_END, CustomIcon.class);
		CUSTOM_NODE_CLASSES.put(NodeRepresentationKind.SQUARE, CustomIcon.class);

		CUSTOM_ICON_CLASSES = new EnumMap<NodeRepresentationKind, Class<? extends IDiagramNodeIcon>>(
				NodeRepresentationKind.class);
		CUSTOM_ICON_CLASSES.put(NodeRepresentationKind.CONTAINER_STICKMAN, Stickman.class);
		CUSTOM_ICON_CLASSES.put(NodeRepresentationKind.CONTAINER_FACILITY, Facility.class);
		CUSTOM_ICON_CLASSES.put(NodeRepresentationKind.STICK_MAN, Stickman.class);
		CUSTOM_ICON_CLASSES.put(NodeRepresentationKind.ROUND_ICON_START, StartEvent.class);
		CUSTOM_ICON_CLASSES.put(NodeRepresentationKind.ROUND_ICON_MESSAGE, MessageEvent.class);
		CUSTOM_ICON_CLASSES.put(NodeRepresentationKind.ROUND_ICON_END, EndEvent.class);
		CUSTOM_ICON_CLASSES.put(NodeRepresentationKind.SQUARE, Square.class);
	}

	/**
	 * Not instantiable; every member is static.
	 */
	private DiagramNodeFactory() {
	}

	/**
	 * The unchecked casts turn the raw Class<?> map values into representation classes for N.
	 */
	@SuppressWarnings("unchecked")
	public static <N extends IDiagramNode<?>> IDiagramNodeRepresentation<N> createNodeRepresentation(
			final NodeRepresentationKind kind, final N object,
			final IDiagramContainerNodeRepresentation<N> parent) {
		try {
			Class<IDiagramNodeRepresentation<N>> nodeClass = (Class<IDiagramNodeRepresentation<N>>) DiagramNodeFactory.SIMPLE_NODE_CLASSES
					.get(kind);
			// Simple kinds are checked first, so a kind placed in both maps would be built as a
			// simple node.
			if (nodeClass != null) {
				// Constructors are looked up by their erased parameter types, which is why
				// IDiagramNode.class matches constructors declared with N; getDeclaredConstructor
				// also finds the package-private constructors these classes declare.
				Constructor<IDiagramNodeRepresentation<N>> constructor = nodeClass
						.getDeclaredConstructor(IDiagramNode.class,
								IDiagramContainerNodeRepresentation.class);
				IDiagramNodeRepresentation<N> nodeRep = constructor.newInstance(object, parent);
				return nodeRep;
			}
			nodeClass = (Class<IDiagramNodeRepresentation<N>>) DiagramNodeFactory.CUSTOM_NODE_CLASSES
					.get(kind);
			// A kind in neither map produces null rather than an exception, so callers must handle
			// a null result.
			if (nodeClass == null) {
				return null;
			}

			Class<? extends IDiagramNodeIcon> iconClass = DiagramNodeFactory.CUSTOM_ICON_CLASSES
					.get(kind);
			// Each icon class needs a declared no-argument constructor, and every call creates a
			// new icon.
			Constructor<? extends IDiagramNodeIcon> iconConstructor = iconClass
					.getDeclaredConstructor();
			IDiagramNodeIcon icon = iconConstructor.newInstance();
			// The custom representation constructor must take the node, the parent, a Path2D and
			// an Image, in that order.
			Constructor<IDiagramNodeRepresentation<N>> constructor = nodeClass
					.getDeclaredConstructor(IDiagramNode.class,
							IDiagramContainerNodeRepresentation.class, Path2D.class, Image.class);
			IDiagramNodeRepresentation<N> nodeRep = constructor.newInstance(object, parent,
					icon.getPath(), icon.getReplacementImage());
			return nodeRep;
		} catch (SecurityException e) {
			DiagramModelHelper.reportException(e);
			return null;
		} catch (IllegalArgumentException e) {
			DiagramModelHelper.reportException(e);
			return null;
		} catch (NoSuchMethodException e) {
			DiagramModelHelper.reportException(e);
			return null;
		} catch (InstantiationException e) {
			DiagramModelHelper.reportException(e);
			return null;
		} catch (IllegalAccessException e) {
			DiagramModelHelper.reportException(e);
			return null;
		} catch (InvocationTargetException e) {
			DiagramModelHelper.reportException(e);
			return null;
		}
	}

}
