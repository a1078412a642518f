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
 * Record BSAT - ide, identificacao do CF-e: BSAT|CNPJ|signAC|numeroCaixa, the same layout as the
 * BSAT record of the cancellation. CNPJ and signAC are overwritten from the configuration before
 * marshalling, and the converter left-pads numeroCaixa to 3 digits. The other elements are filled
 * by the SAT and only arrive when the returned CF-e is read.
 */
@Record(name = "BSAT")
@Fields({@Field(name = "ID", at = 0, rid = true, regex = "(?i)(BSAT)")})
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "cUF",
    "cNF",
    "mod",
    "nserieSAT",
    "nCFe",
    "dEmi",
    "hEmi",
    "cDV",
    "tpAmb",
    "cnpj",
    "signAC",
    "assinaturaQRCODE",
    "numeroCaixa"
})
public class Ide implements CFeTxtRecord {

    protected String cUF;
    protected String cNF;
    protected String mod;
    protected String nserieSAT;
    protected String nCFe;
    protected String dEmi;
    protected String hEmi;
    protected String cDV;
    protected String tpAmb;
    @Field(at = 1, handlerName = "TrimStringNullIfBlank")
    @XmlElement(name = "CNPJ", required = true)
    protected String cnpj;
    @Field(at = 2, handlerName = "TrimStringNullIfBlank")
    @XmlElement(required = true)
    protected String signAC;
    protected String assinaturaQRCODE;
    // A blank value stays null and is left out, so the schema reports it.
    @Field(at = 3, handlerName = "TrimStringNullIfBlank")
    @XmlElement(required = true)
    protected String numeroCaixa;

    // A later BSAT record replaces the identification read before it.
    @Override
    public void addToObject(CFe cfe) {
        cfe.infCFe.ide = this;
    }

    public String getNserieSAT() {
        return nserieSAT;
    }

    public String getNCFe() {
        return nCFe;
    }

    /**
     * Data de emissao, yyyyMMdd.
     */
    public String getDEmi() {
        return dEmi;
    }

    /**
     * Hora de emissao, HHmmss.
     */
    public String getHEmi() {
        return hEmi;
    }

    public String getTpAmb() {
        return tpAmb;
    }

    public void setCNPJ(String value) {
        this.cnpj = value;
    }

    public void setSignAC(String value) {
        this.signAC = value;
    }

    public String getAssinaturaQRCODE() {
        return assinaturaQRCODE;
    }

    public String getNumeroCaixa() {
        return numeroCaixa;
    }

    public void setNumeroCaixa(String value) {
        this.numeroCaixa = value;
    }
}
