package ch.epfl.lams.seamcad.jmatrix.matrix;

import ch.epfl.lams.seamcad.jmatrix.matrix.cellbuilder.AbstractMatrixCellBuilder;
import ch.epfl.lams.seamcad.jmatrix.matrix.exception.MatrixInvalidValueException;
import ch.epfl.lams.seamcad.jmatrix.matrix.exception.MatrixRowNotFoundException;
import ch.epfl.lams.seamcad.jmatrix.matrix.listener.IMatrixChangeListener;
import ch.epfl.lams.seamcad.jmatrix.matrix.listener.MatrixActionListener;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.border.Border;
import javax.swing.border.MatteBorder;

/**
 * Base class for matrices. To add a new cell into matrix you will have to: - set a new internal
 * cell builder - call addRow(index) or addColumn(index) method
 */
public class Matrix extends JPanel implements IMatrix, IMatrixChangeListener, MouseListener {
  public static final int UP = 0;
  public static final int DOWN = 1;
  public static final int LEFT = 2;
  public static final int RIGHT = 3;
  private static final long serialVersionUID = -2776315946286825188L;

  public enum BorderType {
    NONE(0),
    /**
     * Each constant is a single bit, so BOTH is the OR of VERTICAL and HORIZONTAL, and the two
     * tests below check their bits on their own.
     */
    VERTICAL(1 << 1),
    HORIZONTAL(1 << 2),
    BOTH(VERTICAL.getValue() | HORIZONTAL.getValue());

    int mValue;

    BorderType(int p_value) {
      mValue = p_value;
    }

    public int getValue() {
      return mValue;
    }

    public boolean isVertical() {
      return ((mValue & VERTICAL.getValue()) != 0) ? true : false;
    }

    public boolean isHorizontal() {
      return ((mValue & HORIZONTAL.getValue()) != 0) ? true : false;
    }
  }

  AbstractMatrixCellBuilder mCellBuilder;
  private final GridBagLayout mMainPanelLayout;
  private final GridBagConstraints mMainPanelLayoutConstraints;
  private final ArrayList<MatrixHeader> mRowHeader;
  private final ArrayList<MatrixHeader> mColumnHeader;
  private final MatrixContentArray mContentArray;
  private final ArrayList<MatrixActionListener> mListenerList;

  private Color mBorderColor;

  private Object mObject;

  private MatrixConfig mMatrixConfig;

  /**
   * Matrix constructor
   *
   * @param p_cellBuilder : provided cell builder to use internally (can be null)
   * @param p_config      : configuration of the matrix *
   */
  public Matrix(AbstractMatrixCellBuilder p_cellBuilder, MatrixConfig p_config) {
    mCellBuilder = p_cellBuilder;

    // create layout
    mMainPanelLayout = new GridBagLayout();

    // create default constraint
    mMainPanelLayoutConstraints = new GridBagConstraints();
    // gridx and gridy are set again before every add. These RELATIVE values only apply until the
    // first cell is added.
    mMainPanelLayoutConstraints.gridy = GridBagConstraints.RELATIVE;
    mMainPanelLayoutConstraints.gridx = GridBagConstraints.RELATIVE;
    mMainPanelLayoutConstraints.fill = GridBagConstraints.VERTICAL;
    mMainPanelLayoutConstraints.anchor = GridBagConstraints.CENTER;
    // This replaces the VERTICAL fill set just above, so cells stretch both ways.
    mMainPanelLayoutConstraints.fill = GridBagConstraints.BOTH;
    mMainPanelLayoutConstraints.ipadx = 0;
    mMainPanelLayoutConstraints.ipady = 0;

    // set default layout
    setLayout(mMainPanelLayout);

    mContentArray = new MatrixContentArray();

    mRowHeader = new ArrayList<MatrixHeader>();

    mColumnHeader = new ArrayList<MatrixHeader>();

    mListenerList = new ArrayList<MatrixActionListener>();

    // New borders are drawn in blue until setBorderColor is called. Borders already created keep
    // their colour.
    mBorderColor = Color.blue;

    // p_config is only used to read menu labels on a right click. If it is null, showing the menu
    // fails.
    mMatrixConfig = p_config;
  }

  /**
   * Set wrapped object
   *
   * @param p_object : new object to register
   */
  public void setObject(Object p_object) {
    mObject = p_object;
  }

  /**
   * Retrieve wrapped object
   *
   * @return the object associated to this matrix
   */
  public Object getObject() {
    return mObject;
  }

  /**
   * Add a new row to the matrix
   *
   * @param p_height : default height of cell(s) added
   */
  public void addRow(int p_height) {
    // add a row at the end of current matrix
    addRow(-1, p_height);
  }

