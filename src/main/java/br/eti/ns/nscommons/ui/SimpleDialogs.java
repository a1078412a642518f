package br.eti.ns.nscommons.ui;

import java.awt.EventQueue;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 *
 *         Mostra simples dialogos de mostra mensagem no cliente.
 *
 */
public class SimpleDialogs {

    private static final String DIALOGS_TITLE = "NS NFC-e Client";

    /**
     * Mostra um simples dialogo caixa.
     *
     * @param title Titulo do dialogo
     * @param message Mensagem a ser exibida
     * @param messageType Tipo da mensagem do {@link JOptionPane}
     */
    public static void showDialog(final String title, final String message, final int messageType) {

        // Modal, so the calling thread blocks until the dialog is closed. Always on top so other
        // windows cannot hide it.
        final JOptionPane op = new JOptionPane(message, messageType);
        final JDialog dialog = op.createDialog(title);
        dialog.setAlwaysOnTop(true);
        dialog.setModal(true);
        // The window is disposed when closed or answered, releasing its native resources.
        dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

        dialog.setVisible(true);
        dialog.dispose();
    }

    /**
     * Mostra um simples dialogo caixa.
     *
     * @param title Titulo do dialogo
     * @param message Mensagem a ser exibida
     * @param messageType Tipo da mensagem do {@link JOptionPane}
     */
    public static void showDialogAsync(final String title, final String message, final int messageType) {

        // Returns at once; the dialog is built and shown later on the event dispatch thread, so
        // the caller is never blocked.
        EventQueue.invokeLater(() -> {
            showDialog(title, message, messageType);
        });
    }

    /**
     * Apenas mostra uma mensagem de informação.
     */
    public static void showInformationDialog(String s) {
        showDialog(DIALOGS_TITLE, s, JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * Apenas mostra uma mensagem de aviso.
     */
    public static void showWarningDialog(String title, String s) {
        showDialog(title, s, JOptionPane.WARNING_MESSAGE);
    }

    /**
     * Apenas mostra uma mensagem de aviso.
     */
    public static void showWarningDialogAsync(String title, String s) {
        showDialogAsync(title, s, JOptionPane.WARNING_MESSAGE);
    }
}
