/*
 * Formats a numeric string to a fixed decimal pattern from FORMAT, with an OCCURENCE_TYPE rule
 * deciding what blank or zero input gives. format handles blank input first, then normalises the
 * value through NumberFormatter, checks it for zero and applies the pattern.
 */
package br.eti.ns.nscommons.formatter;

import java.math.BigDecimal;

import org.apache.commons.lang3.StringUtils;

public class DFeDecimalFormatter {
	private FORMAT format;
	private OCCURENCE_TYPE occurenceType;

	public enum FORMAT {
		F1v4("0.0000"),        // 1.4
		F1_13v2("############0.##"),// 1-13.2
		F13v2_4("############0.00##"),// 13.2-4
		F2v4("#0.0000"),       // 2.4
		F3v2("##0.00"),        // 3.2
		F3v3("##0.000"),        // 3.3
		F3v2_4("##0.00##"),     // 3.2-4
		F8v3("#######0.000"),  // 8.3
		F9v6("########0.000000"), // 9.6
		F11v0_4("##########0.####"), // 11.0-4
		F11v0_10("##########0.##########"), // 11.0-10
                F11v4("##########0.0000"), // 11.4
                F11v10("##########0.0000000000"), // 11.10
                F12v4("###########0.0000"),       // 12.4
		F12v0_4("###########0.####"), // 12.0-4
		F12v3("###########0.000"),
		F13v2("############0.00"),
		F13v3("############0.000");

		private final String format;

		FORMAT(String format) {
			this.format = format;
		}

		public String getFormat() {
			return format;
		}
	}

	/**
	 * BLANK_AS_ZERO maps blank input to "0.00" whatever the pattern; ZERO_AS_NULL maps blank and
	 * zero to null; NOT_CHANGE maps blank to null and formats zero like any other value.
	 */
	public enum OCCURENCE_TYPE {
		BLANK_AS_ZERO,
		ZERO_AS_NULL,
		NOT_CHANGE
	}

	public DFeDecimalFormatter(FORMAT format, OCCURENCE_TYPE occurenceType) {
		this.format = format;
		this.occurenceType = occurenceType;
	}

	public String format(String value) {
		if (StringUtils.isBlank(value)) {
			if (occurenceType == OCCURENCE_TYPE.BLANK_AS_ZERO)
				return "0.00";
			else
				return null;
		}

		String formattedValue = NumberFormatter.convertStringValueToNumberFormat(value);
		BigDecimal bd = new BigDecimal(formattedValue);
		// Zero is tested on the double value, so a normalised "0", "0.00" or "-0" all count as
		// zero; only ZERO_AS_NULL turns them into null.
		if (bd.doubleValue() == 0 && occurenceType == OCCURENCE_TYPE.ZERO_AS_NULL)
			return null;

		// Every comma in the patterned text becomes a dot, so the result uses a dot as decimal
		// separator.
		return NumberFormatter.convertToFormat(formattedValue, format.getFormat()).replace(",", ".");
	}
}
