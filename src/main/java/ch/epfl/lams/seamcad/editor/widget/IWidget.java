package ch.epfl.lams.seamcad.editor.widget;

import javax.swing.AbstractButton;

/**
 * An abstraction of the visual component Seam Editor represents in the UI
 */
public interface IWidget {
	/**
	 * @return the text of the widget
	 */
	public String getText();
	
	/**
	 * @param text
	 * 		the text of the widget
	 */
	public void setText(String text);

	/**
	 * @return the tool tip of the widget
	 */
	public String getToolTip();

	/**
	 * @param text
	 * 		the tool tip of the widget
	 */
	public void setToolTip(String text);

	/**
	 * @return <code>true</code> if the widget is enabled, <code>false</code> otherwise
	 */
	public boolean isEnabled();

	/**
	 * @param enabled
	 * 		<code>true</code> if the widget should be enabled, <code>false</code> otherwise
	 */
	public void setEnabled(boolean enabled);

	/**
	 * @return <code>true</code> if the widget is selected, <code>false</code> otherwise
	 */
	public boolean isSelected();

	/**
	 * @param selected
	 * 		<code>true</code> if the widget should be selected, <code>false</code> otherwise
	 */
	public void setSelected(boolean selected);

	/**
	 * @return <code>true</code> if the widget is visible, <code>false</code> otherwise
	 */
	public boolean isVisible();

	/**
	 * @param visible
	 * 		<code>true</code> if the widget should be visible, <code>false</code> otherwise
	 */
	public void setVisible(boolean visible);

	/**
	 * @param button
	 * 		the button associated with this widget
	 */
	public void setButton(AbstractButton button);

	/**
	 * @return the button associated with this widget
	 */
	public AbstractButton getButton();

	/**
	 * Perform a cleanup of the resources associated with the widget
	 */
	public void dispose();
}
