package br.eti.ns.nssatclient.files;

import br.eti.ns.nscommons.exceptions.FieldNotFoundException;
import br.eti.ns.nssatcommons.conf.AppConfiguration;
import br.eti.ns.nssatcommons.conf.UserConfiguration;
import br.gov.sp.fazenda.CFeInfo;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

public class BackupUtils {

   private static final Logger logger = Logger.getLogger(BackupUtils.class);

   /**
    * Get Backup path configured by user and check if the path exists
    *
    * @return true
    * @throws BackupFolderNotFoundException when the configured backup path does not exist
    */
   public static boolean isBackupPathValid() throws BackupFolderNotFoundException {
      // Reached through isBackupEnabledAndIsPathValid only after the configured path was found not
      // blank.
      Path backupRootFolderPath = Paths.get(AppConfiguration.getUserConfiguration().getBackuPath());
      if(!Files.exists(backupRootFolderPath)) {
         logger.warn("Diretorio configurado para backup de documentos nao existe ou nao esta acessivel pela aplicacao: " + backupRootFolderPath);
         throw new BackupFolderNotFoundException(backupRootFolderPath);
      }
      return true;
   }

   /**
    * Check that the backup process is enabled and works on disk
    *
    * @return true when backup is enabled and disk directory exists
    * @throws BackupFolderNotFoundException
    */
   public static boolean isBackupEnabledAndIsPathValid() throws BackupFolderNotFoundException {
      // Short-circuit: a blank path returns false without checking the folder or throwing.
      return isBackupEnabled() && isBackupPathValid();
   }

   /**
    * Backup is active only when has a backup path configured
    *
    * @return
    */
   public static boolean isBackupEnabled() {
      String caminhoBackup = AppConfiguration.getUserConfiguration().getBackuPath();
      if(StringUtils.isBlank(caminhoBackup)) {
         logger.debug("Backup de XML nao configurado");
         return false;
      }
      return true;
   }

   /**
    * Return backup folder from xml string and some user configurations
    *
    * @param xml
    * @return
    * @throws IOException
    * @throws FieldNotFoundException
    */
   public static Path getBackupFolderFromCFeXml(String xml) throws IOException, FieldNotFoundException {

      String cnpjEmitente = CFeInfo.getEmitCnpj(xml);
      String dDocumento = CFeInfo.getDEmi(xml);

      // dEmi is split by position: the first four characters are the year, the next two the month,
      // the rest the day. A value shorter than six characters throws here.
      String year = dDocumento.substring(0, 4);
      String month = dDocumento.substring(4, 6);
      String day = dDocumento.substring(6);

      String caminhoBackup = AppConfiguration.getUserConfiguration().getBackuPath();
      UserConfiguration.BackupPattern backupPattern = AppConfiguration.getUserConfiguration().getBackupPattern();

      // An unset pattern falls back to the most detailed layout, the same one the default branch
      // uses.
      if(backupPattern == null) {
         backupPattern = UserConfiguration.BackupPattern.CNPJ_EMITENTE_ANO_MES_DIA;
      }

      Path backupFolder;

      // Folders nest as backup root / emitter CNPJ / year, then month and day depending on the
      // pattern.
      switch(backupPattern) {
         case CNPJ_EMITENTE_ANO:
            backupFolder = Paths.get(caminhoBackup, cnpjEmitente, year);
            break;
         case CNPJ_EMITENTE_ANO_MES:
            backupFolder = Paths.get(caminhoBackup, cnpjEmitente, year, month);
            break;
         default:
            backupFolder = Paths.get(caminhoBackup, cnpjEmitente, year, month, day);
            break;
      }

      if(!Files.exists(backupFolder)) {
         logger.info("Criando diretorio de backup para a data atual:" + backupFolder);
         // createDirectories also creates missing parents such as the CNPJ and year folders.
         Files.createDirectories(backupFolder);
      }
      return backupFolder;

   }

}
