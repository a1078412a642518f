/*
 * Carries the COFINS ST values of one sale item and binds them to XML elements through JAXB field
 * access. The outer class attaches itself whole to the last detail item. The nested T02 and T04
 * records each copy two values into that item's COFINSST, creating it on first use. Every path
 * needs an H record and its tax block already in place, and otherwise throws
 * RequiredRecordNotFilled naming the missing record.
 */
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

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "vbc",
    "pCofins",
    "qbcProd",
    "vAliqProd",
    "vcofins"
})
public class COFINSST implements CFeTxtRecord {

    @XmlElement(name = "vBC")
    protected String vbc;
    @XmlElement(name = "pCOFINS")
    protected String pCofins;
    @XmlElement(name = "qBCProd")
    protected String qbcProd;
    protected String vAliqProd;
    // Marked required for XML, yet neither T02 nor T04 sets it, so it stays null until setVcofins
    // is called.
    @XmlElement(name = "vCOFINS", required = true)
    protected String vcofins;

    @Override
    public void addToObject(CFe cfe) throws CFeTxtRecord.RequiredRecordNotFilled {
        // The last detail item is the current one, since tax records follow the H record they
        // belong to.
        Det det = CollectionsUtils.getLast(cfe.getInfCFe().getDet());
        if (det == null) {
            throw new CFeTxtRecord.RequiredRecordNotFilled("H");
        } else if (det.imposto == null) {
            throw new CFeTxtRecord.RequiredRecordNotFilled("M");
        }

        // Replaces any COFINSST already on the item, including values copied in by T02 or T04.
        det.imposto.cofinsst = this;
    }

    public String getVbc() {
        return vbc;
    }

    public void setVbc(String value) {
        this.vbc = value;
    }

    public String getpCofins() {
        return pCofins;
    }

    public void setpCofins(String value) {
        this.pCofins = value;
    }

    public String getQbcProd() {
        return qbcProd;
    }

    public void setQbcProd(String value) {
        this.qbcProd = value;
    }

    public String getvAliqProd() {
        return vAliqProd;
    }

    public void setvAliqProd(String value) {
        this.vAliqProd = value;
    }

    public String getVcofins() {
        return vcofins;
    }

    public void setVcofins(String value) {
        this.vcofins = value;
    }

    // The id match ignores case, so T02 and t02 both select this record.
    @Record(name = "T02")
    @Fields({@Field(name = "ID", at = 0, rid = true, regex = "(?i)(T02)")})
    public static class COFINSSTT02 implements CFeTxtRecord {

        @Field(at = 1, handlerName = "Decimal_13v2_ZERO_AS_NULL")
        protected String vbc;

        @Field(at = 2, handlerName = "Decimal_1v4_ZERO_AS_NULL")
        protected String pCofins;

        @Override
        public void addToObject(CFe cfe) throws CFeTxtRecord.RequiredRecordNotFilled {
            Det det = CollectionsUtils.getLast(cfe.getInfCFe().getDet());
            // An H record with its tax block (M) must come first.
            if (det == null) throw new CFeTxtRecord.RequiredRecordNotFilled("H");
            if (det.imposto == null) throw new CFeTxtRecord.RequiredRecordNotFilled("M");
            // Created lazily so T02 and T04 can come in either order; T02 then T04 on one item
            // leaves vbc, pCofins, qbcProd and vAliqProd all on one COFINSST.
            if (det.imposto.cofinsst == null) {
                det.imposto.cofinsst = new COFINSST();
            }

            // Copied even when null, so a second T02 for the same item overwrites both earlier
            // values.
            det.imposto.cofinsst.vbc = this.vbc;
            det.imposto.cofinsst.pCofins = this.pCofins;
        }
    }

    @Record(name = "T04")
    @Fields({@Field(name = "ID", at = 0, rid = true, regex = "(?i)(T04)")})
    public static class COFINSSTT04 implements CFeTxtRecord {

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
            // Whichever of T02 and T04 comes first builds the object.
            if (det.imposto.cofinsst == null) {
                det.imposto.cofinsst = new COFINSST();
            }

            det.imposto.cofinsst.qbcProd = this.qbcProd;
            det.imposto.cofinsst.vAliqProd = this.vAliqProd;
        }
    }
}
