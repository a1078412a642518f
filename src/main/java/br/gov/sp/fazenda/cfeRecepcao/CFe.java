package br.gov.sp.fazenda.cfeRecepcao;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "CFe")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "infCFe",
    "any"
})
public class CFe {

    @XmlElement(required = true)
    protected InfCFe infCFe;
    
    // Takes whatever element follows infCFe, regardless of its name. With lax, an element known to
    // the JAXB context becomes its bound class; otherwise it is kept as a DOM element.
    @XmlAnyElement(lax = true)
    protected Object any;

    /**
     * Gets the value of the infCFe property.
     *
     * @return possible object is
     * {@link InfCFe }
     *
     */
    public InfCFe getInfCFe() {
        return infCFe;
    }

    /**
     * Sets the value of the infCFe property.
     *
     * @param value allowed object is
     * {@link InfCFe }
     *
     */
    public void setInfCFe(InfCFe value) {
        this.infCFe = value;
    }
    
    /**
     * Gets the value of the any property.
     *
     * @return possible object is
     * {@link Object }
     *
     */
    public Object getAny() {
        return any;
    }

    /**
     * Sets the value of the any property.
     *
     * @param value allowed object is
     * {@link Object }
     *
     */
    public void setAny(Object value) {
        this.any = value;
    }
}
