package br.eti.ns.nssatclient.threads;

import br.eti.ns.nssatclient.process.ProcessSendXmlToWS;

import org.apache.log4j.Logger;

public class ThreadSendXmlsToWS implements Runnable {

    private static final Logger logger = Logger.getLogger(ThreadSendXmlsToWS.class);
    public static final int SLEEP_TIME = 300000; // 5 minutos
    private static boolean isRunning;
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
     * logged, never rethrown, and the flag is cleared in finally.
     */
    @Override
    public void run() {

        try {

            if (!isRunning) {
                
                isRunning = true;
                
                ProcessSendXmlToWS process = new ProcessSendXmlToWS();
                process.sendXmls();
            }

        } catch (Exception e) {
            
            logger.error(e.getMessage(), e);
            
        } finally {
            isRunning = false;
        }
    }

}