  /**
   * Add a new row to the matrix
   *
   * @param p_index  : row index where the new one has to be added (-1 means add a row at the end)
   * @param p_height : default height of cell(s) added
   */
  public void addRow(int p_index, int p_height) {
    // check index, -1 means last row
    int index = ((p_index == -1) ? getRowCount() : p_index);

    // shift all cell under the index one row down
    this.shiftForRow(index, 1);

    // create a new row and insert it into the matrix
    MatrixContentRow row = mContentArray.add(index);

    // set the focus to the specified row
    mMainPanelLayoutConstraints.gridy = index;

    // Each new row cell takes its width from the column header and its height from p_height. For
    // example, a column header of 40 and p_height 20 give a 40x20 cell.
    int count = getColumnCount();

    // fill each column for the new row
    for (int i = 0; i < count; i++) {
      // get panel
      JPanel panel = new JPanel();
      panel.addMouseListener(this);

      // get column header
      MatrixHeader columnHeader = mColumnHeader.get(i);

      // A negative p_height leaves the panel's size to its layout. The header is still built with
      // that negative size.
      if (p_height >= 0) {
        Dimension dim = new Dimension(columnHeader.getSize(), p_height);
        panel.setMinimumSize(dim);
        panel.setPreferredSize(dim);
      }

      Component component = null;

      // create a new cell content
      AbstractMatrixCellBuilder builder = this.getCellBuilder(index, i);
      // With no builder the cell gets a bare panel with no border and a null component, but it
      // still fills its slot so that row and column indexes stay aligned.
      if (builder != null) {
        // set the border for this panel
        Border border = this.createBorder(this.getCellBorder(index, i));
        panel.setBorder(border);

        // check if it's a label or a component
        if ((columnHeader.isForComponent() == true)) {
          // component
          component = builder.createContent(this);
          if (component != null) {
            builder.clearContentValue(component);
          }

        } else {
          // label
          component = builder.createLabel(false);
          if (component != null) {
            builder.setLabelValue(component, null);
          }
        }
      }

      // Add component into the row
      row.add(panel, component, i);

      // set the focus on the right column
      mMainPanelLayoutConstraints.gridx = i;

      // add panel to the layout
      add(panel, mMainPanelLayoutConstraints);
    }

    // add the corresponding header for this new row
    mRowHeader.add(index, MatrixHeader.buildHeaderForComponent(p_height));

    // warn all listener
    count = mListenerList.size();
    for (int i = 0; i < count; i++) {
      mListenerList.get(i).onAddRow(index);
    }

    // Without revalidate, the GridBag layout would not place the new panels or the shifted ones.
    this.revalidate();
    this.repaint();

  }

  /**
   * Add a new column to the matrix
   *
   * @param p_width : default width of cell(s) added
   */
  public void addColumn(int p_width) {
    // add a column at the end of current matrix
    addColumn(-1, p_width);
  }

  /**
   * Add a new column to the matrix
   *
   * @param p_index : column index where the new one has to be added (-1 means add a column at the
   *                end)
   * @param p_width : default width of cell(s) added
   */
  public void addColumn(int p_index, int p_width) {
    // check index, -1 means last column
    int index = ((p_index == -1) ? getColumnCount() : p_index);

    // shift all cell on the right of the index one column to the right
    this.shiftForColumn(index, 1);

    // add a new column at the specified index
    mMainPanelLayoutConstraints.gridx = index;

    int count = getRowCount();

    // loop on all rows to create and add a new column cell
    for (int i = 0; i < count; i++) {
      // Get corresponding row
      MatrixContentRow row = mContentArray.getRow(i);

      // create the panel for each components
      JPanel panel = new JPanel();
      panel.addMouseListener(this);

      Component component = null;

      // get the header to know if it's a cell for component or a cell for label
      MatrixHeader rowHeader = mRowHeader.get(i);

      if (p_width >= 0) {
        // set the width of this cell only if the width is given
        Dimension dim = new Dimension(p_width, rowHeader.getSize());
        panel.setMinimumSize(dim);
        panel.setPreferredSize(dim);
      }

      // create instances
      AbstractMatrixCellBuilder builder = this.getCellBuilder(i, index);
      if (builder != null) {
        // set the border for this panel
        Border border = this.createBorder(this.getCellBorder(i, index));
        panel.setBorder(border);

        // create the component matching this new column
        if ((rowHeader.isForComponent() == true)) {
          // component
          component = builder.createContent(this);
          if (component != null) {
            builder.clearContentValue(component);
          }
        } else {
          // create a label
          component = builder.createLabel(true);
          if (component != null) {
            builder.setLabelValue(component, null);
          }
        }
      }

      // add component into the current row at the specified index
      row.add(panel, component, index);

      // set the focus on the row for this new panel
      mMainPanelLayoutConstraints.gridy = i;

      // add panel to the layout manager
      add(panel, mMainPanelLayoutConstraints);
    }

    // add the header for the new column
    mColumnHeader.add(index, MatrixHeader.buildHeaderForComponent(p_width));

    // warn all listener
    count = mListenerList.size();
    for (int i = 0; i < count; i++) {
      mListenerList.get(i).onAddColumn(index);
    }

    this.revalidate();
    this.repaint();
  }

