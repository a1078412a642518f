package br.eti.ns.nscommons.files;

import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Garante uma unica instancia da aplicacao por meio de um lock no arquivo informado.
 */
public class LockInstance {

    private static final Logger logger = Logger.getLogger(LockInstance.class);

    /**
     * Locks held by this JVM. They are kept here, not in the instance, because the caller drops
     * its LockInstance right away and a collected channel would release the lock. The lock lasts
     * until the JVM ends.
     */
    private static final Map<Path, FileLock> locks = new HashMap<>();

    /**
     * Creates the file when missing and locks it. Throws IOException when another process holds
     * the lock, and OverlappingFileLockException when this JVM already holds it. A second channel
     * is never opened on a file this JVM has locked, because closing it could release the lock on
     * some systems.
     */
    public void lockInstance(String lockFile) throws IOException {
        Path path = Paths.get(lockFile).toAbsolutePath().normalize();
        synchronized (locks) {
            if (locks.containsKey(path)) {
                throw new OverlappingFileLockException();
            }

            FileChannel channel = FileChannel.open(path, StandardOpenOption.CREATE, StandardOpenOption.WRITE);
            FileLock lock = channel.tryLock();
            if (lock == null) {
                channel.close();
                throw new IOException("Arquivo " + path + " bloqueado por outra instancia da aplicacao");
            }

            logger.debug("Lock obtido no arquivo " + path);
            locks.put(path, lock);
        }
    }
}
