package ch.epfl.lams.seamcad.editor.plugin;

import ch.epfl.lams.seamcad.jmatrix.matrix.MatrixCoord;

/**
 * Data class describing a relation between two nodes: one is the source node and the other is the target node.
 * The relation has an orientation. 
 */
public class MatrixRelation {
	
	/**
	 * Only these two values are ever stored in the orientation field.
	 */
	public static final int HORIZONTAL = 0;
	public static final int VERTICAL = 1;
	
	/** The source of the relation */
	private MatrixCoord source = null;
	/** The target of the relation */
	private MatrixCoord target = null;
	/** The orientation of the relation: HORIZONTAL or VERTICAL */
	private int orientation = VERTICAL;

	/**
	 * Instantiates a new matrix relation. The source and target are not set.
	 * The orientation is vertical.
	 */
	MatrixRelation() {
		super();
	}

	/**
	 * Sets the source.
	 *
	 * @param rowIndex the row index
	 * @param colIndex the col index
	 */
	public void setSource(int rowIndex, int colIndex) {
		// Each call creates a new MatrixCoord, so earlier results from getSource keep their old
		// values.
		this.source = new MatrixCoord(rowIndex, colIndex);
	}
	
	/**
	 * Sets the source.
	 *
	 * @param src the source
	 */
	public void setSource(MatrixCoord src) {
		// Stores the given object itself; later changes to it through other references also change
		// this relation.
		this.source = src;
	}
	
	/**
	 * Gets the source.
	 *
	 * @return the source
	 */
	public MatrixCoord getSource() {
		return this.source;
	}

	/**
	 * Sets the target.
	 *
	 * @param rowIndex the row index
	 * @param colIndex the col index
	 */
	public void setTarget(int rowIndex, int colIndex) {
		this.target = new MatrixCoord(rowIndex, colIndex);
	}
	
	/**
	 * Sets the target.
	 *
	 * @param tgt the target
	 */
	public void setTarget(MatrixCoord tgt) {
		this.target = tgt;
	}
	
	/**
	 * Gets the target.
	 *
	 * @return the target
	 */
	public MatrixCoord getTarget() {
		return this.target;
	}
	
	/**
	 * Sets the orientation to horizontal.
	 */
	public void setHorizontal(){
		this.orientation = HORIZONTAL;
	}
	
	/**
	 * Sets the orientation to vertical.
	 */
	public void setVertical(){
		this.orientation = VERTICAL;
	}
	
	/**
	 * Tests if is horizontal.
	 *
	 * @return true, if is horizontal
	 */
	public boolean isHorizontal(){
		// Orientation only changes through the two setters, so exactly one of isHorizontal and
		// isVertical is true.
		if (this.orientation == HORIZONTAL)
			return true;
		else
			return false;
	}
	
	/**
	 * Tests if is vertical.
	 *
	 * @return true, if is vertical
	 */
	public boolean isVertical(){
		if (this.orientation == VERTICAL)
			return true;
		else
			return false;
	}
}
