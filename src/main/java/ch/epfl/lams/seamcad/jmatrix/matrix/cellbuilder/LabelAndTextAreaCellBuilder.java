/*
 * Builds cells whose content is a read-only, word-wrapping text area wrapped in a scroll pane. The
 * scroll pane is the component the matrix receives, so setSize, setContentValue and
 * getContentValue each reach the text area as the viewport's first child. The width and height
 * given to the constructor are stored by the base class and applied to the text area each time a
 * cell is created.
 */
package ch.epfl.lams.seamcad.jmatrix.matrix.cellbuilder;

import ch.epfl.lams.seamcad.jmatrix.matrix.listener.IMatrixChangeListener;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class LabelAndTextAreaCellBuilder extends AbstractLabelMatrixCellBuilder {

   /**
    * Constructor for the class LabelAndTextAreaCellBuilder.
    *
    * @param width with of the component
    * @param height heigth of the component
    */
   public LabelAndTextAreaCellBuilder(int width, int height) {
      super(width, height);
   }

   /* (non-Javadoc)
    * @see ch.epfl.lams.seamcad.jmatrix.matrix.cellbuilder.AbstractMatrixCellBuilder#createContent(IMatrixChangeListener)
    */
   public Component createContent(IMatrixChangeListener listener) {
      JTextArea jtextarea = new JTextArea();
      jtextarea.setFont(new Font("SansSerif", Font.PLAIN, 11));
      // Because the area is neither editable nor opaque, it acts as a multi-line label and
      // whatever lies behind it shows through.
      jtextarea.setEditable(false);
      jtextarea.setOpaque(false);
      // Lines wrap at word boundaries rather than in the middle of a word.
      jtextarea.setWrapStyleWord(true);
      jtextarea.setLineWrap(true);
      JScrollPane jscrollpane = new JScrollPane(
            jtextarea,
            JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
            JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
      // The base width and height start at -1, but the only constructor here always sets both
      // before any cell is built.
      setSize(jscrollpane, getWidth(), getHeight());
      return jscrollpane;
   }

   /**
    * Set the jtextarea size
    *
    * @param component text area component
    * @param width textarea width
    * @param height textarea height
    *
    * @return always <code>true</code>
    */
   public boolean setSize(final Component component, final int width, final int height) {
      JScrollPane scrollpane = (JScrollPane) (component);
      // Child 0 is the text area placed in the viewport when the scroll pane was built. Passing
      // any component other than such a scroll pane makes the casts fail.
      JTextArea textarea = (JTextArea) scrollpane.getViewport().getComponent(0);

      textarea.setSize(width, height);

      return true;

   }

   /* (non-Javadoc)
    * @see ch.epfl.lams.seamcad.jmatrix.matrix.cellbuilder.AbstractMatrixCellBuilder#setContentValue(Component, String)
    */
   public boolean setContentValue(Component pComponent, String pValue) {
      JScrollPane scrollpane = (JScrollPane) (pComponent);
      JTextArea textarea = (JTextArea) scrollpane.getViewport().getComponent(0);
      textarea.setText(pValue);
      return true;
   }

   /* (non-Javadoc)
    * @see ch.epfl.lams.seamcad.jmatrix.matrix.cellbuilder.AbstractMatrixCellBuilder#getContentValue(Component)
    */
   public String getContentValue(Component pComponent) {
      JScrollPane scrollpane = (JScrollPane) (pComponent);
      JTextArea textarea = (JTextArea) scrollpane.getViewport().getComponent(0);
      return textarea.getText();
   }

}
