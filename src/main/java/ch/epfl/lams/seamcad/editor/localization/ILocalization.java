/*
 * Supplies the Locale that a localization setting stands for.
 */
package ch.epfl.lams.seamcad.editor.localization;

import java.util.Locale;

public interface ILocalization {
	public Locale getLocale();
}
