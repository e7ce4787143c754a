package ch.epfl.lams.seamcad.editor.plugin;

import javax.swing.JPanel;

/**
 * An abstract base for an Editor Plugin.
 * Plugin to SeamCad need to extend this class..
 */
public abstract class SeamEditorPlugin extends JPanel implements ISeamEditorPlugin {

	private final String name;
	private final String label;

	/**
	 * @param name	the name of the plugin, shown as its tab title
	 * @param label	the displayed label of the plugin
	 */
	protected SeamEditorPlugin(String name, String label) {
		this.name = name;
		this.label = label;
	}

	/**
	 * Overrides Component.getName, so setName on this panel never changes what getName returns.
	 */
	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getLabel() {
		return label;
	}
}
