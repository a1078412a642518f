/*
 * Stand-in for the maker's cloud web services, which cannot be had here: the document service
 * NsSatDocumentSave (operation satSaveDocument) and the update service NsCloudUpdate (operation
 * isUpdateAvailable), SOAP 1.1 over HTTP, namespace http://cloud.ns.eti.br/. A small server on
 * 127.0.0.1 that stores the documents it receives and answers update checks from its folder,
 * serving the files of the update package. The client reaches it with -Dnssat.cloud.url=<getUrl()>.
 *
 * Folder layout:
 *   documentos/lote0001/01-tipo1.xml ...           CF-e received, decrypted, one folder per request
 *   atualizacoes/<projeto>/<versao>/commands_list.xml   commands of that update (Commands XML)
 *   atualizacoes/<projeto>/<versao>/<file> ...     files of that update, served under /files/
 */
package br.eti.ns.cloud.standin;

import br.eti.ns.nscommons.security.AESNFCeCryptFacade;
import br.eti.ns.nscommons.xml.JaxbUtils;
import br.eti.ns.nsupdater.comands.xml.Command;
import br.eti.ns.nsupdater.comands.xml.Commands;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Stream;

import javax.xml.namespace.QName;

import org.apache.axiom.om.OMAbstractFactory;
import org.apache.axiom.om.OMElement;
import org.apache.axiom.om.OMNamespace;
import org.apache.axiom.om.OMXMLBuilderFactory;
import org.apache.axiom.soap.SOAPEnvelope;
import org.apache.axiom.soap.SOAPFactory;
import org.apache.axiom.soap.SOAPFault;
import org.apache.commons.codec.digest.DigestUtils;
import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Logger;

/**
 * Runs an HTTP server on the loopback address that answers two SOAP 1.1 operations and serves
 * update files. handleSoap parses the envelope, picks saveDocuments or checkUpdate by the local
 * name of the first body element, and wraps the result in a "<name>Response" element; any
 * exception becomes a receiver fault with status 500. saveDocuments decrypts each sat document and
 * writes them all into the first free loteNNNN folder. checkUpdate checks the MD5 of the xml text
 * and picks the highest numeric version folder above the client's version. Each command whose file
 * exists gets a link under /files/, which handleFile serves only from inside the atualizacoes
 * folder.
 */
public class CloudServer {

    private static final Logger logger = Logger.getLogger(CloudServer.class);

    private static final String NAMESPACE = "http://cloud.ns.eti.br/";
    private static final String COMMANDS_FILE = "commands_list.xml";

    private final HttpServer server;
    private final Path documentos;
    private final Path atualizacoes;

    /**
     * java -cp NSSATClient.jar br.eti.ns.cloud.standin.CloudServer <porta> <pasta>
     */
    public static void main(String[] args) throws IOException {
        BasicConfigurator.configure();
        CloudServer cloudServer = start(Integer.parseInt(args[0]), Paths.get(args[1]));
        System.out.println("Servicos da nuvem em " + cloudServer.getUrl() + " (pasta " + args[1] + ")");
    }

    /**
     * Porta 0 escolhe uma porta livre.
     */
    public static CloudServer start(int port, Path folder) throws IOException {
        return new CloudServer(port, folder);
    }

