package br.eti.ns.nscommons.resources;

import java.io.InputStream;
import java.net.URL;

public class ResourceUtils {

    /**
     * Uses the thread context class loader; the path takes no leading slash, and a missing
     * resource yields null.
     */
    public static InputStream loadResourceAsStream(String path) {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        return loader.getResourceAsStream(path);
    }

    public static URL loadResource(String path) {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        return loader.getResource(path);
    }
}
