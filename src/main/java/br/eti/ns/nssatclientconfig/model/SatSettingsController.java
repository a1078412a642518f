/*
 * Edits the SAT communication port. initialize fetches the SAT settings from the user
 * configuration, creating and attaching an empty object if none exists, so the handlers can rely
 * on it being non-null. Apply stores the port in that object and, for the GERSAT or NITERE brand,
 * writes that brand's configuration file into the path root; other brands get no file. The window
 * closes after apply in every case, and this class never writes the XML configuration itself.
 */
package br.eti.ns.nssatclientconfig.model;

import br.eti.ns.nssatclientconfig.utils.AlertFacade;
import br.eti.ns.nssatcommons.conf.AppConfiguration;
import br.eti.ns.nssatcommons.conf.Sat;
import br.eti.ns.nssatcommons.conf.SatBrand;

import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.TextField;
import javafx.stage.Stage;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

/**
 * FXML Controller class
 *
 */
public class SatSettingsController implements Initializable {

    private static final Logger logger = Logger.getLogger(SatSettingsController.class);

    /**
     * The same object the user configuration holds, so assigning its fields changes the in-memory
     * configuration directly.
     */
    private Sat.SatSettings satSettings;

    public TextField txtComPort;
    public Button btnExit;

    @Override
    public void initialize(URL url, ResourceBundle rb) {

        satSettings = AppConfiguration.getUserConfiguration().getSat().getSatSettings();
        if (satSettings == null) {
            satSettings = new Sat.SatSettings();
            AppConfiguration.getUserConfiguration().getSat().setSatSettings(satSettings);
        }

        txtComPort.setText(satSettings.comPort);

    }



    public void btnApplyFired(ActionEvent actionEvent) {
        satSettings.comPort = txtComPort.getText();

        // A blank port is still stored, but no file is written, and any existing file is left as
        // it is.
        if (StringUtils.isNotBlank(satSettings.comPort)) {
            if (AppConfiguration.getSat().getSatBrand() == SatBrand.GERSAT) {
                createGersatConfFile();

            } else if (AppConfiguration.getSat().getSatBrand() == SatBrand.NITERE) {
                createNitereConfFile();
            }

        }


        btnExitFired(actionEvent);
    }


    private void createGersatConfFile() {
        Path gerSatConf = Paths.get(AppConfiguration.getPathRoot(), "GerSat.conf");
        try {
            // CREATE with TRUNCATE_EXISTING creates the file or overwrites it; its only content is
            // the port string, encoded with the platform default charset.
            Files.write(gerSatConf, satSettings.comPort.getBytes(), StandardOpenOption.CREATE, StandardOpenOption.TRUNCATE_EXISTING);
        } catch (IOException ex) {
            logger.error(ex.getMessage(), ex);
            // After this alert the window still closes, and the port remains stored in the
            // settings object.
            AlertFacade.showErrorMessage("A configuracao será salva, mas não foi possível gerar o arquivo de configuração necessário para o SAT: " + gerSatConf);
        }
    }

    private void createNitereConfFile() {
        // Gera o arquivo SYGMASAT.INI; apenas a porta varia
        Path nitereConfFile = Paths.get(AppConfiguration.getPathRoot(), "SYGMASAT.INI");
        try {

            // Every line is fixed except the port. Example: port "COM3" yields the line
            // "Porta=COM3", since a width of 1 never pads a longer value.
            String nitereConfFileContent = String.format("" +
                    "[Sistema]\n" +
                    "Porta=%1s\n" +
                    "BAUD=115200\n" +
                    "MostraTempo=1\n" +
                    "[Flags]\n" +
                    "NumPkt=2291\n" +
                    "", satSettings.comPort);

            Files.write(nitereConfFile, nitereConfFileContent.getBytes(), StandardOpenOption.CREATE, StandardOpenOption.TRUNCATE_EXISTING);

        } catch (IOException ex) {
            logger.error(ex.getMessage(), ex);
            AlertFacade.showErrorMessage("A configuracao será salva, mas não foi possível gerar o arquivo de configuração necessário para o SAT: " + nitereConfFile);
        }
    }




    public void btnExitFired(ActionEvent actionEvent) {
        ((Stage) btnExit.getScene().getWindow()).close();
    }


}
