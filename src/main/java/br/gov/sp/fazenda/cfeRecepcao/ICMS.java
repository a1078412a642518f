/*
 * Groups the ICMS variants of one item's tax block. JAXB writes whichever of the four fields are
 * non-null, in propOrder order, as ICMS00, ICMS40, ICMSSN102 and ICMSSN900 elements. It carries no
 * record mapping of its own: the variant records create it on first use, and each writes its own
 * field.
 */
package br.gov.sp.fazenda.cfeRecepcao;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "icms00",
    "icms40",
    "icmssn102",
    "icmssn900"
})
public class ICMS {

    @XmlElement(name = "ICMS00")
    protected ICMS00 icms00;
    @XmlElement(name = "ICMS40")
    protected ICMS40 icms40;
    @XmlElement(name = "ICMSSN102")
    protected ICMSSN102 icmssn102;
    @XmlElement(name = "ICMSSN900")
    protected ICMSSN900 icmssn900;

    public ICMS00 getICMS00() {
        return icms00;
    }

    public void setICMS00(ICMS00 value) {
        this.icms00 = value;
    }

    public ICMS40 getICMS40() {
        return icms40;
    }

    public void setICMS40(ICMS40 value) {
        this.icms40 = value;
    }

    public ICMSSN102 getICMSSN102() {
        return icmssn102;
    }

    public void setICMSSN102(ICMSSN102 value) {
        this.icmssn102 = value;
    }

    public ICMSSN900 getICMSSN900() {
        return icmssn900;
    }

    public void setICMSSN900(ICMSSN900 value) {
        this.icmssn900 = value;
    }
}
