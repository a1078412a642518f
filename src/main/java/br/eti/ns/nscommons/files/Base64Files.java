/*
 * Encodes a file's full contents as one standard Base64 string, reading the whole file into memory
 * first.
 */
package br.eti.ns.nscommons.files;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;

public class Base64Files {

    public static String toBase64String(Path file) throws IOException {
        byte[] sourceBytes = Files.readAllBytes(file);
        return Base64.getEncoder().encodeToString(sourceBytes);
    }
}
