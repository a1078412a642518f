package br.eti.ns.nssatclient.files;

import java.nio.file.Path;

/**
 * Exception when backup is enabled but the backup path is not available to use
 */
public class BackupFolderNotFoundException extends BackupException {

   private final Path backupFolder;

   /**
    * The folder path goes into the message and is also kept for callers through getBackupFolder.
    */
   public BackupFolderNotFoundException(Path backupFolder) {
      super("Diretorio nao encontrado ou nao acessivel: " + backupFolder);
      this.backupFolder = backupFolder;
   }

   public Path getBackupFolder() {
      return backupFolder;
   }
}
