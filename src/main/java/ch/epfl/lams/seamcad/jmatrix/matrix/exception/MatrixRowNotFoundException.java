/*
 * Checked exception that holds only the row index passed at construction, returned unchanged by
 * getIndex.
 */
package ch.epfl.lams.seamcad.jmatrix.matrix.exception;

public class MatrixRowNotFoundException extends Exception {
	private static final long serialVersionUID = 1L;

	private final int mIndex;

	public MatrixRowNotFoundException(int index) {
		mIndex = index;
	}

	public int getIndex() {
		return mIndex;
	}
}
