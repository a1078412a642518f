package br.gov.sp.fazenda.cfeCancelamento;

import br.gov.sp.fazenda.CFeCancTxtRecord;
import br.gov.sp.fazenda.CFeTxtRecord;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import org.beanio.annotation.Field;
import org.beanio.annotation.Fields;
import org.beanio.annotation.Record;

/**
 * Text record B, recognised by "B" or "b" in the first field. Only chCanc is read from the text;
 * the other fields come from XML binding or setters.
 */
@Record(name = "B")
@Fields(
    @Field(name = "ID", at = 0, rid = true, regex = "[Bb]")
)
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "dEmi",
    "hEmi",
    "ide",
    "emit",
    "dest",
    "total",
    "infAdic"
})
@XmlRootElement(name = "infCFe")
public class InfCFe implements CFeCancTxtRecord{

    // The required flag only describes the schema. Nothing in this class stops these fields from
    // staying null.
    @XmlElement(required = true)
    protected String dEmi;
    @XmlElement(required = true)
    protected String hEmi;
    @XmlElement(required = true)
    protected Ide ide;
    @XmlElement(required = true)
    protected Emit emit;
    @XmlElement(required = true)
    protected Dest dest;
    @XmlElement(required = true)
    protected Total total;
    // Has no required flag, so the infAdic element may be absent.
    protected InfAdic infAdic;
    // versao, Id and chCanc are written as attributes of infCFe, not as child elements.
    @XmlAttribute(name = "versao", required = true)
    protected String versao;
    @XmlAttribute(name = "Id", required = true)
    protected String id;
    // Read from position 3 of the B record. Positions 1 and 2 are not mapped to any field of this
    // class.
    @Field(at=3)
    @XmlAttribute(name = "chCanc", required = true)
    protected String chCanc;

    // Replaces any infCFe already on the root, and with it any Dest attached to the earlier one. B
    // must therefore precede the records that attach under it.
    public void addToObject(CFeCanc cfe) throws CFeTxtRecord.RequiredRecordNotFilled{
        cfe.setInfCFe(this);
    }
    
    public String getDEmi() {
        return dEmi;
    }

    public void setDEmi(String value) {
        this.dEmi = value;
    }

    public String getHEmi() {
        return hEmi;
    }

    public void setHEmi(String value) {
        this.hEmi = value;
    }

    /**
     * Gets the value of the ide property.
     *
     * @return possible object is
     * {@link Ide }
     *
     */
    public Ide getIde() {
        return ide;
    }

    /**
     * Sets the value of the ide property.
     *
     * @param value allowed object is
     * {@link Ide }
     *
     */
    public void setIde(Ide value) {
        this.ide = value;
    }

    /**
     * Gets the value of the emit property.
     *
     * @return possible object is
     * {@link Emit }
     *
     */
    public Emit getEmit() {
        return emit;
    }

    /**
     * Sets the value of the emit property.
     *
     * @param value allowed object is
     * {@link Emit }
     *
     */
    public void setEmit(Emit value) {
        this.emit = value;
    }

    /**
     * Gets the value of the dest property.
     *
     * @return possible object is
     * {@link Dest }
     *
     */
    public Dest getDest() {
        return dest;
    }

    /**
     * Sets the value of the dest property.
     *
     * @param value allowed object is
     * {@link Dest }
     *
     */
    public void setDest(Dest value) {
        this.dest = value;
    }

    /**
     * Gets the value of the total property.
     *
     * @return possible object is
     * {@link Total }
     *
     */
    public Total getTotal() {
        return total;
    }

    /**
     * Sets the value of the total property.
     *
     * @param value allowed object is
     * {@link Total }
     *
     */
    public void setTotal(Total value) {
        this.total = value;
    }

    /**
     * Gets the value of the infAdic property.
     *
     * @return possible object is
     * {@link InfAdic }
     *
     */
    public InfAdic getInfAdic() {
        return infAdic;
    }

    /**
     * Sets the value of the infAdic property.
     *
     * @param value allowed object is
     * {@link InfAdic }
     *
     */
    public void setInfAdic(InfAdic value) {
        this.infAdic = value;
    }

    /**
     * Gets the value of the versao property.
     *
     * @return possible object is
     * {@link String }
     *
     */
    public String getVersao() {
        return versao;
    }

    /**
     * Sets the value of the versao property.
     *
     * @param value allowed object is
     * {@link String }
     *
     */
    public void setVersao(String value) {
        this.versao = value;
    }

    /**
     * Gets the value of the id property.
     *
     * @return possible object is
     * {@link String }
     *
     */
    public String getId() {
        return id;
    }

    /**
     * Sets the value of the id property.
     *
     * @param value allowed object is
     * {@link String }
     *
     */
    public void setId(String value) {
        this.id = value;
    }

    /**
     * Gets the value of the chCanc property.
     *
     * @return possible object is
     * {@link String }
     *
     */
    public String getChCanc() {
        return chCanc;
    }

    /**
     * Sets the value of the chCanc property.
     *
     * @param value allowed object is
     * {@link String }
     *
     */
    public void setChCanc(String value) {
        this.chCanc = value;
    }

}
