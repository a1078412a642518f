/*
 * Checked exception for a wrong certificate password; the no-argument form supplies a fixed
 * Portuguese message.
 */
package br.eti.ns.nscommons.exceptions;

public class WrongCertifiedPasswordException extends Exception {
	public WrongCertifiedPasswordException() {
		super("Senha do certificado incorreta");
	}
	public WrongCertifiedPasswordException(String message) {
		super(message);
	}
}
