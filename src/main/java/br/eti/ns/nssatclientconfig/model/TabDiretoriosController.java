/*
 * Binds the directory tab's widgets on the shared MainSceneController to the user configuration
 * from AppConfiguration. initTab fills the fields from configuration, attaches folder pickers to
 * the two browse buttons and lists every backup pattern in the combo box. loadValues copies
 * configuration into the widgets, and applyValues copies the widget contents back. Edits typed
 * into the widgets reach the configuration only when applyValues runs.
 */
package br.eti.ns.nssatclientconfig.model;

import br.eti.ns.nssatcommons.conf.AppConfiguration;
import br.eti.ns.nssatcommons.conf.UserConfiguration;

import java.io.File;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.stage.DirectoryChooser;

import org.apache.commons.lang3.StringUtils;

public class TabDiretoriosController implements TabController {

  private final MainSceneController controller;
  private final UserConfiguration   userConfiguration;

  public TabDiretoriosController(final MainSceneController controller) {
    this.controller = controller;
    // The configuration object is fetched once and kept, so later loads and applies read and write
    // that same instance.
    this.userConfiguration = AppConfiguration.getUserConfiguration();
  }

  @Override
  public void initTab() {
    this.loadValues();

    this.controller.tabDirBtnChooseDirBackupPath.setOnAction(new EventHandler<ActionEvent>() {

      @Override
      public void handle(final ActionEvent event) {
        final DirectoryChooser directoryChooser = new DirectoryChooser();
        final File directory = directoryChooser.showDialog(TabDiretoriosController.this.controller.stage);
        // showDialog returns null when the dialog is closed without a choice, so the existing path
        // text is left unchanged.
        if (directory != null) {
          TabDiretoriosController.this.controller.dirBackup.setText(directory.getPath());
        }
      }

    });

    this.controller.tabDirBtnChooseDirCancelamentoPath.setOnAction(new EventHandler<ActionEvent>() {

      @Override
      public void handle(final ActionEvent event) {
        final DirectoryChooser directoryChooser = new DirectoryChooser();
        final File directory = directoryChooser.showDialog(TabDiretoriosController.this.controller.stage);
        if (directory != null) {
          TabDiretoriosController.this.controller.dirCancelamento.setText(directory.getPath());
        }
      }

    });

    // Initialize the cmbBackupPattern
    for (final UserConfiguration.BackupPattern backupPattern : UserConfiguration.BackupPattern.values()) {
      // Items are the patterns' string forms, which applyValues maps back to enum constants.
      this.controller.cmbBackupPattern.getItems().add(backupPattern.getStringValue());
    }
  }

  @Override
  public void loadValues() {
    final String dirBackup = this.userConfiguration.getBackuPath();
    // defaultString turns a null path into an empty string, so the text field never receives null.
    this.controller.dirBackup.setText(StringUtils.defaultString(dirBackup));

    final String dirCancelamento = this.userConfiguration.getCancelPath();
    this.controller.dirCancelamento.setText(StringUtils.defaultString(dirCancelamento));

    if (this.userConfiguration.getBackupPattern() != null) {
      this.controller.cmbBackupPattern.setValue(this.userConfiguration.getBackupPattern().getStringValue());
    } else {
      // With no saved pattern, the combo box shows CNPJ_EMITENTE_ANO_MES_DIA.
      this.controller.cmbBackupPattern.setValue(UserConfiguration.BackupPattern.CNPJ_EMITENTE_ANO_MES_DIA.getStringValue());
    }
  }

  @Override
  public void applyValues() {
    final String dirBackup = this.controller.dirBackup.getText();
    this.userConfiguration.setBackuPath(dirBackup);

    // getByStringValueOrDefault turns the selected text back into an enum constant and falls back
    // to a default for text it does not match.
    this.userConfiguration.setBackupPattern(UserConfiguration.BackupPattern.getByStringValueOrDefault(this.controller.cmbBackupPattern.getValue()));

    final String dirCancelamento = this.controller.dirCancelamento.getText();
    this.userConfiguration.setCancelPath(dirCancelamento);
  }

}
