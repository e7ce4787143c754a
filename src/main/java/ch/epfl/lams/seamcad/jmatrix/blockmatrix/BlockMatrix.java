/*
 * Splits the rows and columns of a Matrix into a grid of blocks, each with its own cell builder,
 * border type, layer, movability and visibility. Block extents are stored only as inclusive end
 * indices per block row and per block column. Block-relative coordinates are turned into matrix
 * coordinates, and back, through those lists, so every row or column insertion or removal must
 * shift the ends of the affected block and of each block after it. Blocks are created empty by
 * addBlockRow and addBlockColumn, grow as rows and columns are added into them, and useBlock fills
 * in the cell components their range lacks. A block's edge borders depend on its upper and left
 * neighbours, so changes re-run completeBlockBorder on the block and on the blocks below and to
 * its right.
 */
package ch.epfl.lams.seamcad.jmatrix.blockmatrix;

import ch.epfl.lams.seamcad.jmatrix.matrix.Matrix;
import ch.epfl.lams.seamcad.jmatrix.matrix.MatrixConfig;
import ch.epfl.lams.seamcad.jmatrix.matrix.MatrixContentArray;
import ch.epfl.lams.seamcad.jmatrix.matrix.MatrixContentComponent;
import ch.epfl.lams.seamcad.jmatrix.matrix.MatrixContentRow;
import ch.epfl.lams.seamcad.jmatrix.matrix.MatrixCoord;
import ch.epfl.lams.seamcad.jmatrix.matrix.MatrixHeader;
import ch.epfl.lams.seamcad.jmatrix.matrix.cellbuilder.AbstractMatrixCellBuilder;
import ch.epfl.lams.seamcad.jmatrix.matrix.exception.MatrixInvalidValueException;
import ch.epfl.lams.seamcad.jmatrix.matrix.exception.MatrixRowNotFoundException;

import java.awt.Component;
import java.util.ArrayList;
import java.util.LinkedList;

import javax.swing.JPanel;
import javax.swing.border.Border;

public class BlockMatrix extends Matrix
{
	private static final long								serialVersionUID				= 1L;

	/**
	 * Grid of blocks indexed [block row][block column]; addBlockRow and addBlockColumn keep one
	 * block per block column in every inner list, so the grid stays rectangular.
	 */
	private final ArrayList<ArrayList<MatrixBlock>>			mBlockList						= new ArrayList<ArrayList<MatrixBlock>>();

	/**
	 * For each block row, the matrix index of its last row, inclusive. A block row starts at the
	 * previous end plus one, so a block whose end equals the previous end has zero rows. Example:
	 * [2, 5] means rows 0-2 and rows 3-5.
	 */
	private final ArrayList<Index>							mBlockEndRowIndex				= new ArrayList<Index>();

	/**
	 * Same scheme as mBlockEndRowIndex, for block columns.
	 */
	private final ArrayList<Index>							mBlockEndColumnIndex			= new ArrayList<Index>();

    /**
     * Layers hidden by setLayerVisible, with at most one entry per layer. Index does not override
     * equals, so removal needs the very instance stored here.
     */
    private final LinkedList<Index>                         mHiddenLayerList                = new LinkedList<Index>();
	
    public BlockMatrix(AbstractMatrixCellBuilder pCellBuilder, MatrixConfig pConfig)
    {
        super( pCellBuilder, pConfig );
    }

	public void addBlockRow(int pIndex)
	{
		ArrayList<MatrixBlock> row = new ArrayList<MatrixBlock>();
		int index = 0;
		int count = getBlockRowCount();
		int end = -1;
		// Any index outside 0..count, including the -1 from the no-argument overload, appends at
		// the end.
		index = ((pIndex >= 0) && (pIndex <= count)) ? pIndex : count;
		if (index == 0)
		{
			// A block row inserted first ends at -1, just before row 0, so it starts with zero
			// rows.
			end = -1;
		}
		else
		{
			// The new end is copied from the block before the insertion point, so a zero-height
			// block starts there. Example: ends [2, 5], inserting at 1 gives [2, 2, 5].
			end = mBlockEndRowIndex.get(index - 1).value;
		}
		mBlockList.add(index, row);
		// The new block row gets one block per existing block column.
		count = getBlockColumnCount();
		for (int i = 0; i < count; ++i)
		{
			row.add(new MatrixBlock());
		}
		mBlockEndRowIndex.add(index, new Index(end));
	}
	
	public void addBlockRow()
	{
		addBlockRow(-1);
	}

	public void addBlockColumn(int p_index)
	{
		int count = getBlockColumnCount();
		// Out-of-range indices, including -1, append; the new block column starts empty, ending
		// where its left neighbour ends.
		int index = ((p_index >= 0) && (p_index <= count)) ? p_index : count;
		int end = -1;
		if (index != 0)
		{
			end = mBlockEndColumnIndex.get(index - 1).value;
		}
		count = getBlockRowCount();
		for (int i = 0; i < count; ++i)
		{
			ArrayList<MatrixBlock> row = mBlockList.get(i);
			// A block is inserted at the same position in every block row so that column positions
			// line up across the grid.
			row.add(index, new MatrixBlock());
		}
		mBlockEndColumnIndex.add(index, new Index(end));
	}

	public void addBlockColumn()
	{
		addBlockColumn(-1);
	}
	
