/*
 * Reads an N06 line, with orig from position 1 and cst from position 2, into an ICMS40 variant
 * stored on the last item's ICMS container. It fails with RequiredRecordNotFilled("H") when no
 * item exists and with ("M") when that item lacks a tax block.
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

@Record(name = "N06")
@Fields({@Field(name = "ID", at = 0, rid = true, regex = "(?i)(N06)")})
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "orig",
    "cst"
})
public class ICMS40 implements CFeTxtRecord {

    @Field(at = 1)
    @XmlElement(name = "Orig", required = true)
    protected String orig;
    @Field(at = 2)
    @XmlElement(name = "CST", required = true)
    protected String cst;

    @Override
    public void addToObject(CFe cfe) throws CFeTxtRecord.RequiredRecordNotFilled {
        Det det = CollectionsUtils.getLast(cfe.getInfCFe().getDet());
        if (det == null) {
            throw new CFeTxtRecord.RequiredRecordNotFilled("H");
        } else if (det.imposto == null) {
            throw new CFeTxtRecord.RequiredRecordNotFilled("M");
        }

        // Created here if no earlier variant record did so for this item.
        if (det.imposto.icms == null) {
            det.imposto.icms = new ICMS();
        }

        // Overwrites any ICMS40 set by an earlier N06 for the same item, leaving the other
        // variants untouched.
        det.imposto.icms.icms40 = this;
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
}
