package br.eti.ns.nscommons.string;

/**
 *
 * Classe representadora da chave de acesso da nfe.
 *
 */
public class NFeChaveAcesso {

    /**
     * Stored as given, with no length or digit check. The getters assume 44 characters and throw
     * StringIndexOutOfBoundsException when a range runs past the end.
     */
    private final String chaveAcesso;

    public NFeChaveAcesso(String chaveAcesso) {
        this.chaveAcesso = chaveAcesso;
    }

    /**
     *
     * 2 2 2 Código da UF do emitente do Documento Fiscal. Utilizar a Tabela do IBGE de código de unidades da federação.
     *
     * @return
     */
    public String getCUF() {
        // In each getter's doc, the third number equals the exclusive end index used in substring.
        return this.chaveAcesso.substring(0, 2);
    }

    /**
     *
     * 4 4 6 Ano e Mês de emissão da NF-e
     *
     * @return
     */
    public String getAAMM() {
        return this.chaveAcesso.substring(2, 6);
    }

    /**
     *
     * 14 14 20 CNPJ do emitente do Documento Fiscal
     *
     * @return
     */
    public String getEmitCnpj() {
        return this.chaveAcesso.substring(6, 20);
    }
    /**
     * 2 2 22 Modelo do Documento Fiscal
     *
     * @return
     */
    public String getModelo() {
        return this.chaveAcesso.substring(20, 22);
    }
    /**
     * 3 3 25 Série do Documento Fiscal
     *
     * @return
     */
    public String getSerie() {
        return this.chaveAcesso.substring(22, 25);
    }


    /**
     * 9 9 34 Número do Documento Fiscal
     *
     * @return
     */
    public String getNNF() {
        return this.chaveAcesso.substring(25, 34);
    }
    /**
     * 1 1 35 Emissão Normal = 1; - Contingência FS-IA, com impressão do DANFE em formulário de segurança = 2; -
     * Contingência SCAN = 3; - Contingência DPEC = 4; - Contingência FS-DA, com impressão do DANFE em formulário de
     * segurança = 5; - Contingência SVC-AN = 6; - Contingência SVC-RS = 7;
     *
     * @return
     */
    public String getTpEmis() {
        return this.chaveAcesso.substring(34, 35);
    }

    /**
     * 8 8 43 Código Numérico que compõe a Chave de Acesso
     *
     * @return
     */
    public String getCodigoNumerico() {
        return this.chaveAcesso.substring(35, 43);
    }

    /**
     * 1 1 44 Dígito Verificador da Chave de Acesso
     *
     * @return
     */
    public String getDV() {
        return this.chaveAcesso.substring(43, 44);
    }

    /**
     * Formata a chave de acesso em grupos de quatro dígitos separados por espaço.
     *
     * @return
     */
    public String formatChaveAcessoWithSpaces() {

        // Each index also counts the spaces already inserted, so positions step by 5 (4, 9, ...,
        // 49). A 44-character key gives 11 groups of four and 54 characters. Keys shorter than 40
        // characters throw.
        final StringBuilder chaveAcessoNumeric = new StringBuilder(this.chaveAcesso);
        chaveAcessoNumeric.insert(4, " ");
        chaveAcessoNumeric.insert(9, " ");
        chaveAcessoNumeric.insert(14, " ");
        chaveAcessoNumeric.insert(19, " ");
        chaveAcessoNumeric.insert(24, " ");
        chaveAcessoNumeric.insert(29, " ");
        chaveAcessoNumeric.insert(34, " ");
        chaveAcessoNumeric.insert(39, " ");
        chaveAcessoNumeric.insert(44, " ");
        chaveAcessoNumeric.insert(49, " ");
        return chaveAcessoNumeric.toString();
    }
}
