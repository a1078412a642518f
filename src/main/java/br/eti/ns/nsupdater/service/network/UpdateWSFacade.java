/*
 * Asks the update web service whether a newer version exists for a project and client version, and
 * returns the parsed commands when it does. The request XML is built from the two values, its MD5
 * hex digest is sent beside it as a check value, and the reply code decides the result.
 */
package br.eti.ns.nsupdater.service.network;

import br.eti.ns.cloud.IsUpdateAvailable;
import br.eti.ns.cloud.NSCloudUpdateStubCustom;
import br.eti.ns.cloud.ProxyProperties;
import br.eti.ns.cloud.RetornoUpdate;
import br.eti.ns.nscommons.xml.JaxbUtils;
import br.eti.ns.nsupdater.comands.xml.Commands;

import java.rmi.RemoteException;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.log4j.Logger;

public class UpdateWSFacade {

    private static final Logger logger = Logger.getLogger(UpdateWSFacade.class);

    public Commands getUpdateIfAvailable(int projeto, String versao) throws Exception {
        // Passes no proxy, so the stub's proxy settings are left unset.
        return getUpdateIfAvailable(projeto, versao, null);
    }

    public Commands getUpdateIfAvailable(int projeto, String versao, ProxyProperties proxyProperties) throws Exception {
        logger.debug("Consultando atualizacao disponivel no WS");

        String xmlRequest = buildRequestXml(projeto, versao);
        String xmlMD5 = DigestUtils.md5Hex(xmlRequest);

        logger.debug("XML montado para requisicao: " + xmlRequest);

        RetornoUpdate retorno = sendRequestToWS(xmlRequest, xmlMD5, proxyProperties);

        // Code 1 means an update is available, and its XML is unmarshalled into Commands. Any
        // other code returns null, which callers must check.
        if (retorno.getCodigo() == 1) {
            logger.debug("Atualizacao dispon\u00edvel");

            String xmlCommands = retorno.getXmlUpdate();

            logger.debug("XML de comandos: " + xmlCommands);

            return JaxbUtils.unmarshallString(xmlCommands, Commands.class);
        }

        return null;
    }

    public String buildRequestXml(int projeto, String versao) {
        // The %1s specifiers take the arguments in order, the project number first and the version
        // second, each at least one character wide.
        return String.format("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<Update xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">"
                + "<projeto>%1s</projeto>"
                + "<versaoClient>%1s</versaoClient>"
                + "</Update>", projeto, versao);
    }

    private RetornoUpdate sendRequestToWS(String xmlRequest, String xmlMD5, ProxyProperties proxyProperties) throws RemoteException {
        IsUpdateAvailable isUpdateAvailable = new IsUpdateAvailable();
        isUpdateAvailable.setXml(xmlRequest);
        isUpdateAvailable.setConferencia(xmlMD5);

        NSCloudUpdateStubCustom stub = new NSCloudUpdateStubCustom();
        if (proxyProperties != null) stub.setProxyProperties(proxyProperties);
        return stub.isUpdateAvailable(isUpdateAvailable).getIsUpdateAvailableResult();
    }
}
