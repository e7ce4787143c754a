/*
 * Carries an unmatched kind text as message; XMLModelReader logs the element and skips it.
 */
package ch.epfl.lams.seamcad.model.tools;

public final class UnknownKindException extends Exception {

    public UnknownKindException(final String kind) {
        super(kind);
    }
}
