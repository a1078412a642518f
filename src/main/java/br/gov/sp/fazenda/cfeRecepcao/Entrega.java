/*
 * Maps a G line to the delivery block of a CFe, reading xLgr, nro, xCpl, xBairro, xMun and uf from
 * positions 1 to 4, 6 and 7. It exposes them as JAXB elements in propOrder order. Processing a G
 * line assigns it straight to infCFe.entrega, so a later G line replaces an earlier one.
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

@Record(name = "G")
@Fields({@Field(name = "ID", at = 0, rid = true, regex = "[Gg]")})
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "xLgr",
    "nro",
    "xCpl",
    "xBairro",
    "xMun",
    "uf"
})
public class Entrega implements CFeTxtRecord {

    @Field(at = 1)
    @XmlElement(required = true)
    protected String xLgr;
    @XmlElement(required = true)
    @Field(at = 2)
    protected String nro;
    // xCpl is the only field here passed through TrimStringNullIfBlank and the only one not marked
    // required for XML.
    @Field(at = 3, handlerName = "TrimStringNullIfBlank")
    protected String xCpl;
    @XmlElement(required = true)
    @Field(at = 4)
    protected String xBairro;
    @XmlElement(required = true)
    @Field(at = 6)
    protected String xMun;
    @Field(at = 7)
    @XmlElement(name = "UF", required = true)
    protected String uf;

    @Override
    public void addToObject(CFe cfe) {
        // Checks no prior state, so this line can be processed at any point once the CFe and its
        // infCFe exist.
        cfe.infCFe.entrega = this;
    }

    public String getXLgr() {
        return xLgr;
    }

    public void setXLgr(String value) {
        this.xLgr = value;
    }

    public String getNro() {
        return nro;
    }

    public void setNro(String value) {
        this.nro = value;
    }

    public String getXCpl() {
        return xCpl;
    }

    public void setXCpl(String value) {
        this.xCpl = value;
    }

    public String getXBairro() {
        return xBairro;
    }

    public void setXBairro(String value) {
        this.xBairro = value;
    }

    public String getXMun() {
        return xMun;
    }

    public void setXMun(String value) {
        this.xMun = value;
    }

    public String getUF() {
        return uf;
    }

    public void setUF(String value) {
        this.uf = value;
    }
}
