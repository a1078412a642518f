package br.gov.sp.fazenda.cfeRecepcao;

import br.eti.ns.nscommons.collections.CollectionsUtils;
import br.gov.sp.fazenda.CFeTxtRecord;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

import org.beanio.annotation.Field;
import org.beanio.annotation.Fields;
import org.beanio.annotation.Record;

/**
 * Layout SAT
 * Registro IOBSFISCO:
 */
@Record(name = "IOBSFISCOSAT")
@Fields({
		// Record id "IOBSFISCOSAT" in any letter case.
		@Field(name = "ID", at = 0, rid = true, regex = "(?i)(IOBSFISCOSAT)")
})
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
		"xTextoDet"
})
public class ObsFiscoDet implements CFeTxtRecord {
	
	// Text column 2 holds the text and column 1 holds the field name, the reverse of declaration
	// order.
	@Field(at = 2)
    @XmlElement(required = true)
    protected String xTextoDet;
	// Written as an XML attribute of the element, not as a child element.
	@Field(at = 1)
    @XmlAttribute(name = "xCampoDet", required = true)
    protected String xCampoDet;
    
    
    
    public String getXTextoDet() {
		return xTextoDet;
	}

	/**
     * xTextoDet - (campo short texto) = [txt1].[txt2] Textos
     *             complementares, preenchido pelo 
     *             aplicativo emissor com informações de 
     *             interesse do Fisco que o contribuinte
     *             possa ter incluído no cadastro de seus
     *             produtos/serviços.
     */
	public void setXTextoDet(String xTextoDet) {
		this.xTextoDet = xTextoDet;
	}

	public String getXCampoDet() {
		return xCampoDet;
	}

	/**
	 * xCampoDet - (campo short texto)
	 */
	public void setXCampoDet(String xCampoDet) {
		this.xCampoDet = xCampoDet;
	}

	@Override
	public void addToObject(CFe cfe) throws RequiredRecordNotFilled {
		Det det = CollectionsUtils.getLast(cfe.getInfCFe().getDet());
		if (det == null) throw new CFeTxtRecord.RequiredRecordNotFilled("H");
		if (det.prod == null) throw new CFeTxtRecord.RequiredRecordNotFilled("I");
		
		det.getProd().getObsFiscoDet().add(this);
	}
    
}
