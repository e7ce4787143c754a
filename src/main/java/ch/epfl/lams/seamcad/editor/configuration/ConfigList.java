/*
 * Holds string settings in a java.util.Properties object that can be filled from a file, written
 * back to a file, and read or changed by key; subclasses add typed accessors on top.
 */
package ch.epfl.lams.seamcad.editor.configuration;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

public class ConfigList {
	private final Properties properties;

	public ConfigList() {
		this.properties = new Properties();
	}

	/**
	 * Returns false when the file is absent or when loading or closing fails; loaded keys are
	 * added to those already held rather than replacing the whole set.
	 */
	public boolean read(String fileName) {
		boolean rv = true;

		File file = null;
		FileInputStream fis = null;

		try {
			file = new File(fileName);
			if (file.exists()) {
				fis = new FileInputStream(file);

				this.properties.load(fis);
			} else {
				rv = false;
			}
		} catch (FileNotFoundException e) {
			rv = false;
		} catch (IOException e) {
			rv = false;
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					rv = false;
				}
			}
		}

		return rv;
	}

	public boolean save(String filePath, String comment) {
		boolean rv = true;

		File file = null;
		FileOutputStream fos = null;

		try {
			file = new File(filePath);
			// Creates only the immediate parent directory when it is missing.
			if (file.getParentFile() != null && !file.getParentFile().exists())
				file.getParentFile().mkdir();
			if (!file.exists())
				file.createNewFile();

			fos = new FileOutputStream(file);

			this.properties.store(fos, comment);
		} catch (FileNotFoundException e) {
			rv = false;
		} catch (IOException e) {
			rv = false;
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					rv = false;
				}
			}
		}

		return rv;

	}

	public String getProperty(String name) {
		// Returns null for an unknown key.
		return (String) this.properties.get(name);
	}

	public void setProperty(String name, String value) {
		this.properties.setProperty(name, value);
	}
}
