/*
 * JAXB-bound holder for the proxy block of the configuration. With field access, the four private
 * fields themselves are marshalled, in the element order that propOrder fixes. The getters and
 * setters only read and replace them, with no checks or conversion.
 */
package br.eti.ns.nssatcommons.conf;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Proxy settings of nsconfig.xml. The port is kept as text, as typed in the configuration app.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(propOrder = {"proxyServer", "proxyPort", "proxyUser", "proxyPassword"})
public class Proxy {

	// A null field produces no element on marshal, and an absent element leaves its field null on
	// unmarshal.
	private String proxyServer;
	private String proxyPort;
	private String proxyUser;
	private String proxyPassword;

	public String getProxyServer() {
		return proxyServer;
	}

	public void setProxyServer(String proxyServer) {
		this.proxyServer = proxyServer;
	}

	public String getProxyPort() {
		return proxyPort;
	}

	public void setProxyPort(String proxyPort) {
		this.proxyPort = proxyPort;
	}

	public String getProxyUser() {
		return proxyUser;
	}

	public void setProxyUser(String proxyUser) {
		this.proxyUser = proxyUser;
	}

	public String getProxyPassword() {
		return proxyPassword;
	}

	public void setProxyPassword(String proxyPassword) {
		this.proxyPassword = proxyPassword;
	}
}
