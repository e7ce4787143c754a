package ch.epfl.lams.seamcad.plateform;

import java.io.File;

import javax.swing.UIManager;

public class WindowsPlateform implements IPlateform {

	public WindowsPlateform() { }

	@Override
	public String getAppSettingsPath(String appName) {
		// Folder under the roaming application data, e.g. "%APPDATA%\app\"; the home directory
		// stands in when APPDATA is not set.
		String base = System.getenv("APPDATA");
		if (base == null || base.isEmpty())
			base = System.getProperty("user.home");
		// The path ends with a separator, e.g. "C:\Users\me\AppData\Roaming\app\", so a file name
		// can be appended directly.
		String path = base + File.separator + appName + File.separator;
		File f = new File(path);
		if (!f.exists()) {
			f.mkdirs();
		}
		return path;
	}

	@Override
	public void configureUI(String applicationName) {
		// If this fails, the message is printed and Swing keeps its default look and feel.
		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Exception e) {
			System.err.println("Unsupported look and feel");
		}
	}

}
