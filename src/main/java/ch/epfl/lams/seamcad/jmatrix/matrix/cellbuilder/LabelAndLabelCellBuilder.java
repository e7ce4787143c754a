/*
 * Builds matrix cells whose content is a plain Swing label next to the inherited rotating label,
 * and stores and reads the content text unchanged. No listener is attached, so the change listener
 * passed to createContent is never notified by this cell.
 */
package ch.epfl.lams.seamcad.jmatrix.matrix.cellbuilder;

import ch.epfl.lams.seamcad.jmatrix.matrix.listener.IMatrixChangeListener;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JLabel;

public class LabelAndLabelCellBuilder extends AbstractLabelMatrixCellBuilder {

   //Public method =========================================================
   /* (non-Javadoc)
    * @see ch.epfl.lams.seamcad.jmatrix.matrix.cellbuilder.AbstractMatrixCellBuilder#createContent(IMatrixChangeListener)
    */
   public Component createContent(IMatrixChangeListener listener) {
      JLabel rv = null;
      rv = new JLabel();
      // This is the same 11-point plain sans-serif font that the inherited createLabel gives the
      // header label, so both parts of the cell match.
      rv.setFont(new java.awt.Font("SansSerif", Font.PLAIN, 11));
      return rv;
   }

   /* (non-Javadoc)
    * @see ch.epfl.lams.seamcad.jmatrix.matrix.cellbuilder.AbstractMatrixCellBuilder#setContentValue(Component, String)
    */
   public boolean setContentValue(final Component pComponent, final String pValue) {
      ((JLabel) (pComponent)).setText(pValue);
      return true;
   }

   /* (non-Javadoc)
    * @see ch.epfl.lams.seamcad.jmatrix.matrix.cellbuilder.AbstractMatrixCellBuilder#getContentValue(Component)
    */
   public String getContentValue(final Component pComponent) {
      return ((JLabel) pComponent).getText();
   }
}
