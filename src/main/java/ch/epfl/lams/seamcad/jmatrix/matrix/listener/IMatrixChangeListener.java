/*
 * Callback contract receiving the AWT component from which a change came.
 */
package ch.epfl.lams.seamcad.jmatrix.matrix.listener;

public interface IMatrixChangeListener {
	public void notifyChange (java.awt.Component eventSource);
}
