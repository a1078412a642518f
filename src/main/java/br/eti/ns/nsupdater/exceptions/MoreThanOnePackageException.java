/*
 * Checked exception for more than one update package; the no-argument form supplies a default
 * English message.
 */
package br.eti.ns.nsupdater.exceptions;

public class MoreThanOnePackageException extends Exception {

    public MoreThanOnePackageException(String message) {
        super(message);
    }
    
    public MoreThanOnePackageException() {
        super("More than one update package not allowed.");
    }

}
