/*
 * Contract for reading the text file at a given path into an object of type T.
 */
package br.eti.ns.nssatclient.files.converters;

import java.nio.file.Path;

public interface FileConverter<T> {

    public T convert(Path txtFile) throws Exception;

}
