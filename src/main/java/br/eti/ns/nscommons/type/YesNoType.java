/*
 * Maps yes and no to the XML integer values 1 and 0 through JAXB enum annotations.
 */
package br.eti.ns.nscommons.type;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 *Tipo que transforma Sim e Não em inteiros.
 *
 */
@XmlType
@XmlEnum(Integer.class)
public enum YesNoType {

    @XmlEnumValue("1")

    YES,
    @XmlEnumValue("0")

    NO;

    /**
     * True gives YES and false gives NO.
     */
    public static YesNoType getByBoolean(boolean value) {
        return value ? YES : NO;
    }

}
