package ch.epfl.lams.seamcad.jmatrix.matrix.cellbuilder;

import ch.epfl.lams.seamcad.jmatrix.matrix.listener.IMatrixChangeListener;

import java.awt.Component;

import javax.swing.JTextField;

/**
 *  Display label and text field.
 */
public class LabelAndTextFieldCellBuilder extends AbstractLabelMatrixCellBuilder {

   //Private attribute =====================================================
   private final int mContentMaxLen;

   //Constructor ===========================================================
   /**
    * Constructor for the class LabelAndTextFieldCellBuilder.
    *
    * @param p_contentMaxLen number of columns of the text field, ignored if not positive.
    */
   public LabelAndTextFieldCellBuilder(final int p_contentMaxLen) {
      // A value of zero or less keeps the text field's default width.
      mContentMaxLen = p_contentMaxLen;
   }

   //Public method =========================================================
   /* (non-Javadoc)
    * @see ch.epfl.lams.seamcad.jmatrix.matrix.cellbuilder.AbstractMatrixCellBuilder#createContent(IMatrixChangeListener)
    */
   public Component createContent(final IMatrixChangeListener listener) {
      JTextField rv = null;
      rv = new JTextField();
      // The column count sets the preferred width only; it does not limit how much text may be
      // typed.
      if (mContentMaxLen > 0) {
         rv.setColumns(mContentMaxLen);
      }
      // No change listener is attached, so edits cause no notification.
      return rv;
   }

   /* (non-Javadoc)
    * @see ch.epfl.lams.seamcad.jmatrix.matrix.cellbuilder.AbstractMatrixCellBuilder#getContentValue(Component)
    */
   public String getContentValue(final Component pComponent) {
      // Returns the typed text exactly as entered, with no trimming.
      return ((JTextField) pComponent).getText();
   }

   /* (non-Javadoc)
    * @see ch.epfl.lams.seamcad.jmatrix.matrix.cellbuilder.AbstractMatrixCellBuilder#setContentValue(Component, String)
    */
   public boolean setContentValue(final Component pComponent, final String pValue) {
      ((JTextField) pComponent).setText(pValue);
      // Setting text never fails, so this always reports success.
      return true;
   }
}