	/**
	 * Uses layer 1 and BorderType.BOTH as defaults.
	 */
	public MatrixBlock useBlock(AbstractMatrixCellBuilder p_cellBuilder, int p_row,
	        int p_column)
	{
		return useBlock(p_cellBuilder, p_row, p_column, 1, BorderType.BOTH);
	}

	public MatrixBlock useBlock(AbstractMatrixCellBuilder p_cellBuilder, int p_row,
	        int p_column, BorderType p_borderType)
	{
		return useBlock(p_cellBuilder, p_row, p_column, 1, p_borderType);
	}

	public MatrixBlock useBlock(AbstractMatrixCellBuilder p_cellBuilder, int p_row,
	        int p_column, int p_layer)
	{
		return useBlock(p_cellBuilder, p_row, p_column, p_layer, BorderType.BOTH);
	}

	/**
	 * Returns null and changes nothing when the block coordinates are out of range. Otherwise it
	 * marks the block used and visible, fills its empty cells, and redraws borders.
	 */
	public MatrixBlock useBlock(AbstractMatrixCellBuilder p_cellBuilder, int p_row,
	        int p_column, int p_layer, BorderType p_border)
	{
		MatrixBlock block = getBlock(p_row, p_column);
		if (block == null)
		{
			return null;
		}
		block.setCellBuilder(p_cellBuilder);
		block.setBorderType(p_border);
		block.setLayer(p_layer);
		block.setUsed(true);
		block.setVisible(true);
		int rowStart = 0;
		if (p_row != 0)
		{
			// The block's first row is one past the previous block row's end.
			rowStart = mBlockEndRowIndex.get(p_row - 1).value + 1;
		}
		int columnStart = 0;
		if (p_column != 0)
		{
			columnStart = mBlockEndColumnIndex.get(p_column - 1).value + 1;
		}
		// rowCount and columnCount are exclusive bounds: the block's inclusive end plus one.
		int rowCount = mBlockEndRowIndex.get(p_row).value + 1;
		int columnCount = mBlockEndColumnIndex.get(p_column).value + 1;
		for (int i = rowStart; i < rowCount; ++i)
		{
			MatrixContentRow row = getContentArray().getRow(i);
			MatrixHeader rowHeader = getRowHeader(i);
			for (int j = columnStart; j < columnCount; ++j)
			{
				// Cells that already have a component are left untouched, border included; only
				// empty cells get a fresh border and component.
				if (row.getComponent(j) == null)
				{
					JPanel panel = row.getContentPanel(j);
					Border border = createBorder(p_border);
					panel.setBorder(border);
					MatrixHeader columnHeader = getColumnHeader(j);
					Component component = null;
					// A cell gets a cleared content component only when both its row and column
					// header are for components; otherwise it gets an empty label. A null from the
					// builder is passed to setComponent unchanged.
					if (rowHeader.isForComponent() && columnHeader.isForComponent())
					{
						if ((component = p_cellBuilder.createContent(this)) != null)
						{
							p_cellBuilder.clearContentValue(component);
						}
					}
					else
					{
						if ((component = p_cellBuilder.createLabel(false)) != null)
						{
							p_cellBuilder.setLabelValue(component, "");
						}
					}
					row.setComponent(component, j);
				}
			}
		}
		// The blocks below and to the right choose their top and left edges from this block's
		// state, so they are redrawn along with this one.
		completeBlockBorder(p_row, p_column);
		completeBlockBorder(p_row + 1, p_column);
		completeBlockBorder(p_row, p_column + 1);
		this.revalidate();
		this.repaint();
		return block;
	}

	public boolean isBlockUsed(int p_row, int p_column)
	{
		MatrixBlock block = getBlock(p_row, p_column);
		if (block == null)
		{
			return false;
		}
		else
		{
			return block.isUsed();
		}
	}

	public MatrixBlock getBlock(int p_blockRow, int p_blockColumn)
	{
		if ((p_blockRow < 0) || (p_blockRow >= mBlockList.size()))
		{
			return null;
		}
		ArrayList<MatrixBlock> blockList = mBlockList.get(p_blockRow);
		if ((p_blockColumn < 0) || (p_blockColumn >= blockList.size()))
		{
			return null;
		}
		else
		{
			return blockList.get(p_blockColumn);
		}
	}

	/**
	 * Applies to every block on the layer, used or not, then records the layer as hidden or clears
	 * it. Example: hiding layer 2 twice leaves one entry, and showing it once removes that entry.
	 */
	public void setLayerVisible(int p_layer, boolean p_visible)
	{
		int rowCount = getBlockRowCount();
		int columnCount = getBlockColumnCount();
		for (int i = 0; i < rowCount; ++i)
		{
			for (int j = 0; j < columnCount; ++j)
			{
				MatrixBlock block = getBlock(i, j);
				if (block.getLayer() == p_layer)
				{
					setBlockVisible(i, j, p_visible);
				}
			}
		}
		Index foundIndex = null;
		// The existing entry is looked up first both to avoid duplicates and because remove needs
		// the stored instance.
		for (Index index : mHiddenLayerList)
		{
			if (index.value == p_layer)
			{
				foundIndex = index;
				break;
			}
		}
		if (p_visible)
		{
			if (foundIndex != null)
			{
			    mHiddenLayerList.remove(foundIndex);
			}
		}
		else
		{
		    if (foundIndex == null)
		    {
		        mHiddenLayerList.add(new Index(p_layer));
		    }
		}
	}
	
	/**
	 * A layer that was never hidden counts as visible.
	 */
	public boolean isLayerVisible(int p_layer)
    {
	    for (Index index : mHiddenLayerList)
        {
	        if (index.value == p_layer)
	        {
	            return false;
	        }
	    }
	    return true;
    }

