package br.eti.ns.nsvalidalicenca.cloud;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Date;

import org.junit.jupiter.api.Test;

import br.eti.ns.nscommons.string.NSStringUtils;
import br.eti.ns.nsvalidalicenca.NSLicense;

class NSLicenseCreatorTest {

    @Test
    void licenceServerAlwaysRefusesTheCnpj() {
        NSLicenseCreator.LoadLicenseFromWSException e = assertThrows(NSLicenseCreator.LoadLicenseFromWSException.class,
                () -> NSLicenseCreator.fromWS("11111111111111", 24));
        // The text that ProcessValidateLicense matches before it ends the client.
        assertTrue(NSStringUtils.stripSpecialChars(e.getMessage()).toLowerCase().contains("licenca nao localizada"));
        assertTrue(e.getMessage().contains("11111111111111"));
    }

    @Test
    void localLicenceReadsBackOnlyWhatToAESCryptWrote() throws Exception {
        Date expiration = new Date(System.currentTimeMillis() - 5L * 24 * 3600 * 1000);
        String text = new NSLicense(NSLicense.Status.BLOCKED, expiration, null).toAESCrypt();
        NSLicense read = NSLicenseCreator.fromAESCrypt(text);
        assertEquals(NSLicense.Status.BLOCKED, read.getStatus());
        assertEquals(expiration, read.getExpirationDate());
        assertTrue(read.isExpired());
        assertEquals(5, read.getExpiredDays());
        for (String bad : new String[]{"", " ", "PRODUCTION", text.substring(4), "QUJDRA=="}) {
            assertThrows(IllegalArgumentException.class, () -> NSLicenseCreator.fromAESCrypt(bad), bad);
        }
    }
}
