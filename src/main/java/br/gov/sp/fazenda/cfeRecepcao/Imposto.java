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
 * Record id "M" in either case. It opens the tax group of the last item.
 */
@Record(name = "M")
@Fields({
		@Field(name = "ID", at = 0, rid = true, regex = "[Mm]")
})
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
		"vItem12741",
		"icms",
		"issqn",
		"pis",
		"pisst",
		"cofins",
		"cofinsst"
})
public class Imposto implements CFeTxtRecord {
	
	// The only column the M line carries. ICMS, ISSQN, PIS and the other groups are filled in by
	// their own records after this one. This field has no @XmlElement, so FIELD access writes it
	// as vItem12741.
	@Field(at = 1, handlerName = "Decimal_13v2_ZERO_AS_NULL")
	protected String vItem12741;
    @XmlElement(name = "ICMS")
    protected ICMS icms;
    @XmlElement(name = "ISSQN")
    protected ISSQN issqn;
    // PIS and COFINS are required in the XML; ICMS, ISSQN, PISST and COFINSST may be absent.
    @XmlElement(name = "PIS", required = true)
    protected PIS pis;
    @XmlElement(name = "PISST")
    protected PISST pisst;
    @XmlElement(name = "COFINS", required = true)
    protected COFINS cofins;
    @XmlElement(name = "COFINSST")
    protected COFINSST cofinsst;
    
    
    
    public String getVItem12741() {
		return vItem12741;
	}

	public void setVItem12741(String vItem12741) {
		this.vItem12741 = vItem12741;
	}

	/**
     * Obtém o valor da propriedade icms.
     * 
     * @return
     *     possible object is
     *     {@link ICMS }
     *     
     */
    public ICMS getICMS() {
        return icms;
    }
    
    /**
     * Define o valor da propriedade icms.
     * 
     * @param value
     *     allowed object is
     *     {@link ICMS }
     *     
     */
    public void setICMS(ICMS value) {
        this.icms = value;
    }
    
    /**
     * Obtém o valor da propriedade issqn.
     * 
     * @return
     *     possible object is
     *     {@link ISSQN }
     *     
     */
    public ISSQN getISSQN() {
        return issqn;
    }
    
    /**
     * Define o valor da propriedade issqn.
     * 
     * @param value
     *     allowed object is
     *     {@link ISSQN }
     *     
     */
    public void setISSQN(ISSQN value) {
        this.issqn = value;
    }
    
    /**
     * Obtém o valor da propriedade pis.
     * 
     * @return
     *     possible object is
     *     {@link PIS }
     *     
     */
    public PIS getPIS() {
        return pis;
    }
    
    /**
     * Define o valor da propriedade pis.
     * 
     * @param value
     *     allowed object is
     *     {@link PIS }
     *     
     */
    public void setPIS(PIS value) {
        this.pis = value;
    }
    
    /**
     * Obtém o valor da propriedade pisst.
     * 
     * @return
     *     possible object is
     *     {@link PISST }
     *     
     */
    public PISST getPISST() {
        return pisst;
    }
    
    /**
     * Define o valor da propriedade pisst.
     * 
     * @param value
     *     allowed object is
     *     {@link PISST }
     *     
     */
    public void setPISST(PISST value) {
        this.pisst = value;
    }
    
    /**
     * Obtém o valor da propriedade cofins.
     * 
     * @return
     *     possible object is
     *     {@link COFINS }
     *     
     */
    public COFINS getCOFINS() {
        return cofins;
    }
    
    /**
     * Define o valor da propriedade cofins.
     * 
     * @param value
     *     allowed object is
     *     {@link COFINS }
     *     
     */
    public void setCOFINS(COFINS value) {
        this.cofins = value;
    }
    
    /**
     * Obtém o valor da propriedade cofinsst.
     * 
     * @return
     *     possible object is
     *     {@link COFINSST }
     *     
     */
    public COFINSST getCOFINSST() {
        return cofinsst;
    }
    
    /**
     * Define o valor da propriedade cofinsst.
     * 
     * @param value
     *     allowed object is
     *     {@link COFINSST }
     *     
     */
    public void setCOFINSST(COFINSST value) {
        this.cofinsst = value;
    }
    

	@Override
	public void addToObject(CFe cfe) throws RequiredRecordNotFilled {
		Det det = CollectionsUtils.getLast(cfe.getInfCFe().getDet());
		if (det == null) throw new CFeTxtRecord.RequiredRecordNotFilled("H");
		// Replaces any Imposto already on the item, along with every group hung on it. M must
		// therefore come before the item's ICMS, ISSQN, PIS and COFINS records, and a second M for
		// the same item drops them.
		det.imposto = this;
	}
    
}
