package br.eti.ns.nscommons.files;

import br.eti.ns.nscommons.concurrent.StoppableRunnable;

import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

/**
 * WatchDirectory monitora determinado diretorio com um WatchService e
 * repassa como Path os arquivos criados, modificados e removidos aos
 * metodos abstratos.
 */
public abstract class WatchDirectory implements StoppableRunnable {

    private static final Logger logger = Logger.getLogger(WatchDirectory.class);

    private final Path directoryPath;

    /**
     * Set on entry to run and cleared in its finally block. A second run while one is active only
     * logs a warning and leaves the flag and the watcher to the active run.
     */
    private volatile boolean isRunning = false;

    private WatchService watchService;

    /**
     * Checked only between take() cycles. For that reason stop() also closes the watcher, so a
     * blocked take() wakes up.
     */
    private volatile boolean stopRunning = false;

    // MAPA para armazenar tempo de expiracao dos arquivos
    private final Map<Path, Long> expirationTimes = new HashMap();

    /**
     * Settle time in milliseconds after a file's last create or modify event before fileCreated
     * fires. Example: a file created at 1000 and modified at 1150 gets a deadline of 1350.
     */
    public Long newFileWait = 200l;

    public WatchDirectory(Path directoryPath) {
        this.directoryPath = directoryPath;
    }

    @Override
    public void run() {

        boolean started = false;
        try {

            if (!isRunning) {

                isRunning = true;
                started = true;
                stopRunning = false;

                logger.info("Inicializando WatchDirectory em " + directoryPath);

                // 1 - Verificar se existe arquivo no diretorio sem processamento
                verifyExistingFiles();

                // 2 - Iniciar monitoramento por novos arquivos
                watchForNewFiles();

            } else {

                logger.warn("Thread WatchDirectory ja esta em execucao");

            }

        } catch (RejectedExecutionException e) {

            // A RejectedExecutionException from anything in the try, such as the callbacks, shuts
            // the watcher down instead of being logged as unexpected.
            try {
                stop();
            } catch (Exception ex) {
                logger.error(ex.getMessage(), ex);
            }

        } catch (Exception e) {

            logger.error("Ocorreu um erro inesperado na thread ThreadWatchRemessas. (" + e.getMessage() + ")", e);

        } finally {
            logger.info("Finalizando ThreadRemessas");
            if (started) {
                isRunning = false;
                try {
                    if (watchService != null) {
                        watchService.close();
                    }
                } catch (IOException e) {
                    logger.error(e.getMessage(), e);
                }
            }
        }
    }

    @Override
    public void stop() throws Exception {

        if (isRunning) {

            logger.debug("Parando WatchDirectory em " + directoryPath);

            if (watchService != null) {

                logger.debug("Fechando watcher");
                // Fechar o watcher faz com que o take em watchForNewFiles
                // lance ClosedWatchServiceException
                watchService.close();

            }

            stopRunning = true;

        }

    }

    /**
     * Files already present go straight to fileCreated, with no settle wait. Hidden entries are
     * skipped.
     */
    public void verifyExistingFiles() throws Exception {
        logger.info("Verificando arquivos existentes");
        try (DirectoryStream<Path> directoryStream = Files.newDirectoryStream(directoryPath, new DirectoryStream.Filter<Path>() {
            @Override
            public boolean accept(Path entry) throws IOException {
                return !Files.isHidden(entry);
            }
        });) {
            for (Path path : directoryStream) {
                fileCreated(path);
            }
        }
    }

