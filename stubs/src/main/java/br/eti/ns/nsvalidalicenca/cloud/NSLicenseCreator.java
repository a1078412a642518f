/*
 * Stand-in for the maker's licence library and licence server (br.eti.ns.nsvalidalicenca.cloud).
 * There is no licence server here: fromWS always answers that no licence was found for the CNPJ,
 * blockLicense has nobody to tell, and fromAESCrypt reads back only what NSLicense.toAESCrypt wrote.
 */
package br.eti.ns.nsvalidalicenca.cloud;

import java.util.Date;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

import br.eti.ns.nscommons.security.AESNFCeCryptFacade;
import br.eti.ns.nsvalidalicenca.NSLicense;

public class NSLicenseCreator {

    private static final Logger logger = Logger.getLogger(NSLicenseCreator.class);

    public static class LoadLicenseFromWSException extends Exception {
        public LoadLicenseFromWSException(String message) {
            super(message);
        }
    }

    /** Asks the licence server for the licence of the CNPJ: the stand-in never finds one. */
    public static NSLicense fromWS(String cnpj, int timeout) throws LoadLicenseFromWSException {
        throw new LoadLicenseFromWSException("Licenca nao localizada para o CNPJ " + cnpj);
    }

    public static NSLicense fromAESCrypt(String aesCrypt) {
        if (StringUtils.isBlank(aesCrypt))
            throw new IllegalArgumentException("Licenca local nao informada");
        String[] fields;
        try {
            fields = AESNFCeCryptFacade.decrypt(aesCrypt.trim()).split("\\|", -1);
            if (fields.length != 4 || !NSLicense.TEXT_PREFIX.equals(fields[0]))
                throw new IllegalArgumentException("formato desconhecido");
            return new NSLicense(NSLicense.Status.valueOf(fields[1]), date(fields[2]), date(fields[3]));
        } catch (Exception e) {
            throw new IllegalArgumentException("Licenca local corrompida: " + e.getMessage(), e);
        }
    }

    /** Tells the licence server to block the CNPJ: the stand-in has no server, so it only logs. */
    public static void blockLicense(String cnpj, int timeout) {
        logger.warn("Sem servidor de licencas para bloquear o CNPJ " + cnpj);
    }

    private static Date date(String millis) {
        return millis.isEmpty() ? null : new Date(Long.parseLong(millis));
    }
}
