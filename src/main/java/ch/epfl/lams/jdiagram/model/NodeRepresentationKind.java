/*
 * Lists the node shapes a diagram can use, each tagged with whether it is hierarchical: the
 * CONTAINER_ kinds pass true, the leaf kinds pass false, and isHierarchical reports that flag.
 */
package ch.epfl.lams.jdiagram.model;

public enum NodeRepresentationKind {
    /**
     * Container
     */
    CONTAINER_RECTANGLE(true), CONTAINER_ROUNDED_RECTANGLE(true), CONTAINER_BUSINESS(true), CONTAINER_BOX(true), CONTAINER_COMPONENT(true), CONTAINER_STICKMAN(
	    true), CONTAINER_STORAGE(true), CONTAINER_FACILITY(true), CONTAINER_OCTAGON(true),

    /**
     * Leaf
     */
    RECTANGLE(false), SQUARE(false), DIAMOND(false), ROUNDED_RECTANGLE(false), ROUND_ICON_MESSAGE(false), ROUND_ICON_START(false), ROUND_ICON_END(false), NOTE(
	    false), OVAL(false), STICK_MAN(false);

    private final boolean isHierarchical;

    private NodeRepresentationKind(boolean isHierarchical) {
	this.isHierarchical = isHierarchical;
    }

    public boolean isHierarchical() {
	return this.isHierarchical;
    }
}
