/*
 * Runs the remessa processes over real files: each test writes a remessa into the Remessas folder,
 * calls processFile, and reads the MSG records left in the copy moved to Processados/nsConcluido.
 * The subclasses below hook validateTNFe so the generated XML is kept in a shared static field and
 * processing ends with a known exception right after a successful schema check. A null field
 * therefore means validation never passed, and the one MSG equal to STOP means it did. The
 * configured software house CNPJ, signAC and versaoDadosEnt fill the header of the generated XML.
 */
package br.eti.ns.nssatclient.files.converters;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.eti.ns.nssatclient.process.remessas.ProcessRemessas;
import br.eti.ns.nssatclient.process.remessas.impl.ProcessCancelarUltimaVenda;
import br.eti.ns.nssatclient.process.remessas.impl.ProcessEnviarDadosVenda;
import br.eti.ns.nssatclient.process.remessas.impl.ProcessEnviarDadosVendaXml;
import br.eti.ns.nssatcommons.conf.AppConfiguration;
import br.eti.ns.nssatcommons.conf.Sat;
import br.gov.sp.fazenda.XmlSATValidation;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;

import javax.xml.parsers.ParserConfigurationException;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.xml.sax.SAXException;

/**
 * Remessas NOTAFISCAL, NOTAFISCALXML and EVENTO through the processes as the program runs them
 * (move, convert, fill from config, marshal, schema check, MSG records), stopped right after the
 * schema check so that no SAT is called.
 */
class RemessaCFeTest {

    /**
     * One sale in pipe-delimited records joined with CRLF; the last empty string adds the final
     * CRLF. Item 1 is 2 units at 5.50, item 2 is 0.750 kg at 12.00, and YA01 pays 20.00 in method
     * 01.
     */
    static final String VENDA = String.join("\r\n", "NOTAFISCAL|1", "BSAT|||1", "C|||111111111111",
            "C02|11111111111111", "CSAT||N", "H|1|", "I|P001|7891234567895|REFRIGERANTE|22021000||5102|UN|2|5.50||||||||||",
            "ISAT|A", "M|1.50", "N02|0|00|||18.00", "Q02|01|11.00|0.0165", "S02|01|11.00|0.0760", "H|2|",
            "I|P002||PAO FRANCES KG|19059090||5102|KG|0.750|12.00||||||||0.50||", "ISAT|T", "M|0.60", "N06|0|40",
            "Q04|04", "S04|04", "WSAT|2.10", "YA01|01|20.00", "Z||Volte sempre", "");

    /**
     * A 44-digit key written after the B record of an EVENTO remessa.
     */
    static final String CHAVE = "35170111111111111111591234567890000011234565";

    /**
     * Written only by the subclasses below once their schema check passes; run resets it to null.
     */
    static String validated;

    @BeforeAll
    static void root() throws Exception {
        // Remessas and nsConcluido folders are created below the folder of the test classes.
        AppConfiguration.setPathRootAsClassLocation(RemessaCFeTest.class);
        Files.createDirectories(Paths.get(AppConfiguration.getPathRemessas()));
        Files.createDirectories(Paths.get(AppConfiguration.getPathNsConcluido()));
        // These two values replace whatever the remessa gives for the ide CNPJ and signAC, as the
        // expected XML below shows.
        AppConfiguration.getSat().setShCnpj("16716114000172");
        AppConfiguration.getSat().setSignAC("SGR-SAT SISTEMA DE GESTAO E RETAGUARDA DO SAT");
    }

    /** Runs the remessa and returns the MSG texts written back into it. */
    static List<String> run(ProcessRemessas process, String name, String content) throws Exception {
        validated = null;
        Path file = Paths.get(AppConfiguration.getPathRemessas(), name);
        // processFile moves the remessa out of Remessas, so the result is read from nsConcluido
        // under the same name.
        Files.writeString(file, content);
        process.processFile(file);
        return Files.readAllLines(Paths.get(AppConfiguration.getPathNsConcluido(), name)).stream()
                .filter(l -> l.startsWith("MSG|")).map(l -> l.substring(4)).collect(Collectors.toList());
    }

    /**
     * Thrown as InvalidSATXmlException, so the process reports it as an ordinary MSG and stops
     * before reaching the SAT.
     */
    static final String STOP = "validado; SAT nao chamado no teste";

