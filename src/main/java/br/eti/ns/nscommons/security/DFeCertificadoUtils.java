/*
 * Reads PKCS12 certificate files. One method returns the expiry of the first alias's certificate
 * and turns a wrong password into WrongCertifiedPasswordException. The other signs text with
 * SHA256withRSA using the first key entry's private key and returns the signature in Base64. Each
 * call loads the keystore from disk again; nothing is cached between calls.
 */
package br.eti.ns.nscommons.security;

import br.eti.ns.nscommons.exceptions.WrongCertifiedPasswordException;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Path;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.Date;
import java.util.Enumeration;

public class DFeCertificadoUtils {

    public static Date getExpireDateFromCertified(Path keystorePath, String password) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream keystoreStream = new FileInputStream(keystorePath.toFile())) {
            keyStore.load(keystoreStream, password.toCharArray());
        } catch (IOException e) {
            // A wrong password is recognized only by these two exact messages from the keystore
            // loader; any other IOException, such as a missing file, is rethrown unchanged.
            if ("keystore password was incorrect".equals(e.getMessage()) || "failed to decrypt safe contents entry: javax.crypto.BadPaddingException: Given final block not properly padded".equals(e.getMessage())) {
                throw new WrongCertifiedPasswordException();
            } else {
                throw e;
            }
        }
        Enumeration<String> aliases = keyStore.aliases();
        // Only the first alias is read, whether or not it is a key entry, and the cast expects an
        // X.509 certificate.
        if (aliases.hasMoreElements()) {
            String alias = aliases.nextElement();
            Certificate certificate = keyStore.getCertificate(alias);
            X509Certificate x509Certificate = (X509Certificate) certificate;
            return x509Certificate.getNotAfter();
        }
        // An empty keystore gives null rather than an exception.
        return null;
    }
    
    /**
     * Carrega arquivo .pfx/pkcs12, realiza assinatura de string baseado em certificado
     * @param stringToSign String a ser assinada
     * @param keystoreCertificate caminho para certificado
     * @param passCertificate senha do certificado
     * @return Base64 da assinatura
     * @throws IOException
     * @throws CertificateException
     * @throws NoSuchAlgorithmException
     * @throws KeyStoreException
     * @throws UnrecoverableKeyException
     * @throws InvalidKeyException
     * @throws SignatureException 
     */
    public static String signStringWithCertificate(
            String stringToSign, Path keystoreCertificate, String passCertificate) 
            throws IOException, CertificateException, NoSuchAlgorithmException, 
                KeyStoreException, UnrecoverableKeyException, InvalidKeyException, SignatureException {
         KeyStore keyStoreFile = KeyStore.getInstance("PKCS12");
         try (FileInputStream keystoreStream = new FileInputStream(keystoreCertificate.toFile())) {
             keyStoreFile.load(keystoreStream, passCertificate.toCharArray());
         }
         Enumeration<String> aliasesEnum = keyStoreFile.aliases();
         String alias = "";
         // The loop stops at the first key entry. With none, alias keeps the last alias seen, or
         // stays empty when the keystore has no aliases.
         while (aliasesEnum.hasMoreElements()){
             alias = aliasesEnum.nextElement();
             if (keyStoreFile.isKeyEntry(alias)) {
                 break;
             }
         }
         // The key is recovered with the same password that opened the keystore.
         PrivateKey privateKey = (PrivateKey) keyStoreFile.getKey(alias, passCertificate.toCharArray());
         Signature signature = Signature.getInstance("SHA256withRSA");
         signature.initSign(privateKey);
         // getBytes uses the platform default charset, so the signed bytes, and the signature,
         // depend on it for non-ASCII text.
         byte[] bytesToSign = stringToSign.getBytes();
         signature.update(bytesToSign, 0, bytesToSign.length);
         return Base64.getEncoder().encodeToString(signature.sign());
    }
}
