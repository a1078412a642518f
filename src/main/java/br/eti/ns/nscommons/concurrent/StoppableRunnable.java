/*
 * A Runnable whose stop method ThreadManager calls during shutdown.
 */
package br.eti.ns.nscommons.concurrent;

public interface StoppableRunnable extends Runnable {

    public void stop() throws Exception;

}