	/**
	 * Does nothing for out-of-range block coordinates. The range passed to setVisible runs from
	 * the block's first to its last row and column, all inclusive.
	 */
	public void setBlockVisible(int p_blockRow, int p_blockColumn, boolean p_visible)
	{
		MatrixBlock block = getBlock(p_blockRow, p_blockColumn);
		if (block == null)
		{
			return;
		}
		block.setVisible(p_visible);
		int rowStart = (p_blockRow == 0) ? 0 : mBlockEndRowIndex.get(p_blockRow - 1).value + 1;
		int columnStart = (p_blockColumn == 0) ? 0 : mBlockEndColumnIndex.get(p_blockColumn - 1).value + 1;
		int rowEnd = mBlockEndRowIndex.get(p_blockRow).value;
		int columnEnd = mBlockEndColumnIndex.get(p_blockColumn).value;
		setVisible(rowStart, columnStart, rowEnd, columnEnd, p_visible, true);
		// Borders are recomputed for this block and for the neighbours whose edges depend on it.
		completeBlockBorder(p_blockRow, p_blockColumn);
		completeBlockBorder(p_blockRow + 1, p_blockColumn);
		completeBlockBorder(p_blockRow, p_blockColumn + 1);
	}

	@Override
	public void addRow(int p_index, int p_height)
	{
		// -1 means append after the last row; getBlockRow maps an index past every end to the last
		// block row, so the row joins the last block.
		int index = (p_index == -1) ? getRowCount() : p_index;
		int blockRow = getBlockRow(index);
		addRow(blockRow, getBlockRowIndex(blockRow, p_index), p_height);
	}

	/**
	 * p_index counts from the block's first row, and -1 appends after its last row. Nothing
	 * happens while there are no block rows.
	 */
	public void addRow(int p_blockRow, int p_index, int p_height)
	{
		if (mBlockList.size() == 0)
		{
			return;
		}
		int index = getMatrixRowIndex(p_blockRow, p_index);
		// This block's end and every later end move up by one, so the new row belongs to
		// p_blockRow. The shift comes before super.addRow so that getCellBuilder and getCellBorder
		// already map the new row to this block if the base class calls them. Example: ends [2, 5]
		// with addRow(1, 0, h) give index 3 and ends [2, 6].
		int count = mBlockEndRowIndex.size();
		for (int i = p_blockRow; i < count; ++i)
		{
			mBlockEndRowIndex.get(i).value++;
		}
		super.addRow(index, p_height);
		count = getBlockColumnCount();
		// The new row may become the block's first row, and it shifts the block row below, so the
		// top and left edges of both are redrawn.
		for (int i = 0; i < count; ++i)
		{
			completeBlockBorder(p_blockRow, i);
			completeBlockBorder(p_blockRow + 1, i);
		}
		// Each new cell takes the movable direction stored on its block, over that block column's
		// column span.
		for (int i = 0; i < count; ++i)
		{
		    MatrixBlock block = getBlock(p_blockRow, i);
		    setMovable(index, (i == 0) ? 0 : mBlockEndColumnIndex.get(i - 1).value + 1, 
			        index, mBlockEndColumnIndex.get(i).value, block.getMovable());
		}
	}

	@Override
	public void addColumn(int p_index, int p_width)
	{
		// Same as addRow(int, int), but for columns: -1 appends, and the block column is found
		// through getBlockColumn.
		int index = (p_index == -1) ? getColumnCount() : p_index;
		int blockColumn = getBlockColumn(index);
		addColumn(blockColumn, getBlockColumnIndex(blockColumn, p_index), p_width);
	}

	/**
	 * Column counterpart of addRow(int, int, int): shifts the column ends from p_blockColumn
	 * onward, adds the column, then refreshes borders and movability per block row.
	 */
	public void addColumn(int p_blockColumn, int p_index, int p_width)
	{
		int index = getMatrixColumnIndex(p_blockColumn, p_index);
		int count = mBlockEndColumnIndex.size();
		for (int i = p_blockColumn; i < count; ++i)
		{
			mBlockEndColumnIndex.get(i).value++;
		}
		super.addColumn(index, p_width);
		count = getBlockRowCount();
		for (int i = 0; i < count; ++i)
		{
			completeBlockBorder(i, p_blockColumn);
			completeBlockBorder(i, p_blockColumn + 1);
		}
		for (int i = 0; i < count; ++i)
		{
	        MatrixBlock block = getBlock(i, p_blockColumn);
		    setMovable((i == 0) ? 0 : mBlockEndRowIndex.get(i - 1).value + 1, index, 
		            mBlockEndRowIndex.get(i).value, index, block.getMovable());
		}
	}

	@Override
	public void addHorizontalLabel(int p_index, int p_height)
	{
		int index = (p_index == -1) ? getRowCount() : p_index;
		int blockRow = getBlockRow(index);
		// Unlike addRow, -1 is passed through unchanged, so getMatrixRowIndex appends after the
		// block's last row.
		addHorizontalLabel(blockRow, (p_index == -1) ? -1 : getBlockRowIndex(blockRow, p_index), p_height);
	}
	
