/*
 * Round-trips the user configuration through nsconfig.xml. Values set on the object from
 * getUserConfiguration are written by saveConfigurationToXmlFile, read back with
 * loadConfiguration(false) and compared field by field. The file is then replaced with an empty
 * userConfiguration element to check the defaults filled in on load. Because the root is the
 * test-classes folder rather than a temporary one, the finally block deletes the file so it does
 * not carry over into other runs.
 */
package br.eti.ns.nssatcommons.conf;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.eti.ns.nscommons.type.TipoImpressora;
import br.eti.ns.nssatcommons.print.type.DecimalQuantity;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.jupiter.api.Test;

class AppConfigurationTest {

    @Test
    void nsconfigXmlIsSavedAndLoadedBack() throws Exception {
        // The root becomes the folder of the test classes, as it is the folder of the jars at run time.
        AppConfiguration.setPathRootAsClassLocation(AppConfigurationTest.class);
        try {
            UserConfiguration configuration = AppConfiguration.getUserConfiguration();
            configuration.getLog().setLevel("DEBUG");
            configuration.getLog().setMaxFileSize("3MB");
            configuration.getLog().setMaxBackupFiles(7);
            Proxy proxy = new Proxy();
            proxy.setProxyServer("127.0.0.1");
            proxy.setProxyPort("3128");
            // The accented value checks that non-ASCII text survives being written and read.
            proxy.setProxyUser("usuário");
            proxy.setProxyPassword("secret");
            configuration.setProxy(proxy);
            configuration.getPrinter().setPrinterMode(TipoImpressora.MINI_PRINTER);
            configuration.getPrinter().setDecimalQuantity(DecimalQuantity.QUATRO_CASAS);
            // This writes the object changed above, so it must come after every setter.
            AppConfiguration.saveConfigurationToXmlFile();

            AppConfiguration.loadConfiguration(false);
            // loaded is fetched again after the load, so the assertions compare what came back
            // from the file.
            UserConfiguration loaded = AppConfiguration.getUserConfiguration();
            assertEquals("DEBUG", loaded.getLog().getLevel());
            assertEquals("3MB", loaded.getLog().getMaxFileSize());
            assertEquals(7, loaded.getLog().getMaxBackupFiles());
            assertEquals("127.0.0.1", loaded.getProxy().getProxyServer());
            assertEquals("3128", loaded.getProxy().getProxyPort());
            assertEquals("usuário", loaded.getProxy().getProxyUser());
            assertEquals("secret", loaded.getProxy().getProxyPassword());
            assertEquals(TipoImpressora.MINI_PRINTER, loaded.getPrinter().getPrinterMode());
            assertEquals(DecimalQuantity.QUATRO_CASAS, loaded.getPrinter().getDecimalQuantity());

            // A file without log and printer elements gets the defaults.
            Files.writeString(Paths.get(AppConfiguration.getConfigurationFile()), "<userConfiguration/>");
            AppConfiguration.loadConfiguration(false);
            loaded = AppConfiguration.getUserConfiguration();
            // The expected defaults are INFO, 10MB, NORMAL_PRINTER and DUAS_CASAS.
            assertEquals("INFO", loaded.getLog().getLevel());
            assertEquals("10MB", loaded.getLog().getMaxFileSize());
            assertEquals(TipoImpressora.NORMAL_PRINTER, loaded.getPrinter().getPrinterMode());
            assertEquals(DecimalQuantity.DUAS_CASAS, loaded.getPrinter().getDecimalQuantity());
        } finally {
            // This runs even when an assertion fails, so the folder next to the classes is left
            // without the file.
            Files.deleteIfExists(Paths.get(AppConfiguration.getConfigurationFile()));
        }
    }
}
