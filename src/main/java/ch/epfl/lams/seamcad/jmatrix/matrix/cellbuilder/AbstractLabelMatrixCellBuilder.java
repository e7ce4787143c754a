package ch.epfl.lams.seamcad.jmatrix.matrix.cellbuilder;

import ch.epfl.lams.seamcad.jmatrix.component.RotatingLabel;

import java.awt.Component;
import java.awt.Font;

/**
 *  Abstract class to define common behavior for cell builder based a label column description.
 */
public abstract class AbstractLabelMatrixCellBuilder extends AbstractMatrixCellBuilder {

   //Constructor ===========================================================
   /**
    * Constructor for the class AbstractLabelMatrixCellBuilder.
    */
   protected AbstractLabelMatrixCellBuilder() {
      super();
   }

   /**
    * Constructor for the class AbstractLabelMatrixCellBuilder.
    *
    * @param p_width with of the component
    * @param p_height heigth of the component
    */
   protected AbstractLabelMatrixCellBuilder(int p_width, int p_height) {
      super(p_width, p_height);
   }

   //Public method =========================================================
   /* (non-Javadoc)
    * @see ch.epfl.lams.seamcad.jmatrix.matrix.cellbuilder.AbstractMatrixCellBuilder#createLabel(boolean)
    */
   public Component createLabel(final boolean p_vertical) {
      Component rv = null;
      // Vertical labels are built with a 90 rotation and horizontal ones with 0; both get the same
      // 11 point plain sans-serif font.
      rv = new RotatingLabel(p_vertical ? 90 : 0);
      ((RotatingLabel) rv).setFont(new java.awt.Font("SansSerif", Font.PLAIN, 11));
      return rv;
   }

   /* (non-Javadoc)
    * @see ch.epfl.lams.seamcad.jmatrix.matrix.cellbuilder.AbstractMatrixCellBuilder#getLabelValue(Component)
    */
   public String getLabelValue(final Component pComponent) {
      // The component must be one made by createLabel, since any other type fails the cast with a
      // ClassCastException.
      return ((RotatingLabel) pComponent).getText();
   }

   /* (non-Javadoc)
    * @see ch.epfl.lams.seamcad.jmatrix.matrix.cellbuilder.AbstractMatrixCellBuilder#setLabelValue(Component, String)
    */
   public void setLabelValue(final Component pComponent, final String pValue) {
      ((RotatingLabel) pComponent).setText(pValue);
   }
}
