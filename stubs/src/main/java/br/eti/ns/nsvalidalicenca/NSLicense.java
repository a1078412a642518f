/*
 * Stand-in for the maker's licence library (br.eti.ns.nsvalidalicenca), which cannot be had.
 * Only the members the client calls: the licence record (status, expiration date, last update)
 * and its encrypted text form kept in nsconfig.xml (toAESCrypt / NSLicenseCreator.fromAESCrypt).
 */
package br.eti.ns.nsvalidalicenca;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import br.eti.ns.nscommons.security.AESNFCeCryptFacade;

public class NSLicense {

    public enum Status {
        HOMOLOGATION, PRODUCTION, BLOCKED
    }

    /** Marks the text written by toAESCrypt, so that fromAESCrypt reads back nothing else. */
    public static final String TEXT_PREFIX = "NSLicense";

    private final Status status;
    public final Date expirationDate;
    public final Date lastUpdate;

    public NSLicense(Status status, Date expirationDate, Date lastUpdate) {
        this.status = status;
        this.expirationDate = expirationDate;
        this.lastUpdate = lastUpdate;
    }

    public Status getStatus() {
        return status;
    }

    public Date getExpirationDate() {
        return expirationDate;
    }

    public boolean isExpired() {
        return expirationDate == null || expirationDate.before(new Date());
    }

    /** Whole days since the expiration date (0 while not expired). */
    public int getExpiredDays() {
        if (!isExpired())
            return 0;
        if (expirationDate == null)
            return Integer.MAX_VALUE;
        return (int) TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis() - expirationDate.getTime());
    }

    public String toAESCrypt() throws Exception {
        return AESNFCeCryptFacade.encrypt(TEXT_PREFIX + "|" + status.name() + "|" + time(expirationDate) + "|" + time(lastUpdate));
    }

    private static String time(Date date) {
        return date == null ? "" : String.valueOf(date.getTime());
    }
}
