/*
 * Lists the accepted serial baud rates, from 110 to 256000, each stored in XML as its numeric
 * rate; getByValue turns a number back into its constant.
 */
package br.eti.ns.nscommons.type;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType
@XmlEnum(Integer.class)
public enum SerialBaudrate {

    @XmlEnumValue("110")
    BAUDRATE_110(110),
    @XmlEnumValue("300")
    BAUDRATE_300(300),
    @XmlEnumValue("600")
    BAUDRATE_600(600),
    @XmlEnumValue("1200")
    BAUDRATE_1200(1200),
    @XmlEnumValue("4800")
    BAUDRATE_4800(4800),
    @XmlEnumValue("9600")
    BAUDRATE_9600(9600),
    @XmlEnumValue("14400")
    BAUDRATE_14400(14400),
    @XmlEnumValue("19200")
    BAUDRATE_19200(19200),
    @XmlEnumValue("38400")
    BAUDRATE_38400(38400),
    @XmlEnumValue("57600")
    BAUDRATE_57600(57600),
    @XmlEnumValue("115200")
    BAUDRATE_115200(115200),
    @XmlEnumValue("128000")
    BAUDRATE_128000(128000),
    @XmlEnumValue("256000")
    BAUDRATE_256000(256000);

    /**
     * Public and final, so it can be read directly as well as through getValue.
     */
    public final int value;

    SerialBaudrate(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Scans in declared order; a rate not listed, such as 2400, returns null, so callers must
     * check for null.
     */
    public static SerialBaudrate getByValue(int value) {
        for (SerialBaudrate serialBaudrate : SerialBaudrate.values()) {
            if (serialBaudrate.getValue() == value) {
                return serialBaudrate;
            }
        }
        return null;
    }

}
