/*
 * Contract for looking up translated strings and formatted messages and for switching the active
 * localization.
 */
package ch.epfl.lams.seamcad.editor.localization;

public interface ILocalizationController {
	public String getLocalization();

	public boolean changeLocalization(ILocalization loc);

	public String getString(String key);

	public String getMessage(String key, Object[] arguments);
}
