/*
 * Rewrites a schema validation error message, written in English or Portuguese, into a Portuguese
 * sentence about one DFeElement. toPrettyMessage first states the error, an invalid value or a
 * missing required element, recognized from phrases in the raw message. For elements that are not
 * groups, it then says how to fill the field: either its allowed values, or its data type followed
 * by its format or length limits.
 */
package br.eti.ns.nscommons.dfe;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

public class DFeErrorsSchemaUtils {

    /**
     * Captures the quoted value that follows "Value" or "valor". The lazy group ends at the first
     * quote followed by one of the listed words, so "Value 'abc' with length 5" gives "abc".
     */
    static Pattern filledValuePattern = Pattern.compile("(?:Value|valor) '(.*?)' (?:with|com|is|não)");

    /**
     * Captures the first quoted, letters-only name followed by a period: the element found where
     * the required one was expected. A message about incomplete content has none.
     */
    static Pattern elementNameAfterRequiredElement = Pattern.compile("'([a-zA-Z]+)'\\.");

    /**
     * Example: for an element "codigo" of type NUMERIC with min and max length 7, and a message
     * containing "Value 'ABC' is not facet-valid", the result is "O campo 'codigo' foi preenchido
     * incorretamente com o valor 'ABC'. Este campo deve ser preenchido com numeros e conter
     * exatamente 7 caracteres." When the message matches neither error case, only the filling text
     * is produced.
     */
    public static String toPrettyMessage(DFeElement element, String errorMessage) {
        StringBuilder prettyMessage = new StringBuilder();

        appendErrorInformation(prettyMessage, element, errorMessage);

        if (!element.isGroup()) {
            appendFillingInformation(prettyMessage, element, errorMessage);
        }

        return prettyMessage.toString();
    }

    private static void appendErrorInformation(StringBuilder prettyMessage, DFeElement element, String errorMessage) {
        // The invalid-value check runs first, so a message that matches both cases is reported as
        // an invalid value.
        if (isNotCorrectlyFilled(errorMessage)) {
            prettyMessage.append(String.format("O campo '%1s' foi preenchido incorretamente com o valor '%1s'. Este campo deve ser preenchido", element.name(), getFilledValueFromErrorMessage(errorMessage)));
        } else if (isNotFilled(errorMessage)) {
            prettyMessage.append(String.format("O campo '%1s' e de preenchimento obrigatorio e nao foi preenchido.", element.name()));
            // Group elements stop after the first sentence. Other elements get a lead-in that
            // appendFillingInformation completes. If the message quotes a name such as 'abc'.
            // (quote, name, quote, period), the text " antes do campo 'abc'" is added.
            if (StringUtils.isNotBlank(prettyMessage) && !element.isGroup()) {
                prettyMessage.append(" Este campo deve ser informado");
                String nextFieldName = getElementNameFoundAfterRequiredElement(errorMessage);
                if (StringUtils.isNotBlank(nextFieldName)) {
                    prettyMessage.append(String.format(" antes do campo '%1s'", nextFieldName));
                }
            }
        }
    }

    private static boolean isNotCorrectlyFilled(String errorMessage) {
        return errorMessage.contains("is not facet-valid")
                || errorMessage.contains("não tem um aspecto válido");
    }

    /**
     * Matches an English message ending in "is expected." or one containing either of two
     * Portuguese phrases that list the expected elements.
     */
    private static boolean isNotFilled(String errorMessage) {
        return errorMessage.endsWith("is expected.")
                || errorMessage.contains("Lista de possiveis elementos esperados")
                || errorMessage.contains("Era esperado um dos");
    }

    private static String getFilledValueFromErrorMessage(String errorMessage) {
        Matcher matcher = filledValuePattern.matcher(errorMessage);
        if (matcher.find()) {
            return matcher.group(1);
        }

        return null;
    }

    private static String getElementNameFoundAfterRequiredElement(String errorMessage) {
        Matcher matcher = elementNameAfterRequiredElement.matcher(errorMessage);
        if (matcher.find()) {
            return matcher.group(1);
        }

        return null;
    }

    /**
     * When any allowed values are declared, they replace the data type, format and length text
     * entirely.
     */
    private static void appendFillingInformation(StringBuilder prettyMessage, DFeElement element, String errorMessage) {
        if (element.allowedValues().length > 0) {
            appendAllowedValuesInfo(element, prettyMessage);
        } else {
            appendDataTypeInfo(element, prettyMessage);
            appendLengthInfoOrFormat(element, prettyMessage);
        }

    }

    private static void appendAllowedValuesInfo(DFeElement element, StringBuilder prettyMessage) {
        if (element.allowedValues().length == 1) {
            prettyMessage.append(" com o seguinte valor '")
                    .append(element.allowedValues()[0])
                    .append("'.");

        } else {
            prettyMessage.append(" com um dos seguintes valores:");
            for (final String value : element.allowedValues()) {
                prettyMessage.append(" ")
                        .append(value)
                        .append(",");
            }

            // Swaps the trailing comma for a period, so the values "1" and "2" give " com um dos
            // seguintes valores: 1, 2."
            prettyMessage.replace(prettyMessage.length() - 1, prettyMessage.length(), ".");
        }
    }

    /**
     * Adds the phrase for the element's data type; it comes before the format or length text.
     */
    private static void appendDataTypeInfo(DFeElement element, StringBuilder prettyMessage) {

        if (element.dataType() == DFeElement.DataType.CARACTER) {
            prettyMessage.append(" com letras ou numeros");
        } else if (element.dataType() == DFeElement.DataType.NUMERIC) {
            prettyMessage.append(" com numeros");
        } else if (element.dataType() == DFeElement.DataType.DATE) {
            prettyMessage.append(" com data");
        }

    }

    /**
     * A non-blank format takes the place of the length limits.
     */
    private static void appendLengthInfoOrFormat(DFeElement element, StringBuilder prettyMessage) {
        if (StringUtils.isNotBlank(element.format())) {
            prettyMessage.append(" no seguinte formato: '")
                    .append(element.format()).append("'.");
        } else {
            appendLengthInfo(element, prettyMessage);
        }
    }

    private static void appendLengthInfo(DFeElement element, StringBuilder prettyMessage) {

        // Branch order matters: equal bounds first, then a minimum, then a maximum alone. Min 1
        // and max 60 give " e conter no minimo 1 e no maximo 60 caracteres." No bounds give nothing.
        if (element.maxLenght() > 0 && element.minLenght() == element.maxLenght()) {
            prettyMessage.append(" e conter exatamente ")
                    .append(element.maxLenght())
                    .append(" caracteres.");
        } else if (element.minLenght() > 0) {
            prettyMessage.append(" e conter no minimo ")
                    .append(element.minLenght());

            if (element.maxLenght() > 0) {
                prettyMessage.append(" e no maximo ")
                        .append(element.maxLenght());
            }
            prettyMessage.append(" caracteres.");
        } else if (element.maxLenght() > 0) {

            // With a maximum, no minimum and decimal places, the maximum counts integer digits:
            // max 13 with 2 decimals gives " contendo no maximo 13 casas inteiras e 2 decimais."
            if (element.decimalPlaces() > 0) {
                prettyMessage.append(" contendo no maximo ")
                        .append(element.maxLenght())
                        .append(" casas inteiras e ")
                        .append(element.decimalPlaces())
                        .append(" decimais.");
            } else {
                prettyMessage.append(" contendo no maximo ")
                        .append(element.maxLenght())
                        .append(" caracteres.");
            }

        }

    }
}
