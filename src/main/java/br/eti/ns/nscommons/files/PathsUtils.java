/*
 * Static path helpers: locate where a class was loaded from, build the java executable path,
 * filter directory entries by suffix, take an exclusive file lock without blocking, and create
 * missing folders. None of them share state.
 */
package br.eti.ns.nscommons.files;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.channels.FileLock;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.log4j.Logger;

public class PathsUtils {

    private static final Logger logger = Logger.getLogger(PathsUtils.class);

    // Descobrir onde esta o codigo da classe no classpath
    public static String getClassPathLocation(Class klass) throws UnsupportedEncodingException {
        // The code source location is a URL path, so characters such as spaces arrive
        // percent-encoded. Decoding turns "%20" back into a space; a "+" stays a "+".
        String path = klass.getProtectionDomain().getCodeSource().getLocation().getPath();
        String decodedPath = URLDecoder.decode(path.replace("+", "%2B"), "UTF-8");
        // On Windows the URL path has a slash before the drive letter, so "/C:/app/lib.jar"
        // becomes "C:/app/lib.jar".
        if (System.getProperty("os.name").contains("indow")) {
            decodedPath = decodedPath.substring(1);
        }
        return decodedPath;
    }

    public static String getJavaHomeExecutablePath() {
        // Points at the JVM running this code, e.g. <java.home>/bin/java, with no file extension.
        return System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
    }

    public static DirectoryStream.Filter<Path> createPathFileExtensionsFilter(String filter) {
        return (entry) -> {
            String filename = entry.getFileName().toString();
            // Plain case-sensitive suffix match: "xml" accepts both "a.xml" and "axml".
            return filename.endsWith(filter);
        };
    }

    /**
     * Returns null when another process holds the lock, since tryLock does not wait; if it returns
     * null or throws, the finally block closes the file. On success the file stays open through
     * the lock's channel, which the caller must close.
     */
    public static java.nio.channels.FileLock lockPath(Path path) throws IOException {
        if (!Files.exists(path)) {
            Files.createFile(path);
        }

        RandomAccessFile randomAccessFile = new RandomAccessFile(path.toFile(), "rw");
        FileLock lock = null;
        try {
            lock = randomAccessFile.getChannel().tryLock();
        } finally {
            if (lock == null) {
                randomAccessFile.close();
            }
        }
        return lock;
    }

    public static void createPaths(Path... foldersList) throws IOException {
        for (Path path : foldersList) {
            if (!Files.exists(path)) {
                logger.info(String.format("Diretorio " + path.toString() + " nao existe e sera criado."));
                Files.createDirectories(path);
            }
        }
    }

}
