/*
 * Checks the client start-up steps: App.verifySingleInstance takes the instance lock once and
 * refuses it after that, and App.configureLogFile sets up two log files under the logs folder of
 * the configured root, honouring the level in the user configuration. The path root must be set
 * before either call, since both use it.
 */
package br.eti.ns.nssatclient;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.eti.ns.nssatcommons.conf.AppConfiguration;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.apache.log4j.Logger;
import org.junit.jupiter.api.Test;

class AppTest {

    @Test
    void startUpLocksOneInstanceAndWritesBothLogFilesAtTheConfiguredLevel() throws Exception {
        // The root is the folder of the classes, as it is the folder of the jars at run time.
        AppConfiguration.setPathRootAsClassLocation(AppTest.class);
        // The first call takes the lock; the second in the same JVM must fail because the lock is
        // still held.
        assertTrue(App.verifySingleInstance());
        assertFalse(App.verifySingleInstance());

        // The level is set before configureLogFile, which reads it; set afterwards it would have
        // no effect on these files.
        AppConfiguration.getUserConfiguration().getLog().setLevel("INFO");
        App.configureLogFile();
        Logger logger = Logger.getLogger(AppTest.class);
        logger.debug("mensagem debug");
        logger.info("mensagem info");
        logger.error("mensagem erro");

        Path logs = Paths.get(AppConfiguration.getPathRoot(), "logs");
        String client = Files.readString(logs.resolve("client.log"));
        String errors = Files.readString(logs.resolve("client_errors.log"));
        assertTrue(client.contains("mensagem info") && client.contains("mensagem erro"));
        // With level INFO the debug message is dropped from the main log.
        assertFalse(client.contains("mensagem debug"));
        assertTrue(errors.contains("mensagem erro"));
        // The errors log keeps only ERROR messages, so the info line must be absent there.
        assertFalse(errors.contains("mensagem info"));
    }
}
