package br.gov.sp.fazenda.cfeRecepcao;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * obsFisco - Observacoes de interesse do Fisco, item of infAdic. Like ObsFiscoDet, the field name
 * is the xCampo attribute and the text the xTexto element.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "xTexto"
})
public class ObsFisco {

    @XmlElement(required = true)
    protected String xTexto;
    @XmlAttribute(name = "xCampo", required = true)
    protected String xCampo;

    public String getXTexto() {
        return xTexto;
    }
}
