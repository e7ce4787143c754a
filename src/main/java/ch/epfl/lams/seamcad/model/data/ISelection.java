package ch.epfl.lams.seamcad.model.data;

import ch.epfl.lams.seamcad.model.data.property.IPropertyKind;
import ch.epfl.lams.seamcad.model.listener.IDataPieceListener;

import com.l2fprod.common.propertysheet.Property;

/**
 * Common contract for nodes and edges that can be selected. Each piece holds plain properties,
 * layout-specific properties for every layout it has been given, and listeners that hear about
 * changes to either.
 */
public interface ISelection {

    /**
     * The method adds a listener that will follow the changes of this piece
     * @param listener the listener to add
     */
    public abstract void addListener(IDataPieceListener listener);

    /**
     * The method removes a listener so that it doesn't get notified of changes anymore
     * @param listener the listener to remove
     */
    public abstract void removeListener(IDataPieceListener listener);

    /**
     * The method returns the list of propertyKinds associated to the node
     * @see IPropertyKind
     * @return the list of propertyKinds
     */
    public abstract IPropertyKind[] getPropertyKindList();

    /**
     * Looks up the kind of the property with the given name among this piece's property kinds.
     */
    public abstract IPropertyKind getPropertyKind(String name);

    /**
     * Method to set the value of a given property
     * @param name the name of the property to change
     * @param value the new value of the property
     */
    public abstract void setProperty(String name, Object value);

    /**
     * Method that returns a referenced to the desired property
     * @param name the name of the required property
     * @return the property itself
     */
    public abstract Property getProperty(String name);

    /**
     * Locks the property given as parameter and then returns whether the lock was successful. Relocking an element will always give false keeping the lock the same as it was
     *
     * @param name the name of the property to lock
     * @param lock the locking status to set
     * @return true if the locking status was changed, false if it wasn't
     */
    public abstract boolean lockProperty(String name, boolean lock);

    /**
     * Method that tells if the desired property is locked or not
     * @param name the name of the desired property
     * @return true if the property is locked and false if it isn't
     */
    public abstract boolean isPropertyLocked(String name);

    /**
     * Method that checks if the ISelection contains a given property
     * @param name the name of the searched property
     * @return true if the property belongs to the node and false if not
     */
    public abstract boolean hasProperty(String name);

    /**
     * Method that checks whether the property is part of the given list and if the property kind is present in the Selection
     * @param name the name of the property looked for
     * @param values an array containing the different values that can be associated to the property name
     * @return true if one of the values corresponds to the property using name as key
     */
    public abstract boolean hasProperty(String name, Object[] values);

    /**
     * The method returns the ISelection id as a String
     * @return the given ID
     */
    public abstract String getId();

    /**
     * The method returns the label as a String
     * @return the label, empty if not specified
     */
    public abstract String getLabel();

    /**
     * Returns the data kind this piece was built with. For edges, Node relies on it to tell
     * whether a link is hierarchical.
     */
    public abstract IDataKind getKind();

    /**
     * The method tells whether the given ISelection is a INode
     * @return true if the ISelection is a INode, false otherwise
     */
    public abstract boolean isNode();

    /**
     * The method returns whether the ISelection is an edge or not
     * @return true for an edge and false if not
     */
    public abstract boolean isEdge();

    /**
     * The method returns a pointer to the master of the ISelection. If the ISelection has no master it returns the node itself
     * @return Selection the master of the node (or the node itself)
     */
    public abstract ISelection getMaster();

    /**
     * Communicate the Node fusion to The ISelection. The latter will get rid of previously existing listeners and
     * will now use the TriLayoutPropertySet of the new master depending on the layout.
     * @param master the new Master
     */
    public abstract void setMaster(ISelection master);

    /**
     * Add a new layout to this piece. Note: the piece does not yet has this layout active (visible)!
     *
     * @param l the new layout to add to this piece
     * @return true if the layout was added, false if the layout was already present
     */
    public abstract boolean addLayout(ILayout l);

    /**
     * Remove a layout. Note: If the layout was active it is turned back off. This is called when a layout gets
     * deleted, the layout itself is not deleted though.
     *
     * @param l the layout to remove
     */
    public abstract void removeLayout(ILayout l);

    /**
     * Set a layout-specific property value to a piece
     *
     * @param l the layout of the property to set
     * @param name the name of the property to set
     * @param newV the new value of the property
     */
    public abstract void setLayoutProperty(ILayout l, String name, Object newV);

    /**
     * Get a layout-specific property of a piece
     *
     * @param l the layout to get it from
     * @param name the name of the property
     * @return the property that is asked
     */
    public abstract Property getLayoutProperty(ILayout l, String name);

    /**
     * Method creating a datapiece identical to this one but without a master and without belonging to
     * a node.
     *
     * @return return a pointer to the newly cloned data piece
     */
    public abstract ISelection clone();

    /**
     * Copies the layout properties of one layout to another layout
     *
     * @param theCopy the source layout
     * @param aLayout the target layout to copy to
     */
    public abstract void copyLayoutProperties(ILayout theCopy, ILayout aLayout);

    /**
     * Tell whether this node can be shown on the desired layout. This depends on presence and visibility properties.
     *
     * @param layout the layout to check (null if don't care of the active layout)
     * @return true if this piece can be shown in that layout
     */
    public abstract boolean isVisible(ILayout layout);

}
