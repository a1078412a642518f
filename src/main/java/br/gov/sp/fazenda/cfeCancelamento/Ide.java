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
 * Text record BSAT: BSAT|CNPJ|signAC|numeroCaixa. CNPJ and signAC are overwritten from the
 * configuration before marshalling. The other elements are filled by the SAT and only arrive when
 * the returned CFeCanc is read.
 */
@Record(name = "BSAT")
@Fields(@Field(name = "ID", at = 0, rid = true, regex = "(?i)(BSAT)"))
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
public class Ide implements CFeCancTxtRecord {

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
    // Not padded here, unlike the sale: the value goes to the SAT as written in the file.
    @Field(at = 3, handlerName = "TrimStringNullIfBlank")
    @XmlElement(required = true)
    protected String numeroCaixa;

    // Record B must already be attached, as for ESAT. A later BSAT replaces the earlier one.
    public void addToObject(CFeCanc cfe) throws CFeTxtRecord.RequiredRecordNotFilled {
        if (cfe.getInfCFe() == null) throw new CFeTxtRecord.RequiredRecordNotFilled("B");
        cfe.getInfCFe().setIde(this);
    }

    public String getNserieSAT() {
        return nserieSAT;
    }

    public String getNCFe() {
        return nCFe;
    }

    /**
     * Data da emissao do cancelamento, yyyyMMdd.
     */
    public String getDEmi() {
        return dEmi;
    }

    /**
     * Hora da emissao do cancelamento, HHmmss.
     */
    public String getHEmi() {
        return hEmi;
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
}
