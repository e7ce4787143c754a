package ch.epfl.lams.seamcad.jmatrix.matrix.cellbuilder;

import ch.epfl.lams.seamcad.jmatrix.matrix.listener.IMatrixChangeListener;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

/**
 * Builds a cell with a label and a checkbox whose value is written as "1" or "0".
 */
public class LabelAndCheckboxCellBuilder extends AbstractLabelMatrixCellBuilder {

   /** checkbox listener. */
   private static class Listener implements ActionListener {

      /** matrix cell change callback. */
      private final IMatrixChangeListener matrixChangeListener;

      /**
       * Constructor for the class Listener.
       *
       * @param p_matrixChangeListener anyone who wish to be notified of matrix changes (rows, columns, cell value)
       */
      Listener(final IMatrixChangeListener p_matrixChangeListener) {
         matrixChangeListener = p_matrixChangeListener;
      }

      /* (non-Javadoc)
       * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
       */
      public void actionPerformed(final ActionEvent e) {
         // The source is the checkbox itself, so the listener learns which cell changed.
         matrixChangeListener.notifyChange((Component) (e.getSource()));
      }
   }

   //Public method =========================================================
   /* (non-Javadoc)
    * @see ch.epfl.lams.seamcad.jmatrix.matrix.cellbuilder.AbstractMatrixCellBuilder#createContent(IMatrixChangeListener)
    */
   public Component createContent(final IMatrixChangeListener listener) {
      JCheckBox rv = null;
      rv = new JCheckBox();
      rv.addActionListener(new Listener(listener));
      return rv;
   }

   /* (non-Javadoc)
    * @see ch.epfl.lams.seamcad.jmatrix.matrix.cellbuilder.AbstractMatrixCellBuilder#getContentValue(Component)
    */
   public String getContentValue(Component pComponent) {
      // Always answers "1" or "0", never "true", even though setContentValue accepts either form.
      return (((JCheckBox) pComponent).isSelected() ? "1" : "0");
   }

   /* (non-Javadoc)
    * @see ch.epfl.lams.seamcad.jmatrix.matrix.cellbuilder.AbstractMatrixCellBuilder#setContentValue(Component, String)
    */
   public boolean setContentValue(final Component pComponent, final String pValue) {
      ((JCheckBox) pComponent).setSelected("true".equalsIgnoreCase(pValue) || "1".equals(pValue));
      // Any value other than "1" or "true" in any case, including null and the empty string,
      // clears the box.
      return true;
   }
}
