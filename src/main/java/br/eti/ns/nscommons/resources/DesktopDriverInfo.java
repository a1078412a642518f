/*
 * Reads a disk serial number by running an operating-system command and scanning its output.
 * getHDSerial picks the Mac, Unix or Windows reader via OSValidator, and getHDSerialOrBlank wraps
 * it so callers get "" instead of null or an exception. Each reader starts a process and returns
 * from its first matching output line.
 */
package br.eti.ns.nscommons.resources;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

public class DesktopDriverInfo {

	private static final Logger logger = Logger.getLogger(DesktopDriverInfo.class);

	/**
	 * Returns null when no OS branch matches, on Windows XP, or when the chosen reader finds no
	 * matching line.
	 */
	public static String getHDSerial() throws IOException {
		String hdSerial = null;
		if (OSValidator.isMac()) {
			logger.debug("Carregando serial do HD para MAC");
			hdSerial = getHDSerialMac();
		}
		else if (OSValidator.isUnix()) {
			logger.debug("Carregando serial do HD para UNIX");
			hdSerial = getHDSerialUnix();
		}
		else if (OSValidator.isWindows()) {
			if (!OSValidator.isWindowsXP()) {
				logger.debug("Carregando serial do HD para WINDOWS");
				hdSerial = getHDSerialWindows();
			} else {
				logger.warn("Serial do HD nao sera carregado pois o sistema operacional nao suporta esta operacao - Windows XP");
			}
		}

		return hdSerial;
	}

	public static String getHDSerialOrBlank() {
		String hdSerial;
		try {
			hdSerial = getHDSerial();
			if (hdSerial == null)
				hdSerial = "";
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			hdSerial = "";
		}

		return hdSerial;
	}

	private static String getHDSerialMac() throws IOException {
		String cmd = "ioreg -rd1 -w0 -c AppleAHCIDiskDriver";
		logger.debug("Comando sendo executado = " + cmd);

		Process process = Runtime.getRuntime().exec(cmd);
		try (BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()))) {

			// Each pass takes one character with read() and the rest of the line with readLine(),
			// so the tested line lacks its first character; the loop stops at end of stream or on
			// a NUL character.
			while (in.read() > 0) {
				String thisLine = in.readLine();

				if (thisLine != null && thisLine.contains("Serial Number")) {
					// For a line like "Serial Number" = "ABC123" this keeps the text after the
					// first "=", removes quotes and trims, giving ABC123.
					return thisLine.substring(thisLine.indexOf("=") + 1).replace("\"", "").trim();
				}
			}
		}

		return null;
	}

	private static String getHDSerialUnix() throws IOException {
		String cmd = "udevadm info --query=all --name=/dev/sda";
		logger.debug("Comando sendo executado = " + cmd);

		Process process = Runtime.getRuntime().exec(cmd);
		try (BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()))) {

			while (in.read() > 0) {
				String thisLine = in.readLine();

				if (thisLine != null && thisLine.contains("ID_SERIAL_SHORT")) {
					// Unlike the Mac reader, the text after "=" is returned untrimmed.
					return thisLine.substring(thisLine.indexOf("=") + 1);
				}
			}
		}

		return null;
	}

	private static String getHDSerialWindows() throws IOException {
		String cmd = "wmic diskdrive get serialnumber";
		logger.debug("Comando sendo executado = " + cmd);

		Process process = Runtime.getRuntime().exec(cmd);
		try (BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()))) {

			String thisLine;
			while ((thisLine = in.readLine()) != null) {
				// Skips blank lines and the "SerialNumber" header, so only the first disk's serial
				// is returned, trimmed.
				if (StringUtils.isNotBlank(thisLine) && !thisLine.contains("SerialNumber"))
					return thisLine.trim();
			}
		}

		return null;
	}
}
