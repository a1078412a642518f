/*
 * getLog Base64-decodes index 5 after removing newlines, building the text with the platform
 * default charset.
 */
package br.eti.ns.nssatcommons.device;

import java.util.Base64;

public class SatDLLReturnExtrairLogs  extends SatDLLReturn {

    public SatDLLReturnExtrairLogs(String content) {
        super(content);
    }

    public String getLog() {
        return new String(Base64.getDecoder().decode(fields[5].replace("\n", "")));
    }

}
