/*
 * Maps to the XML integers 0, 1 and 2: off, on, or ask each time.
 */
package br.eti.ns.nscommons.type;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType
@XmlEnum(Integer.class)
public enum ContingenciaAutoType {
    @XmlEnumValue("0")
    NO,
    @XmlEnumValue("1")
    YES,
    @XmlEnumValue("2")
    ASK_EACH;
}
