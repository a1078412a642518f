package br.gov.sp.fazenda.cfeRecepcao;

import br.eti.ns.nscommons.collections.CollectionsUtils;
import br.gov.sp.fazenda.CFeTxtRecord;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

import org.beanio.annotation.Field;
import org.beanio.annotation.Fields;
import org.beanio.annotation.Record;

@Record(name = "I")
@Fields({
        @Field(name = "ID", at = 0, rid = true, regex = "[Ii]"),
})
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "cProd",
    "cean",
    "xProd",
    "ncm",
    "cest",
    "cfop",
    "uCom",
    "qCom",
    "vUnCom",
    "vProd",
    "indRegra",
    "vDesc",
    "vOutro",
    "vItem",
    "vRatDesc",
    "vRatAcr",
    "obsFiscoDet"
})
public class Prod implements CFeTxtRecord {
	@Field(at = 1)
    @XmlElement(required = true)
    protected String cProd;
	@Field(at = 2, handlerName = "TrimStringNullIfBlank")
    @XmlElement(name = "cEAN")
    protected String cean;
	@Field(at = 3)
    @XmlElement(required = true)
    protected String xProd;
	@Field(at = 4, handlerName = "TrimStringNullIfBlank")
    @XmlElement(name = "NCM")
    protected String ncm;
	// CEST is read from column 19, after vDesc and vOutro at 17 and 18, even though the XML writes
	// it right after NCM. Columns 5 and 10 to 16 are not bound to any field.
	@Field(at = 19, handlerName = "TrimStringNullIfBlank")
    @XmlElement(name = "CEST")
    protected String cest;
	@Field(at = 6)
    @XmlElement(name = "CFOP", required = true)
    protected String cfop;
    @XmlElement(required = true)
    @Field(at = 7)
    protected String uCom;
    @XmlElement(required = true)
    @Field(at = 8, handlerName = "Decimal_11v4")
    protected String qCom;
    @XmlElement(required = true)
    @Field(at = 9, handlerName = "Decimal_13v3")
    protected String vUnCom;
    @XmlElement(required = true)
    protected String vProd;
    @XmlElement(required = true)
    protected String indRegra;
    // minOccurs = 0 marks these trailing columns as optional in the record. With no @XmlElement,
    // vDesc and vOutro are written to XML under their field names.
    @Field(at = 17, handlerName = "Decimal_13v2_ZERO_AS_NULL", minOccurs = 0)
    protected String vDesc;
    @Field(at = 18, handlerName = "Decimal_13v2_ZERO_AS_NULL", minOccurs = 0)
    protected String vOutro;
    @XmlElement(required = true)
    protected String vItem;
    // vRatDesc, vRatAcr and obsFiscoDet are neither read from text nor set by addToObject; they
    // are filled only through setters or getObsFiscoDet.
    protected String vRatDesc;
    protected String vRatAcr;
    protected List<ObsFiscoDet> obsFiscoDet;

	@Override
	public void addToObject(CFe cfe) throws RequiredRecordNotFilled {
		final Det det = CollectionsUtils.getLast(cfe.getInfCFe().getDet());
        if (det == null) throw new RequiredRecordNotFilled("H");
        det.prod = this;
    }

    public String getCProd() {
        return cProd;
    }

    public void setCProd(String value) {
        this.cProd = value;
    }

    public String getCEAN() {
        return cean;
    }

    public void setCEAN(String value) {
        this.cean = value;
    }

    public String getXProd() {
        return xProd;
    }

    public void setXProd(String value) {
        this.xProd = value;
    }

    public String getNCM() {
        return ncm;
    }

    public void setNCM(String value) {
        this.ncm = value;
    }

    public String getCFOP() {
        return cfop;
    }

    public void setCFOP(String value) {
        this.cfop = value;
    }

    public String getUCom() {
        return uCom;
    }

    public void setUCom(String value) {
        this.uCom = value;
    }

    public String getQCom() {
        return qCom;
    }

    public void setQCom(String value) {
        this.qCom = value;
    }

    public String getVUnCom() {
        return vUnCom;
    }

    public void setVUnCom(String value) {
        this.vUnCom = value;
    }

    public String getVProd() {
        return vProd;
    }

    public void setVProd(String value) {
        this.vProd = value;
    }

    public String getIndRegra() {
		return indRegra;
	}

	public void setIndRegra(String indRegra) {
		this.indRegra = indRegra;
	}

	public String getVDesc() {
        return vDesc;
    }

    public void setVDesc(String value) {
        this.vDesc = value;
    }

    public String getVOutro() {
        return vOutro;
    }

    public void setVOutro(String value) {
        this.vOutro = value;
    }

    public String getVItem() {
        return vItem;
    }

    public void setVItem(String value) {
        this.vItem = value;
    }

    public String getVRatDesc() {
        return vRatDesc;
    }

    public void setVRatDesc(String value) {
        this.vRatDesc = value;
    }

    public String getVRatAcr() {
        return vRatAcr;
    }

    public void setVRatAcr(String value) {
        this.vRatAcr = value;
    }

    // Creates the list on the first call and returns the live list, so callers add entries through
    // it; there is no setter.
    public List<ObsFiscoDet> getObsFiscoDet() {
        if (obsFiscoDet == null) {
            obsFiscoDet = new ArrayList<ObsFiscoDet>();
        }
        return this.obsFiscoDet;
    }

	@Record(name = "ISAT")
	@Fields({
		@Field(name = "ID", at = 0, rid = true, regex = "(?i)(ISAT)"),
	})
	public static class ProdISAT implements CFeTxtRecord {

		@Field(at = 1)
		protected String indRegra;

		@Override
		public void addToObject(CFe cfe) {
			final Prod prod = CollectionsUtils.getLast(cfe.getInfCFe().getDet()).getProd();
			prod.indRegra = this.indRegra;
		}

	}

}
