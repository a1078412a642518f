package br.eti.ns.nscommons.security;

// -------------------------------------------------------------------
// Modulus11
//
public class CheckDigit {

    // Métodos e funções para cálculo de dígitos verificadores (DV).
    // Função dígito verificador: mod11 padrão.
    public static int mod11(final String value) {
        int multiplier = 2;
        int sum = 0;
        final char[] numArray = value.toCharArray();
        for (int i = numArray.length; i > 0; i--) {
            final int num = Integer.parseInt(String.valueOf(numArray[i - 1]));
            sum += multiplier * num;
            if (++multiplier > 9) {
                multiplier = 2;
            }
        }
        final int rest = (sum % 11);
        int mod = 0;
        if (rest > 1) {
            mod = 11 - rest;
        }
        return mod;
    }
}
