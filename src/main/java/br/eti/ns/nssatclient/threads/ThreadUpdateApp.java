/*
 * Runs one update check at a time on a new thread. run returns at once; compareAndSet lets only
 * the first caller start a thread, and that thread clears the flag in finally. isRunning exposes
 * the flag to ProcessUpdateApp.
 */
package br.eti.ns.nssatclient.threads;

import br.eti.ns.nssatclient.process.remessas.impl.ProcessUpdateApp;

import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.log4j.Logger;

public class ThreadUpdateApp implements Runnable {

    private static final Logger logger = Logger.getLogger(ThreadUpdateApp.class);

    public static final long SLEEP_TIME = 60 * 60 * 1000; // 1 hora (em milisegundos)

    private static final AtomicBoolean isRunning = new AtomicBoolean(false);

    private static ThreadUpdateApp instance;

    private ThreadUpdateApp() {
    }

    public static ThreadUpdateApp getInstance() {
        if (instance == null) {
            instance = new ThreadUpdateApp();
        }
        return instance;
    }

    @Override
    public void run() {

        if (isRunning.compareAndSet(false, true)) {

            new Thread(() -> {

                try {
                    new ProcessUpdateApp().updateApp();

                    // SLEEP_TIME is 3,600,000 ms; divided by 60 and then by 1000 it logs 60
                    // minutes.
                    logger.info(String.format("Aguardando %1s minutos para a proxima execucao", (SLEEP_TIME / 60 / 1000)));

                } finally {
                    isRunning.set(false);
                    logger.debug("Thread de Atualizacao da Aplicacao finalizada");
                }

            }).start();

        }
    }

    public static boolean isRunning(){
        return isRunning.get();
    }
}
