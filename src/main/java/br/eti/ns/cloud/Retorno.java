/*
 * Reads the document service's result element into a code and a description. It looks up the
 * "codigo" and "descricao" children of the element at or after the reader's position.
 */
package br.eti.ns.cloud;

import javax.xml.stream.XMLStreamReader;

import org.apache.axiom.om.OMElement;

/**
 * Retorno do servico de documentos: codigo (1 = recebidos) e descricao. Tipo XML "Retorno".
 */
public class Retorno {

    protected int codigo;

    protected String descricao;

    public int getCodigo() {
        return codigo;
    }

    public String getDescricao() {
        return descricao;
    }

    public static class Factory {

        public static Retorno parse(XMLStreamReader reader) throws Exception {
            OMElement element = CloudSoap.read(reader);
            Retorno retorno = new Retorno();
            // A missing codigo leaves 0 and a missing descricao leaves null.
            retorno.codigo = CloudSoap.intValue(element, "codigo");
            retorno.descricao = CloudSoap.text(element, "descricao");
            return retorno;
        }
    }
}
