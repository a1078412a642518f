/*
 * Starts the SAT client configuration window. main reads the command-line flags, loads the shared
 * application configuration and sets up two log files, then launches JavaFX. JavaFX then calls
 * start, which loads the main FXML scene and hands the stage to its controller. The configuration
 * must be loaded before configureLogFile, because the log settings and the path root come from it.
 * Any exception during startup is printed, shown as an error alert and ends the process.
 */
package br.eti.ns.nssatclientconfig;

import br.eti.ns.nscommons.logs.Log4JConfiguration;
import br.eti.ns.nssatclientconfig.model.MainSceneController;
import br.eti.ns.nssatclientconfig.utils.AlertFacade;
import br.eti.ns.nssatcommons.conf.AppConfiguration;
import br.eti.ns.nssatcommons.conf.Log;

import java.io.IOException;

import javafx.application.Application;
import javafx.application.Platform;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class App extends Application {

    private static final Logger logger = Logger.getLogger(App.class);

    @Override
    public void start(Stage stage) throws Exception {
        // With implicit exit off, closing the last window does not stop the JavaFX runtime; the
        // close handler below ends the process instead.
        Platform.setImplicitExit(false);

        // Closing the main window ends the whole JVM, including any modal windows it owns.
        stage.setOnCloseRequest((WindowEvent event) -> {
            System.exit(0);
            Platform.exit();
        });

        Application.setUserAgentStylesheet(Application.STYLESHEET_MODENA);

        FXMLLoader loader = new FXMLLoader(getClass().getResource("/fxml/NSSATConfig.fxml"));

        Parent root = loader.load();

        // The controller exists only after load(), so the stage is assigned afterwards; during the
        // controller's initialize the stage field is still null.
        MainSceneController controller = loader.getController();
        controller.stage = stage;


        Scene scene = new Scene(root);

        stage.setTitle("SAT Client Config");
        stage.setResizable(false);
        stage.setScene(scene);

        stage.show();

    }


    /**
     * The "localpathoff" flag is matched ignoring case; "fakesat" is matched exactly. Example:
     * {"LocalPathOff", "fakesat"} keeps the default path root and enables fake SAT, while
     * {"FAKESAT"} does not enable it.
     */
    public static void main(String[] args) {
        try {
            if (!ifLocalPathDisabled(args)) {
                // Must run before loadConfiguration so the configuration and the log paths resolve
                // relative to the location of the App class.
                AppConfiguration.setPathRootAsClassLocation(App.class);
            }else{
                System.out.println("Initializing application with localpathoff");
            }

            AppConfiguration.loadConfiguration();

            if (ArrayUtils.contains(args, "fakesat")) {
                System.out.println("Initializing application with fakeSAT");
                AppConfiguration.setFakeSAT(true);
            }

            configureLogFile();

            launch(args);

        } catch (Exception e) {
            e.printStackTrace();
            AlertFacade.showErrorMessage("Houve um erro durante a inicialização da aplicação.");
            System.exit(0);
        }
    }



    /**
     * Sets the root logger level and adds two appenders under the path root's logs folder. The
     * first uses the user's level, size and backup count; the second keeps only ERROR events, with
     * a fixed 1MB size and no backups. Level.toLevel falls back to DEBUG for unrecognised level
     * strings.
     */
    public static void configureLogFile() throws IOException {



        Log userConfigurationLog = AppConfiguration.getUserConfiguration().getLog();

        Log4JConfiguration.FileAppenderInfo fileAppenderInfo = new Log4JConfiguration.FileAppenderInfo();

        //Configura
        Log4JConfiguration.setRootLoggerLevel(Level.toLevel(userConfigurationLog.getLevel()));


        fileAppenderInfo.level = Level.toLevel(userConfigurationLog.getLevel());
        fileAppenderInfo.maxBackupFiles = userConfigurationLog.getMaxBackupFiles();
        //TODO verificar se há necessidade de um parse ou validação
        fileAppenderInfo.maxFileSize = userConfigurationLog.getMaxFileSize();

        //TODO verificar a integração. O caminho ficou fixo.
        fileAppenderInfo.logFilePath = AppConfiguration.getPathRoot() + "/logs/clientconfig.log";

        Log4JConfiguration.configureAndAddFileAppender(fileAppenderInfo);



        //Configurações padrão

        Log4JConfiguration.FileAppenderInfo fileAppenderError = new Log4JConfiguration.FileAppenderInfo();
        fileAppenderError.level = Level.ERROR;
        fileAppenderError.maxBackupFiles = 0;
        fileAppenderError.maxFileSize = "1MB";
        fileAppenderError.logFilePath = AppConfiguration.getPathRoot() + "/logs/client_errors.log";

        Log4JConfiguration.configureAndAddFileAppender(fileAppenderError);


    }

    /**
     * Returns true as soon as any argument equals "localpathoff" ignoring case; an empty array
     * returns false.
     */
    private static boolean ifLocalPathDisabled(String[] args) {

        if (args.length > 0) {
            for (int i = 0; i < args.length; i++) {

                if (args[i].equalsIgnoreCase("localpathoff")) {
                    return true;
                }
            }
        }

        return false;

    }





}
