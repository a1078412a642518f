/*
 * Static file helpers that share no state: read text trying charsets in turn, copy a URL's content
 * to a file, create directories only when absent, and delete a directory tree.
 */
package br.eti.ns.nscommons.files;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.MalformedInputException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.List;

import org.apache.log4j.Logger;

public class FilesUtils {

    private static final Logger logger = Logger.getLogger(FilesUtils.class);
    
    /**
     * Returns the lines from the first charset that decodes the file, e.g. UTF-8 then ISO-8859-1;
     * only a decoding failure moves on to the next charset, while other IO errors propagate at
     * once.
     */
    public static List<String> readAllLinesTryingCharsets(Path file, Charset... charsets) throws IOException {
        for (int i = 0; i < charsets.length; i++) {
            try {
                return Files.readAllLines(file, charsets[i]);
            } catch (MalformedInputException e) {
                // A decoding failure on the last charset is rethrown; with no charsets given the
                // loop never runs and null is returned.
                if (i == charsets.length - 1)
                    throw e;
            }
        }
        return null;
    }
    
    public static void copyURLToFile(URL url, Path destination) throws IOException {
        try (InputStream inputStream = url.openStream()) {
            Files.copy(inputStream, destination, StandardCopyOption.REPLACE_EXISTING);
        }
    }
    
    public static boolean createDirectoryIfNotExists(String directory) throws IOException {
        return createDirectoryIfNotExists(Paths.get(directory));
    }
    
    /**
     * Returns true only when this call created the directory, parents included; an existing path,
     * even a regular file, gives false.
     */
    public static boolean createDirectoryIfNotExists(Path directory) throws IOException {
        if (!Files.exists(directory)) {
            Files.createDirectories(directory);
            return true;
        } else {
            return false;
        }
    }

    public static void deleteDirectory(Path directory) throws IOException {
        // Deletes depth first, each file as it is visited and each directory after its contents,
        // so every directory is already empty when deleted; the first failure stops the walk.
        Files.walkFileTree(directory, new SimpleFileVisitor<Path>() {
            @Override
            public FileVisitResult visitFile(Path file, BasicFileAttributes attrs)
                    throws IOException {
                Files.delete(file);
                return FileVisitResult.CONTINUE;
            }

            @Override
            public FileVisitResult postVisitDirectory(Path dir, IOException e)
                    throws IOException {
                if (e == null) {
                    Files.delete(dir);
                    return FileVisitResult.CONTINUE;
                } else {
                    // directory iteration failed
                    throw e;
                }
            }
        });
    }
}
