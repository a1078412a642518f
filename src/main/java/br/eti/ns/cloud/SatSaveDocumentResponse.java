/*
 * Parses the satSaveDocument reply. It reads the element at or after the reader's position and
 * parses its "satSaveDocumentResult" child as a Retorno. An absent child leaves the result null.
 */
package br.eti.ns.cloud;

import javax.xml.stream.XMLStreamReader;

import org.apache.axiom.om.OMElement;

/**
 * Resposta da operacao satSaveDocument.
 */
public class SatSaveDocumentResponse {

    protected Retorno satSaveDocumentResult;

    public Retorno getSatSaveDocumentResult() {
        return satSaveDocumentResult;
    }

    public static class Factory {

        public static SatSaveDocumentResponse parse(XMLStreamReader reader) throws Exception {
            OMElement element = CloudSoap.read(reader);
            SatSaveDocumentResponse response = new SatSaveDocumentResponse();
            OMElement result = CloudSoap.child(element, "satSaveDocumentResult");
            if (result != null) {
                // A stream reader on the child lets Retorno.Factory.parse read it as its own
                // element.
                response.satSaveDocumentResult = Retorno.Factory.parse(result.getXMLStreamReader());
            }
            return response;
        }
    }
}