  /**
   * Add a horizontal label at row index
   *
   * @param p_index  : index of the row
   * @param p_height : default height of cell(s) added
   */
  public void addHorizontalLabel(int p_index, int p_height) {
    // check index, -1 means last row
    int index = ((p_index == -1) ? getRowCount() : p_index);

    // shift all cell under the index one row down
    this.shiftForRow(index, 1);

    // create a new row and insert it into the matrix
    MatrixContentRow row = mContentArray.add(index);
    mMainPanelLayoutConstraints.gridy = index;

    // insert a new row at index position
    int count = getColumnCount();
    for (int i = 0; i < count; i++) {
      JPanel panel = new JPanel();
      panel.addMouseListener(this);

      Component component = null;

      // get corresponding column header
      MatrixHeader columnHeader = mColumnHeader.get(i);

      if (p_height >= 0) {
        // Set the height only if it's given
        Dimension dim = new Dimension(columnHeader.getSize(), p_height);
        panel.setMinimumSize(dim);
        panel.setPreferredSize(dim);
      }

      // create instances
      AbstractMatrixCellBuilder builder = this.getCellBuilder(index, i);
      if (builder != null) {
        // set the border for this panel
        Border border = this.createBorder(this.getCellBorder(index, i));
        panel.setBorder(border);

        // create a label matching this new cell
        component = builder.createLabel(!columnHeader.isForLabel());
        if (component != null) {
          builder.setLabelValue(component, null);
        }
      }

      // add component into the current row at the specified index
      row.add(panel, component, i);

      // attach the panel to the matrix
      mMainPanelLayoutConstraints.gridx = i;
      add(panel, mMainPanelLayoutConstraints);
    }

    // add the new header as label
    mRowHeader.add(index, MatrixHeader.buildHeaderForLabel(p_height));

    // warn all listener
    count = mListenerList.size();
    for (int i = 0; i < count; i++) {
      mListenerList.get(i).onAddRow(index);
    }

    this.revalidate();
    this.repaint();
  }

  /**
   * Add a vertical label at column index
   *
   * @param p_index : index of the column
   * @param p_width : default width of cell(s) added
   */
  public void addVerticalLabel(int p_index, int p_width) {
    // check index, -1 means last column
    int index = ((p_index == -1) ? getColumnCount() : p_index);

    // shift all cell on the right of the index one column to the right
    shiftForColumn(index, 1);

    // add a new column
    mMainPanelLayoutConstraints.gridx = index;

    int count = getRowCount();
    for (int i = 0; i < count; i++) {
      // Get corresponding row
      MatrixContentRow row = mContentArray.getRow(i);

      JPanel panel = new JPanel();
      panel.addMouseListener(this);

      Component component = null;

      MatrixHeader rowHeader = mRowHeader.get(i);

      // Set the width only if it's given
      if (p_width >= 0) {
        Dimension dim = new Dimension(p_width, rowHeader.getSize());
        panel.setMinimumSize(dim);
        panel.setPreferredSize(dim);
      }

      AbstractMatrixCellBuilder builder = this.getCellBuilder(i, index);
      if (builder != null) {
        // set the border for this panel
        Border border = this.createBorder(this.getCellBorder(i, index));
        panel.setBorder(border);

        // create the component matching this new column
        component = builder.createLabel(!rowHeader.isForLabel());
        if (component != null) {
          builder.setLabelValue(component, null);
        }
      }

      // add component into the current row at the specified index
      row.add(panel, component, index);
      // add panel to the layout manager
      mMainPanelLayoutConstraints.gridy = i;
      add(panel, mMainPanelLayoutConstraints);
    }

    // add the header for the new column
    mColumnHeader.add(index, MatrixHeader.buildHeaderForLabel(p_width));

    // warn all listener
    count = mListenerList.size();
    for (int i = 0; i < count; i++) {
      mListenerList.get(i).onAddColumn(index);
    }

    this.revalidate();
    this.repaint();
  }

  /**
   * Get the cell builder for a specific location
   *
   * @param p_row    : row index
   * @param p_column : column index
   * @return a cell builder for position (p_row, p_column)
   */
  protected AbstractMatrixCellBuilder getCellBuilder(int p_row, int p_column) {
    return mCellBuilder;
  }

  /**
   * Get the cell border for a specific location
   *
   * @param p_row    : row index
   * @param p_column : column index
   * @return a cell border for position (p_row, p_column)
   */
  protected BorderType getCellBorder(int p_row, int p_column) {
    // every cell currently gets both borders, whatever its position
    BorderType type = BorderType.BOTH;
    if (p_row == 0) {
      // first row
      if (p_column == 0) {
        type = BorderType.BOTH;
      } else {
        type = BorderType.BOTH;
      }
    } else {
      // other row
      if (p_column == 0) {
        type = BorderType.BOTH;
      } else {
        type = BorderType.BOTH;
      }
    }

    return type;

  }

  /**
   * Shift all cells by p_shift row starting from p_index
   *
   * @param p_index : starting index
   * @param p_shift : shift (negative can be used to go up and positive to go down)
   */
  protected void shiftForRow(int p_index, int p_shift) {
    // loop on all row
    int count = getRowCount();
    // Only rows from p_index to the current end are moved. addRow calls this before the new row
    // exists, so the rows at index and below move down and leave grid row "index" free for the new
    // panels.
    for (int i = p_index; i < count; i++) {
      // Get corresponding row
      MatrixContentRow row = mContentArray.getRow(i);

      // loop on all of them to add one offset to gridy
      int columnCount = row.getCount();
      for (int j = 0; j < columnCount; j++) {
        Component component = row.getContentPanel(j);
        GridBagConstraints gc = mMainPanelLayout.getConstraints(component);
        // The shift changes the panel's GridBag constraint. The content array index is not
        // touched, so callers must insert into or remove from mContentArray themselves, in the
        // right order.
        gc.gridy += p_shift;
        mMainPanelLayout.setConstraints(component, gc);
      }

    }
  }

