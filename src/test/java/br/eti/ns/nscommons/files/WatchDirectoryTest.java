/*
 * Checks that WatchDirectory keeps reporting new files after its event queue overflows. The
 * fileCreated callback records each name and then blocks on a latch, so while the watcher thread
 * is stuck, 600 more files pile up as events. After the latch is released, a last file must still
 * be reported. The watcher runs on its own thread, which is stopped and joined at the end.
 */
package br.eti.ns.nscommons.files;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WatchDirectoryTest {

    /** More events than the watch key holds while a callback is busy: the watcher overflows and goes on. */
    @Test
    void reportsNewFilesAfterAnEventOverflow(@TempDir Path dir) throws Exception {
        CountDownLatch busy = new CountDownLatch(1);
        Set<String> created = ConcurrentHashMap.newKeySet();
        WatchDirectory watch = new WatchDirectory(dir) {
            @Override
            public void fileCreated(Path file) {
                created.add(file.getFileName().toString());
                try {
                    // Blocks only until busy is counted down; every call after that returns at
                    // once.
                    busy.await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }

            @Override
            public void fileModified(Path file) {
            }

            @Override
            public void fileDeleted(Path file) {
            }
        };
        Thread thread = new Thread(watch);
        thread.start();
        try {
            Thread.sleep(1000);
            Files.createFile(dir.resolve("primeiro"));
            waitFor(created, "primeiro");
            // Made while the first callback is still blocked, so none of these events can be
            // handled yet.
            for (int i = 0; i < 600; i++) {
                Files.createFile(dir.resolve("arquivo" + i));
            }
            Thread.sleep(1000);
            // Releases the blocked callback; the second sleep lets the watcher work through what
            // is left of the backlog before the last file is made.
            busy.countDown();
            Thread.sleep(1000);
            // Reported only if the watcher came through the overflow and is still registered on
            // the folder.
            Files.createFile(dir.resolve("ultimo"));
            waitFor(created, "ultimo");
        } finally {
            // The stop and join run even when an assertion fails, so the watcher thread does not
            // outlive the test.
            watch.stop();
            thread.join(5000);
        }
    }

    private static void waitFor(Set<String> created, String name) throws InterruptedException {
        // Polls every 100 ms for at most 50 rounds, giving each name about 5 seconds before the
        // assertion fails.
        for (int i = 0; i < 50 && !created.contains(name); i++) {
            Thread.sleep(100);
        }
        assertTrue(created.contains(name), name + " nao foi informado");
    }
}
