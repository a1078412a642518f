/*
 * Checks an update service for newer commands for this application and, when it gets some, saves
 * them as a temp XML, downloads their files and applies them. updateApp drives the path:
 * getUpdateAvailableCommands queries the service with optional proxy settings, then
 * saveCommandsToXml and executeUpdate work under AppConfiguration.getPathRoot(). When the commands
 * carry app updates, the shared thread manager is shut down, NSUpdater is launched and the JVM
 * exits. processFile lets an integration file trigger the same check through ThreadUpdateApp.
 */
package br.eti.ns.nssatclient.process.remessas.impl;

import br.eti.ns.cloud.ProxyProperties;
import br.eti.ns.nssatclient.App;
import br.eti.ns.nssatclient.files.FolderProcessadosUtils;
import br.eti.ns.nssatclient.process.remessas.ProcessRemessas;
import br.eti.ns.nssatclient.threads.SATThreadManager;
import br.eti.ns.nssatclient.threads.ThreadUpdateApp;
import br.eti.ns.nssatcommons.conf.AppConfiguration;
import br.eti.ns.nsupdater.NSUpdaterApp;
import br.eti.ns.nsupdater.comands.BackupCommandExecutor;
import br.eti.ns.nsupdater.comands.xml.Command;
import br.eti.ns.nsupdater.comands.xml.Commands;
import br.eti.ns.nsupdater.service.local.LocalUpdateUtils;
import br.eti.ns.nsupdater.service.network.UpdateDownloader;
import br.eti.ns.nsupdater.service.network.UpdateWSFacade;

import java.io.IOException;
import java.nio.file.Path;

import javax.xml.bind.JAXBException;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

public class ProcessUpdateApp implements ProcessRemessas {

    private static final Logger logger = Logger.getLogger(ProcessUpdateApp.class);

    // ID do projeto no servico de atualizacao
    private static final int PROJECT = 24;

    /**
     * Any exception from the check, save or update is logged and not rethrown, so a failed check
     * returns just like "no update".
     */
    public void updateApp() {

        logger.info("Iniciando verificacao de atualizacao disponivel");

        try {

            logger.info("Versao atual da aplicacao: " + App.APP_VERSION);

            final Commands commands = this.getUpdateAvailableCommands(App.APP_VERSION);

            // A null result from the service is the only "no update" case, and nothing is saved or
            // downloaded then.
            if (commands == null) {
                logger.info("Nenhuma atualizacao disponivel");
                return;
            }

            logger.info("Nova atualizacao disponivel");

            this.saveCommandsToXml(commands);

            this.executeUpdate(commands);

        } catch (Exception e) {
            logger.error(e.getMessage(), e);
        }
    }

    private Commands getUpdateAvailableCommands(String appVersion) throws Exception {

        final UpdateWSFacade updateWSFacade = new UpdateWSFacade();

        logger.info("Verificando se existe atualizacao disponivel no WS");

        final ProxyProperties proxyProperties = this.loadProxyPropertiesIfItsConfigured();

        return updateWSFacade.getUpdateIfAvailable(PROJECT, appVersion, proxyProperties);
    }

    /**
     * Returns null when no proxy is configured. Otherwise it sets server and port only if the
     * server is not blank, and user and password only if the user is not blank. A non-numeric port
     * makes Integer.parseInt throw NumberFormatException, which ends the check through updateApp's
     * catch.
     */
    private ProxyProperties loadProxyPropertiesIfItsConfigured() {
        ProxyProperties proxyProperties = null;

        if (AppConfiguration.getUserConfiguration().isProxyConfigured()) {

            proxyProperties = new ProxyProperties();

            if (StringUtils.isNotBlank(AppConfiguration.getUserConfiguration().getProxy().getProxyServer())) {
                proxyProperties.server = AppConfiguration.getUserConfiguration().getProxy().getProxyServer();
                proxyProperties.port = Integer.parseInt(AppConfiguration.getUserConfiguration().getProxy().getProxyPort());
            }

            if (StringUtils.isNotBlank(AppConfiguration.getUserConfiguration().getProxy().getProxyUser())) {
                proxyProperties.user = AppConfiguration.getUserConfiguration().getProxy().getProxyUser();
                proxyProperties.password = AppConfiguration.getUserConfiguration().getProxy().getProxyPassword();
            }
        }
        return proxyProperties;
    }

    private void saveCommandsToXml(Commands commands) throws JAXBException, IOException {
        logger.debug("Salvando arquivo XML de comandos na pasta temp");

        final LocalUpdateUtils localUpdateUtils = new LocalUpdateUtils(AppConfiguration.getPathRoot());
        localUpdateUtils.saveCommandsXmlToTempFolder(commands);
    }

    private void executeUpdate(Commands commands) throws Exception {

        logger.info("Iniciando download de arquivos para atualizacao");

        final UpdateDownloader downloader = new UpdateDownloader(AppConfiguration.getPathRoot());
        // All files are downloaded before any command runs, so a download failure aborts before
        // NSUpdater or the app is changed.
        downloader.downloadFiles(commands);

        final Command updateNSUpdaterCommand = commands.getNSUpdaterUpdateCommandIfExists();

        if (updateNSUpdaterCommand != null) {

            logger.info("Atualizando NSUpdater");

            final BackupCommandExecutor backupCommandExecutor = new BackupCommandExecutor(AppConfiguration.getPathRoot());
            backupCommandExecutor.execute(updateNSUpdaterCommand);

        }

        // Without app updates the method returns and the application keeps running, even if
        // NSUpdater was just updated.
        if (commands.thereIsAppUpdates()) {

            logger.info("Encerrando aplicacao para realizar a atualizacao. A aplicacao devera ser reiniciada "
                    + "automaticamente em breve quando a atualizacao for concluida");

            SATThreadManager.getThreadManager().shutDown();

            NSUpdaterApp.startNSUpdate(AppConfiguration.getPathRoot());

            // System.exit does not return, so callers never see this method finish on this path.
            System.exit(0);
        }

    }

    @Override
    public void processFile(Path path) throws Exception {
        try {
            // path is reassigned to the moved file, so finally moves it on from the processados
            // folder; if this move throws, finally gets the original path.
            path = FolderProcessadosUtils.moveFileToProcessados(path);

            logger.info("Atualizacao da aplicacao iniciada por arquivo de integracao");

            // ThreadUpdateApp.run starts its own thread and returns at once, so this method does
            // not wait for the update. run also guards with compareAndSet, so at most one update
            // runs even if two files pass this check together.
            if (!ThreadUpdateApp.isRunning()) {
                ThreadUpdateApp.getInstance().run();
            } else {
                logger.warn("Atualizacao da aplicacao nao sera iniciada pois ja esta em andamento");
            }
        } finally {
            FolderProcessadosUtils.moveFileToNSConcluidoFolder(path);
        }
    }

}
