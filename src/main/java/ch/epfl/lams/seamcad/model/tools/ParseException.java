/*
 * Checked exception pairing a description message with the underlying exception, kept in a
 * package-visible field.
 */
package ch.epfl.lams.seamcad.model.tools;

public class ParseException extends Exception {

    final Exception realException;

    public ParseException(Exception realException, String description) {
        super(description);
        this.realException = realException;
    }
}
