package ch.epfl.lams.seamcad.jmatrix.matrix.cellbuilder;

import ch.epfl.lams.seamcad.jmatrix.component.ImagePanel;
import ch.epfl.lams.seamcad.jmatrix.component.SequentialImagePanel;
import ch.epfl.lams.seamcad.jmatrix.matrix.listener.IMatrixChangeListener;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.IOException;

/**
 *  Build a cell composed of a label and an image that notifies changes on mouse click.
 */
public class LabelAndImageCellBuilder extends AbstractLabelMatrixCellBuilder {

   //Private attribute =====================================================
   private final String[] mImagePathList;
   /**
    * The same Dimension instance is handed to every panel this builder creates.
    */
   private final Dimension mDimension;

   //Inner class ===========================================================
   /** image listener. */
   private static class Listener implements MouseListener {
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
       * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
       */
      public void mouseClicked(final MouseEvent e) {
         // Only a full click notifies; press, release, enter and exit are ignored.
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
    * Constructor for the class LabelAndImageCellBuilder.
    *
    * @param p_imagePathList image path list
    * @param p_width image width
    * @param p_height image height
    */
   public LabelAndImageCellBuilder(final String[] p_imagePathList, final int p_width, final int p_height) {
      // The array is cloned so that later changes by the caller don't change the images used.
      mImagePathList = p_imagePathList.clone();
      mDimension = new Dimension(p_width, p_height);
   }

   //Public method =========================================================
   /* (non-Javadoc)
    * @see ch.epfl.lams.seamcad.jmatrix.matrix.cellbuilder.AbstractMatrixCellBuilder#createContent(IMatrixChangeListener)
    */
   public Component createContent(final IMatrixChangeListener listener) {
      ImagePanel rv = null;
      try {
         // If the images fail to load, the IOException skips the sizing and listener steps and
         // null is returned.
         rv = new SequentialImagePanel(mImagePathList);
         rv.setMinimumSize(mDimension);
         rv.setPreferredSize(mDimension);
         rv.addMouseListener(new Listener(listener));
      } catch (final IOException e) {
         // images could not be loaded, null is returned
      }
      // Callers must handle null, which comes back when the images could not be loaded.
      return rv;
   }

   /* (non-Javadoc)
    * @see ch.epfl.lams.seamcad.jmatrix.matrix.cellbuilder.AbstractMatrixCellBuilder#setContentValue(Component, String)
    */
   public boolean setContentValue(final Component pComponent, final String pValue) {
      // The empty string maps to image 0; a null value throws NullPointerException, which this
      // method does not catch.
      try {
         ((SequentialImagePanel) pComponent).setImage(Integer.parseInt(pValue.isEmpty() ? "0" : pValue));
      } catch (final IOException e) {
         // image loading failure is ignored
      } catch (final NumberFormatException e) {
         // A value that is not a number, such as "abc", leaves the image unchanged and returns
         // false.
         System.out.println("-----> LabelAndImageCellBuilder - value is not a number - '" + pValue + "'");
         // Returning false tells the caller that the value was refused.
         return false;
      }
      // Also reached when the image failed to load, because that IOException is ignored.
      return true;
   }

   /**
    * Set the value to be displayed into the content.
    *
    * @param pComponent cell component
    * @param pValue value
    */
   private static void setContentValue(final Component pComponent, final int pValue) {
      // An IOException here is dropped, so a failed load leaves no trace.
      try {
         ((SequentialImagePanel) pComponent).setImage(pValue);
      } catch (final IOException e) {
         // image loading failure is ignored
      }
   }

   /* (non-Javadoc)
    * @see ch.epfl.lams.seamcad.jmatrix.matrix.cellbuilder.AbstractMatrixCellBuilder#getContentValue(Component)
    */
   public String getContentValue(final Component pComponent) {
      // The value is the image index as a decimal string, the same form setContentValue parses.
      return String.valueOf(((SequentialImagePanel) pComponent).getImageIndex());
   }

   /* (non-Javadoc)
    * @see ch.epfl.lams.seamcad.jmatrix.matrix.cellbuilder.AbstractMatrixCellBuilder#clearContentValue(Component)
    */
   @Override
   public void clearContentValue(final Component pComponent) {
      // Clearing selects image 0 directly instead of going through the string parse.
      setContentValue(pComponent, 0);
   }
}
