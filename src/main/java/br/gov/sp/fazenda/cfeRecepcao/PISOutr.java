/*
 * Parses the Q05 record and its two follow-ups, Q07 and Q10, into one PISOutr that is marshalled
 * to XML. Q05 supplies the CST in column 1 and decides where the item's PIS data goes: normally it
 * becomes the pisOutr of the last item, but a CST of "49" creates a PISSN instead. Q07 then copies
 * vBC and pPIS onto that pisOutr, and Q10 copies qBCProd and vAliqProd, so both must follow Q05
 * within the same item. vPIS is not read from any of these records.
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

@Record(name = "Q05")
@Fields({
	@Field(name = "ID", at = 0, rid = true, regex = "(?i)(Q05)"),
})
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "cst",
    "vbc",
    "ppis",
    "qbcProd",
    "vAliqProd",
    "vpis"
})
public class PISOutr implements CFeTxtRecord {

    @Field(at = 1)
    @XmlElement(name = "CST", required = true)
    protected String cst;
    // vbc, ppis, qbcProd and vAliqProd carry no @Field here; they are filled only when the Q07 and
    // Q10 records copy their columns into this object.
    @XmlElement(name = "vBC")
    protected String vbc;
    @XmlElement(name = "pPIS")
    protected String ppis;
    @XmlElement(name = "qBCProd")
    protected String qbcProd;
    // Without @XmlElement, JAXB writes this field under its own name, vAliqProd.
    protected String vAliqProd;
    @XmlElement(name = "vPIS", required = true)
    protected String vpis;

	@Override
	public void addToObject(CFe cfe) throws RequiredRecordNotFilled {
		final Det det = CollectionsUtils.getLast(cfe.getInfCFe().getDet());
        if (det == null) throw new RequiredRecordNotFilled("H");
        if (det.imposto == null) throw new RequiredRecordNotFilled("M");
        if (det.imposto.pis == null) det.imposto.pis = new PIS();
        // For CST "49" this Q05 object is not attached at all; a fresh PISSN holding just that
        // code replaces any earlier pissn, and pisOutr is not set. Example: for an item whose only
        // Q05 has CST 49, pisOutr stays null and the values of its later Q07 and Q10 lines are not
        // kept.
        if (this.cst.equals("49")) {
        	det.imposto.pis.pissn = new PISSN();
        	det.imposto.pis.pissn.cst = "49";
        } else {
        	det.imposto.pis.pisOutr = this;
        }
    }

    public String getCst() {
        return cst;
    }

    public void setCst(String cst) {
        this.cst = cst;
    }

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
    
    public String getVpis() {
        return vpis;
    }

    public void setVpis(String vpis) {
        this.vpis = vpis;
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

	@Record(name = "Q07")
	@Fields({
		@Field(name = "ID", at = 0, rid = true, regex = "(?i)(Q07)"),
	})
	public static class PISOutrQ07 implements CFeTxtRecord {

		// Columns 1 and 2 land in pisOutr.vbc and pisOutr.ppis, overwriting whatever an earlier
		// Q07 on the same item put there.
		@Field(at=1, handlerName = "Decimal_13v2_ZERO_AS_NULL")
		protected String vbc;
		@Field(at=2, handlerName = "Decimal_1v4_ZERO_AS_NULL")
		protected String ppis;

		// H and M must come first, as for Q05. Values go onto the pisOutr left by Q05. If Q05
		// produced a PISSN, they are ignored. If neither exists, Q05 is reported missing.
		@Override
		public void addToObject(CFe cfe) throws RequiredRecordNotFilled {
			final Det det = CollectionsUtils.getLast(cfe.getInfCFe().getDet());
			if (det == null) throw new RequiredRecordNotFilled("H");
			if (det.imposto == null) throw new RequiredRecordNotFilled("M");
			if (det.imposto.pis == null) det.imposto.pis = new PIS();
			if (det.imposto.pis.pisOutr != null) {
				det.imposto.pis.pisOutr.vbc = this.vbc;
				det.imposto.pis.pisOutr.ppis = this.ppis;
			} else if (det.imposto.pis.pissn == null) {
				throw new RequiredRecordNotFilled("Q05");
			}
		}

	}

	@Record(name = "Q10")
	@Fields({
		@Field(name = "ID", at = 0, rid = true, regex = "(?i)(Q10)"),
	})
	public static class PISOutrQ10 implements CFeTxtRecord {

		@Field(at=1, handlerName = "Decimal_12v4_ZERO_AS_NULL")
		@XmlElement(name = "qBCProd")
		protected String qbcProd;
		@Field(at=2, handlerName = "Decimal_11v4_ZERO_AS_NULL")
		protected String vAliqProd;

		// Follows the same rule as Q07: it copies into pisOutr when present, drops the values when
		// Q05 produced a PISSN, and reports Q05 missing when neither exists.
		@Override
		public void addToObject(CFe cfe) throws RequiredRecordNotFilled {
			final Det det = CollectionsUtils.getLast(cfe.getInfCFe().getDet());
			if (det == null) throw new RequiredRecordNotFilled("H");
			if (det.imposto == null) throw new RequiredRecordNotFilled("M");
			if (det.imposto.pis == null) det.imposto.pis = new PIS();
			if (det.imposto.pis.pisOutr != null) {
				det.imposto.pis.pisOutr.qbcProd = this.qbcProd;
				det.imposto.pis.pisOutr.vAliqProd = this.vAliqProd;
			} else if (det.imposto.pis.pissn == null) {
				throw new RequiredRecordNotFilled("Q05");
			}
		}
	}

}
