/*
 * Contract for processors that each handle one input file, given by its path.
 */
package br.eti.ns.nssatclient.process.remessas;

import java.nio.file.Path;

public interface ProcessRemessas {
	void processFile(final Path path) throws Exception;
}
