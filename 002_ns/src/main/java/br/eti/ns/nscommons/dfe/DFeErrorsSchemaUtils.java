package br.eti.ns.nscommons.dfe;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

/**
 * Translates the error message to a Portuguese equivalent "nicer"
 */
public class DFeErrorsSchemaUtils {

    static Pattern filledValuePattern = Pattern.compile("[Value|valor] '(.*)' [is|não]");

    static Pattern elementNameAfterRequiredElement = Pattern.compile("'([a-zA-Z]+)'.");

    /**
     * Builds the message from two parts. The error part comes first. The filling hints come only
     * for non-group elements, so a group gets just the error sentence.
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
        // The "incorrectly filled" check wins over "not filled" when a message matches both; a
        // message matching neither adds no error sentence.
        if (isNotCorrectlyFilled(errorMessage)) {
            prettyMessage.append(String.format("O campo '%1s' foi preenchido incorretamente com o valor '%1s'. Este campo deve ser preenchido",
                    element.name(), getFilledValueFromErrorMessage(errorMessage)));
        } else if (isNotFilled(errorMessage)) {
            prettyMessage.append(String.format("O campo '%1s' e de preenchimento obrigatorio e nao foi preenchido.",
                    element.name()));

            if (StringUtils.isNotBlank(prettyMessage) && !element.isGroup()) {
                prettyMessage.append(String.format(" Este campo deve ser informado"));
                String prevFieldName = getElementNameFoundAfterRequiredElement(errorMessage);
                if (StringUtils.isNotBlank(prevFieldName)) {
                    prettyMessage.append(String.format(" antes do campo '%1s'", prevFieldName));
                }
            }
        }
    }

    private static boolean isNotCorrectlyFilled(String errorMessage) {
        return errorMessage.contains("is not facet-valid") ||
                errorMessage.contains("não tem um aspecto válido");
    }

    private static boolean isNotFilled(String errorMessage) {
        return errorMessage.endsWith("is expected.");
    }

    /**
     * Returns the first capture group, or null when nothing matches.
     */
    private static String getFilledValueFromErrorMessage(String errorMessage) {
        Matcher matcher = filledValuePattern.matcher(errorMessage);
        if (matcher.find()) {
            return matcher.group(1);
        }
        return null;
    }

    /**
     * Returns the first quoted run of letters followed by any character, or null when there is
     * none.
     */
    private static String getElementNameFoundAfterRequiredElement(String errorMessage) {
        Matcher matcher = elementNameAfterRequiredElement.matcher(errorMessage);
        if (matcher.find()) {
            return matcher.group(1);
        }
        return null;
    }

    private static void appendFillingInformation(StringBuilder prettyMessage, DFeElement element, String errorMessage) {
        // A list of allowed values replaces the data type and length hints.
        if (element.allowedValues().length > 0) {
            appendAllowedValuesInfo(element, prettyMessage);
        } else {
            appendDataTypeInfo(element, prettyMessage);
            appendLenghtInfoOrFormat(element, prettyMessage);
        }
    }

    private static void appendAllowedValuesInfo(DFeElement element, StringBuilder prettyMessage) {
        if (element.allowedValues().length == 1) {
            prettyMessage.append(" com o seguinte valor '")
                    .append(element.allowedValues()[0])
                    .append("'.");
        } else {
            prettyMessage.append(" com um dos seguintes valores:");
            for (String value : element.allowedValues()) {
                prettyMessage.append(" ").append(value).append(",");
            }

            // Swaps the trailing comma for a period, e.g. values A and B give " com um dos
            // seguintes valores: A, B.".
            prettyMessage.replace(prettyMessage.length() - 1, prettyMessage.length(), ".");
        }
    }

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
     * A non-blank format takes precedence over the length limits.
     */
    private static void appendLenghtInfoOrFormat(DFeElement element, StringBuilder prettyMessage) {
        if (StringUtils.isNotBlank(element.format())) {
            prettyMessage.append(" no seguinte formato: '")
                    .append(element.format())
                    .append("'.");
        } else {
            appendLenghtInfo(element, prettyMessage);
        }
    }

    private static void appendLenghtInfo(DFeElement element, StringBuilder prettyMessage) {
        // Equal minimum and maximum give the "exatamente" wording, e.g. min 44 and max 44 give
        // "exatamente 44 caracteres".
        if (element.minLenght() == element.maxLenght()) {
            prettyMessage.append(" e conter exatamente ").append(element.maxLenght()).append(" caracteres.");

        } else if (element.minLenght() > 0) {
            prettyMessage.append(" e conter no minimo ").append(element.minLenght());
            if (element.maxLenght() > 0) {
                prettyMessage.append(" e no maximo ").append(element.maxLenght()).append(" caracteres.");
            }

        } else if (element.maxLenght() > 0) {
            // With decimal places, the maximum is reported as integer digits, e.g. max 13 and 2
            // decimals give "no maximo 13 casas inteiras e 2 decimais".
            if (element.decimalPlaces() > 0) {
                prettyMessage.append(" contendo no maximo ").append(element.maxLenght()).append(" casas inteiras e ")
                        .append(element.decimalPlaces()).append(" decimais.");
            } else {
                prettyMessage.append(" contendo no maximo ").append(element.maxLenght()).append(" caracteres.");
            }
        }
    }
}
