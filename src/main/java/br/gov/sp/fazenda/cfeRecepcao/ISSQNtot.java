/*
 * Carries the ISSQN totals of a returned CF-e. All six fields are set by JAXB field access, and
 * the class has no getters or setters.
 */
package br.gov.sp.fazenda.cfeRecepcao;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * ISSQNtot - Grupo de valores totais referentes ao ISSQN, calculated by the SAT.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "vbc",
    "viss",
    "vpis",
    "vcofins",
    "vpisst",
    "vcofinsst"
})
public class ISSQNtot {

    // Each element name is given explicitly because the field names are lower-cased forms of it.
    @XmlElement(name = "vBC", required = true)
    protected String vbc;
    @XmlElement(name = "vISS", required = true)
    protected String viss;
    @XmlElement(name = "vPIS", required = true)
    protected String vpis;
    @XmlElement(name = "vCOFINS", required = true)
    protected String vcofins;
    @XmlElement(name = "vPISST", required = true)
    protected String vpisst;
    @XmlElement(name = "vCOFINSST", required = true)
    protected String vcofinsst;
}
