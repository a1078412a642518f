package br.eti.ns.nscommons.security;

public class CipherInfo {

    private final String keyPassword;   //chave do desenvolvedor (não usar &)
    private final String keySalt;       //caracteres exclusivos (não usar &)
    private final String cipherIV;      //caracteres exclusivos (não usar &)

    public CipherInfo(String keyPassword, String keySalt, String cipherIV) {
        this.keyPassword = keyPassword;
        this.keySalt = keySalt;
        this.cipherIV = cipherIV;
    }

    public String getKeyPassword() {
        return keyPassword;
    }

    public String getKeySalt() {
        return keySalt;
    }

    public String getCipherIV() {
        return cipherIV;
    }

}
