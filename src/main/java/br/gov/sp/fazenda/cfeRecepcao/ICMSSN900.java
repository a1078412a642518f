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
 * Record id "N10H", matched in any letter case, in column 0 of the text line.
 */
@Record(name = "N10H")
@Fields({
		@Field(name = "ID", at = 0, rid = true, regex = "(?i)(N10H)")
})
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
		"orig",
		"csosn",
		"picms",
		"vicms"
})
public class ICMSSN900 implements CFeTxtRecord {
	
	@Field(at = 1)
	@XmlElement(name = "Orig", required = true)
	protected String orig;
	@Field(at = 2)
	@XmlElement(name = "CSOSN", required = true)
	protected String csosn;
	// pICMS is read from column 6; columns 3 to 5 of the N10H line are not mapped to any field.
	@Field(at = 6, handlerName = "Decimal_3v2-4")
	@XmlElement(name = "pICMS", required = true)
	protected String picms;
	// vICMS has no @Field, so the N10H text record never fills it; it is set only through setVICMS
	// or when unmarshalled from XML.
	@XmlElement(name = "vICMS", required = true)
	protected String vicms;
	
	/**
	 * Obtém o valor da propriedade orig.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
	public String getOrig() {
		return orig;
	}
	
	/**
	 * Define o valor da propriedade orig.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setOrig(String value) {
		this.orig = value;
	}
	
	/**
	 * Obtém o valor da propriedade csosn.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
	public String getCSOSN() {
		return csosn;
	}
	
	/**
	 * Define o valor da propriedade csosn.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setCSOSN(String value) {
		this.csosn = value;
	}
	
	/**
	 * Obtém o valor da propriedade picms.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
	public String getPICMS() {
		return picms;
	}
	
	/**
	 * Define o valor da propriedade picms.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setPICMS(String value) {
		this.picms = value;
	}
	
	/**
	 * Obtém o valor da propriedade vicms.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
	public String getVICMS() {
		return vicms;
	}
	
	/**
	 * Define o valor da propriedade vicms.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setVICMS(String value) {
		this.vicms = value;
	}
	
	@Override
	public void addToObject(CFe cfe) throws RequiredRecordNotFilled {
		// Attaches to the last item read, so an H record and then its M record must come before
		// this line.
		Det det = CollectionsUtils.getLast(cfe.getInfCFe().getDet());
		
		if (det == null) throw new CFeTxtRecord.RequiredRecordNotFilled("H");
		if (det.imposto == null) throw new CFeTxtRecord.RequiredRecordNotFilled("M");
		
		// The ICMS holder is created by whichever ICMS group record reaches the item first. A
		// second N10H for the same item replaces the first one.
		if (det.imposto.icms == null) det.imposto.icms = new ICMS();
		
		det.imposto.icms.icmssn900 = this;
	}

}
