/*
 * Wraps a request's document list. toOMElement emits a "requisicao" element holding the list's
 * "documentos" element. Factory.parse rebuilds the list from a "documentos" child.
 */
package br.eti.ns.cloud;

import javax.xml.stream.XMLStreamReader;

import org.apache.axiom.om.OMElement;

/**
 * Conteudo da requisicao satSaveDocument. Tipo XML "SatSave".
 */
public class SatSave {

    protected ArrayOfSat documentos;

    public ArrayOfSat getDocumentos() {
        return documentos;
    }

    public void setDocumentos(ArrayOfSat documentos) {
        this.documentos = documentos;
    }

    OMElement toOMElement() {
        // With no list set, an empty "requisicao" is sent, because CloudSoap.element skips null
        // children.
        return CloudSoap.element("requisicao", documentos == null ? null : documentos.toOMElement());
    }

    public static class Factory {

        public static SatSave parse(XMLStreamReader reader) throws Exception {
            OMElement element = CloudSoap.read(reader);
            SatSave satSave = new SatSave();
            OMElement documentos = CloudSoap.child(element, "documentos");
            // Without a "documentos" child, documentos stays null.
            if (documentos != null) {
                satSave.documentos = ArrayOfSat.Factory.parse(documentos.getXMLStreamReader());
            }
            return satSave;
        }
    }
}
