package br.eti.ns.cloud;

import javax.xml.stream.XMLStreamReader;

import org.apache.axiom.om.OMElement;

/**
 * Retorno do servico de atualizacao: codigo 1 quando ha atualizacao, com o XML de comandos em
 * xmlUpdate.
 */
public class RetornoUpdate {

    protected int codigo;

    protected String xmlUpdate;

    public int getCodigo() {
        return codigo;
    }

    public String getXmlUpdate() {
        return xmlUpdate;
    }

    public static class Factory {

        public static RetornoUpdate parse(XMLStreamReader reader) throws Exception {
            OMElement element = CloudSoap.read(reader);
            RetornoUpdate retorno = new RetornoUpdate();
            retorno.codigo = CloudSoap.intValue(element, "codigo");
            retorno.xmlUpdate = CloudSoap.text(element, "xmlUpdate");
            return retorno;
        }
    }
}
