/*
 * Holds the fiscal-device settings nested in UserConfiguration and maps them to XML through field
 * access in propOrder order. New objects default to the SAT device type, the EMULADOR brand, a
 * fixed activation code and the version that getGreater returns. VersaoDadosEnt ties each version
 * constant to its text form, which serves as both its XML value and its lookup key.
 */
package br.eti.ns.nssatcommons.conf;

import br.eti.ns.nscommons.collections.CollectionsUtils;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(propOrder = {"deviceType", "satBrand", "contribuinteCnpj", "shCnpj", "activationCode", "signAC", "versaoDadosEnt", "satSettings"})
public class Sat {

	@XmlType
	@XmlEnum(String.class)
	public enum VersaoDadosEnt {
		@XmlEnumValue("0.06")
		V0_06("0.06"),
		@XmlEnumValue("0.07")
		V0_07("0.07"),
        @XmlEnumValue("0.08")
        V0_08("0.08");

		private final String prettyName;

		VersaoDadosEnt(String prettyName) {
			this.prettyName = prettyName;
		}

		public String getPrettyName() {
			return prettyName;
		}

		/**
		 * Passes the constants to CollectionsUtils.getLast in declaration order. Where a new
		 * constant is declared therefore affects the default version of every new Sat.
		 */
		public static VersaoDadosEnt getGreater() {
			return CollectionsUtils.getLast(values());
		}

		/**
		 * Exact, case-sensitive match: "0.07" gives V0_07, while "0.09", "0,07" or null give null.
		 */
		public static VersaoDadosEnt getByPrettyName(String prettyName) {
			for (VersaoDadosEnt versaoDadosEnt : values()) {
				if (versaoDadosEnt.getPrettyName().equals(prettyName)) { return versaoDadosEnt; }
			}
			return null;
		}
	}

	// deviceType and satBrand are stored separately, and nothing here checks that they agree with
	// SatBrand.getDeviceType, even though ELGIN_MFE is an MFE brand.
	private SatBrand.DeviceType deviceType = SatBrand.DeviceType.SAT;
	private SatBrand satBrand = SatBrand.EMULADOR;
	private String contribuinteCnpj;
	private String shCnpj;
	private String activationCode = "abc12345";
	private String signAC;
	private VersaoDadosEnt versaoDadosEnt = VersaoDadosEnt.getGreater();
	// Null by default, so the element is left out of the XML until a SatSettings object is set.
	private SatSettings satSettings;

	public SatBrand.DeviceType getDeviceType() {
		return this.deviceType;
	}

	public void setDeviceType(SatBrand.DeviceType deviceType) {
		this.deviceType = deviceType;
	}

	public SatBrand getSatBrand() {
		return this.satBrand;
	}

	public void setSatBrand(SatBrand satBrand) {
		this.satBrand = satBrand;
	}

	public String getContribuinteCnpj() {
		return this.contribuinteCnpj;
	}

	public void setContribuinteCnpj(String contribuinteCnpj) {
		this.contribuinteCnpj = contribuinteCnpj;
	}

	public String getShCnpj() {
		return this.shCnpj;
	}

	public void setShCnpj(String shCnpj) {
		this.shCnpj = shCnpj;
	}

	public String getActivationCode() {
		return this.activationCode;
	}

	public void setActivationCode(String activationCode) {
		this.activationCode = activationCode;
	}

	public String getSignAC() {
		return this.signAC;
	}

	public void setSignAC(String signAC) {
		this.signAC = signAC;
	}

	public VersaoDadosEnt getVersaoDadosEnt() {
		return this.versaoDadosEnt;
	}

	public void setVersaoDadosEnt(VersaoDadosEnt versaoDadosEnt) {
		this.versaoDadosEnt = versaoDadosEnt;
	}

	public SatSettings getSatSettings() {
		return satSettings;
	}

	public void setSatSettings(SatSettings satSettings) {
		this.satSettings = satSettings;
	}

	@XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(propOrder = {"comPort"})
	public static class SatSettings {
		public String comPort;
	}

}