    private CloudServer(int port, Path folder) throws IOException {
        this.documentos = folder.resolve("documentos");
        this.atualizacoes = folder.resolve("atualizacoes");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handleSoap);
        server.createContext("/files/", this::handleFile);
        server.start();
    }

    /** Endereco base, o valor de nssat.cloud.url: http://127.0.0.1:porta/ */
    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handleSoap(HttpExchange exchange) throws IOException {
        SOAPFactory factory = OMAbstractFactory.getSOAP11Factory();
        SOAPEnvelope answer = factory.getDefaultEnvelope();
        int status = 200;
        try (InputStream in = exchange.getRequestBody()) {
            OMElement operation = OMXMLBuilderFactory.createSOAPModelBuilder(in, null).getSOAPEnvelope().getBody().getFirstElement();
            String name = operation == null ? "" : operation.getLocalName();
            OMElement result;
            if ("satSaveDocument".equals(name)) {
                result = saveDocuments(operation);
            } else if ("isUpdateAvailable".equals(name)) {
                result = checkUpdate(operation);
            } else {
                throw new IllegalArgumentException("Operacao desconhecida: " + name);
            }
            OMElement response = factory.createOMElement(name + "Response", ns(factory));
            response.addChild(result);
            answer.getBody().addChild(response);
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            status = 500;
            SOAPFault fault = factory.createSOAPFault(answer.getBody());
            factory.createSOAPFaultCode(fault).setValue(factory.getSOAPVersion().getReceiverFaultCode());
            factory.createSOAPFaultReason(fault).setText(String.valueOf(e.getMessage()));
        }
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        send(exchange, status, answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    /**
     * satSaveDocument: grava cada documento decriptado, com o seu tipo, numa pasta por requisicao.
     */
    private synchronized OMElement saveDocuments(OMElement operation) throws Exception {
        List<String> files = new ArrayList<>();
        List<String> xmls = new ArrayList<>();
        OMElement documentosElement = child(child(operation, "requisicao"), "documentos");
        for (Iterator<OMElement> it = documentosElement.getChildrenWithName(new QName(NAMESPACE, "sat")); it.hasNext();) {
            OMElement sat = it.next();
            xmls.add(AESNFCeCryptFacade.decrypt(child(sat, "documento").getText()));
            files.add(String.format("%02d-tipo%s.xml", xmls.size(), child(sat, "tipo").getText().trim()));
        }
        int lote = 1;
        while (Files.exists(documentos.resolve(String.format("lote%04d", lote)))) {
            lote++;
        }
        Path loteFolder = Files.createDirectories(documentos.resolve(String.format("lote%04d", lote)));
        for (int i = 0; i < xmls.size(); i++) {
            Files.write(loteFolder.resolve(files.get(i)), xmls.get(i).getBytes(StandardCharsets.UTF_8));
        }
        logger.info(xmls.size() + " documento(s) gravado(s) em " + loteFolder);
        return result("satSaveDocumentResult", 1, xmls.size() + " documento(s) recebido(s)", null);
    }

    /**
     * isUpdateAvailable: confere o MD5 do XML, le projeto e versaoClient e procura em
     * atualizacoes/<projeto> a maior versao acima da do cliente. Codigos: 1 atualizacao (com os
     * comandos), 0 nenhuma, 2 conferencia (MD5) invalida, 3 projeto desconhecido.
     */
    private OMElement checkUpdate(OMElement operation) throws Exception {
        String xml = child(operation, "xml").getText();
        if (!DigestUtils.md5Hex(xml).equalsIgnoreCase(child(operation, "conferencia").getText())) {
            return result("isUpdateAvailableResult", 2, "Conferencia (MD5) nao confere com o XML", null);
        }
        OMElement update = OMXMLBuilderFactory.createOMBuilder(new StringReader(xml)).getDocumentElement();
        String projeto = update.getFirstChildWithName(new QName("projeto")).getText().trim();
        String versao = update.getFirstChildWithName(new QName("versaoClient")).getText().trim();
        Path projectFolder = atualizacoes.resolve(projeto);
        if (!projeto.matches("\\w+") || !Files.isDirectory(projectFolder)) {
            return result("isUpdateAvailableResult", 3, "Projeto desconhecido: " + projeto, null);
        }
        Path newest = null;
        try (Stream<Path> versions = Files.list(projectFolder)) {
            for (Path version : (Iterable<Path>) versions::iterator) {
                String name = version.getFileName().toString();
                if (name.matches("\\d+(\\.\\d+)*") && compareVersions(name, versao) > 0
                        && (newest == null || compareVersions(name, newest.getFileName().toString()) > 0)) {
                    newest = version;
                }
            }
        }
        if (newest == null) {
            return result("isUpdateAvailableResult", 0, "Nenhuma atualizacao para a versao " + versao, null);
        }
        Commands commands = JaxbUtils.unmarshallFile(newest.resolve(COMMANDS_FILE), Commands.class);
        for (Command command : commands.getCommands()) {
            if (command.getFile() != null && Files.isRegularFile(newest.resolve(command.getFile()))) {
                command.setLinkFile(getUrl() + "files/" + projeto + "/" + newest.getFileName() + "/" + command.getFile());
            }
        }
        logger.info("Atualizacao " + newest + " enviada para a versao " + versao);
        return result("isUpdateAvailableResult", 1, "Atualizacao " + newest.getFileName(),
                JaxbUtils.marshallToString(commands, false));
    }

    /** /files/<projeto>/<versao>/<arquivo>: um arquivo de pacote de atualizacao. */
    private void handleFile(HttpExchange exchange) throws IOException {
        Path file = atualizacoes.resolve(exchange.getRequestURI().getPath().substring("/files/".length())).normalize();
        if (!file.startsWith(atualizacoes) || !Files.isRegularFile(file)) {
            send(exchange, 404, new byte[0]);
        } else {
            send(exchange, 200, Files.readAllBytes(file));
        }
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static OMElement result(String name, int codigo, String descricao, String xmlUpdate) {
        SOAPFactory factory = OMAbstractFactory.getSOAP11Factory();
        OMElement result = factory.createOMElement(name, ns(factory));
        factory.createOMElement("codigo", ns(factory), result).setText(String.valueOf(codigo));
        factory.createOMElement("descricao", ns(factory), result).setText(descricao);
        if (xmlUpdate != null) {
            factory.createOMElement("xmlUpdate", ns(factory), result).setText(xmlUpdate);
        }
        return result;
    }

    private static OMNamespace ns(SOAPFactory factory) {
        return factory.createOMNamespace(NAMESPACE, "ns");
    }

    private static OMElement child(OMElement parent, String name) {
        OMElement child = parent.getFirstChildWithName(new QName(NAMESPACE, name));
        if (child == null) {
            throw new IllegalArgumentException("Elemento " + name + " ausente em " + parent.getLocalName());
        }
        return child;
    }

    private static int compareVersions(String a, String b) {
        String[] pa = a.split("\\."), pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int va = i < pa.length ? Integer.parseInt(pa[i]) : 0, vb = i < pb.length ? Integer.parseInt(pb[i]) : 0;
            if (va != vb) {
                return Integer.compare(va, vb);
            }
        }
        return 0;
    }
}
