/*
 * Drives the SAT tab of the main scene. It fills the device type, brand and layout-version combos,
 * limits typing in the two CNPJ fields, and copies values between those controls and the Sat
 * object of the user configuration. initTab registers the combo listeners before it calls
 * loadValues, so loading a device type refills the brand list. applyValues validates the fields
 * and writes them back only if every check passes. The other methods are button actions: each
 * first stores the chosen brand, and sometimes codes and CNPJs, in the shared Sat configuration,
 * then opens a modal scene or calls SATDLLFacade and reports the result through AlertFacade.
 */
package br.eti.ns.nssatclientconfig.model;

import br.eti.ns.nssatclientconfig.utils.AlertFacade;
import br.eti.ns.nssatclientconfig.utils.MaxLengthTextFieldKeyTypedHandler;
import br.eti.ns.nssatclientconfig.utils.NumberTextFieldKeyTypedHandler;
import br.eti.ns.nssatcommons.conf.AppConfiguration;
import br.eti.ns.nssatcommons.conf.Sat;
import br.eti.ns.nssatcommons.conf.SatBrand;
import br.eti.ns.nssatcommons.conf.UserConfiguration;
import br.eti.ns.nssatcommons.device.SATDLLFacade;
import br.eti.ns.nssatcommons.device.SatDLLReturn;

import java.io.IOException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

import javafx.application.Platform;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.input.KeyEvent;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

public class TabSatController implements TabController {

    private static final Logger logger = Logger.getLogger(TabSatController.class);

    /**
     * Main scene controller whose public controls this class reads and writes; every widget access
     * goes through it.
     */
    private final MainSceneController controller;
    /**
     * Fetched once at construction; loadValues, applyValues and several actions work on its Sat
     * object.
     */
    private final UserConfiguration userConfiguration;

    public TabSatController(MainSceneController controller) {
        this.controller = controller;
        userConfiguration = AppConfiguration.getUserConfiguration();
    }

    @Override
    public void initTab(){
        // Key filters are installed before any value is loaded, so they apply to typing from the
        // start.
        initTextFields();

        // Tipos de dispositivos
        for(SatBrand.DeviceType deviceType : SatBrand.DeviceType.values())
            controller.cmbDeviceType.getItems().addAll(deviceType.name());

        // Changing the device type rebuilds the brand list from the brands of that type and
        // selects one, which fires the brand listener below. valueOf needs the combo value to be
        // an exact DeviceType constant name, as added just above.
        controller.cmbDeviceType.valueProperty().addListener((observable, oldValue, newValue) -> {
            controller.cmbSatBrand.getItems().clear();
            for(SatBrand satBrand : SatBrand.listAllByDeviceType(SatBrand.DeviceType.valueOf(newValue))){
                controller.cmbSatBrand.getItems().add(satBrand.getName());
            }
            // Picking the first entry keeps a brand selected after each type change; loadValues
            // then replaces it with the saved brand. get(0) requires the type to list at least one
            // brand.
            controller.cmbSatBrand.setValue(controller.cmbSatBrand.getItems().get(0));
        });

        // Marcas do SAT
        controller.cmbSatBrand.valueProperty().addListener((observable, oldValue, newValue) -> {

            // Controla a visibilidade do botao de configuracoes adicionais
            if(newValue == null){
                controller.btnSatSettings.setVisible(false);
            } else {
                // matches tests the whole string, so only the names GERSAT and NITERE show the
                // extra-settings button. A null value, as after the clear in the type listener,
                // hides it.
                controller.btnSatSettings.setVisible(newValue.matches("GERSAT|NITERE"));
            }
        });

        // Tipo de layout
        for(Sat.VersaoDadosEnt versaoDadosEnt : Sat.VersaoDadosEnt.values())
            controller.cmbSatVersaoDadosEnt.getItems().add(versaoDadosEnt.getPrettyName());
        // Called after the listeners are registered, so setting the saved device type repopulates
        // the brand combo before the saved brand is selected.
        loadValues();
    }

