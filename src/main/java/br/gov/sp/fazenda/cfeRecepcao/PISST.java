/*
 * Collects an item's PISST values from two text records, R02 and R04, each of which fills its own
 * pair of fields. The object marshals to XML as vBC, pPIS, qBCProd, vAliqProd. PISST itself has no
 * record binding; R02 and R04 create it lazily on the last item's imposto, so they may come in
 * either order. Both require the last Det and its imposto to exist already, because neither is
 * checked before use.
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
    "ppis",
    "qbcProd",
    "vAliqProd"
})
public class PISST {

    @XmlElement(name = "vBC")
    protected String vbc;
    @XmlElement(name = "pPIS")
    protected String ppis;
    @XmlElement(name = "qBCProd")
    protected String qbcProd;
    // With no @XmlElement, JAXB uses the field name vAliqProd as the element name.
    protected String vAliqProd;

    public String getVbc() {
        return vbc;
    }

    public void setVbc(String vbc) {
        this.vbc = vbc;
    }

    public String getPpis() {
        return ppis;
    }

    public void setPpis(String ppis) {
        this.ppis = ppis;
    }

    public String getQbcProd() {
		return qbcProd;
	}

	public void setQbcProd(String qbcProd) {
		this.qbcProd = qbcProd;
	}

	public String getvAliqProd() {
		return vAliqProd;
	}

	public void setvAliqProd(String vAliqProd) {
		this.vAliqProd = vAliqProd;
	}

	@Record(name = "R02")
	@Fields({
		@Field(name = "ID", at = 0, rid = true, regex = "(?i)(R02)"),
	})
	public static class PISSTR02 implements CFeTxtRecord {

		@Field(at = 1, handlerName = "Decimal_13v2_ZERO_AS_NULL")
		protected String vbc;
		@Field(at = 2, handlerName = "Decimal_1v4_ZERO_AS_NULL")
		protected String ppis;

		@Override
		public void addToObject(CFe cfe) throws RequiredRecordNotFilled {
			final Det det = CollectionsUtils.getLast(cfe.getInfCFe().getDet());
			// Whichever of R02 or R04 comes first on an item creates the PISST; the other reuses
			// it.
			if (det.imposto.pisst == null) det.imposto.pisst = new PISST();
			det.imposto.pisst.vbc = this.vbc;
			// Only vbc and ppis are touched, so qbcProd and vAliqProd from an R04 on the same item
			// survive.
			det.imposto.pisst.ppis = this.ppis;
		}

	}

	@Record(name = "R04")
	@Fields({
		@Field(name = "ID", at = 0, rid = true, regex = "(?i)(R04)"),
	})
	public static class PISSTR04 implements CFeTxtRecord {

		@Field(at = 1, handlerName = "Decimal_12v4_ZERO_AS_NULL")
		@XmlElement(name = "qBCProd")
		protected String qbcProd;
		@Field(at = 2, handlerName = "Decimal_11v4_ZERO_AS_NULL")
		protected String vAliqProd;

		@Override
		public void addToObject(CFe cfe) throws RequiredRecordNotFilled {
			final Det det = CollectionsUtils.getLast(cfe.getInfCFe().getDet());
			if (det.imposto.pisst == null) det.imposto.pisst = new PISST();
			// A repeated R04 on the same item overwrites both values of the earlier one.
			det.imposto.pisst.qbcProd = this.qbcProd;
			det.imposto.pisst.vAliqProd = this.vAliqProd;
		}

	}

}
