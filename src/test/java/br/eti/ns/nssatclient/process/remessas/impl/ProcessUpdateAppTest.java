/*
 * Exercises ProcessUpdateApp.updateApp against a local HTTP CloudServer that serves update
 * packages from a temporary cloud folder, while the application root is another temporary folder.
 * The server address reaches the client through the nssat.cloud.url system property. One test
 * checks that nothing happens without a newer package and that a newer one is saved, downloaded,
 * installed and backed up; the other checks that the request goes through the configured proxy.
 */
package br.eti.ns.nssatclient.process.remessas.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.eti.ns.cloud.standin.CloudServer;
import br.eti.ns.nssatcommons.conf.AppConfiguration;
import br.eti.ns.nssatcommons.conf.Proxy;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ProcessUpdateAppTest {

    /**
     * Application folder that updateApp reads and writes.
     */
    @TempDir
    Path root;

    /**
     * Folder whose atualizacoes tree the server publishes.
     */
    @TempDir
    Path cloud;

    CloudServer server;

    @BeforeEach
    void setUp() throws Exception {
        // pathRoot is a private static field, so it is set by reflection to point the client at
        // the temporary root.
        Field pathRoot = AppConfiguration.class.getDeclaredField("pathRoot");
        pathRoot.setAccessible(true);
        pathRoot.set(null, root.toString());
        // The old jar holds "velho" so a replacement can be told by its content.
        Files.writeString(root.resolve("NSUpdater.jar"), "velho");
        Files.createDirectories(cloud.resolve("atualizacoes/24/1.1.6.0"));
        // Port 0 lets the system choose a free port; getUrl gives the address actually bound.
        server = CloudServer.start(0, cloud);
        System.setProperty("nssat.cloud.url", server.getUrl());
    }

    @AfterEach
    void tearDown() {
        server.stop();
        System.clearProperty("nssat.cloud.url");
        AppConfiguration.getUserConfiguration().setProxy(null);
    }

    private void publishNSUpdaterPackage() throws Exception {
        Path pkg = Files.createDirectories(cloud.resolve("atualizacoes/24/1.1.7.0"));
        // A single command that copies NSUpdater.jar from the package root to NSUpdater.jar in the
        // application folder.
        Files.writeString(pkg.resolve("commands_list.xml"), "<commands><command><path>/</path><type>0</type>"
                + "<file>NSUpdater.jar</file><target>NSUpdater.jar</target></command></commands>");
        Files.writeString(pkg.resolve("NSUpdater.jar"), "novo");
    }

    @Test
    void savesCommandsDownloadsAndReplacesNSUpdaterOnlyWhenANewerPackageExists() throws Exception {
        Path commandsXml = root.resolve("atualizacao/temp/commands_list.xml");
        new ProcessUpdateApp().updateApp();
        // No newer package: no commands list is saved and the jar keeps its old content.
        assertFalse(Files.exists(commandsXml));
        assertEquals("velho", Files.readString(root.resolve("NSUpdater.jar")));

        publishNSUpdaterPackage();
        new ProcessUpdateApp().updateApp();
        // The saved list holds the full download address built from the server URL, the files
        // path, the folder 24 and the package version.
        assertTrue(Files.readString(commandsXml).contains(server.getUrl() + "files/24/1.1.7.0/NSUpdater.jar"));
        // The new jar is first downloaded to atualizacao/temp.
        assertEquals("novo", Files.readString(root.resolve("atualizacao/temp/NSUpdater.jar")));
        assertEquals("novo", Files.readString(root.resolve("NSUpdater.jar")));
        // The replaced jar is kept in atualizacao/backup before the new one takes its place.
        assertEquals("velho", Files.readString(root.resolve("atualizacao/backup/NSUpdater.jar")));
    }

    @Test
    void asksThroughTheConfiguredProxy() throws Exception {
        publishNSUpdaterPackage();
        int closedPort;
        // The socket is closed at once, leaving a local port with nothing bound to it.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // Only the proxy (the stand-in) can answer: the service address itself refuses connections.
        System.setProperty("nssat.cloud.url", "http://127.0.0.1:" + closedPort + "/");
        Proxy proxy = new Proxy();
        proxy.setProxyServer("127.0.0.1");
        // The proxy is the CloudServer itself, on its host and port.
        proxy.setProxyPort(String.valueOf(URI.create(server.getUrl()).getPort()));
        AppConfiguration.getUserConfiguration().setProxy(proxy);

        new ProcessUpdateApp().updateApp();
        // The saved commands list shows the package was listed through the proxy.
        assertTrue(Files.exists(root.resolve("atualizacao/temp/commands_list.xml")));
    }
}