  /**
   * Shift all cells by p_shift column starting from p_index
   *
   * @param p_index : starting index
   * @param p_shift : shift (negative can be used to go left and positive to go right)
   */
  protected void shiftForColumn(int p_index, int p_shift) {

    // loop on all column
    int count = getColumnCount();
    // The column count is read once up front. During removeColumn the header has already been
    // removed, so count is one smaller, and the loop runs exactly over the columns that sat to the
    // right of the removed one.
    int rowCount = getRowCount();
    for (int i = 0; i < rowCount; i++) {
      // Get corresponding row
      MatrixContentRow row = mContentArray.getRow(i);

      // loop on all of them to add one offset to gridx
      for (int j = p_index; j < count; j++) {
        Component component = row.getContentPanel(j);
        GridBagConstraints gc = mMainPanelLayout.getConstraints(component);
        gc.gridx += p_shift;
        mMainPanelLayout.setConstraints(component, gc);
      }
    }
  }

  /**
   * Delete a row at position p_row. The row at position p_row will be delete, all other one will be
   * shift at the top one.
   *
   * @param p_row : row to delete
   */
  public void removeRow(int p_row) {

    // Panels are removed from the GUI first, while the content array still holds the row to read
    // them from.
    int count = getColumnCount();
    for (int i = 0; i < count; i++) {
      // get the content from this cell
      Component component = mContentArray.getContentPanel(p_row, i);
      // remove it from the GUI
      remove(component);
    }

    // remove row instance
    mContentArray.remove(p_row);
    // remove row header
    mRowHeader.remove(p_row);

    // up row by 1
    shiftForRow(p_row, -1);

    // warn all listener
    count = mListenerList.size();
    for (int i = 0; i < count; i++) {
      mListenerList.get(i).onRemoveRow(p_row);
    }

    this.revalidate();
    this.repaint();
  }

  /**
   * Delete a column at position p_column. The column at position p_column will be delete, all other
   * one will be shift at the left one.
   *
   * @param p_column : column to delete
   */
  public void removeColumn(int p_column) {
    // loop on all row
    int count = getRowCount();
    for (int i = 0; i < count; i++) {
      // get parent
      MatrixContentRow row = mContentArray.getRow(i);
      // remove the column p_column
      Component component = row.getContentPanel(p_column);
      // The panel is looked up before row.remove, because after removal that index points to the
      // next column's panel.
      row.remove(p_column);
      // remove the component
      remove(component);
    }

    // remove header
    mColumnHeader.remove(p_column);

    // left column by 1
    shiftForColumn(p_column, -1);

    // warn all listener
    count = mListenerList.size();
    for (int i = 0; i < count; i++) {
      mListenerList.get(i).onRemoveColumn(p_column);
    }

    this.revalidate();
    this.repaint();
  }

  /**
   * Remove all rows and columns from the matrix
   */
  public void reset() {
    // Rows are removed from last to first so that each index stays valid. Removing from the end
    // also means no panel needs shifting.
    for (int i = (getRowCount() - 1); i >= 0; i--) {
      removeRow(i);
    }

    // When the rows are gone, removeColumn finds no rows to loop over, and only the column headers
    // are dropped.
    for (int i = (getColumnCount() - 1); i >= 0; i--) {
      removeColumn(i);
    }
  }

  /**
   * Set visibility to p_visible for the range from (p_startRow, p_startColumn) to (p_endRow,
   * p_endColumn)
   *
   * @param p_startRow    : starting row
   * @param p_startColumn : starting column
   * @param p_endRow      : end row
   * @param p_endColumn   : end column
   * @param p_visible     : true to set it visible
   * @param p_hideBorder  : true to set the border for each cell else gap won't change no matter
   *                      what p_visible is
   */
  public void setVisible(
          int p_startRow, int p_startColumn, int p_endRow, int p_endColumn, boolean p_visible,
          boolean p_hideBorder) {
    // loop on all rows containing the range
    for (int i = p_startRow; i <= p_endRow; i++) {
      MatrixContentRow row = mContentArray.getRow(i);

      // set all of them to p_visible for the range (p_startColumn, p_endColumn)
      for (int j = p_startColumn; j <= p_endColumn; j++) {
        row.setVisible(j, p_visible);
        // The border is changed only when p_hideBorder is true. A hidden cell then gets an empty
        // border, and a shown one gets the normal border for its position back.
        if (p_hideBorder == true) {
          Border border;

          if (p_visible == true) {
            border = createBorder(this.getCellBorder(i, j));
          } else {
            // A zero-width matte border draws nothing, so a null colour is acceptable here.
            border = new MatteBorder(0, 0, 0, 0, (Color) null);

          }
          row.getContentPanel(j).setBorder(border);
        }
      }
    }

    this.revalidate();
  }

  /**
   * Set cell movable direction for the range from (p_startRow, p_startColumn) to (p_endRow,
   * p_endColumn)
   *
   * @param p_startRow    : starting row
   * @param p_startColumn : starting column
   * @param p_endRow      : end row
   * @param p_endColumn   : end column
   * @param p_direction   : allow direction
   */
  public void setMovable(
          int p_startRow, int p_startColumn, int p_endRow, int p_endColumn,
          MatrixContentComponent.Direction p_direction) {
    // loop on all rows containing the range
    for (int i = p_startRow; i <= p_endRow; i++) {
      MatrixContentRow row = mContentArray.getRow(i);

      // set all of them to p_direction for the range (p_startColumn, p_endColumn)
      for (int j = p_startColumn; j <= p_endColumn; j++) {
        row.setMovable(j, p_direction);
      }
    }
  }

