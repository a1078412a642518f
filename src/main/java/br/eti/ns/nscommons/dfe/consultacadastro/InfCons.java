package br.eti.ns.nscommons.dfe.consultacadastro;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * FIELD access binds the fields directly. propOrder fixes the element order when marshalling and
 * must name every bound field.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "verAplic",
        "cStat",
        "xMotivo",
        "UF",
        "CNPJ",
        "dhCons",
        "cUF",
        "infCad"
})
public class InfCons {
    public String verAplic;
    public int cStat;
    public String xMotivo;
    public String UF;
    public String CNPJ;
    public String dhCons;
    public int cUF;
    protected List<InfCad> infCad;

    /**
     * Gets the value of the infCad property.
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the infCad property.
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getInfCad().add(newItem);
     * </pre>
     * <p>
     */
    public List<InfCad> getInfCad() {
        // The list is created lazily, so callers never get null. When the XML has no infCad
        // elements, this stays an empty list.
        if (infCad == null) {
            infCad = new ArrayList<>();
        }
        return this.infCad;
    }
}
