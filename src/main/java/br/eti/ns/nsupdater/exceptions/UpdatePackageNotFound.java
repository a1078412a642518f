/*
 * Checked exception for when no update package is found; the no-argument form supplies a
 * Portuguese default message.
 */
package br.eti.ns.nsupdater.exceptions;

public class UpdatePackageNotFound extends Exception {

    public UpdatePackageNotFound() {
        super("Nenhum pacote de atualizacao encontrado");
    }

    public UpdatePackageNotFound(String message) {
        super(message);
    }

}
