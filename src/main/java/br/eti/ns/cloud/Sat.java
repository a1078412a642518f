package br.eti.ns.cloud;

import javax.xml.stream.XMLStreamReader;

import org.apache.axiom.om.OMElement;

/**
 * Um documento enviado ao servico: o XML do CF-e criptografado e o tipo (1 venda, 2
 * cancelamento). Tipo XML "sat".
 */
public class Sat {

    protected String documento;

    protected int tipo;

    public void setDocumento(String documento) {
        this.documento = documento;
    }

    public void setTipo(int tipo) {
        this.tipo = tipo;
    }

    OMElement toOMElement() {
        return CloudSoap.element("sat", CloudSoap.element("documento", documento), CloudSoap.element("tipo", tipo));
    }

    public static class Factory {

        public static Sat parse(XMLStreamReader reader) throws Exception {
            OMElement element = CloudSoap.read(reader);
            Sat sat = new Sat();
            sat.documento = CloudSoap.text(element, "documento");
            sat.tipo = CloudSoap.intValue(element, "tipo");
            return sat;
        }
    }
}
