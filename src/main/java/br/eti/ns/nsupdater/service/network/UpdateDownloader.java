/*
 * Downloads the files named by update commands into the temp folder in parallel. downloadFiles
 * keeps only commands with a non-blank link, creates the update folders, submits one task per file
 * to a four-thread pool and then waits for as many completions as there are tasks. downloadFiles
 * sets the executor fields and both helpers read them, so the helpers only work after that setup,
 * and one instance should not run two downloads at once.
 */
package br.eti.ns.nsupdater.service.network;

import br.eti.ns.nscommons.files.FilesUtils;
import br.eti.ns.nsupdater.comands.xml.Command;
import br.eti.ns.nsupdater.comands.xml.Commands;
import br.eti.ns.nsupdater.conf.AppConfiguration;

import java.io.IOException;
import java.net.URL;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorCompletionService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

public class UpdateDownloader {

    private static final Logger logger = Logger.getLogger(UpdateDownloader.class);

    private final String rootPath;

    private ExecutorService executorService;
    private ExecutorCompletionService<Path> executorCompletionService;

    public UpdateDownloader(String rootPath) {
        this.rootPath = rootPath;
    }

    public void downloadFiles(Commands commands) throws Exception {
        List<Command> commandsToDownload = getCommandsToDownload(commands);

        // When no command has a link, nothing is created and no pool is started.
        if (!commandsToDownload.isEmpty()) {
            AppConfiguration.createAppFolder(rootPath);

            try {
                executorService = Executors.newFixedThreadPool(4);
                executorCompletionService = new ExecutorCompletionService<Path>(executorService);

                submitDownloadToExecutor(commandsToDownload);
                processDownloadsCompletions(commandsToDownload);
            } finally {
                // The finally shuts the pool down on success too. After a failure, shutdownNow has
                // already run, so this check skips a second shutdown.
                if (!executorService.isShutdown()) {
                    executorService.shutdown();
                }
            }
        }
    }

    private void submitDownloadToExecutor(List<Command> commandsToDownload) throws IOException {

        commandsToDownload.stream().forEach((Command command) -> {
            executorCompletionService.submit(() -> {
                logger.debug("Iniciando download do arquivo " + command.getLinkFile());

                // Each file lands in the root's atualizacao/temp folder under the command's file
                // name, so two commands with the same name write to the same path.
                Path downloadPath = Paths.get(rootPath, AppConfiguration.PATH_UPDATE_TEMP, command.getFile());

                FilesUtils.copyURLToFile(new URL(command.getLinkFile()), downloadPath);
                return downloadPath;
            });
        });
    }

    private void processDownloadsCompletions(List<Command> commandsToDownload) throws InterruptedException, ExecutionException {

        int i = 0;

        // Completions arrive in the order the downloads finish, not the order they were submitted,
        // and the loop only counts them. For example, five commands with two blank links give
        // three tasks and three takes.
        while (i < commandsToDownload.size()) {
            try {
                Path downloadedFile = executorCompletionService.take().get();

                logger.debug("Download de arquivo finalizado: " + downloadedFile);

                i++;
            } catch (Exception e) {
                logger.error(e.getMessage(), e);

                try {
                    // On the first failed download, the remaining tasks are interrupted and the
                    // error is rethrown, which ends downloadFiles.
                    executorService.shutdownNow();
                } catch (Exception e1) {
                }

                throw e;
            }
        }
    }

    private List<Command> getCommandsToDownload(Commands commands) {

        return commands.getCommands().stream().filter((command) -> {
            return StringUtils.isNotBlank(command.getLinkFile());
        })
                .collect(Collectors.toList());
    }
}
