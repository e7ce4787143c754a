/*
 * Checked exception for model write failures, carrying only a message string.
 */
package ch.epfl.lams.seamcad.model.tools;

public final class SeamWriteException extends Exception {

    public SeamWriteException(final String message) {
        super(message);
    }
}
