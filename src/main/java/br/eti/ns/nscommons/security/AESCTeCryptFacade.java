/*
 * Gives static encrypt and decrypt calls backed by one shared AESCrypt, built once at class load
 * from the three constants below, so every caller uses the same derived key and IV and the output
 * is Base64 text.
 */
package br.eti.ns.nscommons.security;

public class AESCTeCryptFacade {

    private static final String keyPassword = "<CTE_KEY_PASSWORD>";   //chave do desenvolvedor (não usar &)
    private static final String keySalt = "<CTE_KEY_SALT>";           //caracteres exclusivos (não usar &)
    private static final String cipherIV = "<CTE_CIPHER_IV>";         //caracteres exclusivos (não usar &)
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
