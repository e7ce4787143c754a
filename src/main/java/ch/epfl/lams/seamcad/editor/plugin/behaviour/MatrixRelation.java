package ch.epfl.lams.seamcad.editor.plugin.behaviour;

import ch.epfl.lams.seamcad.jmatrix.matrix.MatrixCoord;

/**
 * Holds a link between two cells of a block matrix, as a source and target coordinate plus an
 * orientation, horizontal or vertical.
 */
public class MatrixRelation
{

	/**
	 * The orientation for the horizontal links
	 */
	public static final int HORIZONTAL = 0;

	/**
	 * The orientation for the vertical links
	 */
	public static final int VERTICAL = 1;
	
	/**
	 * Source and target stay null until set, so callers must check before use.
	 */
	private MatrixCoord source = null;
	
	private MatrixCoord target = null;
	
	/**
	 * A new relation is vertical until setHorizontal is called.
	 */
	private int orientation = VERTICAL;
	
	MatrixRelation()
	{
	
	}
	
	/**
	 * Define the source of this child of the block
	 * 
	 * @param blockRow
	 *            the row of the block
	 * @param blockColumn
	 *            the column of the block
	 */
	public void setSource(int blockRow, int blockColumn)
	{
		this.source = new MatrixCoord(blockRow, blockColumn);
	}

	/**
	 * Define the source of this child of the block
	 * 
	 * @param coord
	 *            the position of the child in the block
	 */
	public void setSource(MatrixCoord coord)
	{
		// The given coordinate is stored as is, so later changes to it through other references
		// show up here.
		this.source = coord;
	}
	
	/**
	 * Get the source of this child of the block
	 * 
	 * @return the source of this child of the block
	 */
	public MatrixCoord getSource()
	{
		return this.source;
	}

	/**
	 * Define the target of this child of the block
	 * 
	 * @param blockRow
	 *            the row of the block
	 * @param blockColumn
	 *            the column of the block
	 */
	public void setTarget(int blockRow, int blockColumn)
	{
		this.target = new MatrixCoord(blockRow, blockColumn);
	}

	/**
	 * Define the target of this child of the block
	 * 
	 * @param coord
	 *            the position of the child in the block
	 */
	public void setTarget(MatrixCoord coord)
	{
		this.target = coord;
	}
	
	/**
	 * Get the target of this child of the block
	 * 
	 * @return the target of this child of the block
	 */
	public MatrixCoord getTarget()
	{
		return this.target;
	}
	
	/**
	 * Set the position of this matrix relation to put the link horizontally
	 */
	public void setHorizontal()
	{
		this.orientation = HORIZONTAL;
	}
	
	/**
	 * Set the position of this matrix relation to put the link vertically
	 */
	public void setVertical()
	{
		this.orientation = VERTICAL;
	}
	
	/**
	 * Return if the relation is horizontal or not
	 * 
	 * @return true if the relation orientation is horizontal, false otherwise
	 */
	public boolean isHorizontal()
	{
		// Only the two orientation constants are ever stored, so exactly one of isHorizontal and
		// isVertical is true.
		if ( this.orientation == HORIZONTAL )
		{
			return true;
		}
		return false;
	}
	
	/**
	 * Return if the relation is vertical or not
	 * 
	 * @return true if the relation orientation is vertical, false otherwise
	 */
	public boolean isVertical()
	{
		if ( this.orientation == VERTICAL )
		{
			return true;
		}
		return false;
	}
}