  /**
   * Set the object of the component located at (p_row, p_column)
   *
   * @param p_object : object to register (null is a acceptable value)
   * @param p_row    : row index
   * @param p_column : column index
   * @throws MatrixRowNotFoundException
   */
  public void setObject(Object p_object, int p_row, int p_column)
          throws MatrixRowNotFoundException {
    // Get corresponding row
    MatrixContentRow row = mContentArray.getRow(p_row);
    if (row == null) {
      throw new MatrixRowNotFoundException(p_row);
    }

    row.setObject(p_object, p_column);
  }

  /**
   * Return the object associated with the component located at position (p_row, p_column)
   *
   * @param p_row    : row index
   * @param p_column : column index
   * @return an object or null
   * @throws MatrixRowNotFoundException
   */
  public Object getObject(int p_row, int p_column) throws MatrixRowNotFoundException {

    // Get corresponding row
    MatrixContentRow row = mContentArray.getRow(p_row);
    if (row == null) {
      throw new MatrixRowNotFoundException(p_row);
    }

    return row.getObject(p_column);
  }

  /**
   * Get the coordinate of the first cell containing the object p_object If p_object is null then it
   * will look for the first cell without object.
   *
   * @param p_object object to find in the matrix
   * @return a matrix coordinate
   */
  public MatrixCoord getCellByObject(Object p_object) {
    return getCellByObject(p_object, 0, 0);
  }

  /**
   * Get the coordinate of the first cell containing the object p_object. If p_object is null then it
   * will look for the first cell without object.
   *
   * @param p_object      object to find in the matrix
   * @param p_startRow    : starting row index for search
   * @param p_startColumn : starting column index for search
   * @return a matrix coordinate
   */
  public MatrixCoord getCellByObject(Object p_object, int p_startRow, int p_startColumn) {
    int startColumn = p_startColumn;
    int column;
    int count = getRowCount();

    // loop on all rows
    for (int i = p_startRow; i < count; i++) {
      // get corresponding row
      MatrixContentRow row = mContentArray.getRow(i);

      // look for object
      column = row.getCellByObject(p_object, startColumn);
      if (column != -1) {
        // object found, return coordinate
        return new MatrixCoord(i, column);
      }

      // After the first row, searching continues from column 0 of each following row.
      startColumn = 0;
    }

    // object not found
    return null;
  }

  /**
   * Return the next found cell matching the object first specified with the last found cell by
   * getCellByObject(Object, ...) or getNextCellByObject
   *
   * @param p_object          object to find
   * @param p_lastFoundCoord : last found coordinate
   * @return a matrix coordinate
   */
  public MatrixCoord getNextCellByObject(Object p_object, MatrixCoord p_lastFoundCoord) {
    MatrixCoord coord = new MatrixCoord(p_lastFoundCoord.getRow(), p_lastFoundCoord.getColumn());

    // The search resumes at the cell after the last match, wrapping to column 0 of the next row.
    // For example, in a 3x4 matrix, (1,3) continues at (2,0), and (2,3) moves to row 3, so the
    // search finds nothing and returns null.
    if (p_lastFoundCoord.getColumn() >= getColumnCount() - 1) {
      // no more column, goto next row
      coord.setRow(coord.getRow() + 1);
      coord.setColumn(0);
    } else {
      // increment column
      coord.setColumn(coord.getColumn() + 1);
    }

    return this.getCellByObject(p_object, coord.getRow(), coord.getColumn());
  }

  /**
   * Set value (label or content) for a specific cell.
   *
   * @param p_cellBuilder : cell builder for this cell (null to use default one)
   * @param p_value       : content value (if null, then cell will be emptied but still exist)
   * @param p_row         : row index
   * @param p_column      : column index
   * @throws MatrixRowNotFoundException , MatrixInvalidValueException
   */
  public void setValue(AbstractMatrixCellBuilder p_cellBuilder, String p_value, int p_row, int p_column)
          throws MatrixRowNotFoundException, MatrixInvalidValueException {

    // get the current cell from the specified position
    Component component = mContentArray.getComponent(p_row, p_column);
    if (component == null) {
      throw new MatrixRowNotFoundException(p_row);
    }

    // get column header and row header
    MatrixHeader columnHeader = mColumnHeader.get(p_column);
    MatrixHeader rowHeader = mRowHeader.get(p_row);

    // get builder
    AbstractMatrixCellBuilder builder = (p_cellBuilder == null) ? mCellBuilder : p_cellBuilder;

    // Is this cell a label or a content component ?
    if ((columnHeader.isForLabel() == true) || (rowHeader.isForLabel() == true)) {
      // set content to the label component
      builder.setLabelValue(component, p_value);
    } else {
      // set the value to the component
      if (builder.setContentValue(component, p_value) == false) {
        throw new MatrixInvalidValueException(p_row, p_column, p_value);
      }
    }
  }

