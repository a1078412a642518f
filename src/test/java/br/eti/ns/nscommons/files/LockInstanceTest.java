/*
 * Checks that a lock taken through LockInstance on a file is refused a second time, both inside
 * the same JVM and from a separate Java process. The test keeps the first lock, expects a second
 * attempt here to fail, then runs this class's main with the same path in a child JVM and reads
 * its exit code.
 */
package br.eti.ns.nscommons.files;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.io.IOException;
import java.nio.channels.OverlappingFileLockException;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LockInstanceTest {

    /** Second process: exits 3 when its lock is refused with IOException, 0 when it gets it. */
    public static void main(String[] args) {
        try {
            // The lock file path comes as the only argument, given by the test that starts this
            // process.
            new LockInstance().lockInstance(args[0]);
            System.exit(0);
        } catch (IOException e) {
            System.exit(3);
        }
    }

    @Test
    void secondLockIsRefusedInThisJvmAndInAnotherProcess(@TempDir Path dir) throws Exception {
        String lockFile = dir.resolve("appLock.ini").toString();
        new LockInstance().lockInstance(lockFile);

        // Within one JVM, java.nio reports a second lock on a region already held as
        // OverlappingFileLockException, not IOException.
        assertThrows(OverlappingFileLockException.class, () -> new LockInstance().lockInstance(lockFile));

        // Uses the running JVM's own java binary and class path, so the child finds LockInstance
        // and this class.
        Process other = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
                "-cp", System.getProperty("java.class.path"), LockInstanceTest.class.getName(), lockFile).inheritIO().start();
        // Exit code 3 is only reached through the IOException branch of main, so the lock held
        // here was seen from the other process.
        assertEquals(3, other.waitFor());
    }
}
