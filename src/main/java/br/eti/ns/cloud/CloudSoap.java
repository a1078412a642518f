package br.eti.ns.cloud;

import java.util.Iterator;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamReader;

import org.apache.axiom.om.OMAbstractFactory;
import org.apache.axiom.om.OMElement;
import org.apache.axiom.om.OMFactory;
import org.apache.axiom.om.OMNamespace;
import org.apache.axiom.om.OMXMLBuilderFactory;
import org.apache.axis2.AxisFault;
import org.apache.axis2.addressing.EndpointReference;
import org.apache.axis2.client.ServiceClient;
import org.apache.axis2.kernel.http.HTTPConstants;
import org.apache.axis2.transport.http.HttpTransportProperties;
import org.apache.http.HttpHost;
import org.apache.http.impl.client.HttpClientBuilder;

/**
 * Partes comuns dos stubs dos servicos da nuvem (SOAP, namespace http://cloud.ns.eti.br/):
 * endereco do servico, envio da requisicao e leitura/montagem dos elementos.
 */
final class CloudSoap {

    static final String NAMESPACE = "http://cloud.ns.eti.br/";

    /**
     * Propriedade de sistema com o endereco base dos servicos (ex.: http://127.0.0.1:8090/). Sem
     * ela os servicos sao chamados no proprio endereco do namespace.
     */
    static final String URL_PROPERTY = "nssat.cloud.url";

    private static final OMFactory factory = OMAbstractFactory.getOMFactory();
    private static final OMNamespace namespace = factory.createOMNamespace(NAMESPACE, "ns");

    private CloudSoap() {
    }

    /**
     * ServiceClient apontado para base + nome do servico (ex.: http://127.0.0.1:8090/NsCloudUpdate).
     */
    static ServiceClient createServiceClient(String service) throws AxisFault {
        String base = System.getProperty(URL_PROPERTY, NAMESPACE);
        ServiceClient serviceClient = new ServiceClient();
        serviceClient.getOptions().setTo(new EndpointReference(base + (base.endsWith("/") ? "" : "/") + service));
        // A resposta e lida por inteiro antes de a conexao ser liberada
        serviceClient.getOptions().setCallTransportCleanup(true);
        return serviceClient;
    }

    /**
     * Envia o elemento da operacao no corpo SOAP e devolve o elemento de resposta.
     */
    static OMElement call(ServiceClient serviceClient, String operation, OMElement request) throws AxisFault {
        serviceClient.getOptions().setAction(NAMESPACE + operation);
        // O Axis2 1.8 ignora o proxy da opcao PROXY quando nao ha usuario (AXIS2-5948); a chamada
        // passa entao por um HttpClient que ja usa o proxy.
        Object proxy = serviceClient.getOptions().getProperty(HTTPConstants.PROXY);
        if (proxy instanceof HttpTransportProperties.ProxyProperties
                && ((HttpTransportProperties.ProxyProperties) proxy).getProxyHostName() != null) {
            HttpTransportProperties.ProxyProperties proxyProperties = (HttpTransportProperties.ProxyProperties) proxy;
            HttpHost proxyHost = new HttpHost(proxyProperties.getProxyHostName(), proxyProperties.getProxyPort());
            serviceClient.getOptions().setProperty(HTTPConstants.CACHED_HTTP_CLIENT, HttpClientBuilder.create().setProxy(proxyHost).build());
        }
        return serviceClient.sendReceive(request);
    }

    /**
     * Elemento do namespace dos servicos; cada filho e um OMElement ou um valor escrito como texto.
     */
    static OMElement element(String name, Object... children) {
        OMElement element = factory.createOMElement(name, namespace);
        for (Object child : children) {
            if (child instanceof OMElement) {
                element.addChild((OMElement) child);
            } else if (child != null) {
                element.setText(String.valueOf(child));
            }
        }
        return element;
    }

    /**
     * Le o elemento em que o reader esta (ou o primeiro a seguir).
     */
    static OMElement read(XMLStreamReader reader) throws Exception {
        while (!reader.isStartElement()) {
            reader.next();
        }
        OMElement element = OMXMLBuilderFactory.createStAXOMBuilder(reader).getDocumentElement();
        element.build();
        return element;
    }

    static OMElement child(OMElement parent, String name) {
        return parent.getFirstChildWithName(new QName(NAMESPACE, name));
    }

    static Iterator<OMElement> children(OMElement parent, String name) {
        return parent.getChildrenWithName(new QName(NAMESPACE, name));
    }

    /** Texto do filho, ou null quando ele nao existe. */
    static String text(OMElement parent, String name) {
        OMElement child = child(parent, name);
        return child == null ? null : child.getText();
    }

    /** Valor inteiro do filho, 0 quando ele nao existe. */
    static int intValue(OMElement parent, String name) {
        String text = text(parent, name);
        return text == null ? 0 : Integer.parseInt(text.trim());
    }
}
