/*
 * Wraps one shared AESCrypt built once, at class load, from the fixed password, salt and IV
 * constants. encrypt and decrypt delegate to it, so every caller uses the same cipher settings.
 */
package br.eti.ns.nsupdater.service.network;

import br.eti.ns.nscommons.security.AESCrypt;
import br.eti.ns.nscommons.security.CipherInfo;

public class AESCryptFacade {

    private static final String keyPassword = "<key-password>";
    private static final String keySalt = "<key-salt>";
    private static final String cipherIV = "CHANGE_ME_IV_16B";
    private static final AESCrypt aesCrypt;

    static {
        CipherInfo cipherInfo = new CipherInfo(keyPassword, keySalt, cipherIV);
        aesCrypt = new AESCrypt(cipherInfo);
    }

    public static String encrypt(String content) throws Exception {
        return aesCrypt.encrypt(content);
    }

    public static String decrypt(String content) throws Exception {
        return aesCrypt.decrypt(content);
    }
}
