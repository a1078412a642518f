package br.eti.ns.nssatclientconfig.utils;

import javafx.event.EventHandler;
import javafx.scene.control.TextInputControl;
import javafx.scene.input.KeyEvent;

/**
 * KEY_TYPED filter that stops typing once the typed character would exceed maxLength. The field is
 * taken from the event source, so one instance can serve several fields.
 */
public class MaxLengthTextFieldKeyTypedHandler implements EventHandler<KeyEvent> {

    private final int maxLength;

    public MaxLengthTextFieldKeyTypedHandler(int maxLength) {
        this.maxLength = maxLength;
    }

    @Override
    public void handle(KeyEvent event) {
        TextInputControl textField = (TextInputControl) event.getSource();
        // Limite de caracteres atingido
        if (textField.getText() != null && textField.getText().length() - textField.getSelectedText().length() >= maxLength) {
            event.consume();
        }
    }
}
