/*
 * Checked exception for read failures; XMLModelReader passes strings such as
 * model.read.error.file.
 */
package ch.epfl.lams.seamcad.model.tools;

public final class SeamReadException extends Exception {

    public SeamReadException(final String message) {
        super(message);
    }
}
