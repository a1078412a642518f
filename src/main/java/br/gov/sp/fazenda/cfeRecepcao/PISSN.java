/*
 * Holds only the CST of an item's PIS group for XML output; it has no text-record binding and is
 * created by PISOutr when a Q05 record carries CST "49".
 */
package br.gov.sp.fazenda.cfeRecepcao;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "cst"
})
public class PISSN {

    @XmlElement(name = "CST", required = true)
    protected String cst;

    public String getCST() {
        return cst;
    }

    public void setCST(String value) {
        this.cst = value;
    }

}
