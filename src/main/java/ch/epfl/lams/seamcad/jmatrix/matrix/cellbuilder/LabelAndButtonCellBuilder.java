package ch.epfl.lams.seamcad.jmatrix.matrix.cellbuilder;

import ch.epfl.lams.seamcad.jmatrix.matrix.listener.IMatrixChangeListener;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

/**
 * Builds a cell with a label and a button whose text is the cell value; each click reports the
 * button to the change listener.
 */
public class LabelAndButtonCellBuilder extends AbstractLabelMatrixCellBuilder {
   /** buttons listener. */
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
         // The source is the button itself, so the listener learns which cell changed.
         matrixChangeListener.notifyChange((Component) (e.getSource()));
      }
   }

   //Public method =========================================================
   /* (non-Javadoc)
    * @see ch.epfl.lams.seamcad.jmatrix.matrix.cellbuilder.AbstractMatrixCellBuilder#createContent(IMatrixChangeListener)
    */
   public Component createContent(final IMatrixChangeListener listener) {
      JButton rv = null;
      rv = new JButton();
      // Each button gets its own Listener bound to the listener passed in here.
      rv.addActionListener(new Listener(listener));
      return rv;
   }

   /* (non-Javadoc)
    * @see ch.epfl.lams.seamcad.jmatrix.matrix.cellbuilder.AbstractMatrixCellBuilder#getContentValue(Component)
    */
   public String getContentValue(Component pComponent) {
      return ((JButton) pComponent).getText();
   }

   /* (non-Javadoc)
    * @see ch.epfl.lams.seamcad.jmatrix.matrix.cellbuilder.AbstractMatrixCellBuilder#setContentValue(Component, String)
    */
   public boolean setContentValue(final Component pComponent, final String pValue) {
      ((JButton) pComponent).setText(pValue);
      // Setting button text never fails, so this always reports success.
      return true;
   }
}
