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
MP - Dados do Meio de Pagamento
 */
@Record(name = "YA01")
@Fields({
		// Record id "YA01" in any letter case.
		@Field(name = "ID", at = 0, rid = true, regex = "(?i)(YA01)")
})
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
		"cmp",
		"vmp",
		"cAdmC"
})
public class MP implements CFeTxtRecord {
	
	@Field(at = 1, handlerName = "TrimString")
    @XmlElement(name = "cMP", required = true)
    protected String cmp;
	@Field(at = 2, handlerName = "Decimal_13v2")
    @XmlElement(name = "vMP", required = true)
    protected String vmp;
    // cAdmC has no @Field. Only a following YA01SAT record sets it.
    protected String cAdmC;

	/**
     * Obtém o valor da propriedade cmp.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getCMP() {
        return cmp;
    }
    
    /**
     * Define o valor da propriedade cmp.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setCMP(String value) {
        this.cmp = value;
    }
    
    /**
     * Obtém o valor da propriedade vmp.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getVMP() {
        return vmp;
    }
    
    /**
     * Define o valor da propriedade vmp.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setVMP(String value) {
        this.vmp = value;
    }
    
    /**
     * Obtém o valor da propriedade cAdmC.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getCAdmC() {
        return cAdmC;
    }
    
    /**
     * Define o valor da propriedade cAdmC.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setCAdmC(String value) {
        this.cAdmC = value;
    }

	@Override
	public void addToObject(CFe cfe) throws RequiredRecordNotFilled {

		// Pgto is created by the first YA01. Each later YA01 appends, so payments keep the file's
		// order.
		if (cfe.infCFe.pgto == null) cfe.infCFe.pgto = new Pgto();
		
		cfe.infCFe.pgto.getMP().add(this);
	}
	
	// YA01SAT sets cAdmC on the payment from the nearest preceding YA01.
	@Record(name = "YA01SAT")
	@Fields({
			@Field(name = "ID", at = 0, rid = true, regex = "(?i)(YA01SAT)")
	})
	public static class MPYA01SAT implements CFeTxtRecord {

		@Field(at = 1)
		protected String cAdmC;
		
		@Override
		public void addToObject(CFe cfe) throws RequiredRecordNotFilled {
			// Without an earlier YA01 this fails with "YA01" instead of attaching to nothing.
			if (cfe.infCFe.pgto == null || cfe.infCFe.pgto.mp.isEmpty()) throw new RequiredRecordNotFilled("YA01");
			
			// Only cAdmC is copied onto the last MP; the YA01SAT object is discarded.
			CollectionsUtils.getLast(cfe.infCFe.pgto.mp).setCAdmC(this.cAdmC);
		}
	}
    
}
