package br.gov.sp.fazenda.cfeRecepcao;

import br.eti.ns.nscommons.collections.CollectionsUtils;
import br.gov.sp.fazenda.CFeTxtRecord;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

import org.beanio.annotation.Field;
import org.beanio.annotation.Fields;
import org.beanio.annotation.Record;

/**
 * Text record S02 carries CST, vBC and pCOFINS at positions 1 to 3.
 */
@Record(name="S02")
@Fields(@Field(name="ID", at=0, rid=true, regex="(?i)(S02)"))
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "cst",
    "vbc",
    "pcofins",
    "vcofins"
})
public class COFINSAliq implements br.gov.sp.fazenda.CFeTxtRecord{

    @Field(at=1)
    @XmlElement(name = "CST", required = true)
    protected String cst;
    @Field(at=2, handlerName="Decimal_13v2")
    @XmlElement(name = "vBC", required = true)
    protected String vbc;
    @Field(at=3, handlerName="Decimal_1v4")
    @XmlElement(name = "pCOFINS", required = true)
    protected String pcofins;
    // Has no @Field, so it stays null when parsed from text. Only XML or the setter fills it.
    @XmlElement(name = "vCOFINS", required = true)
    protected String vcofins;
    
    // Attaches to the last Det, so S02 must follow that item's H and M records. A missing COFINS
    // group is created first, and an earlier cofinsAliq on the same item is replaced.
    public void addToObject(CFe cfe) throws CFeTxtRecord.RequiredRecordNotFilled {
        Det det = CollectionsUtils.getLast(cfe.getInfCFe().getDet());
        if (det == null) throw new CFeTxtRecord.RequiredRecordNotFilled("H");
        if (det.imposto == null) throw new CFeTxtRecord.RequiredRecordNotFilled("M");
        if (det.imposto.cofins == null) det.imposto.cofins = new COFINS();
        det.imposto.cofins.cofinsAliq = this;
    }
    
    /**
     * Gets the value of the cst property.
     *
     * @return possible object is
     * {@link String }
     *
     */
    public String getCST() {
        return cst;
    }

    /**
     * Sets the value of the cst property.
     *
     * @param value allowed object is
     * {@link String }
     *
     */
    public void setCST(String value) {
        this.cst = value;
    }

    /**
     * Gets the value of the vbc property.
     *
     * @return possible object is
     * {@link String }
     *
     */
    public String getVBC() {
        return vbc;
    }

    /**
     * Sets the value of the vbc property.
     *
     * @param value allowed object is
     * {@link String }
     *
     */
    public void setVBC(String value) {
        this.vbc = value;
    }

    /**
     * Gets the value of the pcofins property.
     *
     * @return possible object is
     * {@link String }
     *
     */
    public String getPCOFINS() {
        return pcofins;
    }

    /**
     * Sets the value of the pcofins property.
     *
     * @param value allowed object is
     * {@link String }
     *
     */
    public void setPCOFINS(String value) {
        this.pcofins = value;
    }

    /**
     * Gets the value of the vcofins property.
     *
     * @return possible object is
     * {@link String }
     *
     */
    public String getVCOFINS() {
        return vcofins;
    }

    /**
     * Sets the value of the vcofins property.
     *
     * @param value allowed object is
     * {@link String }
     *
     */
    public void setVCOFINS(String value) {
        this.vcofins = value;
    }

}
