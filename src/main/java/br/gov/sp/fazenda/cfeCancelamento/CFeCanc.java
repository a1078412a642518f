package br.gov.sp.fazenda.cfeCancelamento;

import br.gov.sp.fazenda.CFeTxtRecord;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Root of the cancellation document. Text records attach themselves to it through addToObject.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "infCFe"
})
@XmlRootElement(name = "CFeCanc")
public class CFeCanc {

    @XmlElement
    protected InfCFe infCFe;

    /**
     * Gets the value of the infCFe property.
     * 
     * @return
     *     possible object is
     *     {@link InfCFe }
     *     
     */
    public InfCFe getInfCFe() {
        return infCFe;
    }

    /**
     * Sets the value of the infCFe property.
     * 
     * @param value
     *     allowed object is
     *     {@link InfCFe }
     *     
     */
    public void setInfCFe(InfCFe value) {
        this.infCFe = value;
    }
    
    // Checks record B first, then BSAT. The exception carries the name of the first record found
    // missing; BSAT is reported when ide is absent.
    public void validateRequiredInfoFilled() throws CFeTxtRecord.RequiredRecordNotFilled{
        if (this.infCFe == null) throw new CFeTxtRecord.RequiredRecordNotFilled("B");
        if (this.infCFe.ide == null) throw new CFeTxtRecord.RequiredRecordNotFilled("BSAT");
    }
}
