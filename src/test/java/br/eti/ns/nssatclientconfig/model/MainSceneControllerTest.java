/*
 * Exercises MainSceneController through the real NSSATConfig.fxml window. Each test starts from a
 * freshly written nsconfig.xml under a shared temporary root, opens the window on a new Stage,
 * drives its controls, and checks both the fields and the XML saved to disk. UI work goes through
 * fx and onFx, which post to the JavaFX thread and wait up to 20 s. A button that raises an alert
 * is pressed with fire, which does not wait. The test thread can then call answer to press the
 * alert's button, and only after that waits on the future, because that future completes only once
 * the handler returns.
 */
package br.eti.ns.nssatclientconfig.model;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import br.eti.ns.nscommons.xml.JaxbUtils;
import br.eti.ns.nssatcommons.conf.AppConfiguration;
import br.eti.ns.nssatcommons.conf.Proxy;
import br.eti.ns.nssatcommons.conf.SatBrand;
import br.eti.ns.nssatcommons.conf.UserConfiguration;

import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.Signature;
import java.util.Base64;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.DialogPane;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * Drives the configuration window under a display (e.g. xvfb-run) with the fake SAT. Alerts are
 * answered by the test through their buttons, so no dialog waits forever.
 */
@Timeout(60)
class MainSceneControllerTest {

    /**
     * The field is static because pathRoot is static and set once in startToolkit, so every test
     * in the class shares this root.
     */
    @TempDir
    static Path root;
    /**
     * Read only after pathRoot is set, so the configuration file path lies under root.
     */
    static Path nsconfig;
    /**
     * Replaced by openWindow before each test.
     */
    MainSceneController ctrl;

    @BeforeAll
    static void startToolkit() throws Exception {
        // Reflection writes the private static pathRoot, and it must happen before
        // getConfigurationFile builds the file path from it.
        Field pathRoot = AppConfiguration.class.getDeclaredField("pathRoot");
        pathRoot.setAccessible(true);
        pathRoot.set(null, root.toString());
        nsconfig = Path.of(AppConfiguration.getConfigurationFile());
        AppConfiguration.setFakeSAT(true);
        try {
            Platform.startup(() -> { });
        } catch (IllegalStateException alreadyStarted) {
            // toolkit started by another test class
        }
        // Without this, hiding every window in closeWindows would shut the JavaFX platform down,
        // and the next test's runLater tasks would never run.
        Platform.setImplicitExit(false);
    }

    /** nsconfig.xml is created with defaults, then given a few values, and the window opened on it. */
    @BeforeEach
    void openWindow() throws Exception {
        // Deleting first makes loadConfiguration write a new default file, which the next
        // assertion checks.
        Files.deleteIfExists(nsconfig);
        AppConfiguration.loadConfiguration();
        assertTrue(Files.exists(nsconfig));
        UserConfiguration conf = AppConfiguration.getUserConfiguration();
        conf.getSat().setContribuinteCnpj("11111111111111");
        conf.getSat().setShCnpj("22222222222222");
        conf.getSat().setActivationCode("123456789");
        conf.getLog().setLevel("ERROR");
        Proxy proxy = new Proxy();
        proxy.setProxyServer("proxy.local");
        conf.setProxy(proxy);
        // Saving and reloading means the window reads these values back from the file, not just
        // from memory.
        AppConfiguration.saveConfigurationToXmlFile();
        AppConfiguration.loadConfiguration();
        // Loading FXML and showing a Stage must happen on the FX thread. The stage field is
        // assigned directly so the controller's dialogs have a window to work with.
        ctrl = fx(() -> {
            FXMLLoader loader = new FXMLLoader(getClass().getResource("/fxml/NSSATConfig.fxml"));
            Parent parent = loader.load();
            MainSceneController c = loader.getController();
            c.stage = new Stage();
            c.stage.setScene(new Scene(parent));
            c.stage.show();
            return c;
        }).get(20, TimeUnit.SECONDS);
    }

    @AfterEach
    void closeWindows() throws Exception {
        onFx(() -> {
            // The list is copied first because hiding a window changes Window.getWindows during
            // iteration.
            for (Window w : Window.getWindows().toArray(new Window[0])) {
                w.hide();
            }
        });
    }

    @Test
    void viewIsFilledFromConfiguration() {
        assertEquals("11111111111111", ctrl.txtSatCnpjContribuinte.getText());
        // With the fake SAT enabled in startToolkit, the brand combo is expected to show EMULADOR.
        assertEquals("EMULADOR", ctrl.cmbSatBrand.getValue());
        assertEquals("ERROR", ctrl.cmbLogLevel.getValue());
        assertEquals("proxy.local", ctrl.txtProxyServer.getText());
        // The XOR requires exactly one of the two notification options to be selected.
        assertTrue(ctrl.optNotificationsOff.isSelected() ^ ctrl.optNotificationsOn.isSelected());
    }

