package ch.epfl.lams.seamcad.jmatrix.blockmatrix;

import ch.epfl.lams.seamcad.jmatrix.matrix.Matrix;
import ch.epfl.lams.seamcad.jmatrix.matrix.MatrixContentComponent;
import ch.epfl.lams.seamcad.jmatrix.matrix.cellbuilder.AbstractMatrixCellBuilder;

/**
 * MatrixBlock class<br/>
 * Represent an element of a BlockMatrix
 */
public class MatrixBlock
{
  // Local static data =========================================================

  public static final int ELBOW_NONE = 0;
  /**
   * ELBOW_UP and ELBOW_LEFT share the value 1, and ELBOW_DOWN and ELBOW_RIGHT share 2, so a stored
   * elbow value means nothing without knowing which axis it belongs to.
   */
  public static final int ELBOW_UP = 1;
  public static final int ELBOW_DOWN = 2;
  public static final int ELBOW_LEFT = 1;
  public static final int ELBOW_RIGHT = 2;

  // Local data ================================================================

  /** The block CellBuilder */
  private AbstractMatrixCellBuilder mCellBuilder;

  /** The block BorderType */
  private Matrix.BorderType mBorderType;

  /** Is the block used? */
  private boolean mUsed;

  /** Is the block visible? */
  private boolean mVisible;

  /** The block layer */
  private int mLayer;

  /**
   * Not set by either constructor, so it stays null until setMovable is called.
   */
  private MatrixContentComponent.Direction mMovable;

  /**
   * Holds ELBOW_NONE, ELBOW_LEFT or ELBOW_RIGHT by convention, though no range check is made.
   */
  private int mHorizontalElbow;

  private int mVerticalElbow;

  // Constructors ==============================================================

  /**
   * Default constructor<br/>
   */
  public MatrixBlock()
  {
    // A block made this way has no cell builder; callers must check getCellBuilder for null.
    mCellBuilder = null;
    mBorderType = Matrix.BorderType.NONE;
    mUsed = false;
    mVisible = false;
    mLayer = 0;
    mVerticalElbow = 0;
    mHorizontalElbow = 0;
  }

  /**
   * Constructor<br/>
   *  
   *@param p_cellBuilder The block CellBuilder
   */
  public MatrixBlock(final AbstractMatrixCellBuilder p_cellBuilder)
  {
    mCellBuilder = p_cellBuilder;
    mBorderType = Matrix.BorderType.NONE;
    mUsed = false;
    mVisible = false;
    mLayer = 0;
    mVerticalElbow = 0;
    mHorizontalElbow = 0;
  }

  // Setters, getters ==========================================================

  /**
   * Set the block CellBuilder
   * 
   * @param p_cellBuilder The block CellBuilder
   */
  public void setCellBuilder(final AbstractMatrixCellBuilder p_cellBuilder)
  {
    mCellBuilder = p_cellBuilder;
  }

  /**
   * Get the block CellBuilder
   * 
   * @return The block CellBuilder
   */
  public AbstractMatrixCellBuilder getCellBuilder()
  {
    return mCellBuilder;
  }

  /**
   * The values are stored as given; the horizontal value is read against ELBOW_LEFT/RIGHT and the
   * vertical one against ELBOW_UP/DOWN.
   */
  public void setElbow(int p_horizontal, int p_vertical)
  {
    mHorizontalElbow = p_horizontal;
    mVerticalElbow = p_vertical;
  }

  public int getHorizontalElbow()
  {
    return mHorizontalElbow;
  }

  public int getVerticalElbow()
  {
    return mVerticalElbow;
  }

  /**
   * Set the block BorderType
   * 
   * @param p_borderType The block BorderType
   */
  public void setBorderType(Matrix.BorderType p_borderType)
  {
    mBorderType = p_borderType;
  }

  /**
   * Get the block BorderType
   * 
   * @return The block BorderType
   */
  public Matrix.BorderType getBorderType()
  {
    return mBorderType;
  }

  /**
   * Set the block layer
   * A block with a layer of index 0 as an influence AFTER all the other blocks
   * A block with layer index greater than 0 as an influence BEFORE all the other blocks
   * 
   * @param p_layer The block layer index
   */
  public void setLayer(int p_layer)
  {
    mLayer = p_layer;
  }

  /**
   * Get the block layer index
   * 
   * @return The block layer index 
   */
  public int getLayer()
  {
    return mLayer;
  }

  /**
   * Set the block used state
   * 
   * @param p_used The block used state
   */
  public void setUsed(boolean p_used)
  {
    mUsed = p_used;
  }

  /**
   * Get the block used state
   * 
   * @return The block used state
   */
  public boolean isUsed()
  {
    return mUsed;
  }

  /**
   * Set the block visible state
   *  
   * @param p_visible The block visible state
   */
  public void setVisible(boolean p_visible)
  {
    mVisible = p_visible;
  }

  /**
   * Get the block visible state
   * 
   * @return The block visible state
   */
  public boolean isVisible()
  {
    return mVisible;
  }

  public void setMovable(MatrixContentComponent.Direction p_movable)
  {
    mMovable = p_movable;
  }

  /**
   * May return null when setMovable was never called.
   */
  public MatrixContentComponent.Direction getMovable()
  {
    return mMovable;
  }
}
