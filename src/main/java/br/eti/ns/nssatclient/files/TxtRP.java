/*
 * Builds the "RP" response record from SAT DLL return objects and appends it as one pipe-delimited
 * line to a text file. Every factory method starts from fromSatDLLReturn, which rejects a return
 * that cannot be split into fields and copies the return code and message. Each specialised
 * variant then copies extra data only when the return code equals its own success code. toString
 * writes the ten fields in the same positions that the BeanIO annotations map for reading, and
 * writeToTxt appends that line between CRLF pairs.
 */
package br.eti.ns.nssatclient.files;

import br.eti.ns.nssatcommons.device.SatDLLReturn;
import br.eti.ns.nssatcommons.device.SatDLLReturnCancelarUltimaVenda;
import br.eti.ns.nssatcommons.device.SatDLLReturnEnviarDadosVenda;
import br.eti.ns.nssatcommons.device.SatDLLReturnTestFimAFim;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.beanio.annotation.Field;
import org.beanio.annotation.Fields;
import org.beanio.annotation.Record;

/**
 * Resposta do Ponto de Venda (RP)
 *
 * RP|$1S|$2S|$3S|$4S|$5S|$6S|$7S|$8S|$9S|$10S
 */
@Record(name = "RP")
@Fields(
        @Field(at = 0, name = "ID", rid = true, regex = "[RPrp]{2}")
)
public class TxtRP {

    private static final Logger logger = Logger.getLogger(TxtRP.class);

    /**
     * (opcional) Codigo de rejeicao quando a operacao nao e autorizada
     */
    @Field(at = 1)
    public String protAutorizacao;

    /**
     * (opcional) DigestValue
     */
    @Field(at = 2)
    public String digestValue;

    /**
     * (opcional) Codigo do status retornado pela DLL do SAT.
     */
    @Field(at = 3)
    public String cStat;

    /**
     * (opcional) Mensagem do status retornado pela DLL do SAT.
     */
    @Field(at = 4)
    public String xMotivo;

    /**
     * (opcional) Chave de 44 digitos do CF-e
     */
    @Field(at = 5)
    public String chave;

    /**
     * (opcional) Serie do CF-e
     */
    @Field(at = 6)
    public String serie;

    /**
     * (opcional) Numero do CF-e
     */
    @Field(at = 7)
    public String numero;

    /**
     * (opcional) Data e hora de emissao
     */
    @Field(at = 8)
    public String dhAutorizacao;

    /**
     * (opcional) Link para verificacao do cupom
     */
    @Field(at = 9)
    public String linkQrCode;

    /**
     * (opcional) Chave de acesso adicional
     */
    @Field(at = 10, minOccurs = 0)
    public String chaveAdic;

    /**
     * Throws a RuntimeException carrying the raw content when the return has no separated fields,
     * so every specialised factory fails the same way. Only cStat and xMotivo are set here; the
     * other fields stay null, and toString writes them as empty.
     */
    public static TxtRP fromSatDLLReturn(SatDLLReturn satDLLReturn) {
        if (!satDLLReturn.hasSeparatedFields()) {
            throw new RuntimeException(satDLLReturn.getContent());
        }

        TxtRP txtRP = new TxtRP();

        txtRP.cStat = satDLLReturn.getReturnCode();
        txtRP.xMotivo = satDLLReturn.getMessage();

        return txtRP;
    }

    public static TxtRP fromSatDLLReturnTestFimAFim(SatDLLReturnTestFimAFim satDLLReturn) {
        TxtRP txtRP = fromSatDLLReturn(satDLLReturn);

        txtRP.cStat = satDLLReturn.getReturnCode();
        txtRP.xMotivo = satDLLReturn.getMessage();

        // Only return code "09000" copies the key, timestamp and document number; any other code
        // leaves those three fields empty in the record.
        if (satDLLReturn.getReturnCode().equals("09000")) {
            txtRP.chave = satDLLReturn.getChave();
            txtRP.dhAutorizacao = satDLLReturn.getTimestamp();
            txtRP.numero = satDLLReturn.getNDoc();
        }

        return txtRP;
    }

