/*
 * Chooses whether products print on one or two lines, with the XML integer equal to the line
 * count; getByValue returns the constant with that count, or null for any other number.
 */
package br.eti.ns.nscommons.type;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType
@XmlEnum(Integer.class)
public enum NFCeImpressaoProdutosLinhas {

    @XmlEnumValue("1")
    UMA_LINHA(1),
    @XmlEnumValue("2")
    DUAS_LINHAS(2);

    private final int value;

    NFCeImpressaoProdutosLinhas(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static NFCeImpressaoProdutosLinhas getByValue(int value) {
        for (NFCeImpressaoProdutosLinhas o : values()) {
            if (o.getValue() == value) {
                return o;
            }
        }
        return null;
    }
}
