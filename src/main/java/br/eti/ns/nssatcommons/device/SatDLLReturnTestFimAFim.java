/*
 * Reads an end-to-end test reply. The Base64 CF-e at index 5 is decoded as UTF-8 after removing
 * newlines. getTimestamp, getNDoc and getChave read indexes 6 to 8.
 */
package br.eti.ns.nssatcommons.device;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class SatDLLReturnTestFimAFim extends SatDLLReturn {
    public SatDLLReturnTestFimAFim(String content) {
        super(content);
    }

    public String getCfe() {
        return new String(Base64.getDecoder().decode(fields[5].replace("\n", "")), StandardCharsets.UTF_8);
    }

    public String getTimestamp() {
        return fields[6];
    }

    public String getNDoc() {
        return fields[7];
    }

    public String getChave() {
        return fields[8];
    }

}
