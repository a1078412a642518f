package br.gov.sp.fazenda.cfeRecepcao;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * This is not a CFeTxtRecord, so no text record fills it. Values arrive only through the
 * accessors.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "mp",
    "vTroco"
})
public class Pgto {

    // Null until getMP is first called. If it is never called, no MP element is written even
    // though it is marked required.
    @XmlElement(name = "MP", required = true)
    protected List<MP> mp;
    @XmlElement(required = true)
    protected String vTroco;

    /**
     * Gets the value of the mp property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the mp property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getMP().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link MP }
     * 
     * 
     * @return
     *     The value of the mp property.
     */
    public List<MP> getMP() {
        if (mp == null) {
            mp = new ArrayList<MP>();
        }
        return this.mp;
    }

    /**
     * Gets the value of the vTroco property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getVTroco() {
        return vTroco;
    }

    /**
     * Sets the value of the vTroco property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setVTroco(String value) {
        this.vTroco = value;
    }

}
