/*
 * Runs tasks on a shared thread pool and runs periodic tasks through a Timer, which hands each run
 * to that pool. It also tracks stoppable tasks so that shutdown can ask them to end. getInstance
 * creates the single instance on its first call. shutDown cancels the timer, stops the registered
 * tasks, then drains the pool.
 */
package br.eti.ns.nscommons.concurrent;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

public class ThreadManager {

    private static final Logger logger = Logger.getLogger(ThreadManager.class);

    private final ThreadPoolExecutor threadPool;

    private final Timer timer;

    private final List<StoppableRunnable> stoppableRunnables;

    private static ThreadManager instance;

    /**
     * A SynchronousQueue holds no tasks, so each submission goes straight to an idle thread or to
     * a new one. Because the thread count has no upper bound, tasks are not rejected before
     * shutdown. Threads above corePoolSize end after two idle minutes.
     */
    private ThreadManager(int corePoolSize) {
        threadPool = new ThreadPoolExecutor(
                corePoolSize,
                Integer.MAX_VALUE,
                2L,
                TimeUnit.MINUTES,
                new SynchronousQueue<Runnable>(),
                new ThreadFactory() {
                    @Override
                    public Thread newThread(Runnable r) {
                        return new Thread(r);
                    }
                });

        stoppableRunnables = new ArrayList<>();
        timer = new Timer();
    }

    /**
     * Only the first call's corePoolSize takes effect; later calls return the existing instance
     * whatever argument they pass.
     */
    public static ThreadManager getInstance(int corePoolSize) {
        if (instance == null) {
            instance = new ThreadManager(corePoolSize);
        }

        return instance;
    }

    public void executeRunnable(Runnable runnable) {
        threadPool.execute(runnable);
        printThreadPoolStats();
    }

    /**
     * The task is kept in the list so that shutDown can call its stop method.
     */
    public void executeStoppableRunnable(StoppableRunnable stoppableRunnable) {
        stoppableRunnables.add(stoppableRunnable);
        threadPool.execute(stoppableRunnable);
        printThreadPoolStats();
    }

    public void executeScheduledRunnable(final Runnable runnable, long period) {
        executeScheduledRunnable(runnable, 0L, period);
    }

    /**
     * Timer.schedule uses a fixed delay, in milliseconds. Each tick only submits runnable to the
     * pool, so the timer thread is not held up by the task, and runs may overlap when one lasts
     * longer than period.
     */
    public void executeScheduledRunnable(final Runnable runnable, long delay, long period) {
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                executeRunnable(runnable);
            }
        }, delay, period);
        printThreadPoolStats();
    }

    /**
     * Cancels the timer first so no new runs are submitted, then calls stop on each registered
     * task, logging any failure instead of propagating it. The pool then gets 20 seconds to
     * finish. After that, shutdownNow interrupts the tasks and 20 more seconds are allowed before
     * an InterruptedException is thrown. When the method returns normally, it returns true.
     */
    public boolean shutDown() throws InterruptedException {
        logger.info("Parando processos da aplicacao");

        timer.cancel();
        stoppableRunnables.stream().forEach((stoppableRunnable) -> {
            try {
                stoppableRunnable.stop();
            } catch (Exception e1) {
                logger.error(e1.getMessage(), e1);
            }
        });

        threadPool.shutdown();
        int waitTime = 20;

        try {
            if (!threadPool.awaitTermination(waitTime, TimeUnit.SECONDS)) {
                threadPool.shutdownNow();

                if (!threadPool.awaitTermination(waitTime, TimeUnit.SECONDS)) {
                    throw new InterruptedException("Nao foi possivel finalizar os processos da aplicacao");
                }
            }

            logger.info("Processos da aplicacao finalizados");
            return true;
        } catch (InterruptedException e) {
            threadPool.shutdownNow();
            throw e;
        }
    }

    private void printThreadPoolStats() {
        logger.debug("Threads ativas: " + threadPool.getActiveCount());
    }

    public boolean isShutDown() {
        return threadPool.isShutdown();
    }
}
