/*
 * Builds an optional "RPSAT" record holding the SEFAZ message code and text from a SAT DLL return,
 * and appends it to the same kind of text file as the RP record.
 */
package br.eti.ns.nssatclient.files;

import br.eti.ns.nssatcommons.device.SatDLLReturn;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

/**
 * Registro "RPSAT" com a mensagem da SEFAZ retornada pela DLL do SAT.
 *
 * RPSAT|$1S|$2S
 */
public class TxtRPSAT {

    private static final Logger logger = Logger.getLogger(TxtRPSAT.class);

    /**
     * (obrigatório) Código da mensagem da SEFAZ.
     */
    public String cod;

    /**
     * (obrigatório) Mensagem da SEFAZ.
     */
    public String mensagem;

    /**
     * Returns null when both the code and the message are blank, so callers must check the result
     * before calling writeToTxt. If only one of them is present, the record is still built.
     */
    public static TxtRPSAT fromDLLReturn(SatDLLReturn satDLLReturn) {
        if (StringUtils.isBlank(satDLLReturn.getMensSefazCode()) && StringUtils.isBlank(satDLLReturn.getMensSefaz())) {
            return null;
        }

        TxtRPSAT txtRPSAT = new TxtRPSAT();

        txtRPSAT.cod = satDLLReturn.getMensSefazCode();
        txtRPSAT.mensagem = satDLLReturn.getMensSefaz();

        return txtRPSAT;
    }

    public void writeToTxt(Path txtFile) throws IOException {
        String rpSAT = this.toString();

        logger.info("Adicionando RPSAT ao arquivo TXT: " + rpSAT);

        // No CRLF is added here because toString already puts one before and one after the record.
        // APPEND without CREATE requires the file to exist.
        Files.write(txtFile, rpSAT.getBytes(), StandardOpenOption.APPEND);
    }

    @Override
    public String toString() {
        // String.format prints a null field as the text "null", unlike TxtRP, which prints null
        // fields as empty.
        return String.format("\r\nRPSAT|%1$s|%2$s\r\n", this.cod, this.mensagem);
    }

}
