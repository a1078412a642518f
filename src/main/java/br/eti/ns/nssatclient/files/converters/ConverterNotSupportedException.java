/*
 * Checked exception raised when no file converter exists for a requested process type.
 */
package br.eti.ns.nssatclient.files.converters;

public class ConverterNotSupportedException extends Exception {

    public ConverterNotSupportedException() { }
    public ConverterNotSupportedException(String mens) {
        super(mens);
    }

}