    private void initTextFields(){
        // Formatadores
        controller.txtSatCnpjContribuinte.addEventFilter(KeyEvent.KEY_TYPED, NumberTextFieldKeyTypedHandler.getInstance());
        // The digit filter and the 14-character limit are both KEY_TYPED filters on each CNPJ
        // field; the limit of 14 matches the length applyValues demands.
        controller.txtSatCnpjSh.addEventFilter(KeyEvent.KEY_TYPED, NumberTextFieldKeyTypedHandler.getInstance());

        // Alguns campos possuem limite maximo de caracteres
        MaxLengthTextFieldKeyTypedHandler maxLengthTextFieldKeyTypedHandler = new MaxLengthTextFieldKeyTypedHandler(14);
        controller.txtSatCnpjContribuinte.addEventFilter(KeyEvent.KEY_TYPED, maxLengthTextFieldKeyTypedHandler);
        controller.txtSatCnpjSh.addEventFilter(KeyEvent.KEY_TYPED, maxLengthTextFieldKeyTypedHandler);
    }

    @Override
    public void loadValues(){
        // Configuracoes do SAT
        Sat sat = userConfiguration.getSat();

        // Each combo falls back to a default when the saved value is null: device type SAT, the
        // emulator brand, and the layout version from getGreater. The device type is set first
        // because its listener rebuilds the list the brand is chosen from.
        if(sat.getDeviceType() != null){
            controller.cmbDeviceType.setValue(sat.getDeviceType().name());
        }else{
            controller.cmbDeviceType.setValue(SatBrand.DeviceType.SAT.name());
        }

        if(sat.getSatBrand() != null){
            controller.cmbSatBrand.setValue(sat.getSatBrand().getName());
        } else {
            controller.cmbSatBrand.setValue(SatBrand.EMULADOR.getName());
        }

        if(sat.getVersaoDadosEnt() != null){
            controller.cmbSatVersaoDadosEnt.setValue(sat.getVersaoDadosEnt().getPrettyName());
        } else {
            controller.cmbSatVersaoDadosEnt.setValue(Sat.VersaoDadosEnt.getGreater().getPrettyName());
        }

        controller.txtSatCnpjContribuinte.setText(sat.getContribuinteCnpj());
        controller.txtSatCnpjSh.setText(sat.getShCnpj());
        controller.txtSatActivationCode.setText(sat.getActivationCode());
        controller.txtSatSignAc.setText(sat.getSignAC());
    }

    @Override
    public void applyValues() throws InfoValidationError {
        // Validacoes
        String contribuinteCnpj = controller.txtSatCnpjContribuinte.getText();
        // A blank CNPJ is accepted and stored as typed; any other text must be exactly 14
        // characters, e.g. "1234" fails with length 4. Only length is checked here. Each failure
        // shows an alert and then throws, so nothing is written to the configuration.
        if(StringUtils.isNotBlank(contribuinteCnpj) && contribuinteCnpj.length() != 14){
            AlertFacade.showErrorMessage("CNPJ do Contribuinte informado para o SAT deve possuir " +
                    "14 caracteres numéricos");
            throw new InfoValidationError(
                    "CNPJ do Contribuinte informado para o SAT deve possuir 14 caracteres numéricos");
        }

        String shCnpj = controller.txtSatCnpjSh.getText();

        if(StringUtils.isNotBlank(shCnpj) && shCnpj.length() != 14){
            AlertFacade.showErrorMessage("CNPJ da Software House informado para o SAT deve possuir " +
                    "14 caracteres numéricos");
            throw new InfoValidationError(
                    "CNPJ da Software House informado para o SAT deve possuir 14 caracteres numéricos");
        }

        SatBrand satBrand = SatBrand.getByName(controller.cmbSatBrand.getValue());

        // The COM port is read from the stored SatSettings, not from this tab, so for these two
        // brands it must already have been saved through the settings dialog. A null settings
        // object and a blank port fail alike.
        if((satBrand == SatBrand.NITERE || satBrand == SatBrand.GERSAT) &&
                (userConfiguration.getSat().getSatSettings() ==
                        null || StringUtils.isBlank(userConfiguration.getSat().getSatSettings().comPort))){
            AlertFacade.showErrorMessage("Para esta marca de SAT é necessário configurar a porta COM. " +
                    "Utilize o botão ao lado do campo de seleção de marca.");
            throw new InfoValidationError("Para esta marca de SAT é necessário configurar a porta COM");
        }

        // Aplicando as configuracoes do SAT
        Sat sat = userConfiguration.getSat();
        // Device type, brand and the remaining fields are written only after every validation has
        // passed.
        sat.setDeviceType(SatBrand.DeviceType.valueOf(controller.cmbDeviceType.getValue()));
        sat.setSatBrand(SatBrand.getByName(controller.cmbSatBrand.getValue()));
        sat.setContribuinteCnpj(contribuinteCnpj);
        sat.setShCnpj(shCnpj);
        sat.setActivationCode(controller.txtSatActivationCode.getText());
        sat.setSignAC(controller.txtSatSignAc.getText());
        sat.setVersaoDadosEnt(
                Sat.VersaoDadosEnt.getByPrettyName(controller.cmbSatVersaoDadosEnt.getValue()));
    }