	/**
	 * Shifts block row ends exactly as addRow does, but refreshes no borders and sets no
	 * movability for the added row.
	 */
	public void addHorizontalLabel(int p_blockRow, int p_index, int p_height)
	{
		int index = getMatrixRowIndex(p_blockRow, p_index);
		int count = mBlockEndRowIndex.size();
		for (int i = p_blockRow; i < count; ++i)
		{
			mBlockEndRowIndex.get(i).value++;
		}
		super.addHorizontalLabel(index, p_height);
	}

	@Override
	public void addVerticalLabel(int p_index, int p_width)
	{
		int index = (p_index == -1) ? getColumnCount() : p_index;
		int blockColumn = getBlockColumn(index);
		addVerticalLabel(blockColumn, (p_index == -1) ? -1 : getBlockColumnIndex(blockColumn, p_index), p_width);
	}
	
	/**
	 * Column counterpart of addHorizontalLabel(int, int, int).
	 */
	public void addVerticalLabel(int p_blockColumn, int p_index, int p_width)
	{
		int index = getMatrixColumnIndex(p_blockColumn, p_index);
		int count = mBlockEndColumnIndex.size();
		for (int i = p_blockColumn; i < count; ++i)
		{
			mBlockEndColumnIndex.get(i).value++;
		}
		super.addVerticalLabel(index, p_width);
	}

	/**
	 * p_row counts from the block's first row. Only that one row is shown or hidden, and only
	 * across the block's own columns; out-of-range block coordinates do nothing.
	 */
	public void hideRow(int p_blockRow, int p_blockColumn, int p_row, boolean p_hide)
	{
		if (getBlock(p_blockRow, p_blockColumn) == null)
		{
			return;
		}
		int row = 0;
		if (p_blockRow == 0)
		{
			row = p_row;
		}
		else
		{
			row = mBlockEndRowIndex.get(p_blockRow - 1).value + 1 + p_row;
		}
		int columnStart = 0;
		if (p_blockColumn == 0)
		{
			columnStart = 0;
		}
		else
		{
			columnStart = mBlockEndColumnIndex.get(p_blockColumn - 1).value + 1;
		}
		int columnEnd = mBlockEndColumnIndex.get(p_blockColumn).value;
		setVisible(row, columnStart, row, columnEnd, !p_hide, false);
	}

	@Override
	public void removeRow(int p_row)
	{
		// The block lookup below starts from the ends as they were before this call, because the
		// start of the loop is computed before any end is decremented. Example: ends [2, 5] and
		// removeRow(4) give ends [2, 4]; ends [0, 5] and removeRow(0) give [-1, 4], leaving block
		// 0 with zero rows.
		super.removeRow(p_row);
		int count = mBlockEndRowIndex.size();
		for (int i = getBlockRow(p_row); i < count; ++i)
		{
			mBlockEndRowIndex.get(i).value--;
		}
	}
	
	/**
	 * p_row counts from the block's first row.
	 */
	public void removeRow(int p_blockRow, int p_row)
	{
		removeRow(getMatrixRowIndex(p_blockRow, p_row));
	}

	@Override
	public void removeColumn(int p_column)
	{
		super.removeColumn(p_column);
		int count = mBlockEndColumnIndex.size();
		for (int i = getBlockColumn(p_column); i < count; ++i)
		{
			mBlockEndColumnIndex.get(i).value--;
		}
	}

	public void removeColumn(int p_blockColumn, int p_column)
	{
		removeColumn(getMatrixColumnIndex(p_blockColumn, p_column));
	}
	
	@Override
	public void reset()
	{
		// All block state is dropped, so addBlockRow and addBlockColumn must run again before rows
		// can be added through addRow.
		super.reset();
		mBlockList.clear();
		mBlockEndRowIndex.clear();
		mBlockEndColumnIndex.clear();
		mHiddenLayerList.clear();
	}
	
	/**
	 * Moves rows p_fromIndex up to p_toIndex-1 (block-relative) of one block up by one row within
	 * the block's columns, then clears the last moved row. A p_fromIndex of 0 or less is refused,
	 * since row 0 has no row above it in the block. Example: from 2, to 5 copies rows 2, 3, 4 to
	 * 1, 2, 3 and clears row 4.
	 */
	public void shiftRowUp(int p_blockRow, int p_blockColumn, int p_fromIndex, int p_toIndex)
	{
		if (p_fromIndex <= 0)
		{
			return;
		}
		if (p_toIndex < 0)
		{
			// A negative p_toIndex means up to the block's end.
			p_toIndex = getRowCount(p_blockRow);
		}
		MatrixBlock block = getBlock(p_blockRow, p_blockColumn);
		AbstractMatrixCellBuilder cellBuilder = block.getCellBuilder();
		int startRow = getMatrixRowIndex(p_blockRow, p_fromIndex);
		int endRow = startRow + p_toIndex - p_fromIndex;
		int startColumn = getMatrixColumnIndex(p_blockColumn, 0);
		int endColumn = startColumn + getColumnCount(p_blockColumn);
		int i = startRow;
		int ii = p_fromIndex;
		for (; i < endRow; ++i, ++ii)
		{
			int j = startColumn;
			int jj = 0;
			for ( ; j < endColumn; ++j, ++jj)
			{
				// Values are copied through the block's cell builder using matrix coordinates;
				// objects use block coordinates. A cell that throws is skipped and the rest still
				// move.
				try
				{
					setValue(cellBuilder, getValue(cellBuilder, i, j), i - 1, j);
					setObject(getObject(p_blockRow, p_blockColumn, ii, jj), p_blockRow, p_blockColumn, ii - 1, jj);
				}
				catch (MatrixRowNotFoundException e)
				{
				}
				catch (MatrixInvalidValueException e)
				{
				}
			}
		}
		// After the loop i equals endRow and ii equals p_toIndex, so the row cleared is
		// p_toIndex-1, the last row that was copied up.
		int j = startColumn;
		int jj = 0;
		for ( ; j < endColumn; ++j, ++jj)
		{
			try
			{
				setValue(cellBuilder, "", i - 1, j);
				setObject(null, p_blockRow, p_blockColumn, ii - 1, jj);
			}
			catch (MatrixRowNotFoundException e)
			{
			}
			catch (MatrixInvalidValueException e)
			{
			}
		}
	}

