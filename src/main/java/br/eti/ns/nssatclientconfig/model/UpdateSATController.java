/*
 * Backs the SAT software-update dialog. Pressing start locks both buttons, shows an indeterminate
 * progress bar and runs SATDLLFacade.atualizarSoftwareSAT on a separate thread, then reports the
 * outcome in an alert. Whatever the outcome, the dialog returns to its waiting state with both
 * buttons enabled, and the exit button closes the dialog's window.
 */
package br.eti.ns.nssatclientconfig.model;

import br.eti.ns.nssatclientconfig.utils.AlertFacade;
import br.eti.ns.nssatcommons.device.SATDLLFacade;
import br.eti.ns.nssatcommons.device.SatDLLReturn;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressBar;
import javafx.stage.Stage;

import org.apache.log4j.Logger;

public class UpdateSATController implements Initializable{

    private static final Logger logger = Logger.getLogger(UpdateSATController.class);

    public Button btnExit;
    public ProgressBar progressSatUpdate;
    public Label lblSatUpdateStatus;
    public Button btnSatStartUpdate;

    @Override
    public void initialize(URL location, ResourceBundle resources) {
        // Starts at 0 so the bar shows empty until an update begins.
        progressSatUpdate.setProgress(0);
    }

    public void btnSatStartUpdateFired(ActionEvent actionEvent) {
        lblSatUpdateStatus.setText("Atualizando...\r\nAguarde, esse procedimento pode demorar alguns minutos.");
        // Both buttons are disabled so the dialog can't be closed and no second update can start
        // while this one runs.
        btnExit.setDisable(true);
        btnSatStartUpdate.setDisable(true);
        progressSatUpdate.setProgress(-1.0);

        // The update runs off the FX thread, so every UI change inside it is posted with
        // Platform.runLater.
        new Thread(() -> {
            try {
                SatDLLReturn satDLLReturn = SATDLLFacade.atualizarSoftwareSAT();

                // 14000 is the only code reported as success; any other code is logged and shown
                // in an information alert with an error header.
                if(satDLLReturn.getReturnCode().equals("14000")){
                    Platform.runLater(() -> AlertFacade.showInformationMessage("Atualização",
                            "SAT Atualizado", "Atualização realizadao com sucesso"));
                } else{
                    String msg = "Não foi possível atualizar o SAT. Motivo: " + satDLLReturn.getMessage();
                    logger.warn(msg);
                    String title = "Atenção";
                    String headerText = "Erro ao atualizar o SAT";
                    Platform.runLater(() -> AlertFacade.showInformationMessage(title, headerText, msg));

                }
            } catch (Exception e) {
                logger.error(e.getMessage(), e);
                Platform.runLater(() -> AlertFacade.showErrorMessage(e.getMessage()));
            } finally {
                // Runs after success, failure or exception, restoring the label, the empty bar and
                // both buttons on the FX thread.
                Platform.runLater(() -> {
                    lblSatUpdateStatus.setText("Aguardando");
                    progressSatUpdate.setProgress(0.0);
                    btnExit.setDisable(false);
                    btnSatStartUpdate.setDisable(false);
                });
            }
        }).start();
    }

    public void btnExitFired(ActionEvent actionEvent) {
        // Closes the window holding the exit button, which is this modal.
        Stage stage = (Stage) btnExit.getScene().getWindow();
        stage.close();
    }

}
