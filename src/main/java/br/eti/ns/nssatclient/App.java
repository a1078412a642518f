/*
 * Boots the SAT client: it reads the command-line flags, loads the configuration, takes a file
 * lock so only one copy runs, sets up logging, checks the taxpayer data and licence, adds a tray
 * icon, prepares the folders and local database, and then starts the background threads. The order
 * matters because each step uses state left by the one before it: the path root set while loading
 * configuration is used for the lock file, log paths, tray image and folders. Any exception that
 * reaches main is printed and logged, and the steps after it are skipped.
 */
package br.eti.ns.nssatclient;

import br.eti.ns.nscommons.concurrent.ThreadManager;
import br.eti.ns.nscommons.files.LockInstance;
import br.eti.ns.nscommons.files.PathsUtils;
import br.eti.ns.nscommons.logs.Log4JConfiguration;
import br.eti.ns.nscommons.ui.SimpleDialogs;
import br.eti.ns.nssatclient.db.DBSchema;
import br.eti.ns.nssatclient.process.ProcessValidateLicense;
import br.eti.ns.nssatclient.threads.SATThreadManager;
import br.eti.ns.nssatclient.threads.ThreadRemessas;
import br.eti.ns.nssatclient.threads.ThreadSendXmlsToWS;
import br.eti.ns.nssatclient.threads.ThreadUpdateApp;
import br.eti.ns.nssatclient.threads.ThreadValidateLicense;
import br.eti.ns.nssatcommons.conf.AppConfiguration;
import br.eti.ns.nssatcommons.conf.Log;

import java.awt.Image;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.awt.Toolkit;
import java.awt.TrayIcon;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.channels.OverlappingFileLockException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Base64;