    public void openSatSettingsScene(){
        String fxml = "SatSettings.fxml";
        String sceneTitle = "Configurações adicionais do SAT";

        try {
            // Define o dispositivo para acessar as configuracoes
            userConfiguration.getSat().setSatBrand(SatBrand.getByName(controller.cmbSatBrand.getValue()));

            controller.openModalScene(fxml, sceneTitle);
        } catch (IOException e) {
            AlertFacade.showErrorMessage(e.getMessage());
        }
    }

    public void testSatCommunication() {
        // The button is disabled and the bar made indeterminate (-1) on the FX thread before the
        // query starts, so the test can't be launched twice at once.
        controller.btnSatTest.setDisable(true);
        controller.progressSatTest.setProgress(-1.0);
        controller.progressSatTest.setStyle("-fx-accent: #c6c600;");

        // The device query runs on a new thread so the UI stays responsive; every control change
        // and alert from inside it goes through Platform.runLater.
        new Thread(() -> {
            try {
                // Define o dispositivo antes da execucao
                userConfiguration.getSat().setSatBrand(SatBrand.getByName(controller.cmbSatBrand.getValue()));

                SatDLLReturn satDLLReturn = SATDLLFacade.consultarSAT(10);

                String returnCode;
                try {
                    // getReturnCode throws ArrayIndexOutOfBoundsException when the reply can't be
                    // split into fields, and the raw content is shown instead. The return still
                    // runs the finally block, which re-enables the button.
                    returnCode = satDLLReturn.getReturnCode();
                } catch (ArrayIndexOutOfBoundsException e){
                    logger.error(e.getMessage(), e);
                    Platform.runLater(() -> AlertFacade.showErrorMessage("Não foi possível comunicar com o SAT. " +
                            "Motivo: " + satDLLReturn.getContent()));
                    return;
                }

                // Only 08000 turns the bar green and reports success; any other code is logged and
                // its message shown with the failure accent.
                if(returnCode.equals("08000")){
                    Platform.runLater(() -> {
                        controller.progressSatTest.setStyle("-fx-accent: green;");
                        AlertFacade.showInformationMessage("SAT em operação", "SAT em operação",
                        "Comunicação realizada com sucesso!");
                    });
                } else{
                    logger.warn("Nao foi possivel conectar com o SAT: " + satDLLReturn.getMessage());
                    Platform.runLater(() -> {
                        controller.progressSatTest.setStyle("-fx-accent: #c12e2a;");
                        AlertFacade.showErrorMessage("Não foi possível comunicar com o SAT. " +
                                "Motivo: " + satDLLReturn.getMessage());
                    });
                }
            } catch (TimeoutException e) {
                logger.error(e.getMessage(), e);
                Platform.runLater(() -> {
                    controller.progressSatTest.setStyle("-fx-accent: #c12e2a;");
                    AlertFacade.showErrorMessage("Não foi possível comunicar com o SAT. " +
                            "Verifique se o equipamento está corretamente conectado ao computador.");
                });
            } catch (InterruptedException | ExecutionException e){
                logger.error(e.getMessage(), e);
                Platform.runLater(() -> {
                    controller.progressSatTest.setStyle("-fx-accent: #c12e2a;");
                    // Long messages are cut to 300 characters plus "...", e.g. a 450-character
                    // message shows only its first 300.
                    if(e.getMessage().length() > 300)
                        AlertFacade.showErrorMessage("Não foi possível comunicar com o SAT. " +
                                "Motivo: " + e.getMessage().substring(0, 300) + "...");
                    else
                        AlertFacade.showErrorMessage("Não foi possível comunicar com o SAT. " +
                                "Motivo: " + e.getMessage());
                });
            } finally {
                // Runs on every path, including the early return, re-enabling the button and
                // taking the bar out of indeterminate mode.
                Platform.runLater(() -> {
                    controller.btnSatTest.setDisable(false);
                    controller.progressSatTest.setProgress(100.0);
                });
            }
        }).start();
    }

