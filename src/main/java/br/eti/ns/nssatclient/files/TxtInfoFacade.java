/*
 * Reads the RP and MSG additional-information records of an input TXT file with BeanIO, and
 * appends RP records back to that file. Each read method builds a reader limited to the record
 * classes it needs and drains it through loadRecords. It then closes the reader in finally.
 * writeRPInfo opens the file with APPEND only, so the file must already exist or Files.write
 * fails.
 */
package br.eti.ns.nssatclient.files;

import br.eti.ns.nssatclient.files.converters.SATCustomBeanReader;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.beanio.BeanReader;

public class TxtInfoFacade {

   private final static Logger logger = Logger.getLogger(TxtInfoFacade.class);

   /*
    * =========================================================================
    * Metodos publicos para leitura do arquivo TXT de input
    * =========================================================================
    */

   public static List<TxtRP> getRPInfo(Path txtFile) {
      BeanReader reader = new SATCustomBeanReader()
              .createBeanReader(txtFile, "TXTInfoReader", new Class[]{TxtRP.class});
      try {
         return loadRecords(reader);
      } finally {
         reader.close();
      }
   }

   public static List<TxtMSG> getMSGInfo(Path txtFile) {
      BeanReader reader = new SATCustomBeanReader()
              .createBeanReader(txtFile, "TXTInfoReader", new Class[]{TxtMSG.class});
      try {
         return loadRecords(reader);
      } finally {
         reader.close();
      }
   }

   /**
    * The list mixes TxtRP and TxtMSG objects in file order, so callers must check each element's
    * type.
    */
   public static List<Object> getAllRPInfo(Path txtFile) {
      BeanReader reader = new SATCustomBeanReader()
              .createBeanReader(txtFile, "TXTInfoReader", new Class[]{TxtRP.class, TxtMSG.class});
      try {
         return loadRecords(reader);
      } finally {
         reader.close();
      }
   }

   /**
    * Barramento generico para fazer a leitura dos items de informacao adicional do txt
    * @param reader
    * @return
    */
   private static <T> List<T> loadRecords(BeanReader reader) {
      // Stays empty when the file has no matching records.
      List<T> infoList = new ArrayList<>();
      Object record;
      while ((record = reader.read()) != null) {
         logger.debug("Reading info " + reader.getRecordName());
         // The cast is unchecked, so a mismatched type only fails where the caller reads the
         // element.
         infoList.add((T) record);
      }
      return infoList;
   }

   /*
    * =========================================================================
    * Metodos publicos para gravar no arquivo TXT de input
    * =========================================================================
    */

   public static void writeRPInfo(Path txtFile, List<TxtRP> rps) throws IOException {
      final StringBuilder rpString = new StringBuilder();
      // Each RP is written through toString and ended with CRLF; two RPs "a" and "b" give
      // "a\r\nb\r\n". No separator is written before the first one.
      rps.stream().forEach(txtRp -> rpString.append(txtRp.toString()).append("\r\n"));
      // getBytes uses the platform default charset.
      Files.write(txtFile, rpString.toString().getBytes(), StandardOpenOption.APPEND);
   }

}
