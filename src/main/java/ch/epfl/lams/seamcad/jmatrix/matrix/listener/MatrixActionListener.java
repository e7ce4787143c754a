/*
 * Base matrix listener whose cell-change, add, remove and swap handlers all do nothing, so a
 * subclass overrides only the events it needs.
 */
package ch.epfl.lams.seamcad.jmatrix.matrix.listener;

import ch.epfl.lams.seamcad.jmatrix.matrix.Matrix;
import ch.epfl.lams.seamcad.jmatrix.matrix.MatrixCoord;

public class MatrixActionListener {
	private Matrix mMatrix;

	/**
	 * Constructors are protected, so only subclasses or this package create instances; this one
	 * leaves the matrix null until setMatrix.
	 */
	protected MatrixActionListener() {
		mMatrix = null;
	}

	protected MatrixActionListener(Matrix matrix) {
		mMatrix = matrix;
	}

	public void setMatrix(Matrix matrix) {
		mMatrix = matrix;
	}

	public Matrix getMatrix() {
		return mMatrix;
	}

	public void onChanged(MatrixCoord coord) {
		return;
	}

	public void onAddRow(int index) {
		return;
	}

	public void onAddColumn(int index) {
		return;
	}

	public void onRemoveRow(int index) {
		return;
	}

	public void onRemoveColumn(int index) {
		return;
	}

	/**
	 * This base version ignores all four arguments; overrides receive the two row indices and a
	 * column range.
	 */
	public void onSwapRow(int source, int target, int startColumn, int endColumn) {
		return;
	}

	public void onSwapColumn(int source, int target, int startRow, int endRow) {
		return;
	}
}
