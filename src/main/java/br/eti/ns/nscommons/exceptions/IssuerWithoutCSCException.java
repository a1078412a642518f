/*
 * Checked exception for an issuer without CSC, with an optional message.
 */
package br.eti.ns.nscommons.exceptions;

public class IssuerWithoutCSCException extends Exception {
    public IssuerWithoutCSCException() {
        super();
    }

    public IssuerWithoutCSCException(String message) {
        super(message);
    }
}
