package ch.epfl.lams.seamcad.jmatrix.blockmatrix.listener;

import ch.epfl.lams.seamcad.jmatrix.blockmatrix.BlockMatrix;
import ch.epfl.lams.seamcad.jmatrix.matrix.MatrixCoord;
import ch.epfl.lams.seamcad.jmatrix.matrix.listener.MatrixActionListener;

/**
 * Block Matrix Action Listener<br/>
 * This class is used to listen for BlockMatrix changes<br/>
 * Matrix indexes are translated into block coordinates and block-relative indexes
 */
public class BlockMatrixActionListener extends MatrixActionListener
{
  // Local data ================================================================

  /** Reference to the BlockMatrix */
  BlockMatrix mBlockMatrix;

  // Constructors ==============================================================

  /**
   * Empty constructor
   */
  public BlockMatrixActionListener()
  {

  }

  /**
   * Constructor
   * 
   * @param p_matrix Reference to the BlockMatrix
   */
  public BlockMatrixActionListener(final BlockMatrix p_matrix)
  {
    // Both the base listener and this class keep the same matrix reference.
    super(p_matrix);
    mBlockMatrix = p_matrix;
  }

  // Methods ===================================================================

  /**
   * Triggered when a row is added
   * 
   * @param p_row Index of the added row
   */
  @Override
  public void onAddRow(int p_row)
  {
    // Translation goes in two steps: find which block row holds the global row, then its index
    // relative to that block. The second call needs the block found by the first.
    final int blockRow = mBlockMatrix.getBlockRow(p_row);
    final int row = mBlockMatrix.getBlockRowIndex(blockRow, p_row);
    onAddRow(blockRow, row);
  }

  /**
   * Triggered when a column is added
   * 
   * @param p_column Index of the added column
   */
  @Override
  public void onAddColumn(int p_column)
  {
    final int blockColumn = mBlockMatrix.getBlockColumn(p_column);
    final int column = mBlockMatrix.getBlockColumnIndex(blockColumn, p_column);
    onAddColumn(blockColumn, column);
  }

  /**
   * Triggered when a row is removed
   * 
   * @param p_row Index of the removed row
   */
  @Override
  public void onRemoveRow(int p_row)
  {
    final int blockRow = mBlockMatrix.getBlockRow(p_row);
    final int row = mBlockMatrix.getBlockRowIndex(blockRow, p_row);
    onRemoveRow(blockRow, row);
  }

  /**
   * Triggered when a column is removed
   * 
   * @param p_column Index of the removed column 
   */
  @Override
  public void onRemoveColumn(int p_column)
  {
    final int blockColumn = mBlockMatrix.getBlockColumn(p_column);
    final int column = mBlockMatrix.getBlockColumnIndex(blockColumn, p_column);
    onRemoveColumn(blockColumn, column);
  }

  /**
   * Triggered when 2 rows are swapped
   * 
   * @param p_source Index of the source row
   * @param p_target Index of the target row
   * @param p_startColumn Index of the start column
   * @param p_endColumn Index of the last column
   */
  @Override
  public void onSwapRow(int p_source, int p_target, int p_startColumn, int p_endColumn)
  {
    // Only the source row picks the block, so the target is taken as relative to the same block
    // row; a target in another block would give a wrong relative index. The block column comes
    // from the start column and the end column is ignored.
    final int blockRow = mBlockMatrix.getBlockRow(p_source);
    final int blockColumn = mBlockMatrix.getBlockColumn(p_startColumn);
    final int source = mBlockMatrix.getBlockRowIndex(blockRow, p_source);
    final int target = mBlockMatrix.getBlockRowIndex(blockRow, p_target);
    onSwapRow(new MatrixCoord(blockRow, blockColumn), source, target);
  }

  /**
   * Triggered when 2 columns are swapped
   * 
   * @param p_source Index of the source column
   * @param p_target Index of the target column
   * @param p_startRow Index of the start row
   * @param p_endRow Index of the last row
   */
  @Override
  public void onSwapColumn(int p_source, int p_target, int p_startRow, int p_endRow)
  {
    // As for rows, the source column picks the block column and the target is read as relative to
    // it; the end row is ignored.
    final int blockRow = mBlockMatrix.getBlockRow(p_startRow);
    final int blockColumn = mBlockMatrix.getBlockColumn(p_source);
    final int source = mBlockMatrix.getBlockColumnIndex(blockColumn, p_source);
    final int target = mBlockMatrix.getBlockColumnIndex(blockColumn, p_target);
    onSwapColumn(new MatrixCoord(blockRow, blockColumn), source, target);
  }

  /**
   * Empty hook called with block-relative indexes; subclasses override these instead of the
   * global-index versions.
   */
  public void onAddRow(int p_blockRow, int p_row)
  {

  }

  public void onAddColumn(int p_blockColumn, int p_column)
  {

  }

  public void onRemoveRow(int p_blockRow, int p_row)
  {

  }

  public void onRemoveColumn(int p_blockColumn, int p_column)
  {

  }

  public void onSwapRow(MatrixCoord p_block, int p_row, int p_swappedRow)
  {

  }

  public void onSwapColumn(MatrixCoord p_block, int p_column, int p_swappedColumn)
  {

  }

  public void onChanged(MatrixCoord p_blockCoord, MatrixCoord p_coord)
  {

  }

  /**
   * A global cell coordinate becomes a pair: the block coordinate and the cell position inside
   * that block.
   */
  @Override
  public void onChanged(MatrixCoord p_coord)
  {
    final int blockRow = mBlockMatrix.getBlockRow(p_coord.getRow());
    final int blockColumn = mBlockMatrix.getBlockColumn(p_coord.getColumn());
    final int row = mBlockMatrix.getBlockRowIndex(blockRow, p_coord.getRow());
    final int column = mBlockMatrix.getBlockColumnIndex(blockColumn, p_coord.getColumn());
    onChanged(new MatrixCoord(blockRow, blockColumn), new MatrixCoord(row, column));
  }
}
