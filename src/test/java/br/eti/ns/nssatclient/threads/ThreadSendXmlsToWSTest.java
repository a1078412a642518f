/*
 * Tests that ThreadSendXmlsToWS.run uploads the stored NFSe rows to the address in the system
 * property nssat.cloud.url, deletes rows only when the service accepts them, and lets calls that
 * overlap a send skip it. The helper database points AppConfiguration at a temporary root, builds
 * the schema and inserts the rows. Each test then sets the property, runs the singleton, and
 * clears the property in a finally block so no later test reaches a stopped server. Each test uses
 * a different server: CloudServer storing lots in a folder, an HttpServer that always answers
 * codigo 0, or a bare ServerSocket that accepts and never replies.
 */
package br.eti.ns.nssatclient.threads;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.eti.ns.cloud.standin.CloudServer;
import br.eti.ns.nssatclient.db.DBSchema;
import br.eti.ns.nssatclient.db.NFSe;
import br.eti.ns.nssatcommons.conf.AppConfiguration;

import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ThreadSendXmlsToWSTest {

    /**
     * pathRoot is a private static field, so it is set by reflection before updateDBSchema to put
     * the database under root. Row i gets the body <CFe>i</CFe> and a flag that is true from index
     * 20 on, so with 23 rows only rows 20, 21 and 22 carry true.
     */
    private static void database(Path root, int rows) throws Exception {
        Field pathRoot = AppConfiguration.class.getDeclaredField("pathRoot");
        pathRoot.setAccessible(true);
        pathRoot.set(null, root.toString());
        DBSchema.updateDBSchema();
        for (int i = 0; i < rows; i++) {
            NFSe.insert(new NFSe("<CFe>" + i + "</CFe>", i >= 20));
        }
    }

    @Test
    void sendsStoredCFeInBatchesOfTenAndDeletesSentRows(@TempDir Path root, @TempDir Path cloud) throws Exception {
        // 23 rows in lots of ten give 10, 10 and 3.
        database(root, 23);
        // Port 0 lets the system pick a free port, and getUrl reports the address that was
        // actually bound.
        CloudServer server = CloudServer.start(0, cloud);
        System.setProperty("nssat.cloud.url", server.getUrl());
        try {
            // run is called on the test thread, so the upload has finished before the assertions
            // below.
            ThreadSendXmlsToWS.getInstance().run();
        } finally {
            server.stop();
            System.clearProperty("nssat.cloud.url");
        }

        assertTrue(NFSe.listAll().isEmpty());
        List<Long> batches;
        try (Stream<Path> lotes = Files.list(cloud.resolve("documentos"))) {
            // Sorting the lote folder names puts lote0001 first, and each folder is reduced to its
            // file count.
            batches = lotes.sorted().map(lote -> lote.toFile().list().length).map(Long::valueOf).collect(Collectors.toList());
        }
        assertEquals(List.of(10L, 10L, 3L), batches);
        assertEquals("<CFe>0</CFe>", Files.readString(cloud.resolve("documentos/lote0001/01-tipo1.xml")));
        // Row 22 is the third row of the third lot (20, 21, 22), hence lote0003 and prefix 03. It
        // is flagged true and is expected under tipo2, while row 0 is flagged false and is
        // expected under tipo1.
        assertEquals("<CFe>22</CFe>", Files.readString(cloud.resolve("documentos/lote0003/03-tipo2.xml")));
    }

    @Test
    void rowsRefusedByTheServiceStay(@TempDir Path root) throws Exception {
        database(root, 2);
        // The server binds to loopback on a free port, and a backlog of 0 leaves the system
        // default.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Every path gets the same SOAP response with codigo 0 and descricao recusado.
        server.createContext("/", exchange -> {
            byte[] body = ("<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body>"
                    + "<ns:satSaveDocumentResponse xmlns:ns=\"http://cloud.ns.eti.br/\"><ns:satSaveDocumentResult>"
                    + "<ns:codigo>0</ns:codigo><ns:descricao>recusado</ns:descricao>"
                    + "</ns:satSaveDocumentResult></ns:satSaveDocumentResponse></s:Body></s:Envelope>").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
            // The length is sent up front because the body is fully built before the headers go
            // out.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.setProperty("nssat.cloud.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        try {
            ThreadSendXmlsToWS.getInstance().run();
        } finally {
            server.stop(0);
            System.clearProperty("nssat.cloud.url");
        }
        // Both rows are still stored after the service gave that answer.
        assertEquals(2, NFSe.listAll().size());
    }

    /** While one send waits for the service, later calls skip, the second and the third alike. */
    @Test
    void callsDuringASendSkipIt(@TempDir Path root) throws Exception {
        database(root, 1);
        // The socket accepts connections but never writes, so the first run's request hangs while
        // the test holds its connection open.
        try (ServerSocket service = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            System.setProperty("nssat.cloud.url", "http://127.0.0.1:" + service.getLocalPort() + "/");
            Thread first = new Thread(ThreadSendXmlsToWS.getInstance());
            first.start();
            // accept returns only once the first run has connected, so from here on a send is in
            // progress.
            try (Socket waiting = service.accept()) {
                // Because it runs on the test thread, this call must return on its own for the
                // test to continue. The 2 s accept below would also catch a connection left in the
                // backlog by this call or by the third thread.
                ThreadSendXmlsToWS.getInstance().run();
                Thread third = new Thread(ThreadSendXmlsToWS.getInstance());
                third.start();
                service.setSoTimeout(2000);
                // A timeout proves that neither the second nor the third call opened a connection
                // while the first was waiting.
                assertThrows(SocketTimeoutException.class, () -> service.accept().close());
                third.join();
            } finally {
                System.clearProperty("nssat.cloud.url");
            }
            // The inner try has already closed the first run's connection, which ends its request
            // so this join can return.
            first.join();
        }
    }
}
