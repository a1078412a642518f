/*
 * Lists the supported device brands. Each constant has an XML text, a label and a device type, and
 * the enum offers lookups by label and by type. The XML text comes from XmlEnumValue, not from the
 * name field: ELGIN_MFE is stored as "ELGIN MFE", but its label is "ELGIN".
 */
package br.eti.ns.nssatcommons.conf;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType
@XmlEnum(String.class)
public enum SatBrand {

    @XmlEnumValue("EMULADOR")
    EMULADOR("EMULADOR", DeviceType.SAT),

    @XmlEnumValue("BEMATECH")
    BEMATECH("BEMATECH", DeviceType.SAT),

    @XmlEnumValue("ELGIN")
    ELGIN("ELGIN", DeviceType.SAT),

    @XmlEnumValue("ELGIN LINKER II")
    ELGIN_LINKER_II("ELGIN LINKER II", DeviceType.SAT),

    @XmlEnumValue("ELGIN MFE")
    ELGIN_MFE("ELGIN", DeviceType.MFE),

    @XmlEnumValue("DIMEP")
    DIMEP("DIMEP", DeviceType.SAT),

    @XmlEnumValue("NITERE")
    NITERE("NITERE", DeviceType.SAT),

    @XmlEnumValue("GERSAT")
    GERSAT("GERSAT", DeviceType.SAT),

    @XmlEnumValue("DARUMA")
    DARUMA("DARUMA", DeviceType.SAT),

    @XmlEnumValue("TANCA")
    TANCA("TANCA", DeviceType.SAT),

    @XmlEnumValue("EPSON")
    EPSON("EPSON", DeviceType.SAT);

    public enum DeviceType {
        SAT,
        MFE
    }

	/**
	 * This field differs from Enum.name(): for ELGIN_LINKER_II, getName() returns "ELGIN LINKER
	 * II", while name() returns "ELGIN_LINKER_II".
	 */
	public final String name;
	public final DeviceType deviceType;

	SatBrand(String name, DeviceType deviceType) {
		this.name = name;
		this.deviceType = deviceType;
	}

	public String getName() {
		return name;
	}

	public DeviceType getDeviceType() {
		return deviceType;
	}

	/**
	 * Returns the first match in declaration order, so "ELGIN" always resolves to ELGIN and never
	 * to ELGIN_MFE. An unknown label or null returns null.
	 */
	public static SatBrand getByName(String name) {
		for(SatBrand satBrand : SatBrand.values()) {
			if (satBrand.getName().equals(name)) {
				return satBrand;
			}
		}
		return null;
	}

	/**
	 * Builds a new list in declaration order on each call. MFE gives only ELGIN_MFE, and null
	 * gives an empty list.
	 */
	public static List<SatBrand> listAllByDeviceType(DeviceType deviceType) {
		List<SatBrand> satBrandList = new ArrayList<>();
		for (SatBrand satBrand : SatBrand.values()) {
			if (satBrand.deviceType == deviceType) {
				satBrandList.add(satBrand);
			}
		}
		return satBrandList;
	}

}
