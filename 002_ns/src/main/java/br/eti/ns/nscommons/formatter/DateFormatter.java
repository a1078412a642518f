package br.eti.ns.nscommons.formatter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Classe para adicionar métodos utilitários para formatação de datas.
 */
public class DateFormatter {

    public static String dateToFormat(Date date, String format) throws ParseException {
        // A new SimpleDateFormat is created per call because instances are not thread-safe and
        // these methods are static.
        final SimpleDateFormat dataFormat = new SimpleDateFormat(format);
        return dataFormat.format(date);

    }

    /**
     * Método para converter data no formato UTC Sefaz para formato de {@link Timestamp} do BR, evitando problemas de
     * fusos horários quando utilizando o banco de dados {@link Timestamp}.
     *
     * @param dataSefaz Data no formato "yyyy-MM-dd'T'HH:mm:ssX"
     * @return
     */
    public static String dataSefazToTimestampBRString(String dataSefaz) throws ParseException {
        // The parsed instant is written in the JVM default time zone and carries no offset. At
        // UTC-3, "...T10:00:00-03:00" becomes "... 10:00:00".
        final SimpleDateFormat sefazDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssX");
        final SimpleDateFormat brTimeStampDateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        Date sefazDate = sefazDateFormat.parse(dataSefaz);
        return brTimeStampDateFormat.format(sefazDate);
    }

    /**
     * Método para converter data no formato {@link Timestamp} do BR, para o formato utilizado na Sefaz, garantindo que
     * será acrescido o fuso horário.
     *
     * @param dataBR Data no formato "dd/MM/yyyy HH:mm:ss"
     * @return
     * @throws ParseException
     */
    public static String dataTimestampBRToSefazString(String dataBR) throws ParseException {
        // Z writes the offset as "-0300". The first 22 characters keep the 19-character date-time
        // plus "-03", and ":00" is appended to give "-03:00". Offset minutes are always written as
        // 00.
        final SimpleDateFormat sefazDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        final SimpleDateFormat brTimeStampDateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        Date brazilDate = brTimeStampDateFormat.parse(dataBR);
        final String format = sefazDateFormat.format(brazilDate);

        return format.substring(0, 22).concat(":00");

    }

    public static String dateToSefazFormat(Date date) throws ParseException {
        // X writes an hours-only offset such as "-03", so the 22 characters end right after it and
        // ":00" completes "-03:00".
        final SimpleDateFormat sefazDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssX");
        final String format = sefazDateFormat.format(date);
        return format.substring(0, 22).concat(":00");
    }

    public static String dateToBRFormat(Date date) throws ParseException {
        // Formats in the JVM default time zone.
        final SimpleDateFormat sefazDateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        final String format = sefazDateFormat.format(date);
        return format;
    }
}
