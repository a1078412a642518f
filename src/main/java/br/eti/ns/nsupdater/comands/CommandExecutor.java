/*
 * Applies one update Command to the file system under the base directory, according to its type.
 * execute dispatches to one protected method per type, and each returns true when it changed
 * something or false when it skipped; I/O failures are thrown. Subclasses override these methods
 * but keep the dispatch, so the same commands can be backed up first or undone. Every relative
 * path goes through resolveUnderRoot before use.
 */
package br.eti.ns.nsupdater.comands;

import br.eti.ns.nscommons.files.FilesUtils;
import br.eti.ns.nscommons.files.PathsUtils;
import br.eti.ns.nsupdater.comands.xml.Command;
import br.eti.ns.nsupdater.conf.AppConfiguration;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

public class CommandExecutor {
	
	private final static Logger logger = Logger.getLogger(CommandExecutor.class);
	
	protected final String rootPath;

	public CommandExecutor(final String rootPath) {
		this.rootPath = rootPath;
	}

	public boolean execute(final Command command) throws Exception {
		switch (command.getType()) {
		case REPLACE:
			return executeReplace(command);
		case CREATE_DIRECTORY:
			return executeCreateDirectory(command);
		case DELETE:
			return executeDelete(command);
		case RENAME:
			return executeRename(command);
		case EXECUTE:
			return executeExecute(command);
		default:
			logger.error("Comando desconhecido: " + command.getType());
			return false;
		}
	}

	protected boolean executeReplace(final Command command) throws IOException {
		Path targetPath = resolveUnderRoot(command.getPath(), command.getTarget());
		// The source is looked up in PATH_UPDATE_TEMP by file name alone, without the command's
		// path, while the destination is path plus target.
		Path sourcePath = resolveUnderRoot(AppConfiguration.PATH_UPDATE_TEMP, command.getFile());

		// Garante que o diretorio onde este arquivo deve ser colocado exista
		FilesUtils.createDirectoryIfNotExists(targetPath.getParent());

		// This runs after the parent folder is created, so a missing source still leaves that
		// folder behind.
		if (!Files.exists(sourcePath)) {
			throw new NoSuchFileException(sourcePath.toString());
		}

		if (Files.deleteIfExists(targetPath)) {
			logger.info("Substituindo arquivo " + targetPath);
		} else {
			logger.info("Criando arquivo " + targetPath);
		}

		Files.copy(sourcePath, targetPath);
		
		return true;
	}

	protected boolean executeCreateDirectory(final Command command) throws IOException {
		Path targetPath = resolveUnderRoot(command.getPath(), command.getTarget());
		if (!Files.exists(targetPath)) {
			logger.info("Criando diretorio " + targetPath);
			// Only the last path element is created, so its parent must already exist or an
			// IOException is thrown.
			Files.createDirectory(targetPath);
			return true;
		} else {
			logger.info(String.format("Diretorio %1s nao sera criado pois ja existe", targetPath));	
			return false;
		}
	}

	protected boolean executeDelete(final Command command) throws IOException {
		Path filePath = resolveUnderRoot(command.getPath(), command.getFile());
		// On a non-empty directory, deleteIfExists throws DirectoryNotEmptyException instead of
		// returning false.
		if (Files.deleteIfExists(filePath)) {
			logger.info("Excluindo arquivo " + filePath);
			return true;
		} else {
			logger.info(String.format("Arquivo %1s nao sera excluido pois o mesmo nao existe ", filePath));
			return false;
		}
	}

	protected boolean executeRename(final Command command) throws IOException {
		Path targetPath = resolveUnderRoot(command.getPath(), command.getTarget());
		Path sourcePath = resolveUnderRoot(command.getPath(), command.getFile());
		
		logger.info(String.format("Renomeando arquivo %1s para %1s", sourcePath, targetPath));
		if (!Files.exists(targetPath)) {
			// If the source does not exist, move throws NoSuchFileException.
			Files.move(sourcePath, targetPath);
			return true;
		} else {
			logger.info(String.format("Arquivo %1s nao sera renomeado para %1s pois ja existe um arquivo com este nome", sourcePath, targetPath));
			return false;
		}
	}

	protected boolean executeExecute(final Command command) throws IOException {
		List<String> execList = new ArrayList<>();
		// The test is case-sensitive, so "x.JAR" is run directly rather than through java -jar.
		if (isJar(command.getFile())) {
			execList.add(PathsUtils.getJavaHomeExecutablePath());
			execList.add("-jar");
			execList.add("-Dfile.encoding=UTF-8");
		}
		String runCommand = resolveUnderRoot(command.getPath(), command.getFile()).toString();
		execList.add(runCommand);
		logger.info("Executando comando " + StringUtils.join(execList, " "));
		// Arguments are passed as an array, with no shell; the process is not awaited, so true
		// only means it was started.
		Runtime.getRuntime().exec(execList.toArray(new String[execList.size()]));
		return true;
	}
	
	private boolean isJar(String filename) {
		return filename.endsWith(".jar");
	}

	private Path resolveUnderRoot(String... more) throws IOException {
		// Example: rootPath "/opt/app", path "lib" and target "../../etc/x" join to
		// "/opt/app/lib/../../etc/x", which normalizes to "/opt/etc/x" and is rejected. The check
		// compares whole path elements, so "/opt/app2" fails too. The joined path is returned
		// without normalizing.
		Path path = Paths.get(rootPath, more);
		Path base = Paths.get(rootPath).toAbsolutePath().normalize();
		if (!path.toAbsolutePath().normalize().startsWith(base)) {
			throw new IOException("Caminho fora do diretorio base: " + path);
		}
		return path;
	}
}