    @Test
    void fullCnpjIsReplacedWhenSelectedButTakesNoFifteenthDigit() throws Exception {
        TextField cnpj = ctrl.txtSatCnpjContribuinte;
        // A KEY_TYPED event goes through the field's key handling, unlike setText. With all text
        // selected, the typed 4 replaces the 14 digits.
        onFx(() -> {
            cnpj.selectAll();
            cnpj.fireEvent(new KeyEvent(KeyEvent.KEY_TYPED, "4", "", KeyCode.UNDEFINED, false, false, false, false));
        });
        assertEquals("4", cnpj.getText());
        // With 14 digits already entered and the caret at the end, the typed 5 is dropped, so the
        // text stays at 14 characters.
        onFx(() -> {
            cnpj.setText("33333333333333");
            cnpj.end();
            cnpj.fireEvent(new KeyEvent(KeyEvent.KEY_TYPED, "5", "", KeyCode.UNDEFINED, false, false, false, false));
        });
        assertEquals("33333333333333", cnpj.getText());
    }

    @Test
    void applyRefusesInvalidValuesAndSavesValidOnes() throws Exception {
        // Kept so the test can prove that the two refused Apply attempts leave the file
        // byte-for-byte unchanged.
        byte[] before = Files.readAllBytes(nsconfig);
        onFx(() -> ctrl.txtSatCnpjContribuinte.setText("123"));
        CompletableFuture<Object> apply = fire(ctrl.btnApply);
        // A three-digit CNPJ is refused with a message about 14 characters.
        assertTrue(answer(ButtonType.OK).contains("14 caracteres"));
        apply.get(20, TimeUnit.SECONDS);

        onFx(() -> {
            ctrl.txtSatCnpjContribuinte.setText("33333333333333");
            // Choosing GERSAT with no COM port configured makes Apply refuse with a message about
            // the COM port.
            ctrl.cmbSatBrand.setValue("GERSAT");
        });
        apply = fire(ctrl.btnApply);
        assertTrue(answer(ButtonType.OK).contains("porta COM"));
        apply.get(20, TimeUnit.SECONDS);
        assertArrayEquals(before, Files.readAllBytes(nsconfig));

        // The SAT settings window writes GerSat.conf and keeps the port for the next Apply.
        fire(ctrl.btnSatSettings).get(20, TimeUnit.SECONDS);
        onFx(() -> {
            Scene settings = modal();
            ((TextField) settings.lookup("#txtComPort")).setText("COM3");
            // The Aplicar button is found by its text because the lookup uses no id for it.
            settings.getRoot().lookupAll(".button").stream().map(b -> (Button) b)
                    .filter(b -> b.getText().equals("Aplicar")).findFirst().get().fire();
        });
        assertEquals("COM3", Files.readString(root.resolve("GerSat.conf")));

        // These values are typed as text and checked below as a string port and an int backup
        // count.
        onFx(() -> {
            ctrl.txtProxyPort.setText("3128");
            ctrl.txtLogMaxBackupFiles.setText("7");
        });
        apply = fire(ctrl.btnApply);
        assertTrue(answer(ButtonType.OK).contains("Informações salvas"));
        apply.get(20, TimeUnit.SECONDS);
        // The file is read directly with JaxbUtils rather than through AppConfiguration, so the
        // assertions see exactly what Apply wrote.
        UserConfiguration saved = JaxbUtils.unmarshallFile(nsconfig, UserConfiguration.class);
        assertEquals("33333333333333", saved.getSat().getContribuinteCnpj());
        assertEquals(SatBrand.GERSAT, saved.getSat().getSatBrand());
        // The COM port entered in the settings window must reach nsconfig.xml through this Apply.
        assertEquals("COM3", saved.getSat().getSatSettings().comPort);
        assertEquals("3128", saved.getProxy().getProxyPort());
        assertEquals(7, saved.getLog().getMaxBackupFiles());
    }

    @Test
    void revertReloadsAndLaterApplyKeepsNewEdits() throws Exception {
        onFx(() -> ctrl.txtProxyServer.setText("unsaved"));
        CompletableFuture<Object> revert = fire(ctrl.btnRevert);
        // YES confirms the revert, after which the unsaved edit must be gone.
        answer(ButtonType.YES);
        revert.get(20, TimeUnit.SECONDS);
        assertEquals("proxy.local", ctrl.txtProxyServer.getText());

        // An edit made after the revert must be the one saved, not the value the revert reloaded.
        onFx(() -> ctrl.txtProxyServer.setText("edited.after.revert"));
        CompletableFuture<Object> apply = fire(ctrl.btnApply);
        answer(ButtonType.OK);
        apply.get(20, TimeUnit.SECONDS);
        assertEquals("edited.after.revert",
                JaxbUtils.unmarshallFile(nsconfig, UserConfiguration.class).getProxy().getProxyServer());
    }

