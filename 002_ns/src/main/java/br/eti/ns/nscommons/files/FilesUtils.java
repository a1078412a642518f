package br.eti.ns.nscommons.files;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.MalformedInputException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.List;

import org.apache.log4j.Logger;

public class FilesUtils {

    private static final Logger logger = Logger.getLogger(FilesUtils.class);

    /**
     * Tries the charsets in the given order and returns the lines from the first one that decodes
     * without a MalformedInputException. Only decoding errors move on to the next charset. Other
     * I/O errors, and the decoding error of the last charset, propagate.
     */
    public static List<String> readAllLinesTryingCharsets(Path file, Charset... charsets) throws IOException {

        for (int i = 0; i < charsets.length; i++) {
            try {
                List<String> fileLines = Files.readAllLines(file, charsets[i]);
                return fileLines;
            } catch (MalformedInputException e) {
                if (i == charsets.length - 1) {
                    throw e;
                } else {
                    // Try next charset
                    continue;
                }
            }
        }
        // Reached only when no charsets are passed; the caller then gets null.
        return null;
    }

    public static void copyURLToFile(URL url, Path destination) throws IOException {
        try (InputStream inputStream = url.openStream()) {
            // REPLACE_EXISTING overwrites the destination file if one exists.
            Files.copy(inputStream, destination, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    public static boolean createDirectoryIfNotExists(String directory) throws IOException {
        return createDirectoryIfNotExists(Paths.get(directory));
    }

    /**
     * Returns true only when this call created the path, parents included. Returns false whenever
     * the path already exists, even if it is a regular file.
     */
    public static boolean createDirectoryIfNotExists(Path directory) throws IOException {
        if (!Files.exists(directory)) {
            Files.createDirectories(directory);
            return true;
        }
        return false;
    }
}
