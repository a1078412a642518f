package br.eti.ns.nscommons.string;

import java.text.Normalizer;

import org.apache.commons.lang3.StringUtils;

public class NSStringUtils {

    public static String stripSpecialChars(String withSpecial) {
        // NFD splits accented letters into a base letter plus a combining mark, and the regex then
        // drops every non-ASCII character, so "ção" becomes "cao". Characters with no ASCII base
        // are removed entirely.
        return Normalizer.normalize(withSpecial, Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "");
    }

    public static String stripSpecialCharsFromPhone(String phoneNumber) {
        // Removes hyphen, parentheses, space and also double quotes.
        final String replacements = "[-()\" \"]";
        return phoneNumber.replaceAll(replacements, "");
    }

    public static String stripSpecialCharsFromCnpjCpf(String cnpjCpf) {
        // Also removes dots and slashes, e.g. "12.345.678/0001-90" becomes "12345678000190".
        final String replacements = "[-()\" \"\\./]";
        return cnpjCpf.replaceAll(replacements, "");
    }

    public static String stripMaskFromCep(String cep) {
        // Removes the hyphen and dots of a masked CEP, e.g. "01.310-100" becomes "01310100".
        return cep.replaceAll("[-\\.\\s]", "");
    }

    /**
     * Verifica se a string é nula ou vazia, considerando (Um caractere, menos que um espaço em uma string).
     *
     * @param str String à ser analisada.
     * @return Verdadeiro se for nula, vazia ou igual a zero.
     */
    public static boolean isZeroOrBlank(String str) {
        // Non-blank input must parse as a double or NumberFormatException is thrown, so "0,00"
        // with a comma throws.
        return StringUtils.isBlank(str) || Double.parseDouble(str) == 0;
    }

    /**
     * Verifica se todas as String são nulas ou vazias, considerando (Um caractere, menos que um espaço em uma string).
     *
     * @param str String à ser analisada.
     * @return Verdadeiro se todas forem nulas, vazias ou igual a zero.
     */
    public static boolean isZeroOrBlank(String... str) {
        // With no arguments the loop is skipped and true is returned.
        for (String s : str) {
            if (!isZeroOrBlank(s)) {
                return false;
            }
        }
        return true;
    }
}
