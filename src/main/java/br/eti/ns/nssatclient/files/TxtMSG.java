/*
 * Maps an MSG line of the input TXT file, made of the record id followed by the message text. It
 * also appends new MSG lines to that same file.
 */
package br.eti.ns.nssatclient.files;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;

import org.apache.log4j.Logger;
import org.beanio.annotation.Field;
import org.beanio.annotation.Fields;
import org.beanio.annotation.Record;

@Record(
        name = "MSG"
)
@Fields({
        // Three letters from the set of "MSG" letters, so the tag matches in any letter case.
        @Field(name = "ID", at = 0, rid = true, regex = "[MSGmsg]{3}"),
})
public class TxtMSG {

   private static final Logger logger = Logger.getLogger(TxtMSG.class);

   /*
    * =========================================================================
    * Variaveis de configuracao
    * =========================================================================
    */

   @Field(at = 1)
   private String mensagem;

   /*
    * =========================================================================
    * Getters and setters
    * =========================================================================
    */

   public String getMensagem() {
      return mensagem;
   }

   public void setMensagem(String mensagem) {
      this.mensagem = mensagem;
   }

   /*
    * =========================================================================
    * Metodos publicos para gravar no arquivo TXT de input
    * =========================================================================
    */

   public static void writeMessageToTxt(Path txtFile, String message) throws IOException {
      logger.warn("Adicionando MSG ao arquivo sendo processado: " + message);
      // The leading CRLF keeps the record on its own line when the file does not end with a line
      // break. %1s only sets a minimum width of one, so "falha" becomes "\r\nMSG|falha\r\n", and a
      // null message is written as "null".
      String msg = String.format("\r\nMSG|%1s\r\n", message);
      // APPEND without CREATE requires the file to exist; bytes use the platform default charset.
      Files.write(txtFile, msg.getBytes(), StandardOpenOption.APPEND);
   }

}
