/*
 * Reads an N02 line into an ICMS00 tax variant and attaches it to the current item. Position 1
 * gives orig, position 2 cst and position 5 picms, the last through the Decimal_3v2-4 handler.
 * vicms has no BeanIO field, so it is not read from the line. addToObject finds the last Det,
 * requires its tax block, creates the ICMS container if absent and stores itself in icms00.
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

@Record(name = "N02")
@Fields({@Field(name = "ID", at = 0, rid = true, regex = "(?i)(N02)")})
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "orig",
    "cst",
    "picms",
    "vicms"
})
public class ICMS00 implements CFeTxtRecord {

    @Field(at = 1)
    @XmlElement(name = "Orig", required = true)
    protected String orig;
    @Field(at = 2)
    @XmlElement(name = "CST", required = true)
    protected String cst;
    @Field(at = 5, handlerName = "Decimal_3v2-4")
    @XmlElement(name = "pICMS", required = true)
    protected String picms;
    @XmlElement(name = "vICMS", required = true)
    protected String vicms;

    @Override
    public void addToObject(CFe cfe) throws CFeTxtRecord.RequiredRecordNotFilled {
        Det det = CollectionsUtils.getLast(cfe.getInfCFe().getDet());
        if (det == null) {
            throw new CFeTxtRecord.RequiredRecordNotFilled("H");
        } else if (det.imposto == null) {
            throw new CFeTxtRecord.RequiredRecordNotFilled("M");
        }

        // Lazy creation lets the first ICMS variant of an item build the container. For example,
        // N02 on a fresh item creates ICMS and sets icms00, and an N06 on that item then reuses it
        // and sets icms40 beside it.
        if (det.imposto.icms == null) {
            det.imposto.icms = new ICMS();
        }

        det.imposto.icms.icms00 = this;
    }

    public String getOrig() {
        return orig;
    }

    public void setOrig(String value) {
        this.orig = value;
    }

    public String getCST() {
        return cst;
    }

    public void setCST(String value) {
        this.cst = value;
    }

    public String getPICMS() {
        return picms;
    }

    public void setPICMS(String value) {
        this.picms = value;
    }

    public String getVICMS() {
        return vicms;
    }

    public void setVICMS(String value) {
        this.vicms = value;
    }
}
