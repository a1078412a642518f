/*
 * Checked exception for a field that could not be found.
 */
package br.eti.ns.nscommons.exceptions;

public class FieldNotFoundException extends Exception {
	public FieldNotFoundException() {
		super();
	}
	public FieldNotFoundException(String message) {
		super(message);
	}
}
