package br.eti.ns.nscommons.security;

import br.eti.ns.nscommons.exceptions.WrongCertifiedPasswordException;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.Enumeration;

/**
 *
 * Métodos utilitários de acesso ao certificado do cliente.
 *
 */
public class DFeCertificadoUtils {

    /**
     *
     * Obtém a data de validade do certificado do cliente.
     *
     * @param keystorePath
     * @param password
     * @return
     */
    public static Date getExpireDateFromCertified(Path keystorePath, String password) throws Exception {

        // The password must not be null, since it is converted with toCharArray.
        final KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try {
            keyStore.load(new FileInputStream(keystorePath.toFile()), password.toCharArray());
        } catch (IOException e) {
            // A wrong password is recognized only by these two exact exception messages. Any other
            // message is rethrown as the original IOException.
            if ("keystore password was incorrect".equals(e.getMessage()) ||
                    "failed to decrypt safe contents entry: javax.crypto.BadPaddingException: Given final block not properly padded".equals(e.getMessage())) {
                throw new WrongCertifiedPasswordException();
            } else {
                throw e;
            }
        }

        final Enumeration<String> e = keyStore.aliases();
        // Only the first alias is read, and its entry must hold an X509 certificate or the cast
        // fails. A keystore with no entries returns null.
        if (e.hasMoreElements()) {
            String alias = e.nextElement();
            System.out.println(alias);

            Certificate certificate = keyStore.getCertificate(alias);
            X509Certificate x509Certificate = (X509Certificate) certificate;
            return x509Certificate.getNotAfter();
        }
        return null;
    }
}
