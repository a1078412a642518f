/*
 * Controller of the main configuration window. It exposes the FXML-injected controls as public
 * fields so six tab controllers, each built with a reference to it, can read and write them.
 * initialize builds the tab controllers and has each set up its tab. Apply has every tab write its
 * values in list order and then saves the configuration to XML; Revert reloads the configuration,
 * rebuilds the tab controllers and refills the tabs. The remaining handlers delegate to the SAT or
 * printing tab controller, and openModalScene and openModalStage open secondary windows owned by
 * the main stage.
 */
package br.eti.ns.nssatclientconfig.model;

import br.eti.ns.nscommons.type.TipoImpressora;
import br.eti.ns.nssatclientconfig.utils.AlertFacade;
import br.eti.ns.nssatcommons.conf.AppConfiguration;

import java.io.IOException;
import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Hyperlink;
import javafx.scene.control.PasswordField;
import javafx.scene.control.ProgressBar;
import javafx.scene.control.RadioButton;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.control.ToggleGroup;
import javafx.stage.Modality;
import javafx.stage.Stage;

import javax.xml.bind.JAXBException;

import org.apache.log4j.Logger;

public class MainSceneController implements Initializable {

    /**
     * Set by App after the FXML load, so it is null while initialize runs; used as the owner of
     * every modal window.
     */
    public Stage stage;
    public TabPane rootTabPane;
    public Tab tabSat;
    public ComboBox<String> cmbDeviceType;
    public ComboBox<String> cmbSatBrand;
    public TextField txtSatCnpjContribuinte;
    public TextField txtSatCnpjSh;
    public TextField txtSatActivationCode;
    public TextArea txtSatSignAc;
    public Button btnSatTest;
    public ComboBox<String> cmbSatVersaoDadosEnt;
    public ProgressBar progressSatTest;
    public Tab tabGeral;
    public RadioButton optNotificationsOn;
    public RadioButton optNotificationsOff;
    public Tab tabImpressao;
    public RadioButton optPrintModeNormal;
    public ToggleGroup printMode;

    public CheckBox chkViewPrint;
    public ComboBox<String> cmbNormalPrinter;
    public Button btnSatSettings;
    public RadioButton optPrintModeMini;
    public ComboBox<String> cmbMiniPrinter;
    public TextField txtMiniPrinterPort;
    public ComboBox<String> cmbMiniPrinterPortSpeed;
    public Hyperlink lnkMiniPrinterPortKnowMore;
    public RadioButton optPrintModeNotPrint;
    public Button btnPrinterTest;
    public ComboBox<Integer> cmbPrintProductsLines;
    public CheckBox chkPrintOpenDrawer;
    public ComboBox<Integer> cmbDecimalQuantity;
    public RadioButton optSalvarPDFYes;
    public RadioButton optSalvarPDFNo;

    //Aba Proxy
    public TextField txtProxyServer;
    public TextField txtProxyPort;
    public TextField txtProxyUser;
    public PasswordField txtProxyPassword;

    //Aba Logs
    public Tab tabLog;
    public ComboBox<String> cmbLogLevel;
    public TextField txtLogMaxFileSize;
    public TextField txtLogMaxBackupFiles;

    /**
     * Fixed-size list from Arrays.asList; its order drives initialisation and apply, and it is
     * replaced each time the configuration is reverted.
     */
    public List<TabController> tabControllerList;
    public ComboBox<String> cmbBackupPattern;
    public Tab tabDiretorios;
    public TextField dirBackup;
    public Button tabDirBtnChooseDirBackupPath;
    public TextField dirCancelamento;
    public Button tabDirBtnChooseDirCancelamentoPath;

    //Rodapé
    public Button btnApply;
    public Button btnRevert;
    public Button btnClose;

    private static final Logger logger = Logger.getLogger(MainSceneController.class);

    private TabSatController tabSatController;
    private TabGeneralController tabGeneralController;
    private TabImpressaoController tabImpressaoController;
    private TabProxyController tabProxyController;
    private TabLogController tabLogController;

