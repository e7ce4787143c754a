package ch.epfl.lams.seamcad.jmatrix.matrix.cellbuilder;

import ch.epfl.lams.seamcad.jmatrix.matrix.listener.IMatrixChangeListener;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

/**
 *  Display a label and a combo list.
 */
public class LabelAndComboCellBuilder extends AbstractLabelMatrixCellBuilder {

   //Private attribute =====================================================
   private final String[] mValueList;

   //Inner class ===========================================================
   /** combo box listener. */
   private static class Listener implements ActionListener {

      /** matrix cell change callback. */
      private final IMatrixChangeListener matrixChangeListener;

      /**
       * Constructor for the class Listener.
       *
       * @param p_matrixChangeListener anyone who wish to be notified of matrix changes (rows, columns, cell value)
       */
      Listener(final IMatrixChangeListener p_matrixChangeListener) {
         // Each combo box keeps its own Listener holding the callback passed to createContent.
         matrixChangeListener = p_matrixChangeListener;
      }

      /* (non-Javadoc)
       * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
       */
      public void actionPerformed(final ActionEvent e) {
         // The source is the combo box itself, so the listener learns which cell changed.
         matrixChangeListener.notifyChange((Component) (e.getSource()));
      }
   }

   //Constructor ===========================================================
   /**
    * Constructor for the class LabelAndComboCellBuilder.
    *
    * @param p_valueList value list to display in the combo box
    */
   public LabelAndComboCellBuilder(final String[] p_valueList) {
      // The array is cloned so that later changes by the caller don't change the choices offered.
      mValueList = p_valueList.clone();
   }

   //Public method =========================================================
   /* (non-Javadoc)
    * @see ch.epfl.lams.seamcad.jmatrix.matrix.cellbuilder.AbstractMatrixCellBuilder#createContent(IMatrixChangeListener)
    */
   public Component createContent(final IMatrixChangeListener listener) {
      DefaultComboBoxModel model = null;
      JComboBox combo = null;
      model = new DefaultComboBoxModel();
      // Choices appear in array order; an empty array gives an empty combo box.
      for (final String value: mValueList) {
         model.addElement(value);
      }
      combo = new JComboBox(model);
      // The listener is added after the model is filled, so loading the choices sends no change
      // notice.
      combo.addActionListener(new Listener(listener));
      return combo;
   }

   /* (non-Javadoc)
    * @see ch.epfl.lams.seamcad.jmatrix.matrix.cellbuilder.AbstractMatrixCellBuilder#getContentValue(Component)
    */
   public String getContentValue(final Component pComponent) {
      // Returns null when nothing is selected.
      return (String) ((JComboBox) pComponent).getSelectedItem();
   }

   /* (non-Javadoc)
    * @see ch.epfl.lams.seamcad.jmatrix.matrix.cellbuilder.AbstractMatrixCellBuilder#setContentValue(Component, String)
    */
   public boolean setContentValue(final Component pComponent, final String pValue) {
      ((JComboBox) pComponent).setSelectedItem(pValue);
      // Always reports success, even when the value is not one of the choices.
      return true;
   }
}
