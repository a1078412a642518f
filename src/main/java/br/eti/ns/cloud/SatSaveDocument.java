/*
 * Builds the satSaveDocument operation element around the request. With no request set, the
 * element is sent empty.
 */
package br.eti.ns.cloud;

import org.apache.axiom.om.OMElement;

/**
 * Requisicao da operacao satSaveDocument.
 */
public class SatSaveDocument {

    protected SatSave requisicao;

    public void setRequisicao(SatSave requisicao) {
        this.requisicao = requisicao;
    }

    OMElement toOMElement() {
        return CloudSoap.element("satSaveDocument", requisicao == null ? null : requisicao.toOMElement());
    }
}