    public static TxtRP fromSatDLLReturnEnviarDadosVenda(SatDLLReturnEnviarDadosVenda satDLLReturn) {
        TxtRP txtRP = fromSatDLLReturn(satDLLReturn);

        txtRP.cStat = satDLLReturn.getReturnCode();
        txtRP.xMotivo = satDLLReturn.getMessage();

        // On "06000" the authorisation data is copied. On any other code only the rejection code
        // is kept, in protAutorizacao, and the key, timestamp and QR link stay null.
        if (satDLLReturn.getReturnCode().equals("06000")) {
            txtRP.dhAutorizacao = satDLLReturn.getTimestamp();
            txtRP.chave = satDLLReturn.getChave();
            txtRP.linkQrCode = satDLLReturn.getQRCodeSignature();
            // The number is cut from the key, not read from the return: mid(chave, 34, 6) takes
            // the characters at indices 34 to 39, which are positions 35 to 40 of a 44-character
            // key. A key shorter than 35 characters gives "", and a null key gives null.
            txtRP.numero = StringUtils.mid(txtRP.chave, 34, 6);
        } else {
            txtRP.protAutorizacao = satDLLReturn.getCodRejeicao();
        }

        return txtRP;
    }

    public static TxtRP fromSatDLLReturnCancelarUltimaVenda(SatDLLReturnCancelarUltimaVenda satDLLReturn) {
        TxtRP txtRP = fromSatDLLReturn(satDLLReturn);

        txtRP.cStat = satDLLReturn.getReturnCode();
        txtRP.xMotivo = satDLLReturn.getMessage();

        // "07000" is the success code for cancellation. Unlike a sale, no number is derived from
        // the key here, so numero stays empty in the record.
        if (satDLLReturn.getReturnCode().equals("07000")) {
            txtRP.dhAutorizacao = satDLLReturn.getTimestamp();
            txtRP.chave = satDLLReturn.getChave();
            txtRP.linkQrCode = satDLLReturn.getQRCodeSignature();
        } else {
            txtRP.protAutorizacao = satDLLReturn.getCodRejeicao();
        }

        return txtRP;
    }

    /**
     * The file must already exist, because StandardOpenOption.APPEND alone does not create it and
     * Files.write then throws. The bytes use the platform default charset.
     */
    public void writeToTxt(Path txtFile) throws IOException {
        String rp = this.toString();

        logger.info("Adicionado RP ao arquivo TXT: " + this.toString());

        // Adicionar quebra de linha antes e depois
        rp = "\r\n" + rp + "\r\n";

        Files.write(txtFile, rp.getBytes(), StandardOpenOption.APPEND);
    }

    @Override
    public String toString() {
        StringBuilder rpStr = new StringBuilder();

        // The order must match the @Field positions 1 to 10, and the last field gets no trailing
        // pipe. For example, with only cStat "06000" and xMotivo "ok" set, the result is
        // "RP|||06000|ok||||||", which has ten pipes.
        rpStr.append("RP|")
                .append(StringUtils.defaultString(this.protAutorizacao)).append("|")
                .append(StringUtils.defaultString(this.digestValue)).append("|")
                .append(StringUtils.defaultString(this.cStat)).append("|")
                .append(StringUtils.defaultString(this.xMotivo)).append("|")
                .append(StringUtils.defaultString(this.chave)).append("|")
                .append(StringUtils.defaultString(this.serie)).append("|")
                .append(StringUtils.defaultString(this.numero)).append("|")
                .append(StringUtils.defaultString(this.dhAutorizacao)).append("|")
                .append(StringUtils.defaultString(this.linkQrCode)).append("|")
                .append(StringUtils.defaultString(this.chaveAdic));

        return rpStr.toString();
    }

}
