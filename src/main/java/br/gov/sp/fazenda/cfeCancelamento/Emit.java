package br.gov.sp.fazenda.cfeCancelamento;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * emit - Emitente do CF-e de cancelamento. The converter always sends it empty; the SAT fills it in
 * the CFeCanc it returns.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "cnpj",
    "xNome",
    "xFant",
    "enderEmit",
    "ie",
    "im"
})
public class Emit {

    @XmlElement(name = "CNPJ")
    protected String cnpj;
    protected String xNome;
    protected String xFant;
    protected EnderEmit enderEmit;
    @XmlElement(name = "IE")
    protected String ie;
    @XmlElement(name = "IM")
    protected String im;

    public String getCNPJ() {
        return cnpj;
    }

    public String getXNome() {
        return xNome;
    }

    public String getXFant() {
        return xFant;
    }

    public EnderEmit getEnderEmit() {
        return enderEmit;
    }

    public String getIE() {
        return ie;
    }

    public String getIM() {
        return im;
    }
}
