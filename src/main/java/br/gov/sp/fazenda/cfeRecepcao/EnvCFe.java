package br.gov.sp.fazenda.cfeRecepcao;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * envCFe - Envelope of a lote of CF-e (LoteCFe). Only created through ObjectFactory; nothing in the
 * application reads or writes it.
 */
@XmlRootElement(name = "envCFe")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "loteCFe"
})
public class EnvCFe {

    @XmlElement(name = "LoteCFe", required = true)
    protected LoteCFe loteCFe;
}
