package ch.epfl.lams.seamcad.editor.components.diagramview;

import ch.epfl.lams.seamcad.editor.configuration.ConfigList;

import java.awt.Image;

import javax.swing.ImageIcon;

/**
 * Utility class to convert string identifiers for status to graph icons.<br>
 * <br>
 * This class is initialized with the editor configuration.<br>
 * <br>
 * The status values follow the convention below:<br>
 * key.values.value
 */
public class DiagramIcon {
	private DiagramIcon() {
		// This class should not be instantiated
	}

	/**
	 * Initializes this utility class with the given editor configuration.
	 *
	 * @param config the editor configuration.
	 */
	public static void init(ConfigList config) {
		// Only the first call loads the images. Later calls, even with another configuration,
		// change nothing.
		if (initialized)
			return;

		// Each image is loaded from the file name held under that configuration key.
		CREATED_ICON = new ImageIcon(config.getProperty("editor.property.status.created.icon")).getImage();
		UPDATED_ICON = new ImageIcon(config.getProperty("editor.property.status.updated.icon")).getImage();
		DELETED_ICON = new ImageIcon(config.getProperty("editor.property.status.deleted.icon")).getImage();
		VALID_ICON = new ImageIcon(config.getProperty("editor.property.status.valid.icon")).getImage();
		WARNING_ICON = new ImageIcon(config.getProperty("editor.property.status.warning.icon")).getImage();
		ERROR_ICON = new ImageIcon(config.getProperty("editor.property.status.error.icon")).getImage();
		QUESTION_ICON = new ImageIcon(config.getProperty("editor.property.status.question.icon")).getImage();

		initialized = true;
	}

	/**
	 * Returns the icon corresponding to the given status, or null if none.
	 *
	 * @param status the status
	 * @return the icon corresponding to the given status, or null if none.
	 */
	static Image getStatusIcon(String status) {
		// Before init every lookup returns null, and it prints a warning to stderr on each call.
		if (!initialized) {
			System.err.println("DiagramIcon : static object was not initalized.");
			return null;
		}
		if (status != null && status.equals("selection.propertyKind.status.values.created"))
			return CREATED_ICON;
		if (status != null && status.equals("selection.propertyKind.status.values.updated"))
			return UPDATED_ICON;
		if (status != null && status.equals("selection.propertyKind.status.values.deleted"))
			return DELETED_ICON;
		if (status != null && status.equals("selection.propertyKind.status.values.valid"))
			return VALID_ICON;
		if (status != null && status.equals("selection.propertyKind.status.values.warning"))
			return WARNING_ICON;
		if (status != null && status.equals("selection.propertyKind.status.values.error"))
			return ERROR_ICON;
		if (status != null && status.equals("selection.propertyKind.status.values.question"))
			return QUESTION_ICON;
		// A null or unknown status has no overlay.
		return null;
	}

	/**
	 * These stay null until init has run.
	 */
	private static Image CREATED_ICON = null;
	private static Image UPDATED_ICON = null;
	private static Image DELETED_ICON = null;
	private static Image VALID_ICON = null;
	private static Image WARNING_ICON = null;
	private static Image ERROR_ICON = null;
	private static Image QUESTION_ICON = null;

	private static boolean initialized = false;
}
