package br.gov.sp.fazenda.cfeCancelamento;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * obsFisco - Observacao de interesse do Fisco: the field name in the xCampo attribute, the text in
 * xTexto.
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
}
