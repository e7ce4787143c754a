package ch.epfl.lams.seamcad.jmatrix.matrix.cellbuilder;

import ch.epfl.lams.seamcad.jmatrix.matrix.listener.IMatrixChangeListener;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;

/**
 *  Abstract class to define cell builder behaviour.
 */
public abstract class AbstractMatrixCellBuilder {

   //Private attribute =====================================================
	private  int	width	= -1;
/**
 * Width and height stay at -1 when the no-argument constructor is used, so subclasses reading them
 * must handle a negative size.
 */
private int height=  -1;
   //Constructor ===========================================================
   protected AbstractMatrixCellBuilder() {
   }

   /**
    * Stores the requested width and height for subclasses that size their content from them.
    */
   protected AbstractMatrixCellBuilder(final int width, final int height) {
      this.setWidth(width);
		this.height= height;
   }

   //Public method =========================================================
   /**
    * Define a particular label that will be used instead of the generic label that is used by default.
    *
    * @param pIsLabelVertical indicate if the label is for a horizontal or vertical component
    *
    * @return component - the specific label
    */
   public abstract Component createLabel(final boolean pIsLabelVertical);

   /**
    * Define the specific component that will be used.
    *
    * @param pMatrixChangelistener the associated listener (informed when content change)
    *
    * @return component - the specific component
    */
   public abstract Component createContent(final IMatrixChangeListener pMatrixChangelistener);

   /**
    * Add button listener for multiple button cell style.
    *
    * @param pActionListener button listener
    */
   public void addActionListener(ActionListener pActionListener) {
      // Need to be redefined by inherited class
   }

   /**
    * Add mouse listener.
    *
    * @param pMouseListener mouse listener
    */
   public void addMouseListener(MouseListener pMouseListener) {
      // Need to be redefined by inherited class
   }

   /**
    * Set the value to be displayed into the label.
    *
    * @param pComponent specific label created for the cell
    * @param pValue value to display, can be null
    *
    * */
   public abstract void setLabelValue(final Component pComponent, final String pValue);

   /**
    * Return the value set into the label
    *
    * @param pComponent label
    *
    * @return value set
    * */
   public abstract String getLabelValue(final Component pComponent);

   /**
    * Set the value to be displayed into the content.
    *
    * @param pComponent cell component
    * @param pValue value string, can be null
    * @return <code>true</code> if setting content value succeeded, <code>false</code> otherwise
    */
   public abstract boolean setContentValue(final Component pComponent, final String pValue);

   /**
    * Return the value set from the content.
    *
    * @param p_component cell component
    * @return matrix value
    */
   public abstract String getContentValue(final Component p_component);

   /**
    * Clear the value set into content.
    *
    * @param p_component cell component
    */
   public void clearContentValue(final Component p_component) {
      // The default clear passes the empty string; builders whose content holds a number instead
      // of text override this method.
      this.setContentValue(p_component, "");
   }

	public int getHeight(){
		return height;
	}
public void setHeight(final int height){
	this.height =height;
}


   //Getter-Setter =========================================================
public void setWidth(final int width){
	this.width =width;
}
	public int getWidth(){
		return width;
	}

}
