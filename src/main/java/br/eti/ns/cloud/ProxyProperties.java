/*
 * Plain holder of proxy host, port and optional credentials read by the stub.
 */
package br.eti.ns.cloud;

public class ProxyProperties {

    public String server;
    public int port;
    public String user;
    public String password;

}
