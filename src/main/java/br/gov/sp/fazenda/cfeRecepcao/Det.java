/*
 * Represents one sale item. Each H line becomes a new Det appended to the CFe item list, carrying
 * nItem from position 1 and infAdProd from position 2. Later tax records such as COFINSST and the
 * ICMS variants attach to the last Det in that list, so their lines must follow the H line of the
 * item they describe.
 */
package br.gov.sp.fazenda.cfeRecepcao;

import br.gov.sp.fazenda.CFeTxtRecord;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

import org.beanio.annotation.Field;
import org.beanio.annotation.Fields;
import org.beanio.annotation.Record;

@Record(name = "H")
@Fields({@Field(name = "ID", at = 0, rid = true, regex = "[Hh]")})
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "prod",
    "imposto",
    "infAdProd"
})
public class Det implements CFeTxtRecord {

    // Not read from the H line; stays null until setProd is called.
    @XmlElement(required = true)
    protected Prod prod;
    // Not read from H either; the tax records throw RequiredRecordNotFilled("M") while this is
    // null.
    @XmlElement(required = true)
    protected Imposto imposto;
    @Field(at = 2, handlerName = "TrimStringNullIfBlank")
    protected String infAdProd;
    @Field(at = 1)
    @XmlAttribute(name = "nItem", required = true)
    protected String nItem;

    @Override
    public void addToObject(CFe cfe) {
        cfe.getInfCFe().getDet().add(this);
    }

    public Prod getProd() {
        return prod;
    }

    public void setProd(Prod value) {
        this.prod = value;
    }

    public Imposto getImposto() {
        return imposto;
    }

    public void setImposto(Imposto value) {
        this.imposto = value;
    }

    public String getInfAdProd() {
        return infAdProd;
    }

    public void setInfAdProd(String value) {
        this.infAdProd = value;
    }

    public String getNItem() {
        return nItem;
    }

    public void setNItem(String value) {
        this.nItem = value;
    }
}
