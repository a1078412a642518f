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

/**
 * Layout para Registro ISSQN
 */


@Record(name = "U")
@Fields({
		// Record id "U" in either case, in column 0.
		@Field(name = "ID", at = 0, rid = true, regex = "[Uu]")
})
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
		"vDeducISSQN",
		"vbc",
		"vAliq",
		"vissqn",
		"cMunFG",
		"cListServ",
		"cServTribMun",
		"cNatOp",
		"indIncFisc"
})
public class ISSQN implements CFeTxtRecord {
	
	// Text columns do not follow declaration order: vDeducISSQN is column 6, vAliq 2, cMunFG 4,
	// cListServ 5, cServTribMun 12 and indIncFisc 16. The XML order comes from propOrder.
	@Field(at = 6, handlerName = "Decimal_13v2")
	@XmlElement(required = true)
	protected String vDeducISSQN;
    // vBC and vISSQN have no @Field, so the U record leaves them null.
    @XmlElement(name = "vBC", required = true)
    protected String vbc;
	@Field(at = 2, handlerName = "Decimal_3v2")
	@XmlElement(required = true)
	protected String vAliq;
    @XmlElement(name = "vISSQN", required = true)
    protected String vissqn;
	// A blank column becomes null here, and JAXB then leaves the element out instead of writing an
	// empty one. cMunFG, cListServ and cServTribMun have no @XmlElement, so FIELD access writes
	// them under the field names.
	@Field(at = 4, handlerName = "TrimStringNullIfBlank")
	protected String cMunFG;
	@Field(at = 5, handlerName = "TrimStringNullIfBlank")
	protected String cListServ;
	@Field(at = 12, handlerName = "TrimStringNullIfBlank")
	protected String cServTribMun;
    // cNatOp is not read from the U line; only a later USAT record fills it.
    @XmlElement(required = true)
    protected String cNatOp;
	@Field(at = 16, handlerName = "TrimString")
	@XmlElement(required = true)
	protected String indIncFisc;
	
	/**
	 * Obtém o valor da propriedade vDeducISSQN.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
	public String getVDeducISSQN() {
		return vDeducISSQN;
	}
	
	/**
	 * Define o valor da propriedade vDeducISSQN.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setVDeducISSQN(String value) {
		this.vDeducISSQN = value;
	}
	
	/**
	 * Obtém o valor da propriedade vbc.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
	public String getVBC() {
		return vbc;
	}
	
	/**
	 * Define o valor da propriedade vbc.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setVBC(String value) {
		this.vbc = value;
	}
	
	/**
	 * Obtém o valor da propriedade vAliq.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
	public String getVAliq() {
		return vAliq;
	}
	
	/**
	 * Define o valor da propriedade vAliq.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setVAliq(String value) {
		this.vAliq = value;
	}
	
	/**
	 * Obtém o valor da propriedade vissqn.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
	public String getVISSQN() {
		return vissqn;
	}
	
	/**
	 * Define o valor da propriedade vissqn.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setVISSQN(String value) {
		this.vissqn = value;
	}
	
	/**
	 * Obtém o valor da propriedade cMunFG.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
	public String getCMunFG() {
		return cMunFG;
	}
	
	/**
	 * Define o valor da propriedade cMunFG.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setCMunFG(String value) {
		this.cMunFG = value;
	}
	
	/**
	 * Obtém o valor da propriedade cListServ.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
	public String getCListServ() {
		return cListServ;
	}
	
	/**
	 * Define o valor da propriedade cListServ.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setCListServ(String value) {
		this.cListServ = value;
	}
	
	/**
	 * Obtém o valor da propriedade cServTribMun.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
	public String getCServTribMun() {
		return cServTribMun;
	}
	
	/**
	 * Define o valor da propriedade cServTribMun.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setCServTribMun(String value) {
		this.cServTribMun = value;
	}
	
	/**
	 * Obtém o valor da propriedade cNatOp.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
	public String getCNatOp() {
		return cNatOp;
	}
	
	/**
	 * Define o valor da propriedade cNatOp.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setCNatOp(String value) {
		this.cNatOp = value;
	}
	
	/**
	 * Obtém o valor da propriedade indIncFisc.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
	public String getIndIncFisc() {
		return indIncFisc;
	}
	
	/**
	 * Define o valor da propriedade indIncFisc.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setIndIncFisc(String value) {
		this.indIncFisc = value;
	}
	
	@Override
	public void addToObject(CFe cfe) throws RequiredRecordNotFilled {
		Det det = CollectionsUtils.getLast(cfe.getInfCFe().getDet());
		
		if (det == null) throw new CFeTxtRecord.RequiredRecordNotFilled("H");
		if (det.imposto == null) throw new CFeTxtRecord.RequiredRecordNotFilled("M");
		
		// Replaces any ISSQN already set on the last item. This goes through getImposto(), while
		// the check above reads the field directly.
		det.getImposto().issqn = this;
	}

	// USAT adds cNatOp to the ISSQN of the last item. It must follow that item's U record, or it
	// fails with "U".
	@Record(name = "USAT")
	@Fields({
			@Field(name = "ID", at = 0, rid = true, regex = "(?i)(USAT)")
	})
	public static class ISSQNUSAT implements CFeTxtRecord {
		
		@Field(at = 1, handlerName = "TrimString")
	    protected String cNatOp;
		
		@Override
		public void addToObject(CFe cfe) throws RequiredRecordNotFilled {
			Det det = CollectionsUtils.getLast(cfe.getInfCFe().getDet());
			
			if (det == null) throw new CFeTxtRecord.RequiredRecordNotFilled("H");
			if (det.imposto == null) throw new CFeTxtRecord.RequiredRecordNotFilled("M");
			if (det.imposto.issqn == null) throw new CFeTxtRecord.RequiredRecordNotFilled("U");
	
			// Only the value is copied. The USAT object itself is not attached to anything.
			det.imposto.issqn.cNatOp = this.cNatOp;
		}
	}
}
