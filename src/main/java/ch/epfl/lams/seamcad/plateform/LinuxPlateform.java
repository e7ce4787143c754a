/*
 * Provides the Linux behaviour for settings storage and Swing appearance: a hidden per-user folder
 * under the home directory, created when missing, and the GTK look and feel with a cross-platform
 * fallback.
 */
package ch.epfl.lams.seamcad.plateform;

import java.io.File;

import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

public class LinuxPlateform implements IPlateform {

	public LinuxPlateform() { }

	@Override
	public String getAppSettingsPath(String appName) {
		// For appName "seamcad" and home "/home/u" this gives "/home/u/.seamcad/"; the trailing
		// slash lets callers append file names.
		String path = System.getProperty("user.home") + "/." + appName + "/";
		File f = new File(path);
		if(!f.exists()){
			f.mkdir();
		}
		return path;
	}

	@Override
	public void configureUI(String applicationName) {
		try {
			try {
				UIManager.setLookAndFeel("com.sun.java.swing.plaf.gtk.GTKLookAndFeel");
				
				// Only reached when GTK loaded; stops sliders drawing their current value.
				UIManager.put("Slider.paintValue", Boolean.FALSE);
			} catch(UnsupportedLookAndFeelException e) {
				UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
			}
		} catch (ClassNotFoundException e) {
			System.err.println("Class not found for initiliazing UI");
		} catch (InstantiationException e) {
			System.err.println("Class for initiliazing UI could not be instanciated");
		} catch (IllegalAccessException e) {
			System.err.println("Illegal access to UI initialization class");
		} catch (UnsupportedLookAndFeelException e) {
			System.err.println("Unsupported look and feel");
		}
	}

}
