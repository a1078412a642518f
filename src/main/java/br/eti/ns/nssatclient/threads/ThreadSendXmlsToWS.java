package br.eti.ns.nssatclient.threads;

import br.eti.ns.nssatclient.process.ProcessSendXmlToWS;

import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.log4j.Logger;

public class ThreadSendXmlsToWS implements Runnable {

    private static final Logger logger = Logger.getLogger(ThreadSendXmlsToWS.class);
    public static final int SLEEP_TIME = 300000; // 5 minutos
    private static final AtomicBoolean isRunning = new AtomicBoolean();
    private static ThreadSendXmlsToWS instance;

    private ThreadSendXmlsToWS() {}
    
    public static ThreadSendXmlsToWS getInstance() {
        if (instance == null) {
            instance = new ThreadSendXmlsToWS();
        }
        return instance;
    }

    /**
     * While a previous run is active, isRunning makes this call skip sendXmls. Exceptions are
     * logged, never rethrown, and the run that set the flag clears it in finally.
     */
    @Override
    public void run() {

        try {

            if (isRunning.compareAndSet(false, true)) {

                try {
                    ProcessSendXmlToWS process = new ProcessSendXmlToWS();
                    process.sendXmls();
                } finally {
                    isRunning.set(false);
                }
            }

        } catch (Exception e) {
            
            logger.error(e.getMessage(), e);
            
        }
    }

}