    @Test
    void satTestReportsSuccessThroughFakeSat() throws Exception {
        // This future is awaited before answering, so the handler returns before its alert is
        // answered, and answer polls until that alert appears.
        fire(ctrl.btnSatTest).get(20, TimeUnit.SECONDS);
        assertTrue(answer(ButtonType.OK).contains("Comunicação realizada com sucesso"));
    }

    @Test
    void acSignatureFromPfxVerifiesWithItsPublicKey() throws Exception {
        Path pfx = root.resolve("ac.pfx");
        // keytool from the running JDK creates a 2048-bit RSA key under alias ac in a PKCS12 file
        // protected by senha123.
        Process keytool = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(),
                "-genkeypair", "-alias", "ac", "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=AC",
                "-validity", "2", "-storetype", "PKCS12", "-keystore", pfx.toString(), "-storepass", "senha123")
                .inheritIO().start();
        assertEquals(0, keytool.waitFor());

        // The handler is called directly with a null event. The dialog is fetched in a later FX
        // task because onFx waits for this call to return.
        onFx(() -> ctrl.btnSatCreateSignatureFired(null));
        Scene dialog = fx(MainSceneControllerTest::modal).get(20, TimeUnit.SECONDS);
        onFx(() -> {
            ((TextField) dialog.lookup("#txtCertificatePath")).setText(pfx.toString());
            ((TextField) dialog.lookup("#txtCertificatePass")).setText("errada");
        });
        CompletableFuture<Object> create = fire((Button) dialog.lookup("#btnCreate"));
        // A wrong password is reported in an alert and leaves the dialog open for the second try.
        assertTrue(answer(ButtonType.OK).contains("Senha do certificado inválida"));
        create.get(20, TimeUnit.SECONDS);

        onFx(() -> ((TextField) dialog.lookup("#txtCertificatePass")).setText("senha123"));
        // With the correct password, no alert is answered; the test only waits for the handler to
        // finish.
        fire((Button) dialog.lookup("#btnCreate")).get(20, TimeUnit.SECONDS);

        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(pfx.toFile())) {
            ks.load(in, "senha123".toCharArray());
        }
        Signature verifier = Signature.getInstance("SHA256withRSA");
        verifier.initVerify(ks.getCertificate("ac").getPublicKey());
        // The signed data is the software house CNPJ followed by the taxpayer CNPJ, 14 digits
        // each, as set in openWindow.
        verifier.update("2222222222222211111111111111".getBytes());
        // The field holds the signature in Base64, and it must verify with SHA256withRSA against
        // the certificate's public key.
        assertTrue(verifier.verify(Base64.getDecoder().decode(ctrl.txtSatSignAc.getText())));
    }

    /**
     * Any throwable from the task completes the future exceptionally, so a get on the test thread
     * raises it instead of losing it on the FX thread.
     */
    static <T> CompletableFuture<T> fx(Callable<T> task) {
        CompletableFuture<T> result = new CompletableFuture<>();
        Platform.runLater(() -> {
            try {
                result.complete(task.call());
            } catch (Throwable t) {
                result.completeExceptionally(t);
            }
        });
        return result;
    }

    static void onFx(Runnable task) throws Exception {
        // A null result adapts a Runnable to fx; waiting here also surfaces exceptions from the
        // task.
        fx(() -> { task.run(); return null; }).get(20, TimeUnit.SECONDS);
    }

    static CompletableFuture<Object> fire(Button button) {
        // The future is returned without waiting, so the caller can answer an alert that the click
        // opens before it waits.
        return fx(() -> { button.fire(); return null; });
    }

    /** The scene of the open window that is neither an alert nor the main window. */
    static Scene modal() {
        for (Window w : Window.getWindows()) {
            // An owned window whose root is not a DialogPane is neither the main window, which has
            // no owner, nor an alert. Every window is cast to Stage.
            if (w.isShowing() && ((Stage) w).getOwner() != null && !(w.getScene().getRoot() instanceof DialogPane)) {
                return w.getScene();
            }
        }
        throw new IllegalStateException("no modal window open");
    }

    /** Waits for the alert that is showing, answers it with the button and returns its header and text. */
    static String answer(ButtonType buttonType) throws Exception {
        // The test thread polls every 50 ms for up to 20 s, checking the open windows on the FX
        // thread each time, since the alert may appear after the handler starts.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            String text = fx(() -> {
                for (Window w : Window.getWindows()) {
                    if (w.isShowing() && w.getScene().getRoot() instanceof DialogPane) {
                        DialogPane pane = (DialogPane) w.getScene().getRoot();
                        ((Button) pane.lookupButton(buttonType)).fire();
                        // The button is fired before the text is returned, and a missing header
                        // reads as null in the combined string.
                        return pane.getHeaderText() + " " + pane.getContentText();
                    }
                }
                return null;
            }).get(20, TimeUnit.SECONDS);
            if (text != null) {
                return text;
            }
            Thread.sleep(50);
        }
        // fail always throws; its generic return type only satisfies the String signature.
        return fail("no alert shown");
    }
}