  /**
   * Set value (label or content) for this cell
   *
   * @param p_value  : content value (if null, then cell will be emptied but still exist)
   * @param p_row    : cell's row
   * @param p_column : cell's column
   * @throws MatrixRowNotFoundException , MatrixInvalidValueException
   */
  public void setValue(String p_value, int p_row, int p_column)
          throws MatrixRowNotFoundException, MatrixInvalidValueException {
    this.setValue(null, p_value, p_row, p_column);
  }

  /**
   * Retrieve value contained by the label or the component located at (p_row, p_column)
   *
   * @param p_cellBuilder : cell builder for this cell (null to use default one)
   * @param p_row         : cell's row
   * @param p_column      : cell's column
   * @return a string containing the value
   * @throws MatrixRowNotFoundException
   */
  public String getValue(AbstractMatrixCellBuilder p_cellBuilder, int p_row, int p_column)
          throws MatrixRowNotFoundException {
    // get the current cell from the specified position
    Component component = mContentArray.getComponent(p_row, p_column);
    if (component == null) {
      throw new MatrixRowNotFoundException(p_row);
    }

    // get column header and row header
    MatrixHeader columnHeader = mColumnHeader.get(p_column);
    MatrixHeader rowHeader = mRowHeader.get(p_row);

    // get builder
    AbstractMatrixCellBuilder builder = (p_cellBuilder == null) ? mCellBuilder : p_cellBuilder;

    String value = null;

    // Is this cell a label or a content component ?
    if ((columnHeader.isForLabel() == true) || (rowHeader.isForLabel() == true)) {
      // retrieve the value from the label component
      value = builder.getLabelValue(component);
    } else {
      value = builder.getContentValue(component);
    }

    return value;
  }

  /**
   * Retrieve value contained by the label or the content located at (p_row, p_column)
   *
   * @param p_row    : cell's row
   * @param p_column : cell's column
   * @return a string containing the value
   * @throws MatrixRowNotFoundException
   */
  public String getValue(int p_row, int p_column)
          throws MatrixRowNotFoundException {
    return this.getValue(null, p_row, p_column);
  }

  /**
   * Notify that a user action affecting the GUI has occurred. This must be used by sub component of
   * a cell to notify that the parent matrix need a refresh For example, the combo box list can
   * become bigger and so must be notify to adjust the matrix.
   *
   */
  public void notifyChange(Component component) {
    // warn all listener
    final int count = mListenerList.size();
    // The coordinate is null when the component is not in the matrix. Listeners still receive it
    // in that case.
    MatrixCoord coord = this.getCellIndex(component);

    for (int i = 0; i < count; i++) {
      mListenerList.get(i).onChanged(coord);
    }
  }

  /**
   * Get row count
   *
   * @return the number of row in the matrix
   */
  public int getRowCount() {
    return mRowHeader.size();
  }

  /**
   * Get column count
   *
   * @return the number of columns in the matrix
   */
  public int getColumnCount() {
    return mColumnHeader.size();
  }

  /**
   * Gets the component at the specified row and column.
   *
   * @return Component at specified position
   */
  public Component getComponent(int p_row, int p_column) {
    return mContentArray.getComponent(p_row, p_column);
  }

  /**
   * Get cell index from component
   *
   * @param p_component component to look for
   * @return cell index
   */
  public MatrixCoord getCellIndex(Component p_component) {
    MatrixCoord coord = null;
    // j stays -1 when no row matches, including when the matrix is empty, and the method then
    // returns null.
    int j = -1;
    int count = getRowCount();
    int i = 0;

    // looks for corresponding row
    for (i = 0; i < count; i++) {
      MatrixContentRow row = mContentArray.getRow(i);

      // The loop stops on the first row that holds the component, so i keeps that row's index
      // after the loop.
      if ((j = row.getIndex(p_component)) != -1) {
        // row found
        break;
      }
    }

    if (j != -1) {
      // component is in the matrix, get coordinate
      coord = new MatrixCoord(i, j);
    }

    return coord;
  }

  /**
   * Get cell index from content panel
   *
   * @param p_panel panel to look for
   * @return cell index
   */
  public MatrixCoord getCellIndexFromContentPanel(JPanel p_panel) {
    MatrixCoord coord = null;
    int j = -1;
    int count = getRowCount();
    int i = 0;

    // looks for corresponding row
    for (i = 0; i < count; i++) {
      MatrixContentRow row = mContentArray.getRow(i);

      if ((j = row.getIndexFromContentPanel(p_panel)) != -1) {
        // row found
        break;
      }
    }

    if (j != -1) {
      // component is in the matrix, get coordinate
      coord = new MatrixCoord(i, j);
    }

    return coord;
  }

  /**
   * Add a new action listener to receive row and column modification
   *
   * @param p_actionListener : matrix listener
   */
  public void addActionListener(MatrixActionListener p_actionListener) {
    mListenerList.add(p_actionListener);
  }

