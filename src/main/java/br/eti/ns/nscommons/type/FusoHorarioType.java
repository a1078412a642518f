/*
 * Lists four UTC offsets, from -05:00 to -02:00, written to XML as the offset text itself;
 * getByValue maps that text back to a constant by exact string match and returns null for any
 * other text.
 */
package br.eti.ns.nscommons.type;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType
@XmlEnum(String.class)
public enum FusoHorarioType {

    @XmlEnumValue("-05:00")
    UTC_MINUS_0500("-05:00"),
    @XmlEnumValue("-04:00")
    UTC_MINUS_0400("-04:00"),
    @XmlEnumValue("-03:00")
    UTC_MINUS_0300("-03:00"),
    @XmlEnumValue("-02:00")
    UTC_MINUS_0200("-02:00");

    private final String value;

    private FusoHorarioType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public static FusoHorarioType getByValue(String value) {
        for (FusoHorarioType fuso : values()) {
            if (fuso.getValue().equals(value)) {
                return fuso;
            }
        }
        return null;
    }

}
