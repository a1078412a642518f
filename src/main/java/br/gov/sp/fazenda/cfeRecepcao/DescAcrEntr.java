/*
 * Reads a WDESCACRSAT line carrying a subtotal discount and a subtotal surcharge and, when either
 * is present, hangs it on the CFe total block for XML output. The total must already exist, so a
 * WSAT record has to be processed first.
 */
package br.gov.sp.fazenda.cfeRecepcao;

import br.gov.sp.fazenda.CFeTxtRecord;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

import org.apache.commons.lang3.StringUtils;
import org.beanio.annotation.Field;
import org.beanio.annotation.Fields;
import org.beanio.annotation.Record;

@Record(name = "WDESCACRSAT")
@Fields({@Field(name = "ID", at = 0, rid = true, regex = "(?i)(WDESCACRSAT)")})
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "vDescSubtot",
    "vAcresSubtot"
})
public class DescAcrEntr implements CFeTxtRecord {

    @Field(at = 1, handlerName = "Decimal_13v2_ZERO_AS_NULL")
    protected String vDescSubtot;
    @Field(at = 2, handlerName = "Decimal_13v2_ZERO_AS_NULL")
    protected String vAcresSubtot;

    public String getVDescSubtot() {
        return vDescSubtot;
    }

    public void setVDescSubtot(String value) {
        this.vDescSubtot = value;
    }

    public String getVAcresSubtot() {
        return vAcresSubtot;
    }

    public void setVAcresSubtot(String value) {
        this.vAcresSubtot = value;
    }

    @Override
    public void addToObject(CFe cfe) throws CFeTxtRecord.RequiredRecordNotFilled {
        // Checked before the blank test, so even an all-blank line fails when no total exists yet.
        if (cfe.infCFe.total == null) {
            throw new CFeTxtRecord.RequiredRecordNotFilled("WSAT");
        }

        // If both values are blank or null the record is dropped, and any earlier descAcrEntr
        // stays in place.
        if (StringUtils.isNotBlank(this.vDescSubtot) || StringUtils.isNotBlank(this.vAcresSubtot)) {
            cfe.infCFe.total.descAcrEntr = this;
        }
    }
}