    public void loadSatLogs(){
        String fxml = "ExtractLogs.fxml";
        String sceneTitle = "Extrair Logs";
        try {
            // Define o dispositivo para acessar as configuracoes
            AppConfiguration.getSat().setSatBrand(SatBrand.getByName(controller.cmbSatBrand.getValue()));

            controller.openModalScene(fxml, sceneTitle);
        } catch (IOException e) {
            AlertFacade.showErrorMessage(e.getMessage());
        }
    }

    public void updateSat(){
        String activationCode = controller.txtSatActivationCode.getText();

        // Checks run in order and stop at the first problem: a blank activation code, then the
        // emulator brand, matched by its display name.
        if(StringUtils.isBlank(activationCode)){
            AlertFacade.showErrorMessage("Para executar esta função é necessário informar o código de " +
                    "ativação na aba Informações.");
            return;
        }

        String satBrand = controller.cmbSatBrand.getValue();
        if(SatBrand.EMULADOR.getName().equals(satBrand)){
            AlertFacade.showErrorMessage("Esta funcionalidade não está disponível para o o Emulador Off-line.");
            return;
        }

        AppConfiguration.getSat().setSatBrand(SatBrand.getByName(satBrand));

        String fxml = "UpdateSAT.fxml";
        String title = "Atualização do SAT";
        try {
            controller.openModalScene(fxml, title);
        } catch (IOException e){
            AlertFacade.showErrorMessage(e.getMessage());
        }
    }

    public void openCreateSignACScene(){
        String cnpjContribuinte = controller.txtSatCnpjContribuinte.getText();
        String cnpjSH = controller.txtSatCnpjSh.getText();

        // Both CNPJs must be non-blank; their length is not checked here.
        if(StringUtils.isBlank(cnpjContribuinte)){
            AlertFacade.showErrorMessage("Para gerar a assinatura é necessário informar o CNPJ do Contribuinte.");
            return;
        }

        if(StringUtils.isBlank(cnpjSH)){
            AlertFacade.showErrorMessage("Para gerar a assinatura é necessário informar o CNPJ da Software House.");
            return;
        }

        String fxml = "CreateACSignature.fxml";
        String title = "Assinatura do Aplicativo Comercial";

        try {
            // The FXML is loaded here rather than through openModalScene so the created controller
            // can be reached and given its inputs before the stage opens.
            FXMLLoader loader = new FXMLLoader(this.getClass().getResource("/fxml/" + fxml));
            Parent root = loader.load();
            Scene modalScene = new Scene(root);

            CreateACSignatureController createACSignatureController = loader.getController();
            // The modal gets this tab's signature field itself, plus the CNPJs joined Software
            // House first, e.g. SH 11111111111111 and contribuinte 22222222222222 give a
            // 28-character sequence.
            createACSignatureController.txtSignAc = controller.txtSatSignAc;
            createACSignatureController.cnpjsSequence = cnpjSH + cnpjContribuinte;

            controller.openModalStage(title, modalScene);
        } catch (IOException e){
            AlertFacade.showErrorMessage(e.getMessage());
        }

    }

