package br.eti.ns.nscommons.formatter;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class NumberFormatter {

    /**
     * Turns a value typed in either form into plain number text for BigDecimal. When it holds a
     * comma, the comma is the decimal separator and dots are thousands separators, so "1.234,56"
     * gives "1234.56" and "10,5" gives "10.5". Without a comma the text is only trimmed.
     */
    public static String convertStringValueToNumberFormat(String value) {
        String number = value.trim();
        if (number.contains(",")) {
            number = number.replace(".", "").replace(",", ".");
        }
        return number;
    }

    /**
     * Formats plain number text with a DecimalFormat pattern, rounding half up as money values
     * need, e.g. "10.005" with "##0.00" gives "10.01". The pattern is applied with the default
     * locale's symbols, so the decimal separator may come out as a comma.
     */
    public static String convertToFormat(String value, String format) {
        DecimalFormat decimalFormat = new DecimalFormat(format);
        decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
        return decimalFormat.format(new BigDecimal(value));
    }

    /**
     * Brazilian money format with two decimals: 1234.5 gives "1.234,50".
     */
    public static DecimalFormat createBRValueDecimalFormat() {
        DecimalFormat brDecimalFormat = new DecimalFormat("#,##0.00", new DecimalFormatSymbols(new Locale("pt", "BR")));
        brDecimalFormat.setRoundingMode(RoundingMode.HALF_UP);
        return brDecimalFormat;
    }

    /**
     * Plain number text, as in the CF-e XML, in the Brazilian money format: "1234.50" gives
     * "1.234,50".
     */
    public static String convertToBRValue(String value) {
        return createBRValueDecimalFormat().format(new BigDecimal(value));
    }
}
