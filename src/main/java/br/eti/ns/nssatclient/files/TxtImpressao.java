/*
 * Maps the IMPRESSAO line of an input TXT file, read with BeanIO, to a printer path, a copy count
 * and a print type. It then applies those values over a Printer configuration.
 * loadFromTxtAndReplaceConfigValues reads the first such record with getFromTxt. When one is found
 * it returns a clone of the printer carrying the overrides; otherwise it returns the given printer
 * as is.
 */
package br.eti.ns.nssatclient.files;

import br.eti.ns.nscommons.type.TipoImpressora;
import br.eti.ns.nssatclient.files.converters.SATCustomBeanReader;
import br.eti.ns.nssatcommons.conf.Printer;

import java.nio.file.Path;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.beanio.BeanReader;
import org.beanio.annotation.Field;
import org.beanio.annotation.Fields;
import org.beanio.annotation.Record;

@Record(
        name = "IMPRESSAO"
)
@Fields({
        // The record id must be nine letters from the set of "IMPRESSAO" letters, so the tag is
        // accepted in upper or lower case.
        @Field(name = "ID", at = 0, rid = true, regex = "[IMPRESSAOimpressao]{9}"),
})
public class TxtImpressao {

   private static final Logger logger = Logger.getLogger(TxtImpressao.class);

   /*
    * =========================================================================
    * Variaveis de configuracao
    * =========================================================================
    */

   @Field(at = 1)
   public String caminhoImpressora;

   // A value of 0 or less keeps the printer's configured copy count (see replaceConfigValues).
   @Field(at = 2)
   public int copias;

   // Parsed by the handler registered as ImpressaoDetalheTypeHandler. When null, the printer's
   // detail type is left unchanged.
   @Field(at = 3, handlerName = "ImpressaoDetalheTypeHandler")
   public PrintType printType;

   /*
    * =========================================================================
    * Metodos publicos
    * =========================================================================
    */

   public static Printer loadFromTxtAndReplaceConfigValues(Path txtFile, Printer printer) throws CloneNotSupportedException {
      TxtImpressao txtImpressao = getFromTxt(txtFile);
      if(txtImpressao != null) {
         return txtImpressao.replaceConfigValues(printer);
      }
      return printer;
   }

   // Returns only the first record the reader yields, or null when it yields none; the reader is
   // closed on every path, including exceptions.
   public static TxtImpressao getFromTxt(Path txtFile) {
      BeanReader reader = new SATCustomBeanReader()
              .createBeanReader(txtFile, "TXTInfoReader", new Class[]{TxtImpressao.class});
      try {
         Object record;
         if((record = reader.read()) != null) {
            return (TxtImpressao) record;
         }
         return null;
      } finally {
         if(reader != null)
            reader.close();
      }
   }

   public Printer replaceConfigValues(Printer printer) throws CloneNotSupportedException {
      // All setters below act on the clone, so the caller's printer object receives none of these
      // calls.
      Printer clonedPrinter = printer.clone();
      // A blank path keeps the configured printer name.
      if(StringUtils.isNotBlank(caminhoImpressora)) {
         clonedPrinter.setName(caminhoImpressora);
      }
      if(copias > 0) {
         clonedPrinter.setCopies(copias);
      }
      if(printType != null) {
         switch(printType) {
            case COMPLETE:
               clonedPrinter.setDetailType(Printer.DetailType.COMPLETE);
               break;
            case ECOLOGIC:
               clonedPrinter.setDetailType(Printer.DetailType.ECOLOGIC);
               break;
            // NOT_PRINT changes the printer mode instead of the detail type, so the configured
            // detail type stays as it was.
            case NOT_PRINT:
               logger.info("Impressao desativada pelo registro IMPRESSAO do arquivo TXT");
               clonedPrinter.setPrinterMode(TipoImpressora.NOT_PRINT);
               break;
         }
      }
      return clonedPrinter;
   }

   /*
    * =========================================================================
    * Outras classes e enums
    * =========================================================================
    */

   public enum PrintType {
      COMPLETE,
      ECOLOGIC,
      NOT_PRINT
   }

}
