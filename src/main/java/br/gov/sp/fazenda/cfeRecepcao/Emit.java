/*
 * Builds the issuer block of a CFe from a C line plus its follow-up CSAT and C02 lines. The C
 * record registers itself as the issuer, taking IE from position 3 and an optional IM from
 * position 5. CSAT then adds cRegTribISSQN and indRatISSQN, and C02 adds the CNPJ. Both follow-up
 * records look up the issuer on infCFe and throw RequiredRecordNotFilled("C") when none exists, so
 * they must come after C. Fields with JAXB annotations but no BeanIO field, such as xNome and
 * enderEmit, are not read from any of these lines.
 */
package br.gov.sp.fazenda.cfeRecepcao;

import br.gov.sp.fazenda.CFeTxtRecord;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

import org.beanio.annotation.Field;
import org.beanio.annotation.Fields;
import org.beanio.annotation.Record;

/**
 * A C or c id selects this record; CSAT and C02 have their own patterns.
 */
@Record(name = "C")
@Fields({@Field(name = "ID", at = 0, rid = true, regex = "[Cc]")})
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "cnpj",
    "xNome",
    "xFant",
    "enderEmit",
    "ie",
    "im",
    "cRegTrib",
    "cRegTribISSQN",
    "indRatISSQN"
})
public class Emit implements CFeTxtRecord {

    @XmlElement(name = "CNPJ", required = true)
    protected String cnpj;
    @XmlElement(required = true)
    protected String xNome;
    protected String xFant;
    @XmlElement(required = true)
    protected EnderEmit enderEmit;
    @Field(at = 3)
    @XmlElement(name = "IE", required = true)
    protected String ie;
    // minOccurs = 0 lets a C line end before position 5, in which case im is left unset.
    @Field(at = 5, handlerName = "TrimStringNullIfBlank", minOccurs = 0)
    @XmlElement(name = "IM")
    protected String im;
    @XmlElement(required = true)
    protected String cRegTrib;
    // Set by CSAT, not by C, and left unset if no CSAT line follows.
    protected String cRegTribISSQN;
    @XmlElement(required = true)
    protected String indRatISSQN;

    @Override
    public void addToObject(CFe cfe) {
        cfe.getInfCFe().setEmit(this);
    }

    public String getCNPJ() {
        return cnpj;
    }

    public void setCNPJ(String value) {
        this.cnpj = value;
    }

    public String getXNome() {
        return xNome;
    }

    public void setXNome(String value) {
        this.xNome = value;
    }

    public String getXFant() {
        return xFant;
    }

    public void setXFant(String value) {
        this.xFant = value;
    }

    public EnderEmit getEnderEmit() {
        return enderEmit;
    }

    public void setEnderEmit(EnderEmit value) {
        this.enderEmit = value;
    }

    public String getIE() {
        return ie;
    }

    public void setIE(String value) {
        this.ie = value;
    }

    public String getIM() {
        return im;
    }

    public void setIM(String value) {
        this.im = value;
    }

    public String getCRegTrib() {
        return cRegTrib;
    }

    public void setCRegTrib(String value) {
        this.cRegTrib = value;
    }

    public String getCRegTribISSQN() {
        return cRegTribISSQN;
    }

    public void setCRegTribISSQN(String value) {
        this.cRegTribISSQN = value;
    }

    public String getIndRatISSQN() {
        return indRatISSQN;
    }

    public void setIndRatISSQN(String value) {
        this.indRatISSQN = value;
    }

    @Record(name = "CSAT")
    @Fields({@Field(name = "ID", at = 0, rid = true, regex = "(?i)(CSAT)")})
    public static class EmitCSAT implements CFeTxtRecord {

        @Field(at = 1, handlerName = "TrimStringNullIfBlank")
        protected String cRegTribISSQN;
        @Field(at = 2)
        protected String indRatISSQN;

        @Override
        public void addToObject(CFe cfe) throws CFeTxtRecord.RequiredRecordNotFilled {
            if (cfe.infCFe.emit == null) {
                throw new CFeTxtRecord.RequiredRecordNotFilled("C");
            }
            // Both setters run unconditionally, so a second CSAT overwrites the first, null values
            // included.
            cfe.getInfCFe().getEmit().setCRegTribISSQN(this.cRegTribISSQN);
            cfe.getInfCFe().getEmit().setIndRatISSQN(this.indRatISSQN);
        }
    }

    @Record(name = "C02")
    @Fields({@Field(name = "ID", at = 0, rid = true, regex = "(?i)(C02)")})
    public static class EmitC02 implements CFeTxtRecord {

        @Field(at = 1)
        protected String cnpj;

        @Override
        public void addToObject(CFe cfe) throws CFeTxtRecord.RequiredRecordNotFilled {
            if (cfe.infCFe.emit == null) {
                throw new CFeTxtRecord.RequiredRecordNotFilled("C");
            }
            // Replaces any CNPJ already on the issuer; the C line itself never sets this field.
            cfe.getInfCFe().getEmit().setCNPJ(this.cnpj);
        }
    }
}
