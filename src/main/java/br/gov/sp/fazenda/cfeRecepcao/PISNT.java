/*
 * Binds the Q04 text record, which carries only a CST in column 1, and attaches itself as the
 * pisnt entry of the PIS group of the CFe's last item. The H and M checks match the other PIS
 * records, so the item and its imposto must be built before this record arrives.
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

@Record(name = "Q04")
@Fields({
		@Field(name = "ID", at = 0, rid = true, regex = "(?i)(Q04)"),
})
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "cst"
})
public class PISNT implements CFeTxtRecord {

	@Field(at = 1)
    @XmlElement(name = "CST", required = true)
    protected String cst;

	@Override
	public void addToObject(CFe cfe) throws RequiredRecordNotFilled {
		final Det det = CollectionsUtils.getLast(cfe.getInfCFe().getDet());
        if (det == null) throw new RequiredRecordNotFilled("H");
        if (det.imposto == null) throw new RequiredRecordNotFilled("M");
        // The PIS holder is created only if no earlier record on this item made one.
        if (det.imposto.pis == null) det.imposto.pis = new PIS();
        det.imposto.pis.pisnt = this;
    }

    public String getCST() {
        return cst;
    }

    public void setCST(String value) {
        this.cst = value;
    }

}
