/*
 * Defines the root element of nsconfig.xml, which bundles the license, notification flag, printer,
 * device, backup, cancel, proxy and log settings. AppConfiguration unmarshals it, shares a single
 * instance and marshals it back. The constructor creates default printer, device and log objects.
 * license, backuPath, backupPattern, cancelPath and proxy stay null until they are set or read
 * from the file. BackupPattern keeps short XML codes separate from the display labels used for
 * lookup.
 */
package br.eti.ns.nssatcommons.conf;

import br.eti.ns.nscommons.type.YesNoType;
import br.eti.ns.nsvalidalicenca.NSLicense;
import br.eti.ns.nsvalidalicenca.cloud.NSLicenseCreator;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import org.apache.commons.lang3.StringUtils;

/**
 * propOrder must list the field names exactly, including backuPath. That spelling is also the
 * element name in saved files, so renaming the field breaks reading them.
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(propOrder = {"license", "showNotifications", "printer", "sat" ,"backuPath", "backupPattern", "cancelPath", "proxy", "log"})
public class UserConfiguration {

    // XML uses the short codes "CA", "CNM" and "CAMD", while getStringValue and the lookups below
    // use the longer display labels.
    @XmlType
    @XmlEnum(String.class)
    public enum BackupPattern {

        /**
         * CA
         */
        @XmlEnumValue("CA")
        CNPJ_EMITENTE_ANO("CNPJ Emitente / Ano"),

        /**
         * CNM
         */
        @XmlEnumValue("CNM")
        CNPJ_EMITENTE_ANO_MES("CNPJ Emitente / Ano / M\u00eas"),

        /**
         * CAMD
         */
        @XmlEnumValue("CAMD")
        CNPJ_EMITENTE_ANO_MES_DIA("CNPJ Emitente / Ano / M\u00eas / Dia");

        private final String stringValue;

        BackupPattern(String value) {
            this.stringValue = value;
        }

        public static BackupPattern getByStringValueOrDefault(String value) {
            return getByStringValueOrDefault(value, CNPJ_EMITENTE_ANO_MES_DIA);
        }
		
        /**
         * Falls back to def whenever the lookup returns null, so def itself may be null.
         */
        public static BackupPattern getByStringValueOrDefault(String value, BackupPattern def) {
            BackupPattern backupPattern = getByStringValue(value);
            if (backupPattern != null) { return backupPattern; }
            return def;
        }

        /**
         * Matches the display label, not the XML code. "CNPJ Emitente / Ano" gives
         * CNPJ_EMITENTE_ANO, while "CA" or null gives null, and the one-argument OrDefault variant
         * then turns that null into CNPJ_EMITENTE_ANO_MES_DIA.
         */
        public static BackupPattern getByStringValue(String value) {
            for (BackupPattern backupPattern : values()) {
                if (backupPattern.stringValue.equals(value)) {
                    return backupPattern;
                }
            }
            return null;
        }

        public String getStringValue() {
            return stringValue;
        }
    }

    private String license;
	private YesNoType showNotifications;
	private Printer printer;
    private Sat sat;
	private String backuPath;
    private BackupPattern backupPattern;
	private String cancelPath;
	private Proxy proxy;
	// Sets the element name to "log" explicitly, the same name that propOrder uses.
	@XmlElement(name = "log")
	private Log log;

    // Log.defaultConfig supplies the log defaults, and showNotifications starts as NO.
    public UserConfiguration() {
        this.showNotifications = YesNoType.NO;
        this.printer = new Printer();
        this.sat = new Sat();
        this.log = Log.defaultConfig();
    }

    // Needs a proxy object with either a non-blank server or a non-blank user. A server of "  "
    // with a null user counts as not configured, and a user alone is enough.
    public boolean isProxyConfigured() {
        return proxy != null && (StringUtils.isNotBlank(proxy.getProxyServer()) || StringUtils.isNotBlank(proxy.getProxyUser()));
    }

    public String getLicense() {
        return license;
    }

    // Passes the stored license string, which may be null, to NSLicenseCreator.fromAESCrypt and
    // lets any exception it throws reach the caller.
    public NSLicense getLicenseObject() throws Exception {
        return NSLicenseCreator.fromAESCrypt(this.license);
    }

    public void setLicense(String license) {
        this.license = license;
    }

    public YesNoType getShowNotifications() {
        return showNotifications;
    }

    public void setShowNotifications(YesNoType showNotifications) {
        this.showNotifications = showNotifications;
    }

    public Printer getPrinter() {
        return printer;
    }

    public void setPrinter(Printer printer) {
        this.printer = printer;
    }

    public Sat getSat() {
        return sat;
    }

    public void setSat(Sat sat) {
        this.sat = sat;
    }

    public String getBackuPath() {
        return backuPath;
    }

    public void setBackuPath(String backuPath) {
        this.backuPath = backuPath;
    }

    public BackupPattern getBackupPattern() {
        return backupPattern;
    }

    public void setBackupPattern(BackupPattern backupPattern) {
        this.backupPattern = backupPattern;
    }

    public String getCancelPath() {
        return cancelPath;
    }

    public void setCancelPath(String cancelPath) {
        this.cancelPath = cancelPath;
    }

    public Proxy getProxy() {
        return proxy;
    }

    public void setProxy(Proxy proxy) {
        this.proxy = proxy;
    }

    public Log getLog() {
        return log;
    }

    public void setLog(Log log) {
        this.log = log;
    }

}
