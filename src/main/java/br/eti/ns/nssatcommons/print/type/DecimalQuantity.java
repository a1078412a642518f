package br.eti.ns.nssatcommons.print.type;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * Casas decimais da quantidade dos itens na impressao.
 */
@XmlType
@XmlEnum(Integer.class)
public enum DecimalQuantity {

    @XmlEnumValue("2")
    DUAS_CASAS(2),
    @XmlEnumValue("4")
    QUATRO_CASAS(4);

    private final int value;

    DecimalQuantity(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Returns null when no constant has this value, including null.
     */
    public static DecimalQuantity getByValue(Integer value) {
        for (DecimalQuantity decimalQuantity : values()) {
            if (Integer.valueOf(decimalQuantity.getValue()).equals(value)) {
                return decimalQuantity;
            }
        }
        return null;
    }
}
