package br.gov.sp.fazenda.cfeRecepcao;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Not a text record. COFINSOutr builds one when an S05 carries CST 49, holding only that CST.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "cst"
})
public class COFINSSN{
            
    @XmlElement(name = "CST", required = true)
    protected String cst;
 
    /**
     * Gets the value of the cst property.
     *
     * @return possible object is
     * {@link String }
     *
     */
    public String getCST() {
        return cst;
    }

    /**
     * Sets the value of the cst property.
     *
     * @param value allowed object is
     * {@link String }
     *
     */
    public void setCST(String value) {
        this.cst = value;
    }

}