  /**
   * Export the matrix content into the specified stream. Each cell content is followed by the cell
   * separator and each row by the row separator.
   *
   * @param p_rowSeparator  : row separator
   * @param p_cellSeparator : cell separator
   * @param p_stream        : stream
   */
  public void export(String p_rowSeparator, String p_cellSeparator, OutputStream p_stream)
          throws IOException {
    int count = getRowCount();
    int cellCount = getColumnCount();

    // Every cell writes the cell separator, including the last one in a row, and then the row
    // separator follows. For example, the values a and b with "," and "\n" give "a,b,\n".
    for (int i = 0; i < count; i++) {
      MatrixContentRow row = mContentArray.getRow(i);
      AbstractMatrixCellBuilder builder;
      String value;

      for (int j = 0; j < cellCount; j++) {

        builder = getCellBuilder(i, j);

        // write content
        if (builder != null) {
          // Label cells are read with getLabelValue. A cell with no builder, or a null
          // value, writes only its separator.
          if ((mColumnHeader.get(j).isForLabel() == true) || (mRowHeader.get(i).isForLabel() == true)) {
            value = builder.getLabelValue(row.getComponent(j));
          } else {
            value = builder.getContentValue(row.getComponent(j));
          }
          if (value != null) {
            // getBytes() with no argument uses the platform default charset, so the output bytes
            // depend on the machine.
            p_stream.write(value.getBytes());
          }
        }

        // write separator
        p_stream.write(p_cellSeparator.getBytes());
      }

      // write end string
      p_stream.write(p_rowSeparator.getBytes());
    }
  }

  /**
   * Set cell border color
   *
   * @param p_color color
   */
  public void setBorderColor(Color p_color) {
    mBorderColor = p_color;
  }

  /**
   * Return the border according to the BorderType, drawn with the current cell border color
   *
   * @param p_borderType type of border to create
   * @return the Border has requested
   */
  protected Border createBorder(BorderType p_borderType) {
    // Only the bottom edge (horizontal) and the right edge (vertical) are drawn. Each cell draws
    // the line it shares with the next cell, so neighbouring cells never draw the same line twice.
    return new MatteBorder(
            0, 0, ((p_borderType.isHorizontal() == true) ? 1 : 0),
            ((p_borderType.isVertical() == true) ? 1 : 0), mBorderColor);
  }

  /**
   * Return a border with optional top and left edges in addition to the matching matrix border.
   * Border colour will be "blue"
   *
   * @param p_borderType : type of matching border
   * @param p_top        : true to apply top border
   * @param p_left       : true to apply left border
   * @return the Border has requested
   */
  protected Border createAroundBorder(BorderType p_borderType, boolean p_top, boolean p_left) {
    // This border always uses blue, not the colour set with setBorderColor.
    return new MatteBorder(
            ((p_top == true) ? 1 : 0), ((p_left == true) ? 1 : 0),
            ((p_borderType.isHorizontal() == true) ? 1 : 0),
            ((p_borderType.isVertical() == true) ? 1 : 0), Color.blue);
  }

  /**
   * Return a border (Vertical and Horizontal) drawn with the current cell border color
   *
   * @return a border
   */
  protected Border createBorder() {
    return createBorder(BorderType.BOTH);
  }

  /**
   * Return a vertical border Border Colour will be "blue"
   *
   * @return a vertical border
   */
  protected Border createVerticalBorder() {
    return new MatteBorder(0, 0, 0, 1, Color.blue);
  }

  /**
   * Return a horizontal border Border Colour will be "blue"
   *
   * @return a horizontal border
   */
  protected Border createHorizontalBorder() {
    return new MatteBorder(0, 0, 1, 0, Color.blue);
  }

  /**
   * Return the parent matrix content array
   *
   * @return matrix row array
   */
  protected MatrixContentArray getContentArray() {
    return mContentArray;
  }

  /**
   * Return the row header list
   *
   * @return row header list
   */
  protected ArrayList<MatrixHeader> getRowHeaderArray() {
    return mRowHeader;
  }

  /**
   * Return the row header of row p_index
   *
   * @param p_index index
   * @return matrix header
   */
  protected MatrixHeader getRowHeader(int p_index) {
    return mRowHeader.get(p_index);
  }

  /**
   * Return the column header list
   *
   * @return column header list
   */
  protected ArrayList<MatrixHeader> getColumnHeaderArray() {
    return mColumnHeader;
  }

  /**
   * Return the column header of column p_index
   *
   * @param p_index index
   * @return matrix header
   */
  protected MatrixHeader getColumnHeader(int p_index) {
    return mColumnHeader.get(p_index);
  }

  /**
   * Return the layout constraints used by Matrix
   *
   * @return Row layout constraints
   */
  protected GridBagConstraints getLayoutConstraints() {
    return mMainPanelLayoutConstraints;
  }

  /**
   * Swap two rows
   *
   * @param p_sourceRow row source
   * @param p_targetRow row target
   * @param p_startIndex starting row index
   * @param p_endIndex end row index, -1 to swap from starting row index to end
   */
  public void swapRows(int p_sourceRow, int p_targetRow, int p_startIndex, int p_endIndex) {
    // Only the content array is reordered, and listeners are notified. No revalidate is done here.
    mContentArray.swapRows(p_sourceRow, p_targetRow, p_startIndex, p_endIndex);

      // warn all listener
      final int count = mListenerList.size();
      for (int i = 0; i < count; i++) {
          mListenerList.get(i).onSwapRow(p_sourceRow, p_targetRow, p_startIndex, p_endIndex);
      }
  }

