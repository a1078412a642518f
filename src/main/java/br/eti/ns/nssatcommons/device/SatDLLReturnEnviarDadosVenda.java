/*
 * Reads a sale reply, whose layout differs from the base one. Index 2 holds the rejection code, so
 * the message and SEFAZ fields each shift one position. Indexes 6 to 11 carry the Base64 CF-e,
 * timestamp, key, value, getCpfCnpjAdquirente and the QR code signature. A shorter reply, such as
 * one with six fields, makes the later accessors throw ArrayIndexOutOfBoundsException.
 */
package br.eti.ns.nssatcommons.device;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.apache.commons.lang3.StringUtils;

public class SatDLLReturnEnviarDadosVenda extends SatDLLReturn {

    public SatDLLReturnEnviarDadosVenda(String content) {
        super(content);
    }

    public String getCodRejeicao() {
        return fields[2];
    }

    @Override
    public String getMessage() {
        // defaultString returns an empty string in place of null.
        return StringUtils.defaultString(fields[3]);
    }

    @Override
    public String getMensSefazCode() {
        return fields[4];
    }

    @Override
    public String getMensSefaz() {
        return fields[5];
    }

    public String getCFe() {
        // Newlines are stripped because the basic Base64 decoder rejects them. The decoded bytes
        // are the UTF-8 XML of the CF-e.
        return new String(Base64.getDecoder().decode(fields[6].replace("\n", "")), StandardCharsets.UTF_8);
    }

    public String getTimestamp() {
        return fields[7];
    }

    public String getChave() {
        return fields[8];
    }

    public String getValue() {
        return fields[9];
    }

    public String getCpfCnpjAdquirente() {
        return fields[10];
    }

    public String getQRCodeSignature() {
        return fields[11];
    }

}
