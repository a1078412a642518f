/*
 * Maps the S04 text record, which carries only a CST code, onto the cofinsnt slot of the COFINS
 * group of the last item in a CFe. addToObject needs that item (H) and its tax group (M) to exist
 * already, and builds the COFINS group when it is still missing, so records must arrive in that
 * order.
 */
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

@Record(name="S04")
@Fields(@Field(name="ID", at=0, rid=true, regex="(?i)(S04)"))
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "cst"
})
public class COFINSNT implements br.gov.sp.fazenda.CFeTxtRecord{
    
    @Field(at=1)
    @XmlElement(name = "CST", required = true)
    protected String cst;
    
    // Works only on the last Det, so each S04 applies to the item added most recently.
    public void addToObject(CFe cfe) throws CFeTxtRecord.RequiredRecordNotFilled {
        Det det = CollectionsUtils.getLast(cfe.getInfCFe().getDet());
        if (det == null) throw new CFeTxtRecord.RequiredRecordNotFilled("H");
        if (det.imposto == null) throw new CFeTxtRecord.RequiredRecordNotFilled("M");
        // The group is created here if no earlier COFINS record made it for this item.
        if (det.imposto.cofins == null) det.imposto.cofins = new COFINS();
        // A second S04 for the same item replaces the first one.
        det.imposto.cofins.cofinsnt = this;
    }
    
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
