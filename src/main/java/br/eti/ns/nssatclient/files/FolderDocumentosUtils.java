package br.eti.ns.nssatclient.files;

import br.eti.ns.nscommons.exceptions.FieldNotFoundException;
import br.eti.ns.nssatcommons.conf.AppConfiguration;
import br.gov.sp.fazenda.CFeInfo;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.apache.log4j.Logger;

/**
 * Class for all actions with folder Documentos from Nssat
 * Based on constants in {@link AppConfiguration}
 */
public class FolderDocumentosUtils {

   private static final Logger logger = Logger.getLogger(FolderDocumentosUtils.class);

   /**
    * Create a file on folder Documentos from a String, if a file exists replace it with new file
    *
    * @param cfeString
    * @return
    * @throws FieldNotFoundException
    * @throws IOException
    * @throws BackupException
    */
   public static Path createXmlFileFromCFeString(String cfeString) throws FieldNotFoundException, IOException, BackupException {
      // The name is "AD" plus the document Id without its first three characters. Cancellations
      // use "ADC". An Id shorter than three characters throws here.
      String filename = "AD" + CFeInfo.getId(cfeString).substring(3) + ".xml";
      return saveXmlFileAndBackup(cfeString, filename);
   }

   /**
    * Create a cancel file on folder Documentos from a String, if a file exists replace it with new file
    *
    * @param cfeCancString
    * @return
    * @throws FieldNotFoundException
    * @throws IOException
    * @throws BackupException
    */
   public static Path createXmlFileFromCancCFeString(String cfeCancString) throws FieldNotFoundException, IOException, BackupException {
      String filename = "ADC" + CFeInfo.getId(cfeCancString).substring(3) + ".xml";
      return saveXmlFileAndBackup(cfeCancString, filename);
   }

   /**
    * Create a file on a specific folder configured to store cancel documents, the folder is created when missing
    *
    * @param cfeCancString
    * @param folderAsString
    * @return
    * @throws IOException
    * @throws BackupException
    * @throws SaveCancelException
    */
   public static Path createXmlFileFromCancCFeStringInSpecificFolder(String cfeCancString, String folderAsString) throws IOException, BackupException, SaveCancelException {
      // Same name rule as createXmlFileFromCancCFeString.
      String filename = "ADC" + CFeInfo.getId(cfeCancString).substring(3) + ".xml";
      Path folder = Paths.get(folderAsString);
      if(!Files.exists(folder)) {
         logger.warn("Diretorio configurado para salvar cancelamento nao existe, sera criado: " + folder);
         try {
            Files.createDirectories(folder);
         } catch (Exception e) {
            // Any failure creating the folder becomes a SaveCancelException that carries neither
            // message nor original exception.
            throw new SaveCancelException();
         }
      }
      return saveXmlFileAndBackupWithSpecificCancelFolder(cfeCancString, folderAsString, filename);
   }

   /**
    * The main file is written before the backup, so a BackupException still leaves the file in
    * Documentos.
    */
   private static Path saveXmlFileAndBackup(String cfeString, String filename) throws IOException, BackupException {
      Path xmlPath = Paths.get(AppConfiguration.getPathDocumentos(), filename);
      if(Files.exists(xmlPath)) {
         logger.warn("Arquivo XML ja existe e sera substituido: " + xmlPath);
         Files.delete(xmlPath);
      }
      Files.write(xmlPath, cfeString.getBytes(StandardCharsets.UTF_8));
      //backup
      saveBackupIfEnabled(cfeString, filename);


      return xmlPath;
   }

   private static Path saveXmlFileAndBackupWithSpecificCancelFolder(String cfeString, String folder, String filename) throws IOException, BackupException {
      Path xmlPath = Paths.get(folder, filename);
      if(Files.exists(xmlPath)) {
         logger.warn("Arquivo XML ja existe e sera substituido: " + xmlPath);
         Files.delete(xmlPath);
      }
      Files.write(xmlPath, cfeString.getBytes(StandardCharsets.UTF_8));
      //backup
      saveBackupIfEnabled(cfeString, filename);

      return xmlPath;
   }

   /**
    * A blank backup path returns silently. Every other failure, including a missing backup folder
    * or a missing XML field, is wrapped in BackupException.
    */
   private static void saveBackupIfEnabled(String cfeString, String filename) throws BackupException {

      // check that backup is enable and backup path exists
      try {
         if(!BackupUtils.isBackupEnabledAndIsPathValid()) {
            return;
         }
         // The backup file keeps the same name as the main file.
         Path backupFilePath = Paths.get(BackupUtils.getBackupFolderFromCFeXml(cfeString).toString(), filename);
         logger.info("Salvando backup do XML em: " + backupFilePath);
         Files.write(backupFilePath, cfeString.getBytes(StandardCharsets.UTF_8));
      } catch (Exception e) {
         throw new BackupException(e);
      }
   }

}
