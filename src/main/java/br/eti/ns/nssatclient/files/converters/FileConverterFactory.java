/*
 * Picks the text-file converter for a process type: sales submission and last-sale cancellation
 * each get their own converter.
 */
package br.eti.ns.nssatclient.files.converters;

import br.eti.ns.nssatclient.process.remessas.ProcessType;

public class FileConverterFactory {

    /**
     * Returns a new converter on each call, as a raw type the caller must cast. Any other process
     * type, null included, ends in ConverterNotSupportedException.
     */
    public static FileConverter makeConverter(ProcessType processoType) throws ConverterNotSupportedException {
        if (processoType == ProcessType.ENVIAR_DADOS_VENDA) {
            return new TxtEnviarDadosVendaFileConverter();
        } else if (processoType == ProcessType.CANCELAR_ULTIMA_VENDA) {
            return new TxtCancelarUltimaVendaFileConverter();
        }

        throw new ConverterNotSupportedException("Converter not supported to ProcessType " + processoType);
    }

}
