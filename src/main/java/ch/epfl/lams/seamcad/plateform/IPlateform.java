package ch.epfl.lams.seamcad.plateform;

public interface IPlateform {

	/**
	 * Path of the directory holding settings for the named application.
	 */
	String getAppSettingsPath(String appName);
	
	/**
	 * Configures the UI corresponding to this plateform (mainly look and feel)
	 */
	void configureUI(String applicationName);
}
