/*
 * Names four folder layouts that start from CNPJ and add year, month and day, each with a short
 * XML code and a display label; getByValue matches the code and getByName matches the label.
 */
package br.eti.ns.nscommons.type;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType
@XmlEnum(String.class)
public enum PathType {

    @XmlEnumValue("CAMD")
    CNPJ_YEAR_MONTH_DAY("CAMD", "CNPJ\\ANO\\MÊS\\DIA"),
    @XmlEnumValue("CAM")
    CNPJ_YEAR_MONTH("CAM", "CNPJ\\ANO\\MÊS"),
    @XmlEnumValue("CA")
    CNPJ_YEAR("CA", "CNPJ\\ANO"),
    @XmlEnumValue("C")
    CNPJ("C", "CNPJ");

    private final String value;
    private final String name;

    private PathType(String value, String name) {
        this.value = value;
        this.name = name;
    }

    /**
     * Exact, case-sensitive match that returns null when nothing matches and throws
     * NullPointerException when value is null, since equals is called on it.
     */
    public static PathType getByValue(String value) {
        for (PathType pathType : values()) {
            if (value.equals(pathType.value)) {
                return pathType;
            }
        }
        return null;
    }

    public static PathType getByName(String name) {
        for (PathType pathType : values()) {
            if (name.equals(pathType.name)) {
                return pathType;
            }
        }
        return null;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
