/*
 * Binds the WSAT text record, which supplies only vCFeLei12741 from column 1, and installs the
 * parsed object as the CFe's total. The ICMS, ISSQN and discount or surcharge groups and vCFe have
 * no text binding here and are set through setters after parsing. JAXB then writes all five
 * elements in propOrder sequence.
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

@Record(name = "WSAT")
@Fields({
		@Field(name = "ID", at = 0, rid = true, regex = "(?i)(WSAT)"),
})
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "icmsTot",
    "vcFe",
    "issqNtot",
    "descAcrEntr",
    "vcFeLei12741"
})
public class Total implements CFeTxtRecord {

    @XmlElement(name = "ICMSTot")
    protected ICMSTot icmsTot;
    // vCFe is marked required for XML, yet it is not read from WSAT and has to be assigned through
    // setVCFe.
    @XmlElement(name = "vCFe", required = true)
    protected String vcFe;
    @XmlElement(name = "ISSQNtot")
    protected ISSQNtot issqNtot;
    @XmlElement(name = "DescAcrEntr")
    protected DescAcrEntr descAcrEntr;
	@Field(at = 1, handlerName = "Decimal_13v2_ZERO_AS_NULL")
    @XmlElement(name = "vCFeLei12741")
    protected String vcFeLei12741;

	@Override
	public void addToObject(CFe cfe) throws RequiredRecordNotFilled {
		// Writes the infCFe field directly and replaces any earlier Total, so a second WSAT record
		// drops values already set on the first.
		cfe.infCFe.total = this;
	}

    public ICMSTot getICMSTot() {
        return icmsTot;
    }

    public void setICMSTot(ICMSTot value) {
        this.icmsTot = value;
    }

    public String getVCFe() {
        return vcFe;
    }

    public void setVCFe(String value) {
        this.vcFe = value;
    }

    public ISSQNtot getISSQNtot() {
        return issqNtot;
    }

    public void setISSQNtot(ISSQNtot value) {
        this.issqNtot = value;
    }

    public DescAcrEntr getDescAcrEntr() {
		return descAcrEntr;
	}

	public void setDescAcrEntr(DescAcrEntr descAcrEntr) {
		this.descAcrEntr = descAcrEntr;
	}

	public String getVCFeLei12741() {
		return vcFeLei12741;
	}

	public void setVCFeLei12741(String vcFeLei12741) {
		this.vcFeLei12741 = vcFeLei12741;
	}

}
