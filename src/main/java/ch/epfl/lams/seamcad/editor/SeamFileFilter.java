package ch.epfl.lams.seamcad.editor;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter showing the folders and the files with one extension.
 */
public class SeamFileFilter extends FileFilter {
	private final String extension;
	private final String description;

	/**
	 * @param extension		the extension, with or without its leading dot
	 * @param description	the text shown for the filter
	 */
	public SeamFileFilter(String extension, String description) {
		this.extension = extension;
		this.description = description;
	}

	/**
	 * Folders always pass, so the user can browse. "sc" and ".sc" accept the same names, for
	 * example "model.sc".
	 */
	@Override
	public boolean accept(File f) {
		return f.isDirectory() || f.getName().endsWith(
				extension.startsWith(".") ? extension : "." + extension);
	}

	@Override
	public String getDescription() {
		return description;
	}

	public String getExtension() {
		return extension;
	}
}