    static class Venda extends ProcessEnviarDadosVenda {
        @Override
        protected void validateTNFe(String cFe, String versao) throws IOException, SAXException, ParserConfigurationException, XmlSATValidation.InvalidSATXmlException {
            // Runs the real schema check first: on invalid XML it throws, validated stays null and
            // the schema MSG records are written as in normal use.
            super.validateTNFe(cFe, versao);
            validated = cFe;
            throw new XmlSATValidation.InvalidSATXmlException(STOP);
        }
    }

    static class VendaXml extends ProcessEnviarDadosVendaXml {
        @Override
        protected void validateTNFe(String cFe, String versao) throws IOException, SAXException, ParserConfigurationException, XmlSATValidation.InvalidSATXmlException {
            super.validateTNFe(cFe, versao);
            validated = cFe;
            throw new XmlSATValidation.InvalidSATXmlException(STOP);
        }
    }

    static class Cancelamento extends ProcessCancelarUltimaVenda {
        @Override
        protected void validateTNFe(String cFeCanc) throws IOException, SAXException, ParserConfigurationException, XmlSATValidation.InvalidSATXmlException {
            // Same hook for cancellation, whose validateTNFe takes only the CFeCanc XML.
            super.validateTNFe(cFeCanc);
            validated = cFeCanc;
            throw new XmlSATValidation.InvalidSATXmlException(STOP);
        }
    }

    @Test
    void vendaTxtDoisItensConverteEValida() throws Exception {
        // The configured version 0.08 is written as the versaoDadosEnt attribute of infCFe.
        AppConfiguration.getSat().setVersaoDadosEnt(Sat.VersaoDadosEnt.V0_08);
        // A line with an unknown id (S) is skipped.
        assertEquals(List.of(STOP), run(new Venda(), "venda.txt", VENDA.replace("CSAT||N", "CSAT||N\r\nS|1|S")));
        assertTrue(validated.startsWith("<CFe><infCFe versaoDadosEnt=\"0.08\"><ide><CNPJ>16716114000172</CNPJ><signAC>SGR-SAT"), validated);
        // BSAT gives the cash register as "1" and it comes out padded to three digits, 001.
        assertTrue(validated.contains("<numeroCaixa>001</numeroCaixa></ide><emit><CNPJ>11111111111111</CNPJ>"), validated);
        // The N after the empty field of CSAT becomes indRatISSQN of emit.
        assertTrue(validated.contains("<indRatISSQN>N</indRatISSQN></emit>"), validated);
        // The sale has no destination record, so dest is written empty.
        assertTrue(validated.contains("<dest/><det nItem=\"1\">") && validated.contains("<det nItem=\"2\">"), validated);
        // YA01|01|20.00 becomes the MP group and the text of the Z record becomes infCpl.
        assertTrue(validated.endsWith("<pgto><MP><cMP>01</cMP><vMP>20.00</vMP></MP></pgto><infAdic><infCpl>Volte sempre</infCpl></infAdic></infCFe></CFe>"), validated);
    }

    @Test
    void vendaComErroGeraMensagens() throws Exception {
        AppConfiguration.getSat().setVersaoDadosEnt(Sat.VersaoDadosEnt.V0_07);
        // The check for required records runs before conversion, so the remessa without M never
        // reaches validation.
        assertEquals(List.of("Registro obrigatorio nao informado M"),
                run(new Venda(), "sem-m.txt", VENDA.replace("M|1.50\r\n", "")));
        assertNull(validated);

        // An empty value and a missing required element: one MSG per schema error, then the refusal.
        List<String> msgs = run(new Venda(), "invalida.txt", VENDA.replace("C02|11111111111111", "C02|").replace("ISAT|T\r\n", ""));
        assertNull(validated);
        assertEquals(4, msgs.size(), msgs.toString());
        assertTrue(msgs.get(0).startsWith("CNPJ: cvc-minLength-valid") && msgs.get(1).startsWith("CNPJ: cvc-type"), msgs.toString());
        // The schema notices the missing indRegra at the next element present, vDesc.
        assertTrue(msgs.get(2).startsWith("vDesc: ") && msgs.get(2).contains("'{indRegra}' is expected"), msgs.toString());
        // After the schema errors a final message states that the CF-e is refused.
        assertEquals("O CF-e nao sera emitido pois possui dados invalidos.", msgs.get(3));
    }

