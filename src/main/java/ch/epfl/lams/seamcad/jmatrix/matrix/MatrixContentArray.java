/*
 * Keeps the matrix as an ordered list of MatrixContentRow objects and forwards cell queries to the
 * row at the given index. Moving cells is done by swapping cell contents rather than moving row
 * objects: row swaps exchange a range of cells between two rows, and column swaps exchange two
 * cells in each row of a range. Nothing is synchronised, so callers must keep all access on one
 * thread.
 */
package ch.epfl.lams.seamcad.jmatrix.matrix;

import java.awt.Component;
import java.util.ArrayList;

import javax.swing.JPanel;

public class MatrixContentArray
{
	private final ArrayList<MatrixContentRow> mRowArray;
	
	public MatrixContentArray()
	{
		this.mRowArray = new ArrayList<MatrixContentRow>();
	}
	
	// Not thread safe
	public MatrixContentRow append()
	{
		return this.add(-1);
	}
	
	/**
	 * An index of -1 appends; any other value goes to ArrayList.add, which throws for indices
	 * below 0 or above the current size.
	 */
	public MatrixContentRow add(final int p_index)
	{
		final MatrixContentRow row = new MatrixContentRow();
		if (p_index == -1)
		{
			this.mRowArray.add(row);
		}
		else
		{
			this.mRowArray.add(p_index, row);
		}
		
		return row;
	}
	
	public MatrixContentRow remove(final int p_index)
	{
		return this.mRowArray.remove(p_index);
	}
	
	public MatrixContentRow getRow(final int p_index)
	{
		return this.mRowArray.get(p_index);
	}
	
	public Component getComponent(final int p_row, final int p_column)
	{
		final MatrixContentRow row = this.getRow(p_row);
		if (row == null)
		{
			return null;
		}
		
		return row.getComponent(p_column);
	}
	
	public JPanel getContentPanel(final int p_row, final int p_column)
	{
		final MatrixContentRow row = this.getRow(p_row);
		if (row == null)
		{
			return null;
		}
		
		return row.getContentPanel(p_column);
	}
	
	/**
	 * Scans rows in order and returns the first cell whose content panel is this exact panel
	 * instance, or null when none matches.
	 */
	public MatrixContentComponent getComponentFromPanel(final JPanel p_panel)
	{
		final int end = this.mRowArray.size();
		
		MatrixContentComponent component = null;
		MatrixContentRow row;
		for (int i=0; i<end; ++i)
		{
			row = this.getRow(i);
			if ((component = row.getComponentFromPanel(p_panel)) != null)
			{
				return component;
			}
		}
		
		return null;
	}
	
	public int getCount()
	{
		return this.mRowArray.size();
	}
	
	public void swapRows(final MatrixContentRow p_sourceRow, final MatrixContentRow p_targetRow, final int p_startIndex, final int p_endIndex)
	{
		p_sourceRow.swap(p_targetRow, p_startIndex, p_endIndex);
	}
	
	/**
	 * Both rows are looked up first, and the cells from start to end are exchanged between them.
	 */
	public void swapRows(final int p_sourceRow, final int p_targetRow, final int p_startIndex, final int p_endIndex)
	{
		this.swapRows(this.getRow(p_sourceRow), this.getRow(p_targetRow), p_startIndex, p_endIndex);
	}
	
	public void swapColumns(final int p_sourceColumn, final int p_targetColumn, final int p_startIndex, final int p_endIndex)
	{
		// A negative end index means up to the last row (inclusive)
		final int endIndex = p_endIndex < 0 ? this.mRowArray.size() - 1 : p_endIndex;
		// The range is inclusive; with 5 rows, start 1 and end -1 give endIndex 4, so rows 1 to 4
		// swap their two cells.
		for (int i=p_startIndex; i<=endIndex; ++i)
		{
			final MatrixContentRow row = this.mRowArray.get(i);
			row.swap(p_sourceColumn, p_targetColumn);
		}
	}
}
