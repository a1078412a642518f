package br.eti.ns.nssatcommons.conf;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Log settings of nsconfig.xml. level is a log4j level name ("ERROR", "INFO" or "DEBUG") and
 * maxFileSize a log4j size with the "MB" suffix, e.g. "10MB".
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(propOrder = {"level", "maxFileSize", "maxBackupFiles"})
public class Log {

	private String level;
	private String maxFileSize;
	private int maxBackupFiles;

	/**
	 * Used for a new configuration and for a file without the log element: INFO, files of 10MB and
	 * 5 backups.
	 */
	public static Log defaultConfig() {
		Log log = new Log();
		log.level = "INFO";
		log.maxFileSize = "10MB";
		log.maxBackupFiles = 5;
		return log;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getMaxFileSize() {
		return maxFileSize;
	}

	public void setMaxFileSize(String maxFileSize) {
		this.maxFileSize = maxFileSize;
	}

	public int getMaxBackupFiles() {
		return maxBackupFiles;
	}

	public void setMaxBackupFiles(int maxBackupFiles) {
		this.maxBackupFiles = maxBackupFiles;
	}
}
