/*
 * Splits a native SAT reply on the pipe character and exposes positions 0 to 4 as session number,
 * return code, message, SEFAZ code and SEFAZ text.
 */
package br.eti.ns.nssatcommons.device;

import org.apache.log4j.Logger;

public class SatDLLReturn {

    private static final Logger logger = Logger.getLogger(SatDLLReturn.class);

    protected final String content;
    protected final String[] fields;

    public SatDLLReturn(String content) {
        logger.debug("Retorno do SAT: " + content);
        this.content = content;
        // A limit of -1 keeps trailing empty fields, so "5|0|ok||" gives five entries and
        // getMensSefaz returns an empty string. A null content throws NullPointerException here.
        this.fields = content.split("\\|", -1);
    }

    public String getContent() {
        return content;
    }

    public String[] getFields() {
        return fields;
    }

    public String getField(int index) {
        return fields[index];
    }

    public String getSessionNumber() {
        return fields[0];
    }

    public String getReturnCode() {
        return fields[1];
    }

    public String getMessage() {
        return fields[2];
    }

    public String getMensSefazCode() {
        return fields[3];
    }

    public String getMensSefaz() {
        return fields[4];
    }

    public boolean hasSeparatedFields() {
        return content.contains("|");
    }

}
