package br.gov.sp.fazenda.cfeRecepcao;

import br.gov.sp.fazenda.CFeTxtRecord;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

import org.beanio.annotation.Field;
import org.beanio.annotation.Fields;
import org.beanio.annotation.Record;

/**
infAdic - Informações adicionais de interesse do Fisco
 */
@Record(name = "Z")
@Fields({
		// Record id "Z" in either case, in column 0.
		@Field(name = "ID", at = 0, rid = true, regex = "[Zz]")
})
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
		"infCpl",
		"obsFisco"
})
public class InfAdic implements CFeTxtRecord {
	
	// infCpl is taken from column 2; column 1 is skipped.
	@Field(at = 2)
    protected String infCpl;
    // No @Field: the Z line never fills obsFisco. Items are added through getObsFisco().
    protected List<ObsFisco> obsFisco;
    
    /**
     * Obtém o valor da propriedade infCpl.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getInfCpl() {
        return infCpl;
    }
    
    /**
     * Define o valor da propriedade infCpl.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setInfCpl(String value) {
        this.infCpl = value;
    }
    
    /**
     * Gets the value of the obsFisco property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the obsFisco property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getObsFisco().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ObsFisco }
     * 
     * 
     */
    public List<ObsFisco> getObsFisco() {
        // Created on first access, so the getter never returns null.
        if (obsFisco == null) {
            obsFisco = new ArrayList<ObsFisco>();
        }
        return this.obsFisco;
    }

	@Override
	public void addToObject(CFe cfe) throws RequiredRecordNotFilled {
		// A later Z record replaces this one, together with any ObsFisco already added to it.
		cfe.infCFe.infAdic = this;
	}
    
}
