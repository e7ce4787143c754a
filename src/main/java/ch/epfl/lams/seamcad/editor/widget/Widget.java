/*
 * Holds a UI item's text, icon, tooltip and enabled, selected and visible flags, and copies them
 * onto a Swing button once one is attached. Until setButton is called, the setters only change
 * fields. setButton then applies the stored state, and later setters update both the field and the
 * button. dispose removes the button from its parent and drops the text, icon and tooltip.
 */
package ch.epfl.lams.seamcad.editor.widget;

import java.awt.Image;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;

final class Widget implements IWidget {
	private final static int MAX_ICON_HEIGHT = 20;
	private AbstractButton button = null;
	private ImageIcon icon;
	private String text;
	private boolean enabled = true;
	private boolean selected;
	/**
	 * Starts false, and setButton doesn't apply it, so the button keeps its own visibility until
	 * setVisible is called.
	 */
	private boolean visible;
	private String toolTip;

	Widget(String txt, String icon, String tip) {
		text = txt;
		// ImageIcon(String) reads the image from that file name.
		if (icon != null)
			this.icon = new ImageIcon(icon);
		toolTip = tip;
	}

	public String getText() {
		return text;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public boolean isSelected() {
		return selected;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setButton(AbstractButton button) {
		this.button = button;
		// Without an icon the button shows the text. With an icon it shows only the icon and the
		// text is not set.
		if (icon == null)
			this.button.setText(text);
		else {
			// Only the height is checked, and scaling forces a square: a 48x32 image becomes
			// 20x20, while a 40x16 image is used as is.
			if (icon.getIconHeight() > MAX_ICON_HEIGHT) { // need to scale the icon
				Image icn = icon.getImage();
				Image scaledIcon = icn.getScaledInstance(MAX_ICON_HEIGHT, MAX_ICON_HEIGHT, Image.SCALE_SMOOTH);
				this.button.setIcon(new ImageIcon(scaledIcon));
			} else
				this.button.setIcon(icon);
		}
		this.button.setEnabled(enabled);
		this.button.setSelected(selected);
		this.button.setToolTipText(toolTip);
	}

	public AbstractButton getButton() {
		return button;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
		if (button != null)
			button.setEnabled(enabled);
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
		if (button != null)
			button.setSelected(selected);
	}

	/**
	 * Once a button is attached this sets text on it even when it shows an icon.
	 */
	public void setText(String text) {
		this.text = text;
		if (button != null)
			button.setText(text);
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
		if (button != null)
			button.setVisible(visible);
	}

	public String getToolTip() {
		return toolTip;
	}

	public void setToolTip(String toolTip) {
		this.toolTip = toolTip;
		if (button != null)
			button.setToolTipText(toolTip);
	}

	public void dispose() {		
		// Removing the button from its container takes it off screen. The button reference itself
		// is kept.
		if (button != null && button.getParent() != null)
			button.getParent().remove(button);

		icon = null;
		text = null;
		toolTip = null;
	}
}
