/*
 * Watches the remessas folder and hands each newly created file to the shared SATThreadManager
 * pool, so files are processed off the watcher's thread. Each task asks ProcessFactory for a
 * processor, runs it, and logs the elapsed time. If anything fails, the file gets a txt message
 * with the reason and is moved to the concluido folder. Modified and deleted events are only
 * logged at debug level.
 */
package br.eti.ns.nssatclient.threads;

import br.eti.ns.nscommons.files.WatchDirectory;
import br.eti.ns.nssatclient.files.FolderProcessadosUtils;
import br.eti.ns.nssatclient.files.TxtMSG;
import br.eti.ns.nssatclient.process.remessas.ProcessFactory;
import br.eti.ns.nssatclient.process.remessas.ProcessRemessas;
import br.eti.ns.nssatcommons.conf.AppConfiguration;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.apache.log4j.Logger;

public class ThreadRemessas extends WatchDirectory {

    private static final Logger logger = Logger.getLogger(ThreadRemessas.class);

    private static ThreadRemessas instance;

    private ThreadRemessas() {
        super(Paths.get(AppConfiguration.getPathRemessas()));
    }

    public static ThreadRemessas getInstance() {
        if (instance == null) {
            instance = new ThreadRemessas();
        }
        return instance;
    }

    @Override
    public void fileCreated(Path file) {

        SATThreadManager.getThreadManager().executeRunnable(() -> {

            try {

                long startTime = System.currentTimeMillis();

                logger.info("Inicializando processamento do arquivo " + file + " na Thread " + Thread.currentThread().getName());

                ProcessRemessas processRemessas = null;

                try {
                    processRemessas = ProcessFactory.makeProcesso(file);
                } catch (FileNotFoundException e) {
                    // Only one retry: a second FileNotFoundException goes to the outer catch, as
                    // does an InterruptedException from the sleep.
                    Thread.sleep(300); // Aguarda o arquivo ficar acessivel e tenta novamente
                    processRemessas = ProcessFactory.makeProcesso(file);
                }

                processRemessas.processFile(file);

                long endTime = System.currentTimeMillis();

                // "%1s" is width 1, not an argument index, so the specifiers take file, thread
                // name and seconds in order; 1500 ms elapsed prints "(1.5s)".
                logger.info(String.format("Finalizando processamento do arquivo %1s na Thread %1s. (%.1fs)", file, Thread.currentThread().getName(), (float) (endTime - startTime) / 1000));

            } catch (Exception e) {
                logger.error(String.format("Ocorreu um erro inesperado no processamento do arquivo %1s. (%1s, %1s)",
                        file, e.getMessage(), this.getClass()), e);

                processFileWithException(e, file);
            }

        });
    }

    @Override
    public void fileModified(Path file) {
        logger.debug("Arquivo modificado: " + file);
    }

    @Override
    public void fileDeleted(Path file) {
        logger.debug("Arquivo excluido: " + file);
    }

    /**
     * If writing the txt throws IOException, the move is skipped and the error is only logged, so
     * the file stays where it is.
     */
    private void processFileWithException(Exception e, Path path) {
        try {
            TxtMSG.writeMessageToTxt(path, "Este arquivo nao sera processado. Motivo: " + e.getMessage());
            FolderProcessadosUtils.moveFileToNSConcluidoFolder(path);
        } catch (IOException e1) {
            logger.error(e1.getMessage(), e1);
        }
    }
}
