/*
 * Command executor that saves a copy of each file before it is overwritten or deleted, then lets
 * the base class make the change. Each copy goes to the same relative path and name under the
 * PATH_UPDATE_BACKUP folder of the base directory, which is where RevertCommandExecutor looks when
 * it restores files.
 */
package br.eti.ns.nsupdater.comands;

import br.eti.ns.nsupdater.comands.xml.Command;
import br.eti.ns.nsupdater.conf.AppConfiguration;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.apache.log4j.Logger;

public class BackupCommandExecutor extends CommandExecutor {
	
	private final static Logger logger = Logger.getLogger(BackupCommandExecutor.class);
	
	/**
	 * Kept per instance, so the backup folder is checked and created only on the first replace or
	 * delete.
	 */
	private boolean backupFolderCreated = false;
	
	public BackupCommandExecutor(String rootPath) throws IOException {
		super(rootPath);
	}

	@Override
	protected boolean executeReplace(Command command) throws IOException {
		Path targetPath = resolveUnderRoot(command.getPath(), command.getTarget());
		Path backupTargetPath = resolveUnderRoot(AppConfiguration.PATH_UPDATE_BACKUP, command.getPath(), command.getTarget());
		
		createBackupFolderIfNotExists();
			
		logger.info(String.format("Criando backup do arquivo %1s em %1s", targetPath, backupTargetPath));
		// A replace that creates a new file has nothing to save, so no backup is written and the
		// replace still goes ahead.
		if (Files.exists(targetPath)) {
			Files.createDirectories(backupTargetPath.getParent());
			// Files.copy without options fails when the destination exists, so a backup left by an
			// earlier run is removed first.
			Files.deleteIfExists(backupTargetPath);
			Files.copy(targetPath, backupTargetPath);
		}
		
		return super.executeReplace(command);
	}
	
	@Override
	protected boolean executeDelete(Command command) throws IOException {
		Path filePath = resolveUnderRoot(command.getPath(), command.getFile());
		Path backupTargetPath = resolveUnderRoot(AppConfiguration.PATH_UPDATE_BACKUP, command.getPath(), command.getFile());
		
		createBackupFolderIfNotExists();
		
		if (!Files.exists(filePath)) {
			logger.info(String.format("Arquivo %1s nao sera excluido pois o mesmo nao existe ", filePath));
			// Returns false without reaching the base delete, so a missing file causes neither a
			// backup nor an error.
			return false;
		} else {
			logger.info(String.format("Criando backup do arquivo %1s em %1s", filePath, backupTargetPath));
			Files.createDirectories(backupTargetPath.getParent());
			Files.deleteIfExists(backupTargetPath);
			Files.copy(filePath, backupTargetPath);
			return super.executeDelete(command);
		}
	}

	private void createBackupFolderIfNotExists() throws IOException {
		if (!backupFolderCreated) {
			Path backupFolder = Paths.get(rootPath, AppConfiguration.PATH_UPDATE_BACKUP);
			if (!Files.exists(backupFolder)) {
				// createDirectory, not createDirectories: the base directory itself must already
				// exist.
				Files.createDirectory(backupFolder);
			}
			backupFolderCreated = true;
		}
		
	}

	private Path resolveUnderRoot(String... more) throws IOException {
		Path path = Paths.get(rootPath, more);
		Path base = Paths.get(rootPath).toAbsolutePath().normalize();
		if (!path.toAbsolutePath().normalize().startsWith(base)) {
			throw new IOException("Caminho fora do diretorio base: " + path);
		}
		return path;
	}

}