	/**
	 * Moves rows p_fromIndex through p_toIndex, inclusive, down by one row within the block's
	 * columns, then clears row p_fromIndex. Example: from 1, to 3 copies rows 3, 2, 1 to 4, 3, 2
	 * and clears row 1.
	 */
	public void shiftRowDown(int p_blockRow, int p_blockColumn, int p_fromIndex, int p_toIndex)
	{
		if (p_fromIndex < 0)
		{
			return;
		}
		MatrixBlock block = getBlock(p_blockRow, p_blockColumn);
		AbstractMatrixCellBuilder cellBuilder = block.getCellBuilder();
		int startRow = getMatrixRowIndex(p_blockRow, p_fromIndex);
		int endRow = startRow + p_toIndex - p_fromIndex;
		int startColumn = getMatrixColumnIndex(p_blockColumn, 0);
		int endColumn = startColumn + getColumnCount(p_blockColumn);
		int i = endRow;
		int ii = p_toIndex;
		// Runs from the bottom up so that each row is read before the copy from the row above
		// overwrites it.
		for (; i >= startRow; --i, --ii)
		{
			int j = startColumn;
			int jj = 0;
			for ( ; j < endColumn; ++j, ++jj)
			{
				try
				{
					setValue(cellBuilder, getValue(cellBuilder, i, j), i + 1, j);
					setObject(getObject(p_blockRow, p_blockColumn, ii, jj), p_blockRow, p_blockColumn, ii + 1, jj);
				}
				catch (MatrixRowNotFoundException e)
				{
				}
				catch (MatrixInvalidValueException e)
				{
				}
			}
		}
		// After the loop i equals startRow-1, so i+1 is the first moved row, which is cleared
		// here.
		int j = startColumn;
		int jj = 0;
		for ( ; j < endColumn; ++j, ++jj)
		{
			try
			{
				setValue(cellBuilder, "", i + 1, j);
				setObject(null, p_blockRow, p_blockColumn, ii + 1, jj);
			}
			catch (MatrixRowNotFoundException e)
			{
			}
			catch (MatrixInvalidValueException e)
			{
			}
		}
	}

	/**
	 * Column form of shiftRowUp: moves columns p_fromIndex up to p_toIndex-1 one step left within
	 * the block's rows, then clears the last moved column; a negative p_toIndex means up to the
	 * block's end.
	 */
	public void shiftColumnLeft(int p_blockRow, int p_blockColumn, int p_fromIndex, int p_toIndex)
	{
		if (p_fromIndex <= 0)
		{
			return;
		}
		if (p_toIndex < 0)
		{
			p_toIndex = getColumnCount(p_blockColumn);
		}
		MatrixBlock block = getBlock(p_blockRow, p_blockColumn);
		AbstractMatrixCellBuilder cellBuilder = block.getCellBuilder();
		int startColumn = getMatrixColumnIndex(p_blockColumn, p_fromIndex);
		int endColumn = startColumn + p_toIndex - p_fromIndex;
		int startRow = getMatrixRowIndex(p_blockRow, 0);
		int endRow = startRow + getRowCount(p_blockRow);
		int i = startColumn;
		int ii = p_fromIndex;
		for (; i < endColumn; ++i, ++ii)
		{
			int j = startRow;
			int jj = 0;
			for ( ; j < endRow; ++j, ++jj)
			{
				try
				{
					setValue(cellBuilder, getValue(cellBuilder, j, i), j, i - 1);
					setObject(getObject(p_blockRow, p_blockColumn, jj, ii), p_blockRow, p_blockColumn, jj, ii - 1);
				}
				catch (MatrixRowNotFoundException e)
				{
				}
				catch (MatrixInvalidValueException e)
				{
				}
			}
		}
		int j = startRow;
		int jj = 0;
		for ( ; j < endRow; ++j, ++jj)
		{
			try
			{
				setValue(cellBuilder, "", j, i - 1);
				setObject(null, p_blockRow, p_blockColumn, jj, ii - 1);
			}
			catch (MatrixRowNotFoundException e)
			{
			}
			catch (MatrixInvalidValueException e)
			{
			}
		}
	}
	