  /**
   * Swap two columns
   *
   * @param p_sourceColumn column source
   * @param p_targetColumn column target
   * @param p_startIndex starting column index
   * @param p_endIndex end column index, -1 to swap from starting column index to end
   */
  public void swapColumns(int p_sourceColumn, int p_targetColumn, int p_startIndex, int p_endIndex) {
    mContentArray.swapColumns(p_sourceColumn, p_targetColumn, p_startIndex, p_endIndex);
      // warn all listener
      final int count = mListenerList.size();
      for (int i = 0; i < count; i++) {
          mListenerList.get(i).onSwapColumn(p_sourceColumn, p_targetColumn, p_startIndex, p_endIndex);
    }
  }

  @Override
  public void mouseClicked(MouseEvent p_event) {
    // The cast holds because this listener is only registered on the cell panels created by the
    // add methods, so the event source is always one of those JPanels.
    JPanel panel = (JPanel) p_event.getSource();

    MatrixContentComponent component = mContentArray.getComponentFromPanel(panel);
    // Clicks on panels not found in the content array, or on cells whose movable direction is
    // NONE, get no popup at all, not even an empty one.
    if ((component == null) ||
            (component.getMovableDirection() == MatrixContentComponent.Direction.NONE)) {
      return;
    }

    // check if right click
    if (p_event.getButton() == MouseEvent.BUTTON3) {
      JPopupMenu popup = new JPopupMenu();
      JMenuItem menuItem = null;

      if (component.isMovableUp() == true) {
        menuItem = new JMenuItem(mMatrixConfig.getMoveUpString());
        // The action keeps the panel rather than the coordinate, because the cell may have moved
        // by the time the menu item is chosen; its position is looked up again when the item
        // fires.
        menuItem.addActionListener(this.new MoveRow(panel, UP));
        popup.add(menuItem);
      }

      if (component.isMovableDown() == true) {
        menuItem = new JMenuItem(mMatrixConfig.getMoveDownString());
        menuItem.addActionListener(this.new MoveRow(panel, DOWN));
        popup.add(menuItem);
      }

      if (component.isMovableLeft() == true) {
        menuItem = new JMenuItem(mMatrixConfig.getMoveLeftString());
        menuItem.addActionListener(this.new MoveRow(panel, LEFT));
        popup.add(menuItem);
      }

      if (component.isMovableRight() == true) {
        menuItem = new JMenuItem(mMatrixConfig.getMoveRightString());
        menuItem.addActionListener(this.new MoveRow(panel, RIGHT));
        popup.add(menuItem);
      }

      // The popup opens at the top-left corner of the clicked component, not at the mouse
      // position.
      popup.show(p_event.getComponent(), 0, 0);
    }
  }

  /**
   * Swap the specified panel up or down
   *
   * @param p_coord     coordinate of the corresponding cell
   * @param p_direction UP or DOWN
   */
  protected void swapRows(MatrixCoord p_coord, int p_direction) {
    // Any direction other than UP or DOWN leaves target at 0, which swaps with row 0.
    int target = 0;
    int row = p_coord.getRow();

    if (p_direction == UP) {
      // Moving the top row up, or the bottom row down, does nothing.
      if (row == 0) {
        // no swapping to do
        return;
      }
      target = row - 1;
    } else if (p_direction == DOWN) {
      if (row >= getRowCount() - 1) {
        // no swapping to do
        return;
      }
      target = row + 1;
    }

    // The -1 end index swaps the whole row from column 0 to the end.
    swapRows(row, target, 0, -1);
  }

  /**
   * Swap the specified panel on the right or left
   *
   * @param p_coord     coordinate of the corresponding cell
   * @param p_direction LEFT or RIGHT
   */
  protected void swapColumns(MatrixCoord p_coord, int p_direction) {
    // Any direction other than LEFT or RIGHT leaves target at 0, which swaps with column 0.
    int target = 0;
    int column = p_coord.getColumn();

    if (p_direction == LEFT) {
      // Moving the first column left does nothing.
      if (column == 0) {
        // no swapping to do
        return;
      }
      target = column - 1;
    } else if (p_direction == RIGHT) {
      // Moving the last column right does nothing.
      if (column >= getColumnCount() - 1) {
        // no swapping to do
        return;
      }
      target = column + 1;
    }

    // The -1 end index swaps the whole column from row 0 to the end.
    swapColumns(column, target, 0, -1);
  }

  @Override
  public void mouseEntered(MouseEvent e) {

  }

  @Override
  public void mouseExited(MouseEvent e) {

  }

  @Override
  public void mousePressed(MouseEvent e) {

  }

  @Override
  public void mouseReleased(MouseEvent e) {

  }

  /**
   * Menu item action moving a cell of the matrix.
   */
  class MoveRow implements ActionListener {
    /**
     * Buffer for panel
     */
    private final JPanel panel;

    /**
     * Buffer for allow direction
     */
    private final int direction;

    /**
     * Menu Item constructor
     *
     * @param p_panel     panel to move
     * @param p_direction allow direction
     */
    MoveRow(JPanel p_panel, int p_direction) {
      panel = p_panel;
      direction = p_direction;
    }

    /**
     * Action listener for menu item
     *
     * @param e event
     */
    public void actionPerformed(ActionEvent e) {
      // UP and DOWN swap whole rows; any other value, meaning LEFT or RIGHT, swaps whole columns.
      if ((direction == UP) || (direction == DOWN)) {
        swapRows(getCellIndexFromContentPanel(panel), direction);
      } else {
        swapColumns(getCellIndexFromContentPanel(panel), direction);
      }
    }
  }
}
