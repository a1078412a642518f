/*
 * Holds one lazily created ThreadManager, made with getInstance(5) on the first call and returned
 * on later calls.
 */
package br.eti.ns.nssatclient.threads;

import br.eti.ns.nscommons.concurrent.ThreadManager;

public class SATThreadManager {

    private static ThreadManager threadManager;

    public static ThreadManager getThreadManager() {
        if (threadManager == null) {
            threadManager = ThreadManager.getInstance(5);
        }
        return threadManager;
    }
}
