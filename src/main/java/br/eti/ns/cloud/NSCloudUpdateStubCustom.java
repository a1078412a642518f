/*
 * Lets callers send the update service stub's calls through an HTTP proxy by copying a
 * ProxyProperties value into the Axis2 client options.
 */
package br.eti.ns.cloud;

import org.apache.axis2.AxisFault;
import org.apache.axis2.kernel.http.HTTPConstants;
import org.apache.axis2.transport.http.HttpTransportProperties;
import org.apache.commons.lang3.StringUtils;

public class NSCloudUpdateStubCustom extends NsCloudUpdateStub {

    public NSCloudUpdateStubCustom() throws AxisFault {

    }

    public void setProxyProperties(ProxyProperties proxyProperties) {
        HttpTransportProperties.ProxyProperties httpProxyProperties = new HttpTransportProperties.ProxyProperties();

        // Host and port are copied only for a non-blank server; proxyProperties itself must be
        // non-null.
        if (StringUtils.isNotBlank(proxyProperties.server)) {
            httpProxyProperties.setProxyName(proxyProperties.server);
            httpProxyProperties.setProxyPort(proxyProperties.port);
        }

        // A password given without a non-blank user is dropped.
        if (StringUtils.isNotBlank(proxyProperties.user)) {
            httpProxyProperties.setUserName(proxyProperties.user);
            httpProxyProperties.setPassWord(proxyProperties.password);
        }


        // Replaces any proxy setting previously stored on this client.
        this._serviceClient.getOptions().setProperty(HTTPConstants.PROXY, httpProxyProperties);

    }
}
