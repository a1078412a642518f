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

@Record(name="S03")
@Fields(@Field(name="ID", at=0, rid=true, regex="(?i)(S03)"))
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "cst",
    "qbcProd",
    "vAliqProd",
    "vcofins"
})
public class COFINSQtde implements br.gov.sp.fazenda.CFeTxtRecord{
    
    @Field(at=1)
    @XmlElement(name = "CST", required = true)
    protected String cst;
    @Field(at=2, handlerName="Decimal_12v4")
    @XmlElement(name = "qBCProd", required = true)
    protected String qbcProd;
    // With no element name given, the XML element is named vAliqProd after the field.
    @Field(at=3, handlerName="Decimal_11v4")
    @XmlElement(required = true)
    protected String vAliqProd;
    @XmlElement(name = "vCOFINS", required = true)
    protected String vcofins;
    
    // Attaches to the last Det, so H and M must precede S03. It creates the COFINS group if
    // missing and replaces any earlier cofinsQtde on that item.
    public void addToObject(CFe cfe) throws CFeTxtRecord.RequiredRecordNotFilled {
        Det det = CollectionsUtils.getLast(cfe.getInfCFe().getDet());
        if (det == null) throw new CFeTxtRecord.RequiredRecordNotFilled("H");
        if (det.imposto == null) throw new CFeTxtRecord.RequiredRecordNotFilled("M");
        if (det.imposto.cofins == null) det.imposto.cofins = new COFINS();
        det.imposto.cofins.cofinsQtde = this;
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
     * Gets the value of the qbcProd property.
     *
     * @return possible object is
     * {@link String }
     *
     */
    public String getQBCProd() {
        return qbcProd;
    }

    /**
     * Sets the value of the qbcProd property.
     *
     * @param value allowed object is
     * {@link String }
     *
     */
    public void setQBCProd(String value) {
        this.qbcProd = value;
    }

    /**
     * Gets the value of the vAliqProd property.
     *
     * @return possible object is
     * {@link String }
     *
     */
    public String getVAliqProd() {
        return vAliqProd;
    }

    /**
     * Sets the value of the vAliqProd property.
     *
     * @param value allowed object is
     * {@link String }
     *
     */
    public void setVAliqProd(String value) {
        this.vAliqProd = value;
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
