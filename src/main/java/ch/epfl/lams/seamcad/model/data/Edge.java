/*
 * A model element that joins a source node to a target node. Its visibility in a layout combines
 * its own "hide" layout property with the visibility of both endpoints.
 */
package ch.epfl.lams.seamcad.model.data;

import com.l2fprod.common.propertysheet.Property;

/**
 * Class that represents the edges of the graph.
 * 
 *
 */
public class Edge extends DataPiece implements IEdge {
	
	private INode origin;
	private INode destination;
	
	public Edge(IDataKind k) {
		super(k);
	}
	
	@Override
	public  final boolean isEdge() {
		return true;
	}
	
	@Override
	public final INode getTarget() {
		return this.destination;
	}
	
	@Override
	public final INode getSource() {
		return this.origin;
	}
	
	@Override
	public final void setTarget(INode dest) {
		this.destination = dest;
	}
	
	@Override
	public final void setSource(INode orig) {
		this.origin = orig;
	}
	
	/**
	 * The endpoints are not copied here, so a clone starts with a null source and a null target.
	 */
	@Override
	protected void copy(DataPiece dataPiece) {
	}
	
	@Override
	protected DataPiece getNewInstance(IDataKind pkind) {
		return new Edge(pkind);
	}
	
	@Override
	public boolean isVisible(ILayout layout) {
		Property p=getLayoutProperty(layout, "hide");
		// The "hide" value must be a Boolean or null, or the cast throws; a missing property
		// counts as not hidden.
		Boolean b=(p==null)?null:(Boolean)p.getValue();
		if (b!=null && b)
			return false;
		// A null endpoint does not hide the edge, but a hidden source or target does, even when
		// "hide" is false.
		if ((this.getSource()!=null && !this.getSource().isVisible(layout)) ||
		    (this.getTarget()!=null && !this.getTarget().isVisible(layout)))
				return false;
		return true;
	}

}
