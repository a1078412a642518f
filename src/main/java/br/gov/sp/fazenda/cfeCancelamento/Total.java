package br.gov.sp.fazenda.cfeCancelamento;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "vcFe"
})
public class Total {

    // The field is vcFe but the XML element is vCFe. propOrder lists field names, so renaming the
    // field means updating propOrder too.
    @XmlElement(name = "vCFe", required = true)
    protected String vcFe;

    /**
     * Gets the value of the vcFe property.
     *
     * @return possible object is
     * {@link String }
     *
     */
    public String getVCFe() {
        return vcFe;
    }

    /**
     * Sets the value of the vcFe property.
     *
     * @param value allowed object is
     * {@link String }
     *
     */
    public void setVCFe(String value) {
        this.vcFe = value;
    }

}
