package br.eti.ns.nssatclientconfig.utils;

import javafx.event.EventHandler;
import javafx.scene.input.KeyEvent;

/**
 * KEY_TYPED filter that lets only digits into a text field. It keeps no state, so one shared
 * instance serves every field.
 */
public class NumberTextFieldKeyTypedHandler implements EventHandler<KeyEvent> {

    private static final NumberTextFieldKeyTypedHandler instance = new NumberTextFieldKeyTypedHandler();

    private NumberTextFieldKeyTypedHandler() {
    }

    public static NumberTextFieldKeyTypedHandler getInstance() {
        return instance;
    }

    @Override
    public void handle(KeyEvent event) {
        // Caracteres que não são dígitos são descartados
        if (!event.getCharacter().matches("[0-9]")) {
            event.consume();
        }
    }
}