    private TabDiretoriosController tabDiretoriosController;

    //Método que é chamado ao criar o Controller
    @Override
    public void initialize(URL url, ResourceBundle rb) {

        // If one tab controller throws, the remaining ones are not initialised; the alert is shown
        // and the window still opens.
        try {

            logger.info("Iniciando aplicação de configuração de SAT");

            createTabControllers();
            initTabControllers();

        } catch (Exception ex) {
            logger.error(ex, ex);
            AlertFacade.showErrorMessage("Houve um erro durante a inicialização da aplicação.");
        }

    }

    private void createTabControllers() {
        tabSatController = new TabSatController(this);
        tabGeneralController = new TabGeneralController(this);
        tabImpressaoController = new TabImpressaoController(this);
        tabProxyController = new TabProxyController(this);
        tabLogController = new TabLogController(this);
        tabDiretoriosController = new TabDiretoriosController(this);

        // Order is SAT, general, printing, proxy, log, directories; applying follows this order.
        tabControllerList = Arrays.asList(
                tabSatController,
                tabGeneralController,
                tabImpressaoController,
                tabProxyController,
                tabLogController,
                tabDiretoriosController

        );
    }

    private void initTabControllers() {
        // initTab runs only here at startup; reverting refills the tabs through loadValues
        // instead.
        tabControllerList.forEach(TabController::initTab);
    }




    /**
     * Chamado ao clicar no checkbox que diz se a impressão será visualizada na tela.
     *
     * @param event
     */

    @FXML
    private void chkViewPrintChecked(ActionEvent event) {
        tabImpressaoController.toggleViewPrintChecked();
    }

    @FXML
    private void optPrintModeNormalChecked(ActionEvent event) {
        // The three print-mode radio buttons map to NORMAL_PRINTER, MINI_PRINTER and NOT_PRINT
        // respectively.
        tabImpressaoController.togglePrinterType(TipoImpressora.NORMAL_PRINTER);
    }

    @FXML
    private void optPrintModeMiniChecked(ActionEvent event) {
        tabImpressaoController.togglePrinterType(TipoImpressora.MINI_PRINTER);
    }

    @FXML
    private void optPrintModeNotPrintChecked(ActionEvent event) {
        tabImpressaoController.togglePrinterType(TipoImpressora.NOT_PRINT);
    }


    @FXML
    private void btnApplyFired(ActionEvent event) {
        try {
            // Runs before saving, so an InfoValidationError skips saveConfigurationToXmlFile and
            // nothing is written to the file.
            applyAllTabControllersValues();

            AppConfiguration.saveConfigurationToXmlFile();

            AlertFacade.showInformationMessage("Informações salvas", "Informações salvas!", "Configurações salvas com sucesso!");

            logger.info("Informações de configuração salvas com sucesso!");

        } catch (JAXBException | IOException ex) {

            AlertFacade.showErrorMessage("Houve um erro ao aplicar as configurações.\nAs configurações não foram salvas.");
            logger.error(ex, ex);

        } catch (TabController.InfoValidationError infoValidationError) {

            // This handler shows no alert for a validation error; it only logs the message.
            logger.error(infoValidationError.getMessage());

        }
    }

    /**
     * Stops at the first InfoValidationError, leaving later tabs unapplied. Example: if the proxy
     * tab throws, the log and directories tabs never run applyValues, while the SAT, general and
     * printing tabs already have.
     */
    private void applyAllTabControllersValues() throws TabController.InfoValidationError {
        for (TabController tabController : tabControllerList) {
            tabController.applyValues();
        }
    }

