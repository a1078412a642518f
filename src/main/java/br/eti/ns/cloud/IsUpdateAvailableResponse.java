package br.eti.ns.cloud;

import javax.xml.stream.XMLStreamReader;

import org.apache.axiom.om.OMElement;

/**
 * Resposta da operacao isUpdateAvailable.
 */
public class IsUpdateAvailableResponse {

    protected RetornoUpdate isUpdateAvailableResult;

    public RetornoUpdate getIsUpdateAvailableResult() {
        return isUpdateAvailableResult;
    }

    public static class Factory {

        /**
         * O resultado e lido direto como RetornoUpdate, sem passar pelo ExtensionMapper: no servico
         * de atualizacao o tipo XML "Retorno" e o RetornoUpdate, no servico de documentos e o
         * Retorno.
         */
        public static IsUpdateAvailableResponse parse(XMLStreamReader reader) throws Exception {
            OMElement element = CloudSoap.read(reader);
            IsUpdateAvailableResponse response = new IsUpdateAvailableResponse();
            OMElement result = CloudSoap.child(element, "isUpdateAvailableResult");
            if (result != null) {
                response.isUpdateAvailableResult = RetornoUpdate.Factory.parse(result.getXMLStreamReader());
            }
            return response;
        }
    }
}
