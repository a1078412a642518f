/*
 * Checked exception for an expired certificate, with an optional message.
 */
package br.eti.ns.nscommons.exceptions;

public class ExpiredCertifiedException extends Exception {

	public ExpiredCertifiedException() {
		super();
	}
	public ExpiredCertifiedException(String message) {
		super(message);
	}
}
