/*
 * Application settings that choose the hide-plugin button picture property by selected or
 * unselected state.
 */
package ch.epfl.lams.seamcad.editor.configuration;

public class AppConfigList extends ConfigList {
	public String getHidePluginButtonPicture(boolean selected) {
		return this.getProperty("view.hidePluginButtonPicture." + (selected ? "selected" : "unselected"));
	}
}