    public void watchForNewFiles() throws IOException, InterruptedException {
        logger.info("Inicializando WatchService no diretorio " + directoryPath);

        watchService = FileSystems.getDefault().newWatchService();
        directoryPath.register(watchService, StandardWatchEventKinds.ENTRY_CREATE, StandardWatchEventKinds.ENTRY_MODIFY, StandardWatchEventKinds.ENTRY_DELETE);

        // The outer loop blocks in take() while no file is waiting to settle. The inner loop polls
        // with a newFileWait timeout while files are pending, so deadlines are checked even when
        // no new events arrive.
        while (!stopRunning) {

            // This call waits for a file to be created or modified
            // The take() method will block until a key is available
            WatchKey key = watchService.take();

            do {

                // Taken before the events are handled, so a file registered in this pass has a
                // deadline after currentTime and is not released in the same pass.
                long currentTime = System.currentTimeMillis();
                if (key != null) {
                    // Tratar eventos ocorridos
                    handleWatchEvents(key);
                }

                // Verificar expiracoes restantes
                processNewFilesExpiredWaitTimes(currentTime);

                // Sem arquivos aguardando expiracao, volta a bloquear no take()
                if (expirationTimes.isEmpty()) {
                    break;
                }

                // Aguarda novos eventos no maximo pelo tempo de espera de novos arquivos
                key = watchService.poll(newFileWait, TimeUnit.MILLISECONDS);

            } while (true);

        }

    }

    private void handleWatchEvents(WatchKey key) throws IOException {
        List<WatchEvent<?>> events = key.pollEvents();
        for (WatchEvent<?> watchEvent : events) {
            // An overflow (events were lost) names no file
            if (watchEvent.kind() == StandardWatchEventKinds.OVERFLOW) {
                continue;
            }
            handleWatchEvent((WatchEvent<Path>) watchEvent);
        }
        // Without reset, the key stops queuing further events for this directory.
        key.reset();
    }

    private void handleWatchEvent(WatchEvent<Path> event) throws IOException {

        WatchEvent.Kind<Path> kind = event.kind();
        // The event context is relative to the watched directory, so it is resolved against it.
        Path file = directoryPath.resolve(event.context());

        logger.debug(String.format("Evento ocorrido no arquivo %1s: %1s", file, kind));

        // Contem dois eventos de modificacao para arquivos novos
        // o primeiro informando a criacao e posteriormente a modificacao
        if (kind == StandardWatchEventKinds.ENTRY_CREATE) {

            // Procedimento para evitar enviar multiplos arquivos em casos de 
            // criacao e modificacao ao mesmo tempo durante um tempo para o arquivo ser scanneado para um buffer
            expirationTimes.put(file, System.currentTimeMillis() + newFileWait);

        } else if (kind == StandardWatchEventKinds.ENTRY_MODIFY) {

            if (expirationTimes.containsKey(file)) {

                // Se o mapa contem um arquivo que esta sendo modificado significa que o WatchService
                // se encontra aguardando um tempo para verificar se ha mais escrita no mesmo
                // arquivo, entao reiniciamos a contagem do tempo de espera
                expirationTimes.put(file, System.currentTimeMillis() + newFileWait);

            } else {

                // Se um arquivo foi modificado e o mapa não o contem entao
                // o arquivo ja foi repassado como criado
                fileModified(file);

            }

            // Arquivo removido ou movido para fora do diretorio
        } else if (kind == StandardWatchEventKinds.ENTRY_DELETE) {

            // fileDeleted is called even for a file that never settled. Removing it from the map
            // means fileCreated will never fire for it.
            fileDeleted(file);
            // Remover de expirationTimes
            expirationTimes.remove(file);

        }

    }

    /**
     * fileCreated fires for each pending file whose deadline is at or before currentTime, and the
     * file is then removed, so each creation is reported once.
     */
    private void processNewFilesExpiredWaitTimes(Long currentTime) {
        // Usar copia do mapa para interar o mesmo map e aplicar alteracoes a ele
        // pois nao podemos alterar o mesmo while estamos usando
        Map<Path, Long> expirationTimeNewMap = new HashMap<>(expirationTimes);
        for (Map.Entry<Path, Long> entry : expirationTimeNewMap.entrySet()) {
            if (entry.getValue() <= currentTime) {

                Path file = entry.getKey();

                fileCreated(file);

                // Remover de expirationTimes
                expirationTimes.remove(file);

            }
        }
    }

    /**
     * The callbacks run on the watching thread, so a slow callback delays the handling of later
     * events and deadlines.
     */
    public abstract void fileCreated(Path file);

    public abstract void fileModified(Path file);

    public abstract void fileDeleted(Path file);

}