    @FXML
    private void btnRevertFired(ActionEvent event) {

        String title = "Desfazer alterações";
        String headerText = "Desfazer todas as alterações?";
        String message = "Atenção, todas as alterações realizadas serão perdidas.\nDeseja realmente continuar?";

        boolean confirm = AlertFacade.showYesNoConfirmationMessage(title, headerText, message);
        // Nothing is reloaded unless the user confirms the dialog.
        if (confirm) {
            try {

                // Re-reads the configuration from its file, discarding edits that were applied but
                // not saved.
                AppConfiguration.loadConfiguration();
                // Each tab controller holds the configuration it was built with, so they are built
                // again for the reloaded one before the tabs are repopulated.
                createTabControllers();
                reloadTabControllers();

            } catch (IOException | JAXBException ex) {
                AlertFacade.showErrorMessage("Houve um erro ao recarregar as configurações.");
                logger.error(ex, ex);
            }
        }


    }

    private void reloadTabControllers() {
        tabControllerList.forEach(tabController -> tabController.loadValues());
    }

    @FXML
    private void btnCloseFired(ActionEvent event) {
        // Ends the JavaFX application; the window's own close button ends the JVM through the
        // handler set in App instead.
        Platform.exit();
    }


    /**
     * Explains the accepted port formats: a device path on UNIX, IP plus port for a network
     * printer, and a name such as COM1 for a serial port on Windows.
     */
    public void lnkMiniPrinterPortKnowMoreFired(ActionEvent actionEvent) {

        String title = "Porta da impressora";
        String headerText = "Configurar a porta da impressora";
        StringBuilder message = new StringBuilder();
        message.append("Em sistemas UNIX a porta deverá ser o caminho completo onde a impressora está mapeada.\nEx.: /dev/ttyACM0.\n\n");
        message.append("Se a impressora estiver conectada em rede (cabo com conexão RJ45 conectando a impressora ao computador ou a rede), a porta deverá ser o IP da Impressora + Porta e a impressora deverá estar acessível pela máquina onde o Client está sendo executado.\nEx.: 192.168.0.10:2000.\n\n");
        message.append("No Windows, quando a impressora está conectada através de cabo SERIAL, a porta costuma ter o nome prefixado com as iniciais 'COM'.\nEx.: COM1, COM2.");

        AlertFacade.showInformationMessage(title, headerText, message.toString());

    }

    public void btnSatTestAction(ActionEvent actionEvent) {
        tabSatController.testSatCommunication();
    }

    public void btnSatExtrairLogsAction(ActionEvent actionEvent) {
        tabSatController.loadSatLogs();
    }

    public void btnSatAtualizarAction(ActionEvent actionEvent) {
        tabSatController.updateSat();
    }

    public void btnPrinterTestFired(ActionEvent actionEvent) {
        tabImpressaoController.testPrinterConfiguration();
    }

    public void btnSatCreateSignatureFired(ActionEvent actionEvent) {
        tabSatController.openCreateSignACScene();
    }


    /**
     * The file name is resolved under /fxml/ on the classpath. The loader and its controller are
     * not returned, so a caller that must set fields on the new window's controller has to load
     * the scene itself and pass it to openModalStage.
     */
    public void openModalScene(String fxml, String sceneTitle) throws IOException {

        FXMLLoader loader = new FXMLLoader(getClass().getResource("/fxml/" + fxml));

        Parent root = loader.load();
        Scene modalScene = new Scene(root);

        openModalStage(sceneTitle, modalScene);
    }

    /**
     * An application-modal stage blocks input to the app's other windows while it is open. show()
     * returns at once rather than waiting, so code after this call runs while the window is still
     * open.
     */
    public void openModalStage(String sceneTitle, Scene modalScene) {
        Stage secondStage = new Stage();

        secondStage.setScene(modalScene);

        secondStage.setTitle(sceneTitle);
        secondStage.setResizable(false);
        secondStage.initModality(Modality.APPLICATION_MODAL);
        secondStage.initOwner(stage);

        secondStage.show();
    }


    public void btnSatAtivarFired(ActionEvent actionEvent) {
        tabSatController.activateSat();
    }

    public void btnSatAssociarAssinaturaFired(ActionEvent actionEvent) {
        tabSatController.associateSignature();
    }

    public void btnSatSettingsFired(ActionEvent actionEvent) {
        tabSatController.openSatSettingsScene();
    }


}