	/**
	 * Column form of shiftRowDown: moves columns p_fromIndex through p_toIndex one step right,
	 * from the right end backwards, then clears column p_fromIndex.
	 */
	public void shiftColumnRight(int p_blockRow, int p_blockColumn, int p_fromIndex, int p_toIndex)
	{
		if (p_fromIndex < 0)
		{
			return;
		}
		MatrixBlock block = getBlock(p_blockRow, p_blockColumn);
		AbstractMatrixCellBuilder cellBuilder = block.getCellBuilder();
		int startColumn = getMatrixColumnIndex(p_blockColumn, p_fromIndex);
		int endColumn = startColumn + p_toIndex - p_fromIndex;
		int startRow = getMatrixRowIndex(p_blockRow, 0);
		int endRow = startRow + getRowCount(p_blockRow);
		int i = endColumn;
		int ii = p_toIndex;
		for (; i >= startColumn; --i, --ii)
		{
			int j = startRow;
			int jj = 0;
			for ( ; j < endRow; ++j, ++jj)
			{
				try
				{
					setValue(cellBuilder, getValue(cellBuilder, j, i), j, i + 1);
					setObject(getObject(p_blockRow, p_blockColumn, jj, ii), p_blockRow, p_blockColumn, jj, ii + 1);
				}
				catch (MatrixRowNotFoundException e)
				{
				}
				catch (MatrixInvalidValueException e)
				{
				}
			}
		}
		int j = startRow;
		int jj = 0;
		for ( ; j < endRow; ++j, ++jj)
		{
			try
			{
				setValue(cellBuilder, "", j, i + 1);
				setObject(null, p_blockRow, p_blockColumn, jj, ii + 1);
			}
			catch (MatrixRowNotFoundException e)
			{
			}
			catch (MatrixInvalidValueException e)
			{
			}
		}
	}
	
	@Override
	public void setValue(String p_value, int p_row, int p_column)
	        throws MatrixRowNotFoundException, MatrixInvalidValueException
	{
	    // The regex matches the two-character text backslash-n, not a newline character, and turns
	    // it into a space: the text a\nb becomes a b. The value is then written through the cell
	    // builder of the block holding the cell.
	    String replace = p_value.replaceAll("\\\\n", " ");
		setValue(getCellBuilder(p_row, p_column), replace, p_row, p_column);
	}

	/**
	 * Block-coordinate form: it uses the block's builder directly and does not replace
	 * backslash-n.
	 */
	public void setValue(String p_value, int p_blockRow, int p_blockColumn, int p_row,
	        int p_column) throws MatrixRowNotFoundException, MatrixInvalidValueException
	{
		MatrixBlock block = getBlock(p_blockRow, p_blockColumn);
		int row = getMatrixRowIndex(p_blockRow, p_row);
		int column = getMatrixColumnIndex(p_blockColumn, p_column);
		super.setValue(block.getCellBuilder(), p_value, row, column);
	}

	public String getValue(int p_blockRow, int p_blockColumn, int p_row, int p_column)
	        throws MatrixRowNotFoundException
	{
		MatrixBlock block = getBlock(p_blockRow, p_blockColumn);
		int row = getMatrixRowIndex(p_blockRow, p_row);
		int column = getMatrixColumnIndex(p_blockColumn, p_column);
		return super.getValue(block.getCellBuilder(), row, column);
	}
	
	public Component getComponent(int p_blockRow, int p_blockColumn, int p_row, int p_column)
	        throws MatrixRowNotFoundException
	{
		getBlock(p_blockRow, p_blockColumn);
		int row = getMatrixRowIndex(p_blockRow, p_row);
		int column = getMatrixColumnIndex(p_blockColumn, p_column);
		return super.getComponent(row, column);
	}

	public void setObject(Object p_object, int p_blockRow, int p_blockColumn, int p_row,
	        int p_column) throws MatrixRowNotFoundException
	{
		super.setObject(p_object, getMatrixRowIndex(p_blockRow, p_row),
		        getMatrixColumnIndex(p_blockColumn, p_column));
	}

	public Object getObject(int p_blockRow, int p_blockColumn, int p_row, int p_column)
	        throws MatrixRowNotFoundException
	{
		return super.getObject(getMatrixRowIndex(p_blockRow, p_row),
	        getMatrixColumnIndex(p_blockColumn, p_column));
	}
	
	public int getBlockRowCount()
	{
		return mBlockEndRowIndex.size();
	}

	public int getBlockColumnCount()
	{
		return mBlockEndColumnIndex.size();
	}

	/**
	 * Returns -1 for an out-of-range block row and 0 for an empty one. Example: ends [2, 2, 5]
	 * give counts 3, 0 and 3.
	 */
	public int getRowCount(int p_blockRow)
	{
		int count = -1;
		if ((p_blockRow < 0) || (p_blockRow >= getBlockRowCount()))
		{
			count = -1;
		}
		else
		{
			if (p_blockRow == 0)
			{
				count = mBlockEndRowIndex.get(0).value + 1;
			}
			else
			{
				count = mBlockEndRowIndex.get(p_blockRow).value - mBlockEndRowIndex.get(p_blockRow - 1).value;
			}
		}
		return count;
	}

	/**
	 * Same as getRowCount(int), for block columns.
	 */
	public int getColumnCount(int p_blockColumn)
	{
		int count = -1;
		if ((p_blockColumn < 0) || (p_blockColumn >= getBlockColumnCount()))
		{
			count = -1;
		}
		else
		{
			if (p_blockColumn == 0)
			{
				count = mBlockEndColumnIndex.get(0).value + 1;
			}
			else
			{
				count = mBlockEndColumnIndex.get(p_blockColumn).value - mBlockEndColumnIndex.get(p_blockColumn - 1).value;
			}
		}
		return count;
	}
	
	/**
	 * Each cell uses the builder of the block holding it, so different blocks can create different
	 * kinds of content.
	 */
	@Override
	protected AbstractMatrixCellBuilder getCellBuilder(int p_row, int p_column)
    {
		int blockRow = getBlockRow(p_row);
		int blockColumn = getBlockColumn(p_column);
	    return getBlock(blockRow, blockColumn).getCellBuilder();
    }

