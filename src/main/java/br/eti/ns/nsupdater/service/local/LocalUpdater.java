/*
 * Applies an update already staged in the temp folder. It reads the commands XML, runs each
 * command through the backup executor and, if one throws, reverts the commands already run. The
 * temp folder is emptied afterwards whether or not the commands succeed.
 */
package br.eti.ns.nsupdater.service.local;

import br.eti.ns.nsupdater.comands.BackupCommandExecutor;
import br.eti.ns.nsupdater.comands.RevertCommandExecutor;
import br.eti.ns.nsupdater.comands.xml.Command;
import br.eti.ns.nsupdater.comands.xml.Commands;
import br.eti.ns.nsupdater.conf.AppConfiguration;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class LocalUpdater {

    private static final Logger logger = Logger.getLogger(LocalUpdater.class);

    private final String rootPath;

    LocalUpdateUtils localUpdateUtils;

    public LocalUpdater(String rootPath) {
        this.rootPath = rootPath;
        this.localUpdateUtils = new LocalUpdateUtils(rootPath);
    }

    public void applyLocalUpdate() throws Exception {

        LocalUpdateUtils localUpdateUtils = new LocalUpdateUtils(rootPath);

        if (localUpdateUtils.isCommandsXmlExists()) {
            Commands commands = localUpdateUtils.getCommandsFromTempFolder();

            // The finally empties the temp folder even when processing fails. A failure to read
            // the XML happens before this try, so in that case the staged files stay.
            try {
                processCommands(commands);
            } finally {
                localUpdateUtils.cleanTempFolder();
            }
        } else {
            logger.info("Nenhum pacote de atualizacao encontrado para atualizar a aplicacao");
        }
    }

    private void processCommands(Commands commands) throws Exception {

        logger.info("Carregando arquivo XML de comandos");

        logger.info("Executando comandos de atualizacao");

        List<Command> executedCommands = new ArrayList<>();

        // The exception is logged and not rethrown, so applyLocalUpdate returns normally after a
        // revert. executeCommands fills executedCommands in place, so the list holds only the
        // commands done before the failure: with three commands where the third throws, the first
        // two are reverted.
        try {
            executeCommands(commands, executedCommands);
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            logger.info("Desfazendo operacoes ja realizadas");

            new RevertCommandExecutor(rootPath).revertCommands(executedCommands);
        }
    }

    private void executeCommands(Commands commands, List<Command> executedCommands) throws Exception {

        BackupCommandExecutor backupCommandExecutor = new BackupCommandExecutor(rootPath);

        for (Command command : commands.getCommands()) {
            if (AppConfiguration.NS_UPDATER.equals(command.getTarget())) {
                logger.debug("Atualizacao do NSUpdater nao sera realizada por este processo");

                continue;
            }

            // Only commands whose execute returns true are recorded, so a command that returned
            // false is not reverted later.
            if (backupCommandExecutor.execute(command)) {
                executedCommands.add(command);
            }
        }
    }

}
