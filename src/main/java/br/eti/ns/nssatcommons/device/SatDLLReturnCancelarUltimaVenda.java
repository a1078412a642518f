/*
 * Cancellation replies share the sale-reply layout, so getCFeCanc decodes the Base64 CF-e at index
 * 6.
 */
package br.eti.ns.nssatcommons.device;

public class SatDLLReturnCancelarUltimaVenda extends SatDLLReturnEnviarDadosVenda {

    public SatDLLReturnCancelarUltimaVenda(String content) {
        super(content);
    }

    public String getCFeCanc() {
        return getCFe();
    }

}
