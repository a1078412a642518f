/*
 * Checks DFeDecimalFormatter: how blank and zero input map to "0.00" or null under each
 * OCCURENCE_TYPE, how a comma is read as the decimal separator, and how values are rounded half up
 * to the decimals of the chosen FORMAT. Each case builds a new formatter through the helper and
 * formats one string.
 */
package br.eti.ns.nscommons.formatter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import br.eti.ns.nscommons.formatter.DFeDecimalFormatter.FORMAT;
import br.eti.ns.nscommons.formatter.DFeDecimalFormatter.OCCURENCE_TYPE;

import org.junit.jupiter.api.Test;

class DFeDecimalFormatterTest {

    private static String format(FORMAT format, OCCURENCE_TYPE type, String value) {
        return new DFeDecimalFormatter(format, type).format(value);
    }

    @Test
    void blankAndZeroFollowTheOccurrenceType() {
        // A single space counts as blank and gives zero written with the two decimals of F13v2.
        assertEquals("0.00", format(FORMAT.F13v2, OCCURENCE_TYPE.BLANK_AS_ZERO, " "));
        assertNull(format(FORMAT.F13v2, OCCURENCE_TYPE.ZERO_AS_NULL, ""));
        // Zero written with a comma is still zero, so ZERO_AS_NULL gives null as for the empty
        // string.
        assertNull(format(FORMAT.F13v2, OCCURENCE_TYPE.ZERO_AS_NULL, "0,00"));
        assertEquals("0.00", format(FORMAT.F13v2, OCCURENCE_TYPE.BLANK_AS_ZERO, "0"));
    }

    @Test
    void commaInputIsReadAsDecimalSeparator() {
        // With a comma present the dot is read as grouping, so "1.234,5" becomes 1234.5 and then
        // "1234.50".
        assertEquals("1234.50", format(FORMAT.F13v2, OCCURENCE_TYPE.BLANK_AS_ZERO, "1.234,5"));
        // F3v2_4 gives 2 decimals here but 4 for 1.23455 below, so it keeps between two and four
        // decimals.
        assertEquals("10.50", format(FORMAT.F3v2_4, OCCURENCE_TYPE.NOT_CHANGE, "10,5"));
        assertEquals("2.0000", format(FORMAT.F1v4, OCCURENCE_TYPE.BLANK_AS_ZERO, "2"));
    }

    @Test
    void roundsHalfUpToThePatternDecimals() {
        assertEquals("10.01", format(FORMAT.F13v2, OCCURENCE_TYPE.BLANK_AS_ZERO, "10.005"));
        assertEquals("0.13", format(FORMAT.F13v2, OCCURENCE_TYPE.BLANK_AS_ZERO, "0,125"));
        assertEquals("1.2346", format(FORMAT.F3v2_4, OCCURENCE_TYPE.BLANK_AS_ZERO, "1.23455"));
        // The half is rounded away from zero for negatives too: -2.495 becomes -2.50.
        assertEquals("-2.50", format(FORMAT.F13v2, OCCURENCE_TYPE.NOT_CHANGE, "-2.495"));
    }
}
