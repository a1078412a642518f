/*
 * Loads classpath resources through the current thread's context class loader, as a stream, a URL
 * or a whole UTF-8 string.
 */
package br.eti.ns.nscommons.resources;

import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Scanner;

public class ResourceUtils {

	public static InputStream loadResourceAsStream(String path) {
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		return loader.getResourceAsStream(path);
	}

	public static URL loadResource (String path){
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		return loader.getResource(path);
	}

	public static String loadAsString(String path) throws URISyntaxException, IOException {
		ClassLoader loader = Thread.currentThread().getContextClassLoader();

		try (InputStream stream = loader.getResourceAsStream(path)) {
			// The "\\A" delimiter matches only at input start, so next() returns the entire stream
			// as one token; an empty resource has no token and yields "".
			Scanner scanner = new Scanner(stream, "UTF-8").useDelimiter("\\A");
			return scanner.hasNext() ? scanner.next() : "";
		}
	}
}
