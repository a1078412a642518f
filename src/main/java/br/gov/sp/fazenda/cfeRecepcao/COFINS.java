package br.gov.sp.fazenda.cfeRecepcao;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * COFINS - Grupo do COFINS, a choice: the S02, S03, S04 and S05 records each set one of these
 * fields on the item's tax group (S05 with CST 49 sets COFINSSN instead of COFINSOutr).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "cofinsAliq",
    "cofinsQtde",
    "cofinsnt",
    "cofinssn",
    "cofinsOutr"
})
public class COFINS {

    @XmlElement(name = "COFINSAliq")
    protected COFINSAliq cofinsAliq;
    @XmlElement(name = "COFINSQtde")
    protected COFINSQtde cofinsQtde;
    @XmlElement(name = "COFINSNT")
    protected COFINSNT cofinsnt;
    @XmlElement(name = "COFINSSN")
    protected COFINSSN cofinssn;
    @XmlElement(name = "COFINSOutr")
    protected COFINSOutr cofinsOutr;
}
