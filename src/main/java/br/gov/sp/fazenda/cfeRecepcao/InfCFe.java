package br.gov.sp.fazenda.cfeRecepcao;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * infCFe - Grupo das informacoes do CF-e. Not a text record: the converter creates it before
 * reading, and the records of the same package attach themselves to its fields directly.
 * Id, versao and versaoSB are filled by the SAT; versaoDadosEnt comes from the configuration.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "ide",
    "emit",
    "dest",
    "entrega",
    "det",
    "total",
    "pgto",
    "infAdic"
})
public class InfCFe {

    @XmlElement(required = true)
    protected Ide ide;
    @XmlElement(required = true)
    protected Emit emit;
    @XmlElement(required = true)
    protected Dest dest;
    protected Entrega entrega;
    @XmlElement(required = true)
    protected List<Det> det;
    @XmlElement(required = true)
    protected Total total;
    @XmlElement(required = true)
    protected Pgto pgto;
    protected InfAdic infAdic;
    @XmlAttribute(name = "Id")
    protected String id;
    @XmlAttribute(name = "versao")
    protected String versao;
    @XmlAttribute(name = "versaoDadosEnt", required = true)
    protected String versaoDadosEnt;
    @XmlAttribute(name = "versaoSB")
    protected String versaoSB;

    public Ide getIde() {
        return ide;
    }

    public Emit getEmit() {
        return emit;
    }

    public void setEmit(Emit value) {
        this.emit = value;
    }

    public Dest getDest() {
        return dest;
    }

    public void setDest(Dest value) {
        this.dest = value;
    }

    public Entrega getEntrega() {
        return entrega;
    }

    /**
     * Live list, created on first access: the H records append to it, so it is never null.
     */
    public List<Det> getDet() {
        if (det == null) {
            det = new ArrayList<Det>();
        }
        return this.det;
    }

    public Total getTotal() {
        return total;
    }

    public Pgto getPgto() {
        return pgto;
    }

    public InfAdic getInfAdic() {
        return infAdic;
    }

    /**
     * Chave de acesso com o prefixo "CFe" (atributo Id), preenchida pelo SAT.
     */
    public String getId() {
        return id;
    }

    public String getVersaoDadosEnt() {
        return versaoDadosEnt;
    }

    public void setVersaoDadosEnt(String value) {
        this.versaoDadosEnt = value;
    }
}
