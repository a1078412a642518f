/*
 * Mirrors the show-notifications setting of the user configuration onto two option buttons on the
 * shared MainSceneController. loadValues reads the setting into the buttons, and applyValues
 * writes it back.
 */
package br.eti.ns.nssatclientconfig.model;

import br.eti.ns.nscommons.type.YesNoType;
import br.eti.ns.nssatcommons.conf.AppConfiguration;
import br.eti.ns.nssatcommons.conf.UserConfiguration;

public class TabGeneralController implements TabController {

  private final MainSceneController controller;
  private final UserConfiguration   userConfiguration;

  public TabGeneralController(final MainSceneController controller) {
    this.controller = controller;
    this.userConfiguration = AppConfiguration.getUserConfiguration();
  }

  @Override
  public void initTab() {
    this.loadValues();
  }

  @Override
  public void loadValues() {
    this.loadNotificationOnOff();
  }

  @Override
  public void applyValues() {
    this.applyNotificationsOnOff();
  }

  private void loadNotificationOnOff() {
    // Any value other than YES, including null, selects the off option.
    if (this.userConfiguration.getShowNotifications() == YesNoType.YES) {
      this.controller.optNotificationsOn.setSelected(true);
    } else {
      this.controller.optNotificationsOff.setSelected(true);
    }
  }

  private void applyNotificationsOnOff() {
    // Only the on button is checked here, so whenever it is not selected the setting becomes NO,
    // whatever the off button's state.
    if (this.controller.optNotificationsOn.isSelected()) {
      this.userConfiguration.setShowNotifications(YesNoType.YES);
    } else {
      this.userConfiguration.setShowNotifications(YesNoType.NO);
    }
  }

}
