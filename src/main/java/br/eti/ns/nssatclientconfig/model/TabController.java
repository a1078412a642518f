/*
 * Contract for settings tabs: initTab at startup, loadValues on revert, applyValues on save, which
 * may reject input.
 */
package br.eti.ns.nssatclientconfig.model;

public interface TabController {

    void initTab();

    void loadValues();

    void applyValues() throws InfoValidationError;

    class InfoValidationError extends Exception {

        public InfoValidationError(String message) {
            super(message);
        }
    }

}
