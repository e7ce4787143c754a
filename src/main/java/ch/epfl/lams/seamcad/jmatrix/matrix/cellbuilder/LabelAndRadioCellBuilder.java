/*
 * Builds cells whose content is a radio button, with every button this builder creates added to
 * the one shared ButtonGroup, so at most one of them is selected at a time. "1" or any case of
 * "true" selects a button and anything else clears it. Reading a button gives "1" or "0", and no
 * listener is attached.
 */
package ch.epfl.lams.seamcad.jmatrix.matrix.cellbuilder;

import ch.epfl.lams.seamcad.jmatrix.matrix.listener.IMatrixChangeListener;

import java.awt.Component;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

public class LabelAndRadioCellBuilder extends AbstractLabelMatrixCellBuilder {
   private final ButtonGroup mGroup;

   public LabelAndRadioCellBuilder(final ButtonGroup p_group) {
      mGroup = p_group;
   }

   /* (non-Javadoc)
    * @see ch.epfl.lams.seamcad.jmatrix.matrix.cellbuilder.AbstractMatrixCellBuilder#createContent(IMatrixChangeListener)
    */
   public Component createContent(final IMatrixChangeListener listener) {
      JRadioButton rv = null;
      rv = new JRadioButton();
      mGroup.add(rv);
      return rv;
   }

   /* (non-Javadoc)
    * @see ch.epfl.lams.seamcad.jmatrix.matrix.cellbuilder.AbstractMatrixCellBuilder#setContentValue(Component, String)
    */
   public boolean setContentValue(final Component pComponent, final String pValue) {
      final JRadioButton button = (JRadioButton) pComponent;
      final boolean selected = "true".equalsIgnoreCase(pValue) || "1".equals(pValue);
      // In Swing, setSelected(false) on a button inside a ButtonGroup has no effect, so clearing
      // the selected button has to go through the group.
      if (!selected && mGroup.isSelected(button.getModel())) {
         mGroup.clearSelection();
      } else {
         button.setSelected(selected);
      }
      return true;
   }

   /* (non-Javadoc)
    * @see ch.epfl.lams.seamcad.jmatrix.matrix.cellbuilder.AbstractMatrixCellBuilder#getContentValue(Component)
    */
   public String getContentValue(final Component pComponent) {
      return (((JRadioButton) pComponent).isSelected() ? "1" : "0");
   }

}
