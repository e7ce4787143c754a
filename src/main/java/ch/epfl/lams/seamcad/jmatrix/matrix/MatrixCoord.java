/*
 * A mutable row and column pair used to report a cell position.
 */
package ch.epfl.lams.seamcad.jmatrix.matrix;

public class MatrixCoord
{
	private int mRow;
	private int mColumn;
	
	public MatrixCoord(final int row, final int column)
	{
		super();
		
		this.mRow       = row;
		this.mColumn    = column;
	}
	
	public void setRow(final int value)
	{
		this.mRow = value;
	}
	
	public int getRow()
	{
		return this.mRow;
	}
	
	public void setColumn(final int value)
	{
		this.mColumn = value;
	}
	
	public int getColumn()
	{
		return this.mColumn;
	}
	
	/**
	 * Row 2, column 5 gives "MatrixCoord : [2;5]".
	 */
	@Override
	public String toString()
	{
		return new StringBuilder(MatrixCoord.class.getSimpleName())
					.append(" : [")
					.append(this.mRow)
					.append(";")
					.append(this.mColumn)
					.append("]")
					.toString();
	}
}
