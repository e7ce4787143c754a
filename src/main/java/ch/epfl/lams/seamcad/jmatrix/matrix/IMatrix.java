/*
 * Declares a grid of cells addressed by row and column, where each cell can hold an AWT Component,
 * an arbitrary Object and a string value, and the grid as a whole can carry its own Object. Rows,
 * columns and labels are inserted at an index with an int visibility argument, and rectangular
 * blocks of cells are shown or hidden together.
 */
package ch.epfl.lams.seamcad.jmatrix.matrix;

import ch.epfl.lams.seamcad.jmatrix.matrix.cellbuilder.AbstractMatrixCellBuilder;
import ch.epfl.lams.seamcad.jmatrix.matrix.exception.MatrixInvalidValueException;
import ch.epfl.lams.seamcad.jmatrix.matrix.exception.MatrixRowNotFoundException;
import ch.epfl.lams.seamcad.jmatrix.matrix.listener.MatrixActionListener;

import java.awt.Color;
import java.awt.Component;
import java.io.IOException;
import java.io.OutputStream;

public interface IMatrix
{
	void setObject(Object object);
	Object getObject();
	
	void addRow(int index);
	void addRow(int index, int visibility);
	void addColumn(int index);
	void addColumn(int index, int visibility);
	void addHorizontalLabel(int index, int visibility);
	void addVerticalLabel(int index, int visibility);
	
	void removeRow(int index);
	void removeColumn(int index);
	
	void setVisible(int row, int column, int height, int width, boolean visible, boolean propagate);
	
	/**
	 * Cell-level access declares MatrixRowNotFoundException, and setting a string value can also
	 * raise MatrixInvalidValueException.
	 */
	void setObject(Object object, int row, int column) throws MatrixRowNotFoundException;
	Object getObject(int row, int column) throws MatrixRowNotFoundException;
	MatrixCoord getCellByObject(Object object);
	
	/**
	 * These overloads take an AbstractMatrixCellBuilder alongside the value; the shorter ones omit
	 * it.
	 */
	void setValue(AbstractMatrixCellBuilder builder, String value, int row, int column) throws MatrixRowNotFoundException, MatrixInvalidValueException;
	void setValue(String value, int row, int column) throws MatrixRowNotFoundException, MatrixInvalidValueException;
	String getValue(AbstractMatrixCellBuilder buider, int row, int column) throws MatrixRowNotFoundException;
	String getValue(int row, int column) throws MatrixRowNotFoundException;
	
	int getRowCount();
	int getColumnCount();
	
	/**
	 * Reverse lookups by object or by component return a MatrixCoord.
	 */
	Component getComponent(int row, int column);
	MatrixCoord getCellIndex(Component ref);
	
	void addActionListener(MatrixActionListener listener);
	void export(String name, String title, OutputStream outputStream) throws IOException;
	void setBorderColor(Color color);
}