	@Override
	protected BorderType getCellBorder(int p_row, int p_column)
	{
		int blockRow = getBlockRow(p_row);
		int blockColumn = getBlockColumn(p_column);
	    return getBlock(blockRow, blockColumn).getBorderType();
    }
	
    // Directions: 0 = up, 1 = down
    public void swapBlockRows(int pBlockRow, int pBlockColumn, int pSource, int pTarget)
	{
        swapRows(new MatrixCoord(getMatrixRowIndex(pBlockRow, pSource),
                getMatrixColumnIndex(pBlockColumn, 0)), (pSource < pTarget) ? 1 : 0);
	}
	
    // Directions: 2 = left, 3 = right
    public void swapBlockColumns(int pBlockRow, int pBlockColumn, int pSource, int pTarget)
	{
        swapColumns(new MatrixCoord(getMatrixRowIndex(pBlockRow, 0),
                getMatrixColumnIndex(pBlockColumn, pSource)), (pSource < pTarget) ? 3 : 2);
	}
    
    /**
     * A row never crosses a block boundary: moving up from a block's first row, or down from its
     * last row, does nothing. The swap covers only the column span of the block holding the given
     * column.
     */
    @Override
    protected void swapRows(MatrixCoord coord, int direction)
    {
        int target = 0;
        int row = coord.getRow();
        int column = coord.getColumn();
        int blockRow = getBlockRow(row);
        if (direction == 0)
        {
            if (blockRow == 0)
            {
                if (row == 0)
                {
                    return;
                }
            }
            else
            {
                if (row == mBlockEndRowIndex.get(blockRow - 1).value + 1)
                {
                    return;
                }
            }
            target = row - 1;
        }
        else if (direction == 1)
        {
            // For the last block row the matrix's row count sets the limit instead of the stored
            // end.
            if (blockRow == getBlockRowCount() - 1)
            {
                if (row >= getRowCount() - 1)
                {
                    return;
                }
            }
            else
            {
                if (row >= mBlockEndRowIndex.get(blockRow).value)
                {
                    return;
                }
            }
            target = row + 1;
        }
        int blockColumn = getBlockColumn(column);
        int start = 0;
        if (blockColumn != 0)
        {
            start = mBlockEndColumnIndex.get(blockColumn - 1).value + 1;
        }
        swapRows(row, target, start, mBlockEndColumnIndex.get(blockColumn).value);
    }
    
    /**
     * Column counterpart of swapRows: a column never leaves its block column, and the swap covers
     * only the row span of the block holding the given row.
     */
    @Override
    protected void swapColumns(MatrixCoord coord, int direction)
    {
        int target = 0;
        int row = coord.getRow();
        int column = coord.getColumn();
        int blockColumn = getBlockColumn(column);
        if (direction == 2)
        {
            if (blockColumn == 0)
            {
                if (column == 0)
                {
                    return;
                }
            }
            else
            {
                if (column == mBlockEndColumnIndex.get(blockColumn - 1).value + 1)
                {
                    return;
                }
            }
            target = column - 1;
        }
        else if (direction == 3)
        {
            if (blockColumn == getBlockColumnCount() - 1)
            {
                if (column >= getColumnCount() - 1)
                {
                    return;
                }
            }
            else
            {
                if (column >= mBlockEndColumnIndex.get(blockColumn).value)
                {
                    return;
                }
            }
            target = column + 1;
        }
        int blockRow = getBlockRow(row);
        int start = 0;
        if (blockRow != 0)
        {
            start = mBlockEndRowIndex.get(blockRow - 1).value + 1;
        }
        swapColumns(column, target, start, mBlockEndRowIndex.get(blockRow).value);
    }
	
	/**
	 * Returns the first block row whose end is at or past p_row. The last block row is never
	 * tested, so rows past every end map to it. Empty blocks never match ahead of the block before
	 * them: ends [2, 2, 5] map row 2 to block 0 and row 3 to block 2. With no blocks the result is
	 * 0.
	 */
	public int getBlockRow(int p_row)
	{
		int count = mBlockEndRowIndex.size() - 1;
		int i = 0;
		for (i = 0; i < count; ++i)
		{
			if (mBlockEndRowIndex.get(i).value >= p_row)
			{
				break;
			}
		}
		return i;
	}

	public int getBlockColumn(int p_column)
	{
		int count = mBlockEndColumnIndex.size() - 1;
		int i = 0;
		for (i = 0; i < count; ++i)
		{
			if (mBlockEndColumnIndex.get(i).value >= p_column)
			{
				break;
			}
		}
		return i;
	}

	/**
	 * p_index counts from the block's first row; -1 gives the index just past the block's last
	 * row, used as an append position. Example: ends [2, 5] give (1, 0) to 3 and (1, -1) to 6.
	 */
	private int getMatrixRowIndex(int p_blockRow, int p_index)
	{
		int index = -1;
		if (p_index == -1)
		{
			index = mBlockEndRowIndex.get(p_blockRow).value + 1;
		}
		else
		{
			index = (p_blockRow == 0) ? p_index : mBlockEndRowIndex.get(p_blockRow - 1).value + 1 + p_index;
		}
		return index;
	}
	
	private int getMatrixColumnIndex(int p_blockColumn, int p_index)
	{
		int index = -1;
		if (p_index == -1)
		{
			index = mBlockEndColumnIndex.get(p_blockColumn).value + 1;
		}
		else
		{
			index = (p_blockColumn == 0) ? p_index : mBlockEndColumnIndex.get(p_blockColumn - 1).value + 1 + p_index;
		}
		return index;
	}
	
