/*
 * Binds the Q02 text record, matched by its first column in any letter case, and reads CST and two
 * decimal amounts from columns 1 to 3. The same object is later marshalled to XML in CST, vBC,
 * pPIS, vPIS order. addToObject hangs the record on the PIS group of the last item already in the
 * CFe, so that item's H and M records must come first.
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

@Record(name = "Q02")
@Fields({
	@Field(name = "ID", at = 0, rid = true, regex = "(?i)(Q02)"),
})
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "cst",
    "vbc",
    "ppis",
    "vpis"
})
public class PISAliq implements CFeTxtRecord {

    @Field(at=1)
    @XmlElement(name = "CST", required = true)
    protected String cst;
    @Field(at=2, handlerName = "Decimal_13v2")
    @XmlElement(name = "vBC", required = true)
    protected String vbc;
    @Field(at=3, handlerName = "Decimal_1v4")
    @XmlElement(name = "pPIS", required = true)
    protected String ppis;
    // vPIS has no @Field, so parsing never fills it; it stays null until a setter or other code
    // assigns it.
    @XmlElement(name = "vPIS", required = true)
    protected String vpis;

    @Override
    public void addToObject(CFe cfe) throws RequiredRecordNotFilled {
        Det det = CollectionsUtils.getLast(cfe.getInfCFe().getDet());
        if (det == null) throw new RequiredRecordNotFilled("H");
        if (det.imposto == null) throw new RequiredRecordNotFilled("M");
        // The PIS holder is created on first use and shared with the other PIS record types;
        // setting pisAliq leaves any sibling slot already filled untouched.
        if (det.imposto.pis == null) det.imposto.pis = new PIS();
        det.imposto.pis.pisAliq = this;
    }

    public String getCST() {
        return cst;
    }

    public void setCST(String value) {
        this.cst = value;
    }

    public String getVBC() {
        return vbc;
    }

    public void setVBC(String value) {
        this.vbc = value;
    }

    public String getPPIS() {
        return ppis;
    }

    public void setPPIS(String value) {
        this.ppis = value;
    }

    public String getVPIS() {
        return vpis;
    }

    public void setVPIS(String value) {
        this.vpis = value;
    }

}
