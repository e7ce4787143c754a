/*
 * Checked exception that stores a cell position, built from the given row and column, together
 * with the string value supplied for that cell; getters return both.
 */
package ch.epfl.lams.seamcad.jmatrix.matrix.exception;

import ch.epfl.lams.seamcad.jmatrix.matrix.MatrixCoord;

public class MatrixInvalidValueException extends Exception {
	private static final long serialVersionUID = 1L;

	private final MatrixCoord coord;
	private final String value;

	public MatrixInvalidValueException(int row, int column, String value) {
		this.coord = new MatrixCoord(row, column);
		this.value = value;
	}

	public MatrixCoord getCoord() {
		return this.coord;
	}

	public String getValue() {
		return this.value;
	}
}
