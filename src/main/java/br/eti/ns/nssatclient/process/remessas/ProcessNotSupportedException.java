/*
 * Checked exception thrown when a file type or process type has no processor.
 */
package br.eti.ns.nssatclient.process.remessas;

public class ProcessNotSupportedException extends Exception {
	public ProcessNotSupportedException() {
		super();
	}

	public ProcessNotSupportedException(String mens) {
		super(mens);
	}
}