    public void activateSat(){
        String activationCode = controller.txtSatActivationCode.getText();
        String cnpjContribuinte = controller.txtSatCnpjContribuinte.getText();

        if(StringUtils.isBlank(activationCode)){
            AlertFacade.showErrorMessage("Para gerar ativar o SAT é necessário informar o Código de " +
                    "Ativação na aba Comunicação.");
            return;
        }

        if(StringUtils.isBlank(cnpjContribuinte)){
            AlertFacade.showErrorMessage("Para gerar a assinatura é necessário informar o CNPJ do " +
                    "Contribuinte na aba Comunicação.");
            return;
        }

        // Brand, activation code and contribuinte CNPJ are copied into the shared Sat
        // configuration before ativarSAT, which receives nothing else from this tab. The call runs
        // on the calling thread, unlike testSatCommunication.
        try{
            AppConfiguration.getSat().setSatBrand(SatBrand.getByName(controller.cmbSatBrand.getValue()));
            AppConfiguration.getSat().setActivationCode(controller.txtSatActivationCode.getText());
            AppConfiguration.getSat().setContribuinteCnpj(cnpjContribuinte);

            SatDLLReturn satDLLReturn = SATDLLFacade.ativarSAT(35);

            // hasSeparatedFields is checked before getReturnCode; without fields the raw content
            // is shown. The configuration file is saved only on 04000, though the in-memory values
            // were already changed above.
            if(satDLLReturn.hasSeparatedFields()){
                if("04000".equals(satDLLReturn.getReturnCode())){
                    AppConfiguration.saveConfigurationToXmlFile();
                    AlertFacade.showInformationMessage("SAT Ativado", "SAT Ativado",
                            "SAT ativado corretamente.");
                }else
                    AlertFacade.showErrorMessage("Não foi possível ativar o SAT. Motivo: " +
                            satDLLReturn.getMessage());
            } else
                AlertFacade.showErrorMessage(satDLLReturn.getContent());

        } catch (Exception e){
            // Any exception from the device call or the save ends here, logged and shown.
            logger.error(e.getMessage(), e);
            AlertFacade.showErrorMessage("Não foi possível ativar o SAT. Motivo: " + e.getMessage());
        }

    }

    public void associateSignature(){
        String activationCode = controller.txtSatActivationCode.getText();
        String cnpjContribuinte = controller.txtSatCnpjContribuinte.getText();
        String cnpjSH = controller.txtSatCnpjSh.getText();
        String signAC = controller.txtSatSignAc.getText();

        // The four fields are checked in this order, and only the first blank one is reported.
        if(StringUtils.isBlank(activationCode)){
            AlertFacade.showErrorMessage("Para associar a assinatura é necessário informar o Código de " +
                    "Ativação na aba Comunicação.");
            return;
        }

        if(StringUtils.isBlank(cnpjContribuinte)){
            AlertFacade.showErrorMessage("Para associar a assinatura é necessário informar o CNPJ do " +
                    "Contribuinte na aba Comunicação.");
            return;
        }

        if(StringUtils.isBlank(cnpjSH)){
            AlertFacade.showErrorMessage("Para associar a assinatura é necessário informar o CNPJ " +
                    "da Software House na aba Comunicação.");
            return;
        }

        if(StringUtils.isBlank(signAC)){
            AlertFacade.showErrorMessage("Para associar a assinatura é necessário informar a " +
                    "Assinatura do Aplicativo Comercial na aba Comunicação.");
            return;
        }

        try{
            // The brand and all four values are stored in the shared Sat before
            // associarAssinatura, which takes no arguments.
            AppConfiguration.getSat().setSatBrand(SatBrand.getByName(controller.cmbSatBrand.getValue()));
            AppConfiguration.getSat().setActivationCode(controller.txtSatActivationCode.getText());
            AppConfiguration.getSat().setSignAC(signAC);
            AppConfiguration.getSat().setShCnpj(cnpjSH);
            AppConfiguration.getSat().setContribuinteCnpj(cnpjContribuinte);

            SatDLLReturn satDLLReturn = SATDLLFacade.associarAssinatura();

            // Same reply handling as activateSat, with 13000 as the only success code that saves
            // the configuration file.
            if(satDLLReturn.hasSeparatedFields()){
                if("13000".equals(satDLLReturn.getReturnCode())){
                    AppConfiguration.saveConfigurationToXmlFile();
                    AlertFacade.showInformationMessage("Assinatura associada", "Assinatura associada",
                            "Assinatura associanda com sucesso.");
                }else
                    AlertFacade.showErrorMessage("Não foi possível associar a assinatura. Motivo: " +
                            satDLLReturn.getMessage());
            } else
                AlertFacade.showErrorMessage(satDLLReturn.getContent());

        } catch (Exception e){
            logger.error(e.getMessage(), e);
            AlertFacade.showErrorMessage("Não foi possível associar a assinatura. " +
                    "Motivo: " + e.getMessage());
        }

    }
}
