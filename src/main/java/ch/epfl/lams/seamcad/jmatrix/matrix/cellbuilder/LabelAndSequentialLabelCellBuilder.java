package ch.epfl.lams.seamcad.jmatrix.matrix.cellbuilder;

import ch.epfl.lams.seamcad.jmatrix.component.SequentialLabel;
import ch.epfl.lams.seamcad.jmatrix.matrix.listener.IMatrixChangeListener;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

/**
 *  Build a cell composed of a label and a sequential label.
 */
public class LabelAndSequentialLabelCellBuilder extends AbstractLabelMatrixCellBuilder {

   //Private attribute =====================================================
   private final String[] mLabelList;

   //Inner class ===========================================================
   /** sequential label listener. */
   private static class Listener implements MouseListener {

      /** matrix cell change callback. */
      private final IMatrixChangeListener matrixChangeListener;

      /**
       * Constructor for the class Listener.
       *
       * @param p_matrixChangeListener anyone who wish to be notified of matrix changes (rows, columns, cell value)
       */
      Listener(final IMatrixChangeListener p_matrixChangeListener) {
         // Each label keeps its own Listener holding the callback passed to createContent.
         matrixChangeListener = p_matrixChangeListener;
      }

      /* (non-Javadoc)
       * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
       */
      public void mouseClicked(final MouseEvent e) {
         // Only a full click notifies; other mouse events are ignored.
         matrixChangeListener.notifyChange((Component) (e.getSource()));
      }

      /* (non-Javadoc)
       * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
       */
      public void mousePressed(final MouseEvent e) {
         // Nothing to do
      }

      /* (non-Javadoc)
       * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
       */
      public void mouseReleased(final MouseEvent e) {
         // Nothing to do
      }

      /* (non-Javadoc)
       * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
       */
      public void mouseEntered(final MouseEvent e) {
         // Nothing to do
      }

      /* (non-Javadoc)
       * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
       */
      public void mouseExited(final MouseEvent e) {
         // Nothing to do
      }
   }

   //Constructor ===========================================================

   /**
    * Constructor for the class LabelAndSequentialLabelCellBuilder.
    *
    * @param p_labelList label list
    */
   public LabelAndSequentialLabelCellBuilder(final String[] p_labelList) {
      // The array is cloned so that later changes by the caller don't change the labels used.
      mLabelList = p_labelList.clone();
   }

   //Public method =========================================================
   /* (non-Javadoc)
    * @see ch.epfl.lams.seamcad.jmatrix.matrix.cellbuilder.AbstractMatrixCellBuilder#createContent(IMatrixChangeListener)
    */
   public Component createContent(final IMatrixChangeListener listener) {
      SequentialLabel rv = null;
      // Each created label gets the shared cloned list.
      rv = new SequentialLabel(mLabelList);
      rv.addMouseListener(new Listener(listener));
      return rv;
   }

   /* (non-Javadoc)
    * @see ch.epfl.lams.seamcad.jmatrix.matrix.cellbuilder.AbstractMatrixCellBuilder#setContentValue(Component, String)
    */
   public boolean setContentValue(final Component pComponent, final String pValue) {
      boolean rv = false;
      // A numeric value such as "2" is taken as an index and anything else as label text, so a
      // label that is itself a number can only be set by index.
      final Integer value = getIntValue(pValue);
      if (value == null) {
         // The component's result is passed on, so a refused label text returns false.
         rv = ((SequentialLabel) pComponent).setLabel(pValue);
      } else {
         // Selects by index, for example "2" selects the third entry.
         rv = ((SequentialLabel) pComponent).setLabel(value.intValue());
      }
      // The caller learns whether the component accepted the value.
      return rv;
   }

   /**
    * Set the value to be displayed into the content.
    *
    * @param pComponent cell component
    * @param pValue value
    */
   private static void setContentValue(final Component pComponent, final int pValue) {
      ((SequentialLabel) pComponent).setLabel(pValue);
   }

   /* (non-Javadoc)
    * @see ch.epfl.lams.seamcad.jmatrix.matrix.cellbuilder.AbstractMatrixCellBuilder#getContentValue(Component)
    */
   public String getContentValue(final Component pComponent) {
      // The value returned is the shown text, not the index, even when it was set by index.
      final SequentialLabel label = (SequentialLabel) pComponent;
      return label.getText();
   }

   /* (non-Javadoc)
    * @see ch.epfl.lams.seamcad.jmatrix.matrix.cellbuilder.AbstractMatrixCellBuilder#clearContentValue(Component)
    */
   @Override
   public void clearContentValue(final Component pComponent) {
      // Clearing selects index 0, the first label.
      setContentValue(pComponent, 0);
   }

   //Private method ========================================================
   private Integer getIntValue(final String string) {
      // A null string also throws NumberFormatException in parseInt, so null gives a null result
      // here.
      Integer rv;
      try {
         rv = Integer.parseInt(string);
      } catch (final NumberFormatException e) {
         // Returns null rather than throwing, so the caller falls back to matching the value as
         // label text.
         rv = null;
      }
      return rv;
   }
}
