/*
 * Holds the issuer address read back from a cancellation XML. With field access, JAXB sets the six
 * strings directly, so there are no setters. Each getter returns its field as read, or null when
 * the element was absent.
 */
package br.gov.sp.fazenda.cfeCancelamento;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * enderEmit - Endereco do emitente, filled by the SAT.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "xLgr",
    "nro",
    "xCpl",
    "xBairro",
    "xMun",
    "cep"
})
public class EnderEmit {

    protected String xLgr;
    protected String nro;
    protected String xCpl;
    protected String xBairro;
    protected String xMun;
    // The field is lower case, so the XML name CEP has to be given for the element to map.
    @XmlElement(name = "CEP")
    protected String cep;

    public String getXLgr() {
        return xLgr;
    }

    public String getNro() {
        return nro;
    }

    public String getXCpl() {
        return xCpl;
    }

    public String getXBairro() {
        return xBairro;
    }

    public String getXMun() {
        return xMun;
    }

    public String getCEP() {
        return cep;
    }
}
