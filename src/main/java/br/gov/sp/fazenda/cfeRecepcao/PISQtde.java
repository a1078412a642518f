/*
 * Binds the Q03 text record, whose columns 1 to 3 give the CST, the quantity base and the per-unit
 * rate. It attaches the parsed object as the pisQtde entry of the last item's PIS group. The same
 * object is then marshalled to XML with vPIS last; vPIS has no @Field, so the text record never
 * supplies it.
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

@Record(name = "Q03")
@Fields({
		@Field(name = "ID", at = 0, rid = true, regex = "(?i)(Q03)"),
})
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "cst",
    "qbcProd",
    "vAliqProd",
    "vpis"
})
public class PISQtde implements CFeTxtRecord {

	@Field(at = 1)
    @XmlElement(name = "CST", required = true)
    protected String cst;
	@Field(at = 2, handlerName = "Decimal_12v4")
    @XmlElement(name = "qBCProd", required = true)
    protected String qbcProd;
	@Field(at = 3, handlerName = "Decimal_11v4")
    @XmlElement(required = true)
    protected String vAliqProd;
    @XmlElement(name = "vPIS", required = true)
    protected String vpis;

	@Override
	public void addToObject(CFe cfe) throws RequiredRecordNotFilled {
		final Det det = CollectionsUtils.getLast(cfe.getInfCFe().getDet());
        if (det == null) throw new RequiredRecordNotFilled("H");
        // As with the other PIS records, the item's H and M records must already have been
        // applied, and a PIS holder made by a sibling record is reused.
        if (det.imposto == null) throw new RequiredRecordNotFilled("M");
        if (det.imposto.pis == null) det.imposto.pis = new PIS();
        det.imposto.pis.pisQtde = this;
    }

    public String getCST() {
        return cst;
    }

    public void setCST(String value) {
        this.cst = value;
    }

    public String getQBCProd() {
        return qbcProd;
    }

    public void setQBCProd(String value) {
        this.qbcProd = value;
    }

    public String getVAliqProd() {
        return vAliqProd;
    }

    public void setVAliqProd(String value) {
        this.vAliqProd = value;
    }

    public String getVPIS() {
        return vpis;
    }

    public void setVPIS(String value) {
        this.vpis = value;
    }

}
