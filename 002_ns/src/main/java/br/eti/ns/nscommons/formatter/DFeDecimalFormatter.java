package br.eti.ns.nscommons.formatter;

import java.math.BigDecimal;

import org.apache.commons.lang3.StringUtils;

/**
 * Formatador de números para o padrão utilizado no preenchimento dos respectivos campos nos documentos fiscais
 * eletrônicos.
 */
public class DFeDecimalFormatter {

    /**
     * As opções de n, são indicador de números de casas inteiras e fracionárias no número, os formatos obedecem ao
     * manual de estruturas do documento fiscal eletrônicos.
     *
     */
    public enum FORMAT {

        F1_13v2("############0.##"), F13v2_4("############0.00##"), F2v4("#0.0000"), F3v2("##0.00"), F3v2_4("##0.00##"),
        F8v3("#######0.000"), F11v0_4("##########0.####"), F11v0_10("##########0.##########"),
        F11v4("##########0.0000"), F11v10("##########0.0000000000"), F12v4("###########0.0000"),
        F12v0_4("###########0.####"), F12v3("###########0.000"), F13v2("############0.00");

        private final String format;

        FORMAT(String format) {
            this.format = format;
        }

        public String getFormat() {
            return format;
        }
    }

    /**
     * Tipo de ocorrência, para que o formatador possa trabalhar de forma correta, evitando problemas de validação de
     * schema.
     *
     */
    public enum OCCURENCE_TYPE {
        BLANK_AS_ZERO,
        ZERO_AS_NULL,
        NOT_CHANGE
    }

    private FORMAT format;
    private OCCURENCE_TYPE occurenceType;

    public DFeDecimalFormatter(FORMAT format, OCCURENCE_TYPE occurenceType) {
        this.format = format;
        this.occurenceType = occurenceType;
    }

    public String format(String value) {

        // Blank means null, empty or whitespace. BLANK_AS_ZERO returns "0.00" whatever the chosen
        // format; the other two types return null.
        if (StringUtils.isBlank(value)) {
            switch (occurenceType) {
                case BLANK_AS_ZERO:
                    return "0.00";
                default:
                    return null;
            }
        }
        final String formattedValue = NumberFormatter.convertStringValueToNumberFormat(value);
        BigDecimal bd = new BigDecimal(formattedValue);

        // The test compares the value as a double, so inputs like "0.000" or "-0" also count as
        // zero. Only ZERO_AS_NULL drops zero; the other types format it.
        if (bd.doubleValue() == 0 && occurenceType == OCCURENCE_TYPE.ZERO_AS_NULL) {
            return null;
        }

        // Any comma in the formatted result becomes a dot, so the returned value always uses a dot
        // as decimal separator.
        return NumberFormatter.convertToFormat(formattedValue, format.getFormat()).replace(",", ".");
    }
}
