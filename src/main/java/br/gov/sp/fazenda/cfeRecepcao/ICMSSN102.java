/*
 * Reads an N10D line into an ICMSSN102 variant, with orig from position 1 and csosn from position
 * 2, then attaches it to the current item's ICMS container. Like the other ICMS variants it
 * depends on record order: an H line and the item's tax block must already be in place.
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

@Record(name = "N10D")
@Fields({@Field(name = "ID", at = 0, rid = true, regex = "(?i)(N10D)")})
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "orig",
    "csosn"
})
public class ICMSSN102 implements CFeTxtRecord {

    @Field(at = 1)
    @XmlElement(name = "Orig", required = true)
    protected String orig;
    @Field(at = 2)
    @XmlElement(name = "CSOSN", required = true)
    protected String csosn;

    @Override
    public void addToObject(CFe cfe) throws CFeTxtRecord.RequiredRecordNotFilled {
        // The current item is the last one in the list, so the N10D line must follow its own H
        // line.
        Det det = CollectionsUtils.getLast(cfe.getInfCFe().getDet());
        if (det == null) {
            throw new CFeTxtRecord.RequiredRecordNotFilled("H");
        } else if (det.imposto == null) {
            throw new CFeTxtRecord.RequiredRecordNotFilled("M");
        }

        if (det.imposto.icms == null) {
            det.imposto.icms = new ICMS();
        }

        // Only the icmssn102 slot changes; an N02 or N06 on the same item keeps its own slot.
        det.imposto.icms.icmssn102 = this;
    }

    public String getOrig() {
        return orig;
    }

    public void setOrig(String value) {
        this.orig = value;
    }

    public String getCSOSN() {
        return csosn;
    }

    public void setCSOSN(String value) {
        this.csosn = value;
    }
}
