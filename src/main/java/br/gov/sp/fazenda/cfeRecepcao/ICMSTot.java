/*
 * Holds the sale totals read back from the SAT's CF-e. JAXB fills all eight fields by element
 * name. Only the product total, discount and other charges have getters, and the tax totals have
 * no Java accessor.
 */
package br.gov.sp.fazenda.cfeRecepcao;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * ICMSTot - Grupo de valores totais do CF-e, calculated by the SAT. Values are decimal strings,
 * e.g. "17.95".
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "vicms",
    "vProd",
    "vDesc",
    "vpis",
    "vcofins",
    "vpisst",
    "vcofinsst",
    "vOutro"
})
public class ICMSTot {

    // The tax fields are lower-cased forms of their element names, so each is named explicitly.
    // vProd, vDesc and vOutro match their fields and need no name.
    @XmlElement(name = "vICMS", required = true)
    protected String vicms;
    @XmlElement(required = true)
    protected String vProd;
    @XmlElement(required = true)
    protected String vDesc;
    @XmlElement(name = "vPIS", required = true)
    protected String vpis;
    @XmlElement(name = "vCOFINS", required = true)
    protected String vcofins;
    @XmlElement(name = "vPISST", required = true)
    protected String vpisst;
    @XmlElement(name = "vCOFINSST", required = true)
    protected String vcofinsst;
    @XmlElement(required = true)
    protected String vOutro;

    // Returns the raw decimal string from the XML, or null if the element was absent.
    public String getVProd() {
        return vProd;
    }

    public String getVDesc() {
        return vDesc;
    }

    public String getVOutro() {
        return vOutro;
    }
}
