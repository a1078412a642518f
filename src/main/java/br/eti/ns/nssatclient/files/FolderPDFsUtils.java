package br.eti.ns.nssatclient.files;

import br.eti.ns.nscommons.exceptions.FieldNotFoundException;
import br.eti.ns.nssatcommons.conf.AppConfiguration;
import br.gov.sp.fazenda.CFeInfo;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.ParseException;

import org.apache.log4j.Logger;

/**
 * Class for all actions with folder PDFs from Nssat
 * Based on constants in {@link AppConfiguration}
 */
public class FolderPDFsUtils {

   private static final Logger logger = Logger.getLogger(FolderPDFsUtils.class);

   /**
    * Save CFe PDF on PDFs folder, grouped by emitter CNPJ and emission date
    *
    * @param pdfBytes
    * @param cfeString
    * @throws IOException
    * @throws ParseException
    * @throws FieldNotFoundException
    */
   public static void saveCFePDF(byte[] pdfBytes, String cfeString) throws IOException, ParseException, FieldNotFoundException {
      // The PDF base name follows the XML rule: "AD" plus the Id without its first three
      // characters. ".pdf" is appended in savePDF.
      String filename = "AD" + CFeInfo.getId(cfeString).substring(3);
      savePDF(pdfBytes, cfeString, filename);
   }


   /**
    * Save CFe Cancelation PDF on PDFs folder, grouped by emitter CNPJ and emission date
    *
    * @param pdfBytes
    * @param cfeString
    * @throws IOException
    * @throws ParseException
    * @throws FieldNotFoundException
    */
   public static void saveCancCFePDF(byte[] pdfBytes, String cfeString) throws IOException, ParseException, FieldNotFoundException {
      String filename = "ADC" + CFeInfo.getId(cfeString).substring(3);
      savePDF(pdfBytes, cfeString, filename);
   }

   /**
    * Unlike the XML backup, the PDF layout is fixed to CNPJ/year/month/day and ignores the
    * configured backup pattern.
    */
   private static void savePDF(byte[] pdfBytes, String xml, String filename) throws IOException, ParseException, FieldNotFoundException {

      String cnpjEmitente = CFeInfo.getEmitCnpj(xml);
      String dDocumento = CFeInfo.getDEmi(xml);

      // The first four characters are the year, the next two the month, the rest the day.
      String year = dDocumento.substring(0, 4);
      String month = dDocumento.substring(4, 6);
      String day = dDocumento.substring(6);

      Path target = Paths.get(AppConfiguration.getPathPDFs(), cnpjEmitente, year, month, day);
      if(!Files.exists(target)) {
         logger.info("Criando diretorio de PDFs para a data atual:" + target);
         Files.createDirectories(target);
      }

      Path pdfFilePath = Paths.get(target.toString(), filename + ".pdf");
      logger.info("Salvando PDF da NFCe em: " + pdfFilePath);
      // An existing PDF with the same name is overwritten.
      Files.write(pdfFilePath, pdfBytes);

   }

}
