package br.gov.sp.fazenda.cfeRecepcao;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * PIS - Grupo do PIS, a choice: the Q02, Q03, Q04 and Q05 records each set one of these fields
 * on the item's tax group (Q05 with CST 49 sets PISSN instead of PISOutr).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "pisAliq",
    "pisQtde",
    "pisnt",
    "pissn",
    "pisOutr"
})
public class PIS {

    @XmlElement(name = "PISAliq")
    protected PISAliq pisAliq;
    @XmlElement(name = "PISQtde")
    protected PISQtde pisQtde;
    @XmlElement(name = "PISNT")
    protected PISNT pisnt;
    @XmlElement(name = "PISSN")
    protected PISSN pissn;
    @XmlElement(name = "PISOutr")
    protected PISOutr pisOutr;
}
