/*
 * Edits the log settings held in the user configuration's Log object through two numeric text
 * fields and a level combo box on the shared MainSceneController. initTab installs key filters and
 * level choices before it loads values. applyValues writes the widgets back into the same Log
 * instance.
 */
package br.eti.ns.nssatclientconfig.model;

import br.eti.ns.nssatclientconfig.utils.NumberTextFieldKeyTypedHandler;
import br.eti.ns.nssatcommons.conf.AppConfiguration;
import br.eti.ns.nssatcommons.conf.Log;
import br.eti.ns.nssatcommons.conf.UserConfiguration;

import javafx.scene.input.KeyEvent;

public class TabLogController implements TabController {

  private final MainSceneController controller;
  private final UserConfiguration   userConfiguration;

  public TabLogController(final MainSceneController controller) {
    this.controller = controller;
    this.userConfiguration = AppConfiguration.getUserConfiguration();
  }

  @Override
  public void initTab() {

    this.initTextFields();

    this.controller.cmbLogLevel.getItems().addAll("ERROR", "INFO", "DEBUG");

    this.loadValues();

  }

  private void initTextFields() {
    // One shared handler instance filters typed keys on both the size field and the count field.
    this.controller.txtLogMaxFileSize.addEventFilter(KeyEvent.KEY_TYPED, NumberTextFieldKeyTypedHandler.getInstance());
    this.controller.txtLogMaxBackupFiles.addEventFilter(KeyEvent.KEY_TYPED, NumberTextFieldKeyTypedHandler.getInstance());
  }

  @Override
  public void loadValues() {
    final Log log = this.userConfiguration.getLog();

    // The stored size carries an MB suffix, so "10MB" shows as 10, and applyValues appends the
    // suffix again.
    this.controller.txtLogMaxFileSize.setText(log.getMaxFileSize().replace("MB", ""));
    this.controller.txtLogMaxBackupFiles.setText(String.valueOf(log.getMaxBackupFiles()));
    this.controller.cmbLogLevel.setValue(log.getLevel());
  }

  @Override
  public void applyValues() {
    final Log log = this.userConfiguration.getLog();

    log.setLevel(this.controller.cmbLogLevel.getValue());
    // Integer.parseInt throws NumberFormatException when the text is empty or not a number.
    log.setMaxBackupFiles(Integer.parseInt(this.controller.txtLogMaxBackupFiles.getText()));
    log.setMaxFileSize(this.controller.txtLogMaxFileSize.getText() + "MB");
  }

}
