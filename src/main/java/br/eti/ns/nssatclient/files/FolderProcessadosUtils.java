package br.eti.ns.nssatclient.files;

import br.eti.ns.nssatcommons.conf.AppConfiguration;

import java.io.IOException;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.apache.log4j.Logger;

/**
 * Class for all actions with folder Processados from Nssat
 * Based on constants in {@link AppConfiguration}
 */
public class FolderProcessadosUtils {

   private static final Logger logger = Logger.getLogger(FolderProcessadosUtils.class);

   /**
    * Move a file from any folder to folder Processados, replacing an existing file with the same name
    *
    * @param origin
    * @return
    * @throws IOException
    */
   public static Path moveFileToProcessados(Path origin) throws IOException {
      logger.info("Movendo arquivo " + origin.getFileName() + " para pasta Processados");
      Path target = Paths.get(AppConfiguration.getPathProcessados(), origin.getFileName().toString());
      try {
         // Without REPLACE_EXISTING, Files.move throws FileAlreadyExistsException when the target
         // exists. The handler deletes the target and retries once, and any failure on that retry
         // propagates.
         return Files.move(origin, target);
      } catch (FileAlreadyExistsException e) {
         logger.info("Arquivo ja existente na pasta Processados sera substituido");
         Files.delete(target);
         return Files.move(origin, target);
      }
   }

   /**
    * Move a file to folder NsConcluido, replacing an existing file with the same name
    *
    * @param pathFrom
    * @return
    * @throws IOException
    */
   public static Path moveFileToNSConcluidoFolder(Path pathFrom) throws IOException {
      // Same replace-on-conflict rule as moveFileToProcessados.
      Path pathTo = Paths.get(AppConfiguration.getPathNsConcluido(), pathFrom.getFileName().toString());
      try {
         return Files.move(pathFrom, pathTo);
      } catch (FileAlreadyExistsException e) {
         logger.info("Arquivo ja existente na pasta nsConcluido sera substituido");
         Files.delete(pathTo);
         return Files.move(pathFrom, pathTo);
      }
   }

}
