/*
 * Builds cells whose content is a rotating label turned 90 degrees, paired with the inherited
 * header label, whose angle depends on its vertical flag. The content text is stored and read back
 * unchanged. No listener is attached, so this cell never notifies the matrix of changes.
 */
package ch.epfl.lams.seamcad.jmatrix.matrix.cellbuilder;

import ch.epfl.lams.seamcad.jmatrix.component.RotatingLabel;
import ch.epfl.lams.seamcad.jmatrix.matrix.listener.IMatrixChangeListener;

import java.awt.Component;
import java.awt.Font;

public class LabelAndVerticalLabelCellBuilder extends AbstractLabelMatrixCellBuilder {

   //Public method =========================================================
   /* (non-Javadoc)
    * @see ch.epfl.lams.seamcad.jmatrix.matrix.cellbuilder.AbstractMatrixCellBuilder#createContent(IMatrixChangeListener)
    */
   public Component createContent(final IMatrixChangeListener listener) {
      RotatingLabel rv = null;
      // The rotation is fixed at 90 degrees whatever the orientation, unlike createLabel, which
      // picks 0 or 90.
      rv = new RotatingLabel(90.0F);
      rv.setFont(new java.awt.Font("SansSerif", Font.PLAIN, 11));
      return rv;
   }

   /* (non-Javadoc)
    * @see ch.epfl.lams.seamcad.jmatrix.matrix.cellbuilder.AbstractMatrixCellBuilder#setContentValue(Component, String)
    */
   public boolean setContentValue(final Component pComponent, final String pValue) {
      ((RotatingLabel) pComponent).setText(pValue);
      return true;
   }

   /* (non-Javadoc)
    * @see ch.epfl.lams.seamcad.jmatrix.matrix.cellbuilder.AbstractMatrixCellBuilder#getContentValue(Component)
    */
   public String getContentValue(final Component pComponent) {
      return ((RotatingLabel) pComponent).getText();
   }
}
