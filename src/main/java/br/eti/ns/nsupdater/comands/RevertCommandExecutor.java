/*
 * Undoes update commands: revertCommands replays a list through the inherited dispatch in reverse
 * order, and each overridden method performs the inverse of the base operation. Replaced and
 * deleted files are restored from PATH_UPDATE_BACKUP, the same locations BackupCommandExecutor
 * writes to. Created directories are removed and renames are moved back.
 */
package br.eti.ns.nsupdater.comands;

import br.eti.ns.nsupdater.comands.xml.Command;
import br.eti.ns.nsupdater.conf.AppConfiguration;

import java.io.IOException;
import java.nio.file.DirectoryNotEmptyException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import org.apache.log4j.Logger;

public class RevertCommandExecutor extends CommandExecutor {
	
	private final Logger logger = Logger.getLogger(RevertCommandExecutor.class);

	public RevertCommandExecutor(String rootPath) {
		super(rootPath);
	}

	/**
	 * Desfaz cada {@link Command} da lista passada, do ultimo ao primeiro.
	 * Erros de diretorio nao vazio sao apenas registrados em log.
	 * 
	 * @param commandList
	 *            - {@link List} de {@link Command}s
	 * 
	 * @throws Exception
	 */
	public void revertCommands(List<Command> commandList) throws Exception {
		// Later commands are undone first. For example, renames A to B and then B to C are undone
		// as C to B, then B to A.
		for (int i = commandList.size() - 1; i >= 0; i--) {
			final Command command = commandList.get(i);
			try {
				execute(command);
			} catch (DirectoryNotEmptyException e) {
				logger.error(e.getMessage(), e);
			}
		}
	}
	
	@Override
	protected boolean executeReplace(final Command command)	throws IOException {
		Path targetPath = resolveUnderRoot(command.getPath(), command.getTarget());
		Path backupTargetPath = resolveUnderRoot(AppConfiguration.PATH_UPDATE_BACKUP, command.getPath(), command.getTarget());
		
		logger.info(String.format("Desfazendo substituicao de arquivo: %1s -> %1s", backupTargetPath, targetPath));
		// A replace that created a new file left no backup, so that file stays in place and false
		// is returned.
		if (!Files.exists(backupTargetPath)) {
			logger.warn("Arquivo de backup nao existe. Substituicao nao sera desfeita.");
			return false;
		} else {
			// The target is removed first because Files.copy without options refuses an existing
			// destination.
			Files.deleteIfExists(targetPath);
			Files.copy(backupTargetPath, targetPath);
			return true;
		}
	}
	
	@Override
	protected boolean executeCreateDirectory(final Command command) throws IOException {
		Path targetPath = resolveUnderRoot(command.getPath(), command.getTarget());
		logger.info("Desfazendo criacao de diretorio: " + targetPath);
		
		// Fails with DirectoryNotEmptyException if the directory still holds files; revertCommands
		// logs this and moves on.
		return Files.deleteIfExists(targetPath);
	}
	
	@Override
	protected boolean executeDelete(final Command command) throws IOException {
		Path filePath = resolveUnderRoot(command.getPath(), command.getFile());
		Path backupTargetPath = resolveUnderRoot(AppConfiguration.PATH_UPDATE_BACKUP, command.getPath(), command.getFile());
		
		logger.info("Desfazendo exclusao de arquivo: " + filePath);
		if (!Files.exists(backupTargetPath)) {
			logger.warn("Arquivo de backup nao existe. Exclusao nao sera desfeita.");
			return false;
		} else {
			Files.copy(backupTargetPath, filePath);
			return true;
		}
	}
	
	@Override
	protected boolean executeRename(final Command command) throws IOException {
		Path newNamePath = resolveUnderRoot(command.getPath(), command.getTarget());
		Path oldNamePath = resolveUnderRoot(command.getPath(), command.getFile());
		
		logger.info(String.format("Desfazendo substituicao de arquivo: %1s -> %1s", newNamePath, oldNamePath));
		
		// Moves the target back to the file name with no existence check, so a missing target
		// throws.
		Files.move(newNamePath, oldNamePath);
		return true;
	}
	
	/**
	 * Returns true, so an execution counts as reverted even though its effects remain.
	 */
	@Override
	protected boolean executeExecute(final Command command) throws IOException {
		/* Nao e possivel desfazer uma execucao. */
		return true;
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
