/*
 * Printer type, bound by JAXB to the integer values 0, 1 and 2 in declaration order.
 */
package br.eti.ns.nscommons.type;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType
@XmlEnum(Integer.class)
public enum TipoImpressora {
    @XmlEnumValue("0")
    NOT_PRINT,
    @XmlEnumValue("1")
    NORMAL_PRINTER,
    @XmlEnumValue("2")
    MINI_PRINTER;
}
