/*
 * Loads a resource bundle for a language and answers text lookups from it, returning the key
 * itself when that key is missing. Bundles are found through a class loader that treats each
 * resource name as a file path relative to the working directory, so properties files are read
 * from disk rather than from the classpath. changeLocalization swaps the locale and reloads the
 * bundle.
 */
package ch.epfl.lams.seamcad.editor.localization;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class LocalizationController implements ILocalizationController {

    /*
     * Member variables
     */

    private final String resourceFile;
    private ResourceBundle resourceBundle;
    private ILocalization localization;

    /*
     * Constructors
     */
    public LocalizationController(String file, String language) {
        this.resourceFile = file;

        Locale loc = null;
        // A null or empty language falls back to English.
        if (language == null || language.isEmpty()) {
            loc = new Locale("en");
        } else {
            loc = new Locale(language);
        }

        localization = new Localization(loc);

        this.resourceBundle = ResourceBundle.getBundle(resourceFile, loc, fileClassLoader());
    }

    /*
     * ILocalizationController
     */
    @Override
    public String getString(String key) {
        try {
            return this.resourceBundle.getString(key);
        } catch (MissingResourceException ex) {
            return key;
        }
    }

    @Override
    public String getMessage(String key, Object[] arguments) {
        try {
            String msg = this.resourceBundle.getString(key);
            // Single quotes are doubled so MessageFormat prints them literally: "Can't open {0}"
            // with a.txt gives "Can't open a.txt", whereas an unescaped quote would hide the
            // placeholder.
            return MessageFormat.format(msg.replace("'", "''"), arguments);
        } catch (MissingResourceException ex) {
            return key;
        }
    }

    @Override
    public final boolean changeLocalization(ILocalization localization) {
        // Returns false without reloading when the new localization equals the current one.
        if (this.localization != null && this.localization.equals(localization)) {
            return false;
        }

        this.localization = localization;
        // This reload resolves bundle resources as plain file paths, like the constructor.
        this.resourceBundle = ResourceBundle.getBundle(resourceFile, this.localization.getLocale(), fileClassLoader());

        return true;
    }

    private static ClassLoader fileClassLoader() {
        return new ClassLoader() {
            @Override
            public URL getResource(String relativePath) {
                try {
                    // Each bundle resource name becomes a file URL under the current working
                    // directory.
                    return new File(relativePath).toURI().toURL();
                } catch (MalformedURLException ex) {
                    System.err.println("---> TODO - Malformed URL exception - to manage (Localizationcontroller::LocalizationController()");
                    return null;
                }
            }

        };
    }

    @Override
    public String getLocalization() {
        return localization.getLocale().getLanguage();
    }

}
