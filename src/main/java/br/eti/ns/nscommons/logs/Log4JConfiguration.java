/*
 * Adjusts the log4j root logger at run time: setRootLoggerLevel sets its level, and
 * configureAndAddFileAppender attaches a size-rolling file appender described by a
 * FileAppenderInfo.
 */
package br.eti.ns.nscommons.logs;

import java.io.IOException;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.RollingFileAppender;

public class Log4JConfiguration {

	public static void setRootLoggerLevel (org.apache.log4j.Level level) {
		Logger rootLogger = Logger.getRootLogger();
		rootLogger.setLevel(level);

	}

	public static void configureAndAddFileAppender(FileAppenderInfo fileAppenderInfo) throws IOException {
		Logger rootLogger = Logger.getRootLogger();

		PatternLayout layout =
				new PatternLayout("%d - [%-5p] [%t (%F:%L)] : %m %n");
		// The constructor opens the log file at once, which is where the IOException comes from;
		// every call adds a new appender, named after the file path.
		RollingFileAppender rollingFileAppender =
				new RollingFileAppender(layout, fileAppenderInfo.logFilePath);


		rollingFileAppender.setName(fileAppenderInfo.logFilePath);
		rollingFileAppender.setMaxFileSize(fileAppenderInfo.maxFileSize);
		rollingFileAppender.setMaxBackupIndex(fileAppenderInfo.maxBackupFiles);
		// The threshold drops events below this level for this file only; events must first pass
		// the root level.
		rollingFileAppender.setThreshold(fileAppenderInfo.level);

        rootLogger.addAppender(rollingFileAppender);
    }

	public static class FileAppenderInfo {
		public Level level;
		public String maxFileSize;
		public int maxBackupFiles;
		public String logFilePath;
	}
}
