/*
 * Copies the proxy server, port, user and password between the user configuration's Proxy object
 * and four text fields on the shared MainSceneController. loadValues leaves the fields untouched
 * when no proxy is configured. applyValues creates a Proxy on first use so the setters below
 * always have a target.
 */
package br.eti.ns.nssatclientconfig.model;

import br.eti.ns.nssatcommons.conf.AppConfiguration;
import br.eti.ns.nssatcommons.conf.Proxy;
import br.eti.ns.nssatcommons.conf.UserConfiguration;

public class TabProxyController implements TabController {

  private final MainSceneController controller;
  private final UserConfiguration   userConfiguration;

  public TabProxyController(final MainSceneController controller) {
    this.controller = controller;
    this.userConfiguration = AppConfiguration.getUserConfiguration();
  }

  @Override
  public void initTab() {
    this.loadValues();
  }

  @Override
  public void loadValues() {
    // With no proxy stored, the fields keep whatever text they already had.
    if (this.userConfiguration.getProxy() != null) {
      this.controller.txtProxyServer.setText(this.userConfiguration.getProxy().getProxyServer());
      this.controller.txtProxyPort.setText(this.userConfiguration.getProxy().getProxyPort());
      this.controller.txtProxyUser.setText(this.userConfiguration.getProxy().getProxyUser());
      this.controller.txtProxyPassword.setText(this.userConfiguration.getProxy().getProxyPassword());
    }
  }

  @Override
  public void applyValues() {
    if (this.userConfiguration.getProxy() == null) {
      // Because the Proxy is created here, applying even empty fields leaves a non-null proxy
      // entry in the configuration.
      this.userConfiguration.setProxy(new Proxy());
    }

    // The port is stored as raw text, and no numeric conversion happens here.
    this.userConfiguration.getProxy().setProxyPort(this.controller.txtProxyPort.getText());
    this.userConfiguration.getProxy().setProxyPassword(this.controller.txtProxyPassword.getText());
    this.userConfiguration.getProxy().setProxyServer(this.controller.txtProxyServer.getText());
    this.userConfiguration.getProxy().setProxyUser(this.controller.txtProxyUser.getText());
  }

}
