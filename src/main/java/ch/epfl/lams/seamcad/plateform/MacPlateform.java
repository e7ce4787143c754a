package ch.epfl.lams.seamcad.plateform;

import java.io.File;

import javax.swing.UIManager;

public class MacPlateform implements IPlateform {

	public MacPlateform() { }

	@Override
	public String getAppSettingsPath(String appName) {
		// Folder in the user's application support, e.g. "~/Library/Application Support/app/".
		String path = System.getProperty("user.home") + "/Library/Application Support/" + appName + "/";
		File f = new File(path);
		// The path ends with a separator, so callers can append a file name to it directly.
		if (!f.exists()) {
			f.mkdirs();
		}
		return path;
	}

	@Override
	public void configureUI(String applicationName) {
		// The menu bar goes to the top of the screen, under the application's name.
		System.setProperty("apple.laf.useScreenMenuBar", "true");
		System.setProperty("com.apple.mrj.application.apple.menu.about.name", applicationName);
		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Exception e) {
			System.err.println("Unsupported look and feel");
		}
	}

}
