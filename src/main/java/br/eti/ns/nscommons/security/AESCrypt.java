/*
 * Encrypts strings with AES in CBC mode with PKCS5 padding and returns them as Base64, and
 * reverses that. The key comes from PBKDF2 over the password and salt in CipherInfo, and the IV
 * from the UTF-8 bytes of its IV string. The key and the two Cipher objects are built lazily on
 * first use and then reused, each direction under its own class-wide lock.
 */
package br.eti.ns.nscommons.security;


import java.security.Key;
import java.security.spec.KeySpec;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class AESCrypt {

    private final CipherInfo cipherInfo;

    private Key securityKeyInstance;
    private Cipher encryptCipherInstance;
    private Cipher decryptCipherInstance;

    private static final Object encryptLocker = new Object();
    private static final Object decryptLocker = new Object();

    public AESCrypt(CipherInfo cipherInfo) {
        this.cipherInfo = cipherInfo;
    }

    public String encrypt(String content) throws Exception {
        synchronized (encryptLocker) {
            Cipher cipher = getEncryptCipher();
            // doFinal returns the cipher to the state it had right after init, which lets the
            // cached instance serve the next call with the same key and IV.
            byte[] encryptedVal = cipher.doFinal(content.getBytes("UTF-8"));
            return Base64.getEncoder().encodeToString(encryptedVal);
        }
    }

    public String decrypt(String content) throws Exception {
        synchronized (decryptLocker) {
            Cipher cipher = getDecryptCipher();
            // Input must be Base64 made by encrypt with the same key and IV; other input makes
            // decode or doFinal throw.
            byte[] decryptedValue = cipher.doFinal(Base64.getDecoder().decode(content));
            return new String(decryptedValue, "UTF-8");
        }
    }

    private Cipher getEncryptCipher() throws Exception {
        if (encryptCipherInstance == null) {
            encryptCipherInstance = getCipher(Cipher.ENCRYPT_MODE);
        }
        return encryptCipherInstance;
    }

    private Cipher getDecryptCipher() throws Exception {
        if (decryptCipherInstance == null) {
            decryptCipherInstance = getCipher(Cipher.DECRYPT_MODE);
        }
        return decryptCipherInstance;
    }

    private Cipher getCipher(int mode) throws Exception {     
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding", "SunJCE");
        // The UTF-8 bytes of the IV string must number exactly 16, the AES block size, or init
        // throws.
        byte[] iv = cipherInfo.getCipherIV().getBytes("UTF-8");
        cipher.init(mode, getSecurityKey(), new IvParameterSpec(iv));
        return cipher;
    }

    private Key getSecurityKey() throws Exception {
        if (securityKeyInstance == null) {

            SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
            char[] password = cipherInfo.getKeyPassword().toCharArray();
            byte[] salt = (cipherInfo.getKeySalt()).getBytes("UTF-8");
            // 65536 iterations yield a 128-bit key, so this is AES-128.
            KeySpec spec = new PBEKeySpec(password, salt, 65536, 128);
            SecretKey secretKey = factory.generateSecret(spec);
            byte[] encoded = secretKey.getEncoded();
            securityKeyInstance = new SecretKeySpec(encoded, "AES");
        }
        return securityKeyInstance;
    }

}
