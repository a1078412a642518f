/*
 * Checked exception for a missing commands file, with an optional message.
 */
package br.eti.ns.nsupdater.exceptions;

public class CommandsFileNotFound extends Exception {

    public CommandsFileNotFound() {
        super();
    }

    public CommandsFileNotFound(String message) {
        super(message);
    }

}
