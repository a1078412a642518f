/*
 * Maps the root retConsCad element for JAXB binding of a registry lookup response: one infCons
 * child element plus the versao attribute.
 */
package br.eti.ns.nscommons.dfe.consultacadastro;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "retConsCad")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "infCons"
})
public class RetConsCad {

    public InfCons infCons;
    
    @XmlAttribute
    public String versao;
}
