package br.eti.ns.nssatclientconfig.utils;

import br.eti.ns.nscommons.ui.SimpleDialogs;

import java.util.Optional;

import javafx.application.Platform;
import javafx.scene.control.Alert;
import javafx.scene.control.ButtonType;
import javafx.scene.layout.Region;

import javax.swing.JOptionPane;

/**
 * Mensagens ao usuário da aplicação de configuração. On the JavaFX thread each message is a modal
 * Alert that blocks until it is closed. Off that thread (App.main before or without the toolkit)
 * the message falls back to a Swing dialog.
 */
public class AlertFacade {

    private static final String ERROR_TITLE = "Erro";
    private static final String ERROR_HEADER = "Ocorreu um erro";

    /**
     * Mostra uma mensagem de erro.
     *
     * @param message Mensagem a ser exibida
     */
    public static void showErrorMessage(String message) {
        if (!Platform.isFxApplicationThread()) {
            SimpleDialogs.showDialog(ERROR_TITLE, message, JOptionPane.ERROR_MESSAGE);
            return;
        }
        createAlert(Alert.AlertType.ERROR, ERROR_TITLE, ERROR_HEADER, message).showAndWait();
    }

    /**
     * Mostra uma mensagem de informação.
     *
     * @param title Título da janela
     * @param headerText Cabeçalho da mensagem
     * @param message Mensagem a ser exibida
     */
    public static void showInformationMessage(String title, String headerText, String message) {
        if (!Platform.isFxApplicationThread()) {
            SimpleDialogs.showDialog(title, headerText + "\n\n" + message, JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        createAlert(Alert.AlertType.INFORMATION, title, headerText, message).showAndWait();
    }

    /**
     * Pergunta ao usuário e aguarda a resposta.
     *
     * @return true somente quando o usuário responde "Sim"; "Não" ou fechar a janela dá false
     */
    public static boolean showYesNoConfirmationMessage(String title, String headerText, String message) {
        if (!Platform.isFxApplicationThread()) {
            return JOptionPane.showConfirmDialog(null, headerText + "\n\n" + message, title,
                    JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
        }
        Alert alert = createAlert(Alert.AlertType.CONFIRMATION, title, headerText, message);
        alert.getButtonTypes().setAll(ButtonType.YES, ButtonType.NO);
        Optional<ButtonType> answer = alert.showAndWait();
        return answer.isPresent() && answer.get() == ButtonType.YES;
    }

    private static Alert createAlert(Alert.AlertType alertType, String title, String headerText, String message) {
        Alert alert = new Alert(alertType);
        alert.setTitle(title);
        alert.setHeaderText(headerText);
        alert.setContentText(message);
        // Long or multi-line texts grow the dialog instead of being cut off.
        alert.getDialogPane().setMinHeight(Region.USE_PREF_SIZE);
        alert.setResizable(true);
        return alert;
    }
}
