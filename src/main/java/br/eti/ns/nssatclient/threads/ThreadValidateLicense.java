/*
 * Validates the license on the calling thread, logging any exception. A plain static boolean marks
 * a run in progress and is reset in finally whether or not this call ran the validation.
 */
package br.eti.ns.nssatclient.threads;

import br.eti.ns.nssatclient.process.ProcessValidateLicense;

import org.apache.log4j.Logger;

public class ThreadValidateLicense implements Runnable {

    private static final Logger logger = Logger.getLogger(ThreadValidateLicense.class);
    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms, which still fits in an int.
     */
    public static final int SLEEP_TIME = 24 * 60 * 60 * 1000; // 24 horas (em milisegundos)
    private static boolean isRunning;
    private static ThreadValidateLicense instance;

    private ThreadValidateLicense() {}
    
    public static ThreadValidateLicense getInstance() {
        if (instance == null) {
            instance = new ThreadValidateLicense();
        }
        return instance;
    }

    @Override
    public void run() {

        try {

            if (!isRunning) {
                
                isRunning = true;
                
                ProcessValidateLicense process = new ProcessValidateLicense();
                process.validateLicense();
            }

        } catch (Exception e) {
            
            logger.error(e.getMessage(), e);
            
        } finally {
            isRunning = false;
        }
    }

}
