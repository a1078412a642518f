package br.eti.ns.nscommons.formatter;

public class StringFormatter {

    /**
     * Applies the mask 00.000.000/0000-00 to a CNPJ of 14 digits. Any other text is returned as
     * it is.
     */
    public static String formatCnpjString(String cnpj) {
        return cnpj.replaceFirst("^(\\d{2})(\\d{3})(\\d{3})(\\d{4})(\\d{2})$", "$1.$2.$3/$4-$5");
    }

    /**
     * Splits the access key into groups of four separated by spaces, e.g. the 44 digits of a CF-e
     * key give 11 groups.
     */
    public static String formatChaveAcessoWithSpaces(String chave) {
        return chave.replaceAll("(.{4})(?!$)", "$1 ");
    }
}
