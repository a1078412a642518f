/*
 * Runs the updater process: main takes the base directory as its only argument, adds a rolling log
 * file under it, pauses, and hands the directory to LocalUpdater to apply the pending update.
 * startNSUpdate is the launching side and starts a separate JVM that runs the updater jar with
 * that same directory as its argument.
 */
package br.eti.ns.nsupdater;

import br.eti.ns.nscommons.files.PathsUtils;
import br.eti.ns.nsupdater.conf.AppConfiguration;
import br.eti.ns.nsupdater.service.local.LocalUpdater;

import java.io.File;
import java.io.IOException;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.RollingFileAppender;

public class NSUpdaterApp {

	private final static Logger logger = Logger.getLogger(NSUpdaterApp.class);

	private static String rootPath;

	public static void startNSUpdate(String rootPath) throws IOException {
		// The base directory appears twice: inside the jar path, and as the last argument, which
		// becomes args[0] in main.
		String[] args = new String[] {
				PathsUtils.getJavaHomeExecutablePath(),
				"-jar",
				"-Dfile.encoding=UTF-8",
				rootPath + File.separator + AppConfiguration.NS_UPDATER,
				rootPath
		};
		// exec returns once the process has started, without waiting for it, and the returned
		// Process is not kept.
		Runtime.getRuntime().exec(args);
	}
	
	public static void main(String[] args) {
		try {
			if (args.length == 0) {
				System.out
					.println("Nenhum argumento passado para a aplicacao. E necessario fornecer o rootPath como argumento");
				return;
			}

			rootPath = args[0];
			configureAndAddFileAppender(rootPath);
			logger.info("Aguardando tempo de 3 segundos antes de inicializar o processo de update");
			Thread.sleep(3000);

			LocalUpdater localUpdater = new LocalUpdater(rootPath);
			localUpdater.applyLocalUpdate();
		} catch (Exception e) {
			// Any failure, including one from the update itself, is only logged, and main returns
			// normally.
			logger.error(e.getMessage(), e);
		}
	}

	/**
	 * Configura em tempo de execucao um {@link RollingFileAppender} do Log4J
	 * no logger raiz, gravando em logs/updater.log dentro do diretorio base.
	 * 
	 * @param rootPath {@link String} com o diretorio base do sistema
	 * 
	 * @throws IOException
	 * 
	 */
	public static void configureAndAddFileAppender(String rootPath) throws IOException {
		Logger rootLogger = Logger.getRootLogger();

		PatternLayout layout = new PatternLayout("%d - [%-5p] [%t (%F:%L)] : %m %n");
		RollingFileAppender rollingFileAppender = new RollingFileAppender(layout, rootPath + "/logs/updater.log");
		rollingFileAppender.setName("updater.log");
		rollingFileAppender.setMaxFileSize("15MB");
		// A backup index of zero keeps no rolled copies, so log4j truncates updater.log when it
		// reaches 15MB.
		rollingFileAppender.setMaxBackupIndex(0);
		rollingFileAppender.setThreshold(Level.ALL);
		rootLogger.addAppender(rollingFileAppender);
	}
}