    @Test
    void vendaXmlConverteEValida() throws Exception {
        AppConfiguration.getSat().setVersaoDadosEnt(Sat.VersaoDadosEnt.V0_07);
        // An XML sale in which the ide CNPJ is 0, signAC is x and the version is 0.06.
        String cfe = "<CFe><infCFe versaoDadosEnt=\"0.06\"><ide><CNPJ>0</CNPJ><signAC>x</signAC><numeroCaixa>002</numeroCaixa></ide>"
                + "<emit><CNPJ>11111111111111</CNPJ><IE>111111111111</IE><indRatISSQN>N</indRatISSQN></emit><dest><CPF>12345678909</CPF></dest>"
                + "<det nItem=\"1\"><prod><cProd>1</cProd><xProd>CAFE</xProd><CFOP>5102</CFOP><uCom>UN</uCom><qCom>1.0000</qCom>"
                + "<vUnCom>8.000</vUnCom><indRegra>A</indRegra></prod><imposto><ICMS><ICMSSN102><Orig>0</Orig><CSOSN>102</CSOSN></ICMSSN102></ICMS>"
                + "<PIS><PISSN><CST>49</CST></PISSN></PIS><COFINS><COFINSSN><CST>49</CST></COFINSSN></COFINS></imposto></det>"
                + "<total/><pgto><MP><cMP>01</cMP><vMP>8.00</vMP></MP></pgto></infCFe></CFe>";
        // The NOTAFISCALXML header line is followed by the whole XML on one line.
        assertEquals(List.of(STOP), run(new VendaXml(), "venda.xml", "NOTAFISCALXML|1\r\n" + cfe + "\r\n"));
        // Only the version and the two ide fields change, taken from configuration; all else,
        // numeroCaixa 002 included, passes through unchanged.
        assertEquals(cfe.replace("0.06", "0.07").replace("<CNPJ>0</CNPJ><signAC>x</signAC>",
                "<CNPJ>16716114000172</CNPJ><signAC>SGR-SAT SISTEMA DE GESTAO E RETAGUARDA DO SAT</signAC>"), validated);
    }

    @Test
    void cancelamentoConverteEValida() throws Exception {
        // With 0.06 configured the expected CFeCanc still carries no version attribute.
        AppConfiguration.getSat().setVersaoDadosEnt(Sat.VersaoDadosEnt.V0_06);
        assertEquals(List.of(STOP), run(new Cancelamento(), "canc.txt", "EVENTO|1\r\nB|||" + CHAVE + "\r\nBSAT|||001\r\n"));
        // chCanc is the B key prefixed with CFe, numeroCaixa comes from BSAT, and emit, dest and
        // total are written empty.
        assertEquals("<CFeCanc><infCFe chCanc=\"CFe" + CHAVE + "\"><ide><CNPJ>16716114000172</CNPJ>"
                + "<signAC>SGR-SAT SISTEMA DE GESTAO E RETAGUARDA DO SAT</signAC><numeroCaixa>001</numeroCaixa></ide>"
                + "<emit/><dest/><total/></infCFe></CFeCanc>", validated);

        // An EVENTO without BSAT stops at the required-record check.
        assertEquals(List.of("Registro obrigatorio nao informado BSAT"),
                run(new Cancelamento(), "canc-sem-bsat.txt", "EVENTO|1\r\nB|||" + CHAVE + "\r\n"));
        // The key given with its CFe prefix becomes CFeCFe... and fails the schema.
        List<String> msgs = run(new Cancelamento(), "canc-chave.txt", "EVENTO|1\r\nB|||CFe" + CHAVE + "\r\nBSAT|||001\r\n");
        // Two schema errors and then the refusal for cancellation.
        assertEquals(3, msgs.size(), msgs.toString());
        assertTrue(msgs.get(0).startsWith("infCFe: cvc-pattern-valid"), msgs.toString());
        assertEquals("O Cancelamento de CF-e nao sera emitido pois possui dados invalidos.", msgs.get(2));
    }
}
