/*
 * Shows the SAT device log in a window. The load button asks SATDLLFacade for the log and fills
 * the text area only when the return code is "15000". Any other code shows the device's message in
 * a warning alert, and exceptions are logged and shown as an error alert.
 */
package br.eti.ns.nssatclientconfig.model;

import br.eti.ns.nssatclientconfig.utils.AlertFacade;
import br.eti.ns.nssatcommons.device.SATDLLFacade;
import br.eti.ns.nssatcommons.device.SatDLLReturnExtrairLogs;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.TextArea;
import javafx.stage.Stage;

import org.apache.log4j.Logger;

public class ExtractLogsController implements Initializable {

    private static final Logger logger = Logger.getLogger(ExtractLogsController.class);

    public TextArea txtLog;
    public Button btnLoadLogs;
    public Button btnExit;

    @Override
    public void initialize(URL url, ResourceBundle rb) {

    }

    /**
     *
     * Botão que inicia o processo de carregamento do log da SAT.
     *
     * @param actionEvent Evento de ação do usuário
     */
    public void btnLoadLogsFired(ActionEvent actionEvent) {

        try {


            SatDLLReturnExtrairLogs satDLLReturnExtrairLogs = SATDLLFacade.extrairLogs();

            // A string comparison: any other code takes the else branch, and the text area keeps
            // its previous contents.
            if (satDLLReturnExtrairLogs.getReturnCode().equals("15000")) {

                String log = satDLLReturnExtrairLogs.getLog();
                txtLog.setText(log.toString());

            } else {

                String msg = "Não foi possível extrair o log da SAT. Motivo: " + satDLLReturnExtrairLogs.getMessage();
                logger.warn(msg);

                String title = "Atenção";
                String headerText = "Erro ao carregar o log";
                AlertFacade.showInformationMessage(title, headerText, msg);

            }

        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            AlertFacade.showErrorMessage(e.getMessage());
        }

    }

    /**
     * Fecha a janela.
     *
     * @param actionEvent Evento de ação do usuário
     */
    public void btnExitFired(ActionEvent actionEvent) {
        ((Stage) btnExit.getScene().getWindow()).close();
    }


}
