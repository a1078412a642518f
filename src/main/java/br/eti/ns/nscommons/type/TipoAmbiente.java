/*
 * Two environments, homologation and production, whose values "2" and "1" are also their XML form;
 * getByValue returns null for other text and throws if given null.
 */
package br.eti.ns.nscommons.type;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType
@XmlEnum(Integer.class)
public enum TipoAmbiente {

    @XmlEnumValue("2")
    HOMOLOGACAO("2"),
    @XmlEnumValue("1")
    PRODUCAO("1");

    private final String value;

    private TipoAmbiente(String value) {
        this.value = value;
    }

    public static TipoAmbiente getByValue(String value) {
        for (TipoAmbiente tipoAmbiente : TipoAmbiente.values()) {
            if (value.equals(tipoAmbiente.value)) {
                return tipoAmbiente;
            }
        }
        return null;
    }

    public String getValue() {
        return value;
    }
}
