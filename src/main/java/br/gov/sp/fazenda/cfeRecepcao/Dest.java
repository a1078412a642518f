/*
 * Builds the buyer block of a CFe from an E line and its optional E02 and E03 lines. The E record
 * registers itself as the destination with the name from position 1. E02 and E03 then write the
 * CNPJ or CPF onto that registered object, so they must follow an E record or they throw
 * RequiredRecordNotFilled("E").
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
 * An id of E or e selects this record.
 */
@Record(name = "E")
@Fields({@Field(name = "ID", at = 0, rid = true, regex = "[Ee]")})
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "cnpj",
    "cpf",
    "xNome"
})
public class Dest implements CFeTxtRecord {

    @XmlElement(name = "CNPJ")
    protected String cnpj;
    @XmlElement(name = "CPF")
    protected String cpf;
    @Field(at = 1, handlerName = "TrimStringNullIfBlank")
    protected String xNome;

    @Override
    public void addToObject(CFe cfe) {
        cfe.getInfCFe().setDest(this);
    }

    public String getCNPJ() {
        return cnpj;
    }

    public void setCNPJ(String value) {
        this.cnpj = value;
    }

    public String getCPF() {
        return cpf;
    }

    public void setCPF(String value) {
        this.cpf = value;
    }

    public String getXNome() {
        return xNome;
    }

    public void setXNome(String value) {
        this.xNome = value;
    }

    @Record(name = "DestE02")
    @Fields({@Field(name = "ID", at = 0, rid = true, regex = "(?i)(E02)")})
    public static class DestE02 implements CFeTxtRecord {

        @Field(at = 1)
        protected String cnpj;

        @Override
        public void addToObject(CFe cfe) throws CFeTxtRecord.RequiredRecordNotFilled {
            if (cfe.infCFe.dest == null) {
                throw new CFeTxtRecord.RequiredRecordNotFilled("E");
            }
            // Writes through the destination held on infCFe, so a CNPJ line applies to the E
            // processed before it.
            cfe.getInfCFe().getDest().setCNPJ(this.cnpj);
        }
    }

    @Record(name = "DestE03")
    @Fields({@Field(name = "ID", at = 0, rid = true, regex = "(?i)(E03)")})
    public static class DestE03 implements CFeTxtRecord {

        @Field(at = 1)
        protected String cpf;

        @Override
        public void addToObject(CFe cfe) throws CFeTxtRecord.RequiredRecordNotFilled {
            if (cfe.infCFe.dest == null) {
                throw new CFeTxtRecord.RequiredRecordNotFilled("E");
            }
            // Independent of E02: if both lines appear, CNPJ and CPF are both set on the same
            // destination.
            cfe.getInfCFe().getDest().setCPF(this.cpf);
        }
    }
}
