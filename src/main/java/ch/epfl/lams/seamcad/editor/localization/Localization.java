/*
 * Package-private holder of one Locale; it keeps Object's identity equals, which
 * changeLocalization relies on.
 */
package ch.epfl.lams.seamcad.editor.localization;

import java.util.Locale;

class Localization implements ILocalization {

    private final Locale locale;

    /*
     * Constructors
     */
    Localization(Locale loc) {
        this.locale = loc;
    }

    /*
     * Locale
     */
    @Override
    public final Locale getLocale() {
        return this.locale;
    }

}
