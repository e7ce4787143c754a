/*
 * Version numbers read from properties and joined as major.minor.release; a missing part appears
 * as the text null.
 */
package ch.epfl.lams.seamcad.editor.configuration;

public class Version extends ConfigList {
	public String getMajor() {
		return this.getProperty("major");
	}

	public String getMinor() {
		return this.getProperty("minor");
	}

	public String getRelease() {
		return this.getProperty("release");
	}

	public String getFull() {
		return this.getMajor() + "." + this.getMinor() + "." + this.getRelease();
	}
}
