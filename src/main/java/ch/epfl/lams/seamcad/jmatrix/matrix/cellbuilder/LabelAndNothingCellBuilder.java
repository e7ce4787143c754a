/*
 * Builds cells that have only the inherited label and no content component. createContent returns
 * null, setContentValue discards any value but reports success, and getContentValue always yields
 * null.
 */
package ch.epfl.lams.seamcad.jmatrix.matrix.cellbuilder;

import ch.epfl.lams.seamcad.jmatrix.matrix.listener.IMatrixChangeListener;

import java.awt.Component;

public class LabelAndNothingCellBuilder extends AbstractLabelMatrixCellBuilder {

   //Public method =========================================================
   /* (non-Javadoc)
    * @see ch.epfl.lams.seamcad.jmatrix.matrix.cellbuilder.AbstractMatrixCellBuilder#createContent(IMatrixChangeListener)
    */
   public Component createContent(final IMatrixChangeListener listener) {
      // The listener is dropped and null is returned, so this cell has no content component to
      // display or update.
      return null;
   }

   /* (non-Javadoc)
    * @see ch.epfl.lams.seamcad.jmatrix.matrix.cellbuilder.AbstractMatrixCellBuilder#setContentValue(Component, String)
    */
   public boolean setContentValue(final Component pComponent, final String pValue) {
      // Success is reported even though nothing is stored, so a later getContentValue still
      // returns null.
      return true;
   }

   /* (non-Javadoc)
    * @see ch.epfl.lams.seamcad.jmatrix.matrix.cellbuilder.AbstractMatrixCellBuilder#getContentValue(Component)
    */
   public String getContentValue(final Component pComponent) {
      return null;
   }
}