import javax.xml.bind.JAXBException;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class App {

    private static final Logger logger = Logger.getLogger(App.class);
    public static final String APP_VERSION = "1.1.6.0";

    private static AppArguments appArguments;

    /**
     * Arguments are parsed first because loading the configuration reads the localpathoff flag.
     * The lock check comes after loading because the lock file sits under the configured path
     * root. Logging is configured only after the lock succeeds, so a second copy writes nothing to
     * the running copy's log files. It exits with code 1 when the lock fails and with code 0 when
     * configuration is missing.
     */
    public static void main(String[] args) {
        try {
            appArguments = AppArguments.fromAppArgs(args);
            loadAppConfigurations();
            if (!verifySingleInstance()) {
                String msg = "A aplicacao nao sera inicializada pois ja esta em execucao ou houve algum erro ao criar o lock de SingleInstance";
                logger.error(msg);
                SimpleDialogs.showWarningDialog("NS SAT", msg);
                System.exit(1);
                return;
            }
            configureLogFile();
            logger.info("Iniciando aplicacao. Versao " + APP_VERSION);
            verifyIsContributorConfigured();
            createTrayIcon();
            new ProcessValidateLicense().validateLicense();
            createAppFolders();

            logger.debug("Verificando estrutura do banco de dados local");
            DBSchema.updateDBSchema();

            startThreads();
        } catch (Exception e) {
            e.printStackTrace();
            logger.error("Ocorreu um erro inesperado na aplicacao. A aplicacao será encerrada.", e);
        }
    }

    /**
     * Without localpathoff, the path root is set from the class's location before loading; with
     * it, whatever root AppConfiguration already holds is kept. fakesat is applied after loading,
     * so the loaded file cannot reset it. A missing file shows a dialog and exits with code 0,
     * while other IO or JAXB errors go up to main.
     */
    private static void loadAppConfigurations() throws IOException, JAXBException {
        try {
            logger.info("Carregando configuracoes da aplicacao");
            if (!appArguments.localPathDisabled) {
                AppConfiguration.setPathRootAsClassLocation(App.class);
            }
            AppConfiguration.loadConfiguration(false);

            if (appArguments.fakeSat) {
                AppConfiguration.setFakeSAT(true);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            SimpleDialogs.showWarningDialog("NS SAT", "Arquivo de configurações da aplicação não encontrado.\n\nPor favor execute o aplicativo de configuração antes de iniciar o NS SAT Client.");
            System.exit(0);
        }
    }

    /**
     * StringUtils.isBlank treats null, empty and whitespace-only CNPJ values alike, and in each
     * case the app exits with code 0 after warning the user.
     */
    private static void verifyIsContributorConfigured() {
        if (StringUtils.isBlank(AppConfiguration.getUserConfiguration().getSat().getContribuinteCnpj())) {
            String message = "O Client não será iniciado pois os dados do contribuinte não estão configurados.\nUtilize a aplicação de configuração para informar estes dados.";
            logger.warn(message);
            SimpleDialogs.showWarningDialog("NS SAT", message);
            System.exit(0);
        }
    }

    /**
     * The lock is taken on appLock.ini in the path root. Either an IOException or an
     * OverlappingFileLockException is reported as false, so an existing instance and a failure to
     * create the lock look the same to main.
     */
    public static boolean verifySingleInstance() throws IOException {
        LockInstance lockInstance = new LockInstance();
        String lockFile = AppConfiguration.getPathRoot() + File.separator + "appLock.ini";
        try {
            lockInstance.lockInstance(lockFile);
            return true;
        } catch (IOException | OverlappingFileLockException e) {
            return false;
        }
    }

    /**
     * Two file appenders are added: client.log at the configured level with the configured size
     * and backup count, and client_errors.log that takes only ERROR events, is capped at 1MB and
     * keeps no backups. The level text from the configuration is turned into a Level by
     * Level.toLevel, for both the root logger and the main appender.
     */
    public static void configureLogFile() throws IOException {
        Log log = AppConfiguration.getUserConfiguration().getLog();

        Log4JConfiguration.setRootLoggerLevel(Level.toLevel(log.getLevel()));

        Log4JConfiguration.FileAppenderInfo fileAppenderInfo = new Log4JConfiguration.FileAppenderInfo();
        fileAppenderInfo.level = Level.toLevel(log.getLevel());
        fileAppenderInfo.maxBackupFiles = log.getMaxBackupFiles();
        fileAppenderInfo.maxFileSize = log.getMaxFileSize();
        fileAppenderInfo.logFilePath = AppConfiguration.getPathRoot() + "/logs/client.log";
        Log4JConfiguration.configureAndAddFileAppender(fileAppenderInfo);

        Log4JConfiguration.FileAppenderInfo fileAppenderError = new Log4JConfiguration.FileAppenderInfo();
        fileAppenderError.level = Level.ERROR;
        fileAppenderError.maxBackupFiles = 0;
        fileAppenderError.maxFileSize = "1MB";
        fileAppenderError.logFilePath = AppConfiguration.getPathRoot() + "/logs/client_errors.log";
        Log4JConfiguration.configureAndAddFileAppender(fileAppenderError);

        // Remove os appenders ERROR e APP do root logger.
        Logger.getRootLogger().removeAppender("ERROR");
        Logger.getRootLogger().removeAppender("APP");
    }

    /**
     * Tray problems never stop startup: an unsupported tray only logs a warning, and any other
     * exception is logged before main continues.
     */
    private static void createTrayIcon() {
        try {
            if (!SystemTray.isSupported()) {
                logger.warn("O icone da aplicacao nao sera criado no SystemTray porque esta funcionalidade nao e suportado pelo SO atual.");
                return;
            }

            TrayIcon trayIcon = new TrayIcon(createTrayIconImage(), "NS SAT Client");
            trayIcon.setImageAutoSize(true);
            trayIcon.setPopupMenu(createTrayIconPopUpMenu());

            SystemTray tray = SystemTray.getSystemTray();
            tray.add(trayIcon);

        } catch (Exception e) {
            logger.error("Nao foi possivel criar o icone da aplicacao no SystemTray: " + e.getMessage(), e);
        }
    }

    /**
     * A sysimg.png file in the path root replaces the built-in icon. If there is none, the icon is
     * decoded from the embedded Base64 data.
     */
    private static Image createTrayIconImage() {
        Path customTrayIcon = Paths.get(AppConfiguration.getPathRoot(), "sysimg.png");
        if (Files.exists(customTrayIcon)) {
            return Toolkit.getDefaultToolkit().getImage(customTrayIcon.toString());
        } else {
            String defaultTrayIconImage64 = "iVBORw0KGgoAAAANSUhEUgAAABIAAAAQCAMAAAAs2N9uAAACjlBMVEX///8QdJ0OeqMQdJ0AtP8KO2D/wmIPlNEeSXNCZX8AneMQdJ0nT3BCZX8Dl88eW4INgLe9xskAm90Gh8MnUnMHj8sPeawDkM8Kh74lUHElUXEDkM8Pdqq2p6ORjYwAltcmUHF6l6Tv7OkPgLVgYWMNMlkhWX4Ao/BvRzUHisX///8AldcaZpENf7UlUHFNMR8NfLADkM8lUXIKhb3M09knUnMgTXAxP0kOerAOfLElU3UHjMgmUnNHbIEMgLYWb54FjsuamZoHicQIicQnUXINX5AWRmscZZAgX4YjUXMjWH4HjMcPfLEYbZomUXINgLcYbZslUXISdqnMysgeY4wnUnMHisYMgrkFj86UkpQnUnMpTm0iUXYqTW0rTWsxQU/Z0s4ZapYfYYkkV3snUnInUnMxY4aloaEnV3gMdqonUnMUdKWAcWxZeZGNhoMMgrpAepsUc6UbSGwmU3UoUXLw7e0Rd6VIbIcWRWgkWHsnU3UXcJ4cZpAjWn8Qeq0mU3UnUXNMREQEjc0aVHwnUnN2kaQIgrwJiMIKhr8MdqsMhb0NgLYNgbgOfrUPfbMQaZoQbJ0QcqURea0Req4Req8SdqcSdqkTdacUXosUdKIUdKUVXIcWcaEXRmkXb54YRmoYbZsYb5sZapYZa5gZbJoaSGwaSW0aZ5MaaZQcU3kdY40dZI0dZY8eT3MfVHgfX4UfYYkgVXwgX4YgbJMiW4AjWn8lV3smZ4snUnInUnMpYoUuTmgvZIRHaoRLbYhOcItQc41STExUdY9ZVVZcWVleXV9lYmJxa2l0cnJ3d3iEgoOGfnyIh4iRhYGWlJWhmJOirbalpaayqqayq6e2tLTCvLjGwLzHxcTX1dXj4eLLYcKpAAAAhnRSTlMAAQICAwMDBAQFBgYGBgcHCAgLCwsNERMTFRgeIiUqMzY5Ojs8PT1BQUNGSUxPUlNZXmducXV6ent/gIGMjY+PkJSZn6Giqa+vr6+1tru7vb29vr6/v8HD0dHT09TU1NTV1tbW1tfX19rb3N3e39/k5eju7u7w8fP09Pb39/f5+fr6/f7+/prn3XcAAAEfSURBVHgBNcFjQ6sBAAbQ5/pm27Zt21i2bduoZdu292bb7t/0YXUOqPhUuABA2ZAb3zg8zNgA+eRaU1YA+EX3A8xOZE9+3en+liovOQBSGVpgdG0vcPBdHukg2wnhp1pJV7E0nAdzrQLWJpq0/wH29RVDR3GCFjN51v5LmwZ/AcR2V6+c3kRGlObb+m2dXJmwAMHDDRvnd8874zk2gQdn1w9uoghZ7Ny+fHzbHSvUVDq+uH29z0To+lSU98v73kCZPsQTnsrnUhBGoVgKBH3s9xVpACJJPfNpCCcIF8imH2apAmLRjbOrqYghCNIfqMdL4LdeTWvv5EI2hB0J0n/QMAC0xpV1baPukgC9uQ87qGQSm42YAIBHkRdfFHQ4gU+szGDj2f439gAAAABJRU5ErkJggg==";
            return Toolkit.getDefaultToolkit().createImage(Base64.getDecoder().decode(defaultTrayIconImage64));
        }
    }

    /**
     * The version entry is disabled so it only shows the running version. Sair ends the whole JVM,
     * which also stops the scheduled threads.
     */
    private static PopupMenu createTrayIconPopUpMenu() {
        PopupMenu popup = new PopupMenu();

        MenuItem versaoItem = new MenuItem("V" + APP_VERSION);
        versaoItem.setEnabled(false);
        popup.add(versaoItem);
        popup.addSeparator();

        MenuItem exitItem = new MenuItem("Sair");
        exitItem.addActionListener((ActionEvent e) -> {
            logger.info("Aplicacao finalizada pelo menu do systray");
            System.exit(0);
        });
        popup.add(exitItem);

        return popup;
    }

    /**
     * The four working folders are created before the threads start, because those threads read
     * from and write to them.
     */
    private static void createAppFolders() throws IOException {
        logger.info("Verificando diretorios nao existentes");
        PathsUtils.createPaths(
                Paths.get(AppConfiguration.getPathRemessas()),
                Paths.get(AppConfiguration.getPathDocumentos()),
                Paths.get(AppConfiguration.getPathNsConcluido()),
                Paths.get(AppConfiguration.getPathProcessados())
        );
    }

    /**
     * ThreadRemessas runs as a stoppable runnable rather than on a schedule. The others are
     * periodic, with an initial delay and a period in the same units as the commented 3_000L
     * (three seconds).
     */
    private static void startThreads() {
        logger.info("Inicializando threads da aplicacao");
        ThreadManager threadManager = SATThreadManager.getThreadManager();
        threadManager.executeStoppableRunnable(ThreadRemessas.getInstance());

        // iniciar a thread de atualizacao apos 3 segundos, repetindo a cada hora
        threadManager.executeScheduledRunnable(ThreadUpdateApp.getInstance(), 3_000L, ThreadUpdateApp.SLEEP_TIME);

        // iniciar o envio de xml's apos 5 minutos, repetindo a cada 5 minutos
        threadManager.executeScheduledRunnable(ThreadSendXmlsToWS.getInstance(), 300_000L, ThreadSendXmlsToWS.SLEEP_TIME);

        // 86_400_000 ms is 24 hours, so licence checks repeat daily after the first one done in
        // main; the first scheduled run comes a full day after startup.
        threadManager.executeScheduledRunnable(ThreadValidateLicense.getInstance(), 86_400_000L, 86_400_000L);
    }

    // ==========================================================================
    // ===                 INNER CLASSES
    // ==========================================================================

    private static class AppArguments {
        public boolean localPathDisabled = false;
        public boolean fakeSat = false;

        /**
         * Each argument must match exactly and in lower case; unknown arguments are ignored, and
         * repeated flags are harmless. These log lines are written before configureLogFile runs,
         * so they do not go to the client log files.
         */
        public static AppArguments fromAppArgs(String[] args) {
            AppArguments appArguments = new AppArguments();

            for (String arg : args) {
                if ("localpathoff".equals(arg)) {
                    appArguments.localPathDisabled = true;
                    logger.info("Iniciando aplicacao com localpathoff");
                } else if ("fakesat".equals(arg)) {
                    appArguments.fakeSat = true;
                    logger.info("Iniciando aplicacao com fakesat");
                }
            }

            return appArguments;
        }

    }

}
