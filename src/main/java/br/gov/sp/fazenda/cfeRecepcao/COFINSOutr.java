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
 * Text record S05 carries only the CST. vBC and pCOFINS come in a following S07, and qBCProd and
 * vAliqProd in an S09; both are copied into this object.
 */
@Record(name = "S05")
@Fields(
        @Field(name = "ID", at = 0, rid = true, regex = "(?i)(S05)")
)
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "cst",
    "vbc",
    "pCofins",
    "qbcProd",
    "vAliqProd"
})
public class COFINSOutr implements br.gov.sp.fazenda.CFeTxtRecord {

    @Field(at = 1)
    @XmlElement(name = "CST", required = true)
    protected String cst;
    @XmlElement(name = "vBC")
    protected String vbc;
    @XmlElement(name = "pCOFINS")
    protected String pCofins;
    @XmlElement(name = "qBCProd")
    protected String qbcProd;
    // With no element name given, the XML element is named vAliqProd after the field.
    protected String vAliqProd;

    @Override
    public void addToObject(CFe cfe) throws CFeTxtRecord.RequiredRecordNotFilled {
        Det det = CollectionsUtils.getLast(cfe.getInfCFe().getDet());
        if (det == null) {
            throw new CFeTxtRecord.RequiredRecordNotFilled("H");
        }
        if (det.imposto == null) {
            throw new CFeTxtRecord.RequiredRecordNotFilled("M");
        }
        if (det.imposto.cofins == null) {
            det.imposto.cofins = new COFINS();
        }
        // With CST "49" this record is not stored. A new COFINSSN holding CST 49 is attached to
        // the item instead.
        if (cst.equals("49")) {
            det.imposto.cofins.cofinssn = new COFINSSN();
            det.imposto.cofins.cofinssn.cst = "49";
        } else {
            det.imposto.cofins.cofinsOutr = this;
        }
    }

    /**
     * Gets the value of the cst property.
     *
     * @return possible object is
     * {@link String }
     *
     */
    public String getCst() {
        return cst;
    }

    /**
     * Sets the value of the cst property.
     *
     * @param cst allowed object is
     * {@link String }
     *
     */
    public void setCst(String cst) {
        this.cst = cst;
    }

    /**
     * Gets the value of the vbc property.
     *
     * @return possible object is
     * {@link String }
     *
     */
    public String getVbc() {
        return vbc;
    }

    /**
     * Sets the value of the vbc property.
     *
     * @param vbc allowed object is
     * {@link String }
     *
     */
    public void setVbc(String vbc) {
        this.vbc = vbc;
    }

    /**
     * Gets the value of the pcofins property.
     *
     * @return possible object is
     * {@link String }
     *
     */
    public String getpCofins() {
        return pCofins;
    }

    /**
     * Sets the value of the pcofins property.
     *
     * @param pCofins allowed object is
     * {@link String }
     *
     */
    public void setpCofins(String pCofins) {
        this.pCofins = pCofins;
    }

    /**
     * Gets the value of the qBCProd property.
     *
     * @return possible object is
     * {@link String }
     *
     */
    public String getQbcProd() {
        return qbcProd;
    }

    /**
     * Sets the value of the qBCProd property.
     *
     * @param qbcProd allowed object is
     * {@link String }
     *
     */
    public void setQbcProd(String qbcProd) {
        this.qbcProd = qbcProd;
    }
    
    /**
     * Gets the value of the vAliqProd property.
     *
     * @return possible object is
     * {@link String }
     *
     */
    public String getvAliqProd() {
        return vAliqProd;
    }

    /**
     * Sets the value of the vAliqProd property.
     *
     * @param vAliqProd allowed object is
     * {@link String }
     *
     */
    public void setvAliqProd(String vAliqProd) {
        this.vAliqProd = vAliqProd;
    }

    @Record(name = "S07")
    @Fields(
            @Field(name = "ID", at = 0, rid = true, regex = "(?i)(S07)")
    )
    public static class COFINSOutrS07 implements br.gov.sp.fazenda.CFeTxtRecord {

        @Field(at = 1, handlerName = "Decimal_13v2_ZERO_AS_NULL")
        protected String vbc;
        @Field(at = 2, handlerName = "Decimal_1v4_ZERO_AS_NULL")
        protected String pCofins;

        @Override
        public void addToObject(CFe cfe) throws CFeTxtRecord.RequiredRecordNotFilled {
            // Valid only after an S05 for the same item, because S05 is what created the COFINS
            // group.
            Det det = CollectionsUtils.getLast(cfe.getInfCFe().getDet());
            if (det == null) throw new CFeTxtRecord.RequiredRecordNotFilled("H");
            if (det.imposto == null) throw new CFeTxtRecord.RequiredRecordNotFilled("M");
            if (det.imposto.cofins == null) throw new CFeTxtRecord.RequiredRecordNotFilled("S05");
            // Copies vBC and pCOFINS onto the pending COFINSOutr. After a CST 49 S05 there is no
            // cofinsOutr but cofinssn is set, so S07 is ignored. With neither set, S05 is reported
            // missing.
            if (det.imposto.cofins.cofinsOutr != null) {
                det.imposto.cofins.cofinsOutr.vbc = this.vbc;
                det.imposto.cofins.cofinsOutr.pCofins = this.pCofins;
            } else if (det.imposto.cofins.cofinssn == null) {
                throw new CFeTxtRecord.RequiredRecordNotFilled("S05");
            }
        }
    }

    @Record(name = "S09")
    @Fields(
            @Field(name = "ID", at = 0, rid = true, regex = "(?i)(S09)")
    )
    public static class COFINSOutrS09 implements br.gov.sp.fazenda.CFeTxtRecord {

        @Field(at = 1, handlerName = "Decimal_12v4_ZERO_AS_NULL")
        @XmlElement(name = "qBCProd")
        protected String qbcProd;
        @Field(at = 2, handlerName = "Decimal_11v4_ZERO_AS_NULL")
        protected String vAliqProd;

        @Override
        public void addToObject(CFe cfe) throws CFeTxtRecord.RequiredRecordNotFilled {
            Det det = CollectionsUtils.getLast(cfe.getInfCFe().getDet());
            if (det == null) throw new CFeTxtRecord.RequiredRecordNotFilled("H");
            if (det.imposto == null) throw new CFeTxtRecord.RequiredRecordNotFilled("M");
            if (det.imposto.cofins == null) throw new CFeTxtRecord.RequiredRecordNotFilled("S05");
            // Follows the same rule as S07. It fills qBCProd and vAliqProd of the pending
            // COFINSOutr, is ignored after a CST 49 S05, and otherwise requires S05.
            if (det.imposto.cofins.cofinsOutr != null) {
                det.imposto.cofins.cofinsOutr.qbcProd = this.qbcProd;
                det.imposto.cofins.cofinsOutr.vAliqProd = this.vAliqProd;
            } else if (det.imposto.cofins.cofinssn == null) {
                throw new CFeTxtRecord.RequiredRecordNotFilled("S05");
            }
        }
    }
}
