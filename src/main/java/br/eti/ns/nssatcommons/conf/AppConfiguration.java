/*
 * Holds process-wide static configuration: a root folder chosen by operating system when the class
 * loads, the folder paths built from it, and the shared UserConfiguration stored as nsconfig.xml
 * under that root. loadConfiguration unmarshals that file if it exists, otherwise it saves a
 * default object or throws FileNotFoundException. Every path getter concatenates pathRoot at call
 * time, so setPathRootAsClassLocation must run before loadConfiguration for the file to be read
 * from, and written to, the new root.
 */
package br.eti.ns.nssatcommons.conf;

import br.eti.ns.nscommons.files.PathsUtils;
import br.eti.ns.nscommons.resources.OSValidator;
import br.eti.ns.nscommons.xml.JaxbUtils;
import br.eti.ns.nsvalidalicenca.NSLicense;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.xml.bind.JAXBException;

import org.apache.log4j.Logger;

public class AppConfiguration {

    private static final Logger logger = Logger.getLogger(AppConfiguration.class);
	
	/**
	 * Each suffix starts with "/" because it is appended directly to pathRoot, which carries no
	 * trailing slash.
	 */
	private static final String configurationFile = "/nsconfig.xml";
	private static final String pathRemessas = "/Remessas";
	private static final String pathProcessados = "/Processados";
	private static final String pathNsConcluido = "/nsConcluido";
	private static final String pathDocumentos = "/Documentos";
	private static final String pathPDFs = "/PDFs";
	/**
	 * Set by the static block below and replaced by setPathRootAsClassLocation; all path getters
	 * read it on every call.
	 */
	private static String pathRoot;
	
	/**
	 * Kept in memory only, through isFakeSAT and setFakeSAT; it is not part of UserConfiguration
	 * and is never written to the XML file.
	 */
	private static boolean fakeSAT = false;
        
        public static NSLicense nsLicense;
	

	static {
		if (OSValidator.isWindows()) {
			pathRoot = "C:/NSSAT";
		} else {
			pathRoot = "/NSSAT";
		}		
	}
    
	/**
	 * Starts as an object of constructor defaults, so getUserConfiguration and getSat return a
	 * non-null object even before loadConfiguration replaces it.
	 */
	private static UserConfiguration userConfiguration = new UserConfiguration();

	public static void loadConfiguration() throws IOException, JAXBException {
	    loadConfiguration(true);
    }

	/**
	 * With createIfNotExists false, a missing file raises FileNotFoundException and the current
	 * in-memory configuration is left unchanged.
	 */
	public static void loadConfiguration(boolean createIfNotExists) throws IOException, JAXBException {
		Path configurationFilePath = Paths.get(getConfigurationFile());
		if (Files.exists(configurationFilePath)) {
			userConfiguration = JaxbUtils.unmarshallFile(configurationFilePath, UserConfiguration.class);
		} else if (createIfNotExists) {
            logger.debug("Arquivo de configuracao nao existe. Um novo arquivo ser\u00e1 criado com os valores padr\u00e3o de configuracao");
            createDefaultConfiguration();
        } else {
            throw new FileNotFoundException("Arquivo de configuracao nao existe. (" + configurationFilePath.toString() + ")");
        }
	}

	/**
	 * Discards any in-memory changes, replaces them with a fresh default object and writes it
	 * straight to disk.
	 */
	private static void createDefaultConfiguration() throws IOException, JAXBException {
		userConfiguration = new UserConfiguration();
		saveConfigurationToXmlFile();
	}

	public static void saveConfigurationToXmlFile() throws JAXBException, IOException {
		String xml = JaxbUtils.marshallToString(userConfiguration, true);		
		// Written as UTF-8, as JaxbUtils reads it. Files.write overwrites any existing file and
		// fails if the root folder does not exist.
		Files.write(Paths.get(getConfigurationFile()), xml.getBytes(StandardCharsets.UTF_8));
	}
	
	/**
	 * Example: a location of "/opt/app/nssat.jar" is cut before ".jar" to "/opt/app/nssat", then
	 * before the last "/" to "/opt/app". A location without ".jar" is used unchanged. If no "/"
	 * precedes ".jar", lastIndexOf returns -1 and substring throws
	 * StringIndexOutOfBoundsException.
	 */
	public static void setPathRootAsClassLocation(Class klass) throws UnsupportedEncodingException {
		String path = PathsUtils.getClassPathLocation(klass);
		if (path.contains(".jar")) {
			path = path.substring(0, path.indexOf(".jar"));
			path = path.substring(0, path.lastIndexOf("/"));
		}
		pathRoot = path;
	}
	
	public static Sat getSat() {
	    return getUserConfiguration().getSat();
    }

	public static String getPathRoot() {
		return pathRoot;
	}

    public static String getConfigurationFile() {
        return pathRoot + configurationFile;
    }

    public static String getPathRemessas() {
        return pathRoot + pathRemessas;
    }

    public static String getPathProcessados() {
        return pathRoot + pathProcessados;
    }

    /**
     * Nested under the Processados folder, for example "/NSSAT/Processados/nsConcluido" on a
     * non-Windows root.
     */
    public static String getPathNsConcluido() {
        return getPathProcessados() + pathNsConcluido;
    }

    public static String getPathDocumentos() {
        return pathRoot + pathDocumentos;
    }

    public static String getPathPDFs() {
        return pathRoot + pathPDFs;
    }

	public static boolean isFakeSAT() {
		return fakeSAT;
	}

	public static void setFakeSAT(boolean fakeSAT) {
		AppConfiguration.fakeSAT = fakeSAT;
	}

	/**
	 * Returns the shared mutable instance. Edits made through it reach disk only after
	 * saveConfigurationToXmlFile runs.
	 */
	public static UserConfiguration getUserConfiguration() {
		return userConfiguration;
	}
}
