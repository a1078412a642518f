/*
 * Maps the ESAT text record and the XML dest element, holding CNPJ and CPF, onto the same two
 * fields, so a line read by BeanIO becomes the destination of a cancellation. addToObject hangs
 * this object on the infCFe that the CFeCanc already holds, so a B record must be read before it.
 */
package br.gov.sp.fazenda.cfeCancelamento;

import br.gov.sp.fazenda.CFeCancTxtRecord;
import br.gov.sp.fazenda.CFeTxtRecord;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

import org.beanio.annotation.Field;
import org.beanio.annotation.Fields;
import org.beanio.annotation.Record;

/**
 * Column 0 identifies the record, and (?i) lets it match ESAT in any letter case.
 */
@Record(name="ESAT")
@Fields(@Field(name="ID", at=0, rid=true, regex="(?i)(ESAT)"))
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "cnpj",
    "cpf"
})
public class Dest implements CFeCancTxtRecord{
    
        
    @Field(
        at=1, 
        handlerName="TrimStringNullIfBlank")
    @XmlElement(name = "CNPJ")
    protected String cnpj;
    
    @Field(
        at=2, 
        handlerName="TrimStringNullIfBlank")
    @XmlElement(name = "CPF")
    protected String cpf;
   
    public void addToObject(CFeCanc cfe) throws CFeTxtRecord.RequiredRecordNotFilled{
        // The exception names B, the record that had to come first, so the error points at the
        // real gap.
        if (cfe.getInfCFe() == null) throw new CFeTxtRecord.RequiredRecordNotFilled("B");
        // Overwrites any earlier dest, so a second ESAT record replaces the first.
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

}
