/*
 * Holds the documents of one request and converts them to and from XML. toOMElement wraps each
 * Sat's element in a "documentos" element, keeping list order. Factory.parse reads the current
 * element and rebuilds one Sat for each "sat" child in the service namespace.
 */
package br.eti.ns.cloud;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.stream.XMLStreamReader;

import org.apache.axiom.om.OMElement;

/**
 * Lista de documentos de uma requisicao. Tipo XML "ArrayOfSat".
 */
public class ArrayOfSat {

    protected final List<Sat> sat = new ArrayList<>();

    public void addSat(Sat sat) {
        this.sat.add(sat);
    }

    OMElement toOMElement() {
        OMElement element = CloudSoap.element("documentos");
        for (Sat item : sat) {
            // An empty list still produces an empty "documentos" element.
            element.addChild(item.toOMElement());
        }
        return element;
    }

    public static class Factory {

        public static ArrayOfSat parse(XMLStreamReader reader) throws Exception {
            OMElement element = CloudSoap.read(reader);
            ArrayOfSat arrayOfSat = new ArrayOfSat();
            for (Iterator<OMElement> it = CloudSoap.children(element, "sat"); it.hasNext();) {
                arrayOfSat.addSat(Sat.Factory.parse(it.next().getXMLStreamReader()));
            }
            return arrayOfSat;
        }
    }
}