	/**
	 * Inverse of getMatrixRowIndex for a known block row. Example: ends [2, 5] give (1, 4) to 4 -
	 * 2 - 1 = 1.
	 */
	public int getBlockRowIndex(int p_blockRow, int p_index)
	{
	    return (p_blockRow == 0) ? p_index : p_index - mBlockEndRowIndex.get(p_blockRow - 1).value - 1;
	}
	
    public int getBlockColumnIndex(int p_blockColumn, int p_index)
    {
        return (p_blockColumn == 0) ? p_index : p_index -  mBlockEndColumnIndex.get(p_blockColumn - 1).value - 1;
    }
	
    /**
     * The direction is stored on the block as well as applied to its cells, so rows and columns
     * added later through addRow and addColumn pick it up. Out-of-range block coordinates do
     * nothing.
     */
    public void setBlockCellMovable(int p_blockRow, int p_blockColumn, MatrixContentComponent.Direction p_direction)
    {
        MatrixBlock block = getBlock(p_blockRow, p_blockColumn);
        if (block == null)
        {
            return;
        }
        block.setMovable(p_direction);
        int rowStart = 0;
        if (p_blockRow != 0)
        {
            rowStart = mBlockEndRowIndex.get(p_blockRow - 1).value + 1;
        }
        int columnStart = 0;
        if (p_blockColumn != 0)
        {
            columnStart = mBlockEndColumnIndex.get(p_blockColumn - 1).value + 1;
        }
        int rowEnd = mBlockEndRowIndex.get(p_blockRow).value;
        int columnEnd = mBlockEndColumnIndex.get(p_blockColumn).value;
        setMovable(rowStart, columnStart, rowEnd, columnEnd, p_direction);
    }
    
	/**
	 * Redraws only the edge cells of a used, visible block: its first row and first column; inner
	 * cells keep their borders. top and left say whether this block draws its own upper and left
	 * edge.
	 */
	private void completeBlockBorder(int p_blockRow, int p_blockColumn)
	{
		MatrixBlock block = getBlock(p_blockRow,p_blockColumn);
		if (block == null)
		{
			return;
		}
		if (!block.isUsed() || !block.isVisible())
		{
			return;
		}
		int firstRow = 0;
		int lastRow = 0; 
		int firstColumn = 0;
		int lastColumn = 0;
		boolean top = false;
		boolean left = false;
		if (p_blockRow == 0)
		{
			firstRow = 0;
			top = true;
		}
		else
		{
			MatrixBlock neighbor = getBlock(p_blockRow - 1, p_blockColumn);
			firstRow = mBlockEndRowIndex.get(p_blockRow - 1).value + 1;
			// A block with a horizontal border draws its top edge unless the block above is used,
			// visible, holds rows, and has a horizontal border itself.
			if (block.getBorderType().isHorizontal())
            {
			    top = !neighbor.isVisible() || !neighbor.isUsed()
                        || (getRowCount(p_blockRow - 1) <= 0)
                        || (!neighbor.getBorderType().isHorizontal() && block.getBorderType()
                                .isHorizontal());
            }
		}
		lastRow = mBlockEndRowIndex.get(p_blockRow).value;
		if (p_blockColumn == 0)
		{
			firstColumn = 0;
			left = true;
		}
		else
		{
			MatrixBlock neighbor = getBlock(p_blockRow, p_blockColumn - 1);
			firstColumn = mBlockEndColumnIndex.get(p_blockColumn - 1).value + 1;
			// Same rule as for the top edge, applied to the left edge and the block to the left,
			// with vertical borders.
			if (block.getBorderType().isVertical())
            {
			    left = !neighbor.isVisible() || !neighbor.isUsed()
                        || (getColumnCount(p_blockColumn - 1) <= 0)
                        || (!neighbor.getBorderType().isVertical() && block.getBorderType()
                                .isVertical());
            }
		}
		lastColumn = mBlockEndColumnIndex.get(p_blockColumn).value;
		MatrixContentArray contentArray = getContentArray();
		// Nothing is drawn while the content array has no rows.
		if (contentArray.getCount() <= 0)
		{
			return;
		}
		// A zero-height block skips this loop, since firstRow is then past lastRow.
		if (firstRow <= lastRow)
		{
    		boolean first = true;
			for (int i = firstColumn; i <= lastColumn; ++i)
			{
				JPanel panel = contentArray.getRow(firstRow).getContentPanel(i);
				// The left edge is applied only to the first cell, the top-left corner, so cells
				// further along the top row get only the top edge.
				panel.setBorder(createAroundBorder(block.getBorderType(), top, left && first));
				first = false;
			}
		}
		if (firstColumn <= lastColumn)
		{
            boolean first = true;
			for (int i = firstRow; i <= lastRow; ++i)
			{
				JPanel panel = contentArray.getRow(i).getContentPanel(firstColumn);
				// The corner cell is set again here with the same top and left flags as in the
				// first loop; lower cells get only the left edge.
				panel.setBorder(createAroundBorder(block.getBorderType(), top && first, left));
				first = false;
			}
		}
	}
	
	/**
	 * Mutable int holder, so stored ends can be shifted in place with value++ and value--, and
	 * hidden layers can be removed by instance.
	 */
	private static class Index
	{
		int value;

		Index(int p_value)
		{
			value = p_value;
		}
	}
}
