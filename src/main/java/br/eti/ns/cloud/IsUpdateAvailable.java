package br.eti.ns.cloud;

import org.apache.axiom.om.OMElement;

/**
 * Requisicao da operacao isUpdateAvailable: o XML da consulta e o seu MD5 (conferencia).
 */
public class IsUpdateAvailable {

    protected String xml;

    protected String conferencia;

    public void setXml(String xml) {
        this.xml = xml;
    }

    public void setConferencia(String conferencia) {
        this.conferencia = conferencia;
    }

    OMElement toOMElement() {
        return CloudSoap.element("isUpdateAvailable",
                CloudSoap.element("xml", xml),
                CloudSoap.element("conferencia", conferencia));
    }
}
