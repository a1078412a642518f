/*
 * Three speed levels, slow to high, stored in XML as the integers 1, 2 and 3.
 */
package br.eti.ns.nscommons.type;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType
@XmlEnum(Integer.class)
public enum VelocidadeInternetType {
    @XmlEnumValue("1")
    SLOW,
    @XmlEnumValue("2")
    MEDIUM,
    @XmlEnumValue("3")
    HIGH;
}
