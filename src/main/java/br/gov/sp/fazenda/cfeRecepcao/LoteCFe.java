/*
 * Holds a batch of CFe documents, which JAXB reads and writes through the field as repeated CFe
 * elements.
 */
package br.gov.sp.fazenda.cfeRecepcao;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
		"cFe"
})
public class LoteCFe {
	
	@XmlElement(name = "CFe", required = true)
    protected List<CFe> cFe;
    
    public List<CFe> getCFe() {
        // The list is created on first access, so callers get a non-null list and add to the same
        // list the object keeps.
        if (cFe == null) {
            cFe = new ArrayList<CFe>();
        }
        return this.cFe;
    }
    
}
