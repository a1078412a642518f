/*
 * Backs a window that signs a CNPJ sequence with a PFX or P12 certificate chosen by the user.
 * Before the user presses create, cnpjsSequence and txtSignAc must already be set, since the
 * signature is written into that text area. The create handler rejects a blank path or password
 * before signing. After a successful signature the window closes; on failure it stays open so the
 * user can retry.
 */
package br.eti.ns.nssatclientconfig.model;

import br.eti.ns.nscommons.security.DFeCertificadoUtils;
import br.eti.ns.nssatclientconfig.utils.AlertFacade;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.PasswordField;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.stage.FileChooser;
import javafx.stage.Stage;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

/**
 * FXML Controller class
 *
 */
public class CreateACSignatureController implements Initializable {

    private static final Logger logger = Logger.getLogger(CreateACSignatureController.class);


    public TextField txtCertificatePath;
    public Button btnSelCertificate;
    public PasswordField txtCertificatePass;
    public Button btnCreate;
    public Button btnExit;


    /**
     * The data passed to the signing call; no control of this window fills it.
     */
    public String cnpjsSequence;
    /**
     * Receives the signature string produced by createACSignature.
     */
    public TextArea txtSignAc;



    @Override
    public void initialize(URL url, ResourceBundle rb) {
    }


    public void btnSelCertificateFired(ActionEvent actionEvent) {

        FileChooser fileChooser = new FileChooser();
        fileChooser.setTitle("Selecione o certificado...");
        fileChooser.getExtensionFilters().addAll(
                new FileChooser.ExtensionFilter("PFX", "*.pfx"),
                new FileChooser.ExtensionFilter("P12", "*.p12"));

        // The dialog is owned by this window, reached through btnExit's scene; cancelling returns
        // null and leaves the current path unchanged.
        File file = fileChooser.showOpenDialog(btnExit.getScene().getWindow());

        // Caso o usuário selecione um file
        if (file != null) {
            txtCertificatePath.setText(file.getPath());
        }
    }


    public void btnCreateFired(ActionEvent actionEvent) {
        // StringUtils.isBlank also rejects whitespace-only input, so a path of "   " shows the
        // alert and nothing is signed.
        if (StringUtils.isBlank(txtCertificatePath.getText())) {
            AlertFacade.showErrorMessage("É necessário selecionar o certificado digital.");
            return;
        }

        if (StringUtils.isBlank(txtCertificatePass.getText())) {
            AlertFacade.showErrorMessage("É necessário informar a senha do certificado digital.");
            return;
        }


        createACSignature();
    }



    public void btnExitFired(ActionEvent actionEvent) {
        ((Stage) btnExit.getScene().getWindow()).close();
    }


    private void createACSignature() {
        try {
            String certificatePass = txtCertificatePass.getText();
            Path certificatePath = Paths.get(txtCertificatePath.getText());

            // Signs cnpjsSequence with the certificate file at the given path, unlocked with the
            // typed password.
            String acSignature = DFeCertificadoUtils.signStringWithCertificate(cnpjsSequence, certificatePath, certificatePass);

            txtSignAc.setText(acSignature);

            // Reuses the exit handler with a null event, so the window closes only after a
            // signature has been set.
            btnExitFired(null);


        } catch (IOException ex) {
            logger.error(ex.getMessage(), ex);

            // An IOException whose message contains one of these texts (older and newer JDKs) is
            // reported as a wrong password. Every other IOException is reported as an unreadable file.
            if (ex.getMessage().contains("Given final block") || ex.getMessage().contains("password was incorrect")) {
                AlertFacade.showErrorMessage("Senha do certificado inválida.");
                return;
            } else {
                AlertFacade.showErrorMessage("Não foi possível carregar o certificado digital. Verifique se o arquivo existe e está acessível pela aplicação.");
            }

        } catch (Exception ex) {
            // Any other exception is only printed; no alert appears and the window stays open.
            ex.printStackTrace();
        }

    }



}
