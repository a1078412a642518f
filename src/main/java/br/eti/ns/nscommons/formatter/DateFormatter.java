/*
 * Converts between SEFAZ date-time text ("yyyy-MM-dd'T'HH:mm:ss", with or without an offset),
 * Brazilian "dd/MM/yyyy HH:mm:ss" text and Date. Each method builds its own SimpleDateFormat, so
 * no formatter instance is shared between threads; none sets a time zone, so offset-less parsing
 * and all printing use the JVM default zone.
 */
package br.eti.ns.nscommons.formatter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormatter {

    public static String dateToFormat(Date date, String format) throws  ParseException {
    	SimpleDateFormat dataFormat = new SimpleDateFormat(format);
        return dataFormat.format(date);
    }

	/**
	 * X reads the offset from the input, such as "-03:00" or "Z", so the instant is exact, but it
	 * is printed in the JVM default zone rather than the input's.
	 */
	public static String dataSefazToTimestampBRString (String dataSefaz) throws ParseException {
		SimpleDateFormat sefazDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssX");
		SimpleDateFormat brTimeStampDateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

		Date sefazDate= sefazDateFormat.parse(dataSefaz);
		return brTimeStampDateFormat.format(sefazDate);
	}

	public static String dataSefazNoUTCToTimestampBRString (String dataSefaz) throws ParseException {
		SimpleDateFormat sefazDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		SimpleDateFormat brTimeStampDateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

		Date sefazDate= sefazDateFormat.parse(dataSefaz);
		return brTimeStampDateFormat.format(sefazDate);
	}

	public static Date dataSefazNoUTCToDate (String dataSefaz) throws ParseException {
		SimpleDateFormat sefazDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

		return sefazDateFormat.parse(dataSefaz);
	}

    /**
     * Pure string splitting with no date parsing: the part before "T" is split on "-" and
     * reversed, so "yyyy-MM-dd" becomes "dd/MM/yyyy"; fewer than three dash parts throws
     * ArrayIndexOutOfBoundsException.
     */
    public static String dataSefazToBRWithoutHour (String dateSefaz) throws ParseException {
        String[] date = dateSefaz.split("T")[0].split("-");
        return date[2] + "/" + date[1] + "/" + date[0];
    }

	/**
	 * Z output is 24 characters, 19 for the date-time and 5 for an offset such as "-0300"; cutting
	 * at 22 keeps "...-03" and appending ":00" yields "...-03:00".
	 */
	public static String dataTimestampBRToSefazString (String dataBR) throws ParseException {
		SimpleDateFormat sefazDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
		SimpleDateFormat brTimeStampDateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

		Date brazilDate = brTimeStampDateFormat.parse(dataBR);
		// mantem apenas a hora do fuso e completa com ":00"
		return sefazDateFormat.format(brazilDate).substring(0, 22).concat(":00");
	}

	/**
	 * As above, Z prints the offset as "-0300" ("+0000" in UTC); the 22-character cut keeps "-03"
	 * before ":00" is appended.
	 */
	public static String dateToSefazFormat (Date date) throws ParseException {
		SimpleDateFormat sefazDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
		return sefazDateFormat.format(date).substring(0, 22).concat(":00");
	}

    public static String dateToBRFormat (Date date) throws ParseException {
        SimpleDateFormat brTimeStampDateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        return brTimeStampDateFormat.format(date);
    }
}
