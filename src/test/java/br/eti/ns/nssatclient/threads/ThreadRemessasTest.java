/*
 * Runs remessa files end to end through ThreadRemessas inside one running client: configuration is
 * loaded, the fake SAT is switched on, the database schema is created and the thread is started
 * once for all tests. Each test drops a remessa into Remessas and waits for the processed copy in
 * Processados/nsConcluido, then checks its RP and MSG records and the files and database rows each
 * process leaves. Configuration, folders and database are shared, so a test that changes
 * configuration restores it.
 */
package br.eti.ns.nssatclient.threads;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.eti.ns.nscommons.type.TipoImpressora;
import br.eti.ns.nscommons.type.YesNoType;
import br.eti.ns.nssatclient.db.DBSchema;
import br.eti.ns.nssatclient.db.NFSe;
import br.eti.ns.nssatcommons.conf.AppConfiguration;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Remessa files dropped in Remessas, run as the client runs them behind the licence check:
 * configuration loaded with the fake SAT, local database, app folders, ThreadRemessas.
 */
class ThreadRemessasTest {

    /**
     * Static, so one root holds the client for every test of the class.
     */
    @TempDir
    static Path root;

    /**
     * One item of 2 units at 5.50, for 11.00, paid with 20.00.
     */
    static final String SALE = "NOTAFISCAL|1\r\nBSAT|||001\r\nC|||111111111111\r\nC02|11111111111111\r\nCSAT||N\r\nH|1|\r\n"
            + "I|P001|7891234567895|REFRIGERANTE LATA|22021000||5102|UN|2|5.50||||||||||\r\nISAT|A\r\nM|1.50\r\nN02|0|00|||18.00\r\n"
            + "Q02|01|11.00|0.0165\r\nS02|01|11.00|0.0760\r\nWSAT|1.50\r\nYA01|01|20.00\r\n";

    @BeforeAll
    static void startClient() throws Exception {
        // pathRoot is private and static, so it is set by reflection before the configuration is
        // loaded from it.
        Field pathRoot = AppConfiguration.class.getDeclaredField("pathRoot");
        pathRoot.setAccessible(true);
        pathRoot.set(null, root.toString());
        AppConfiguration.loadConfiguration(true);
        // With the fake SAT the requests are answered without a device.
        AppConfiguration.setFakeSAT(true);
        AppConfiguration.getSat().setContribuinteCnpj("11111111111111");
        AppConfiguration.getSat().setShCnpj("22222222222222");
        AppConfiguration.getSat().setSignAC("SGNAC");
        // Notifications and printing are turned off and backups go to a folder under the root.
        AppConfiguration.getUserConfiguration().setShowNotifications(YesNoType.NO);
        AppConfiguration.getUserConfiguration().getPrinter().setPrinterMode(TipoImpressora.NOT_PRINT);
        AppConfiguration.getUserConfiguration().setBackuPath(Files.createDirectories(root.resolve("backup")).toString());
        for (String folder : new String[]{"Remessas", "Documentos", "Processados/nsConcluido"}) {
            Files.createDirectories(root.resolve(folder));
        }
        // The schema is created before the thread starts, as the processes store documents in the
        // database.
        DBSchema.updateDBSchema();
        // The manager runs ThreadRemessas on its own thread until stop is called in stopClient.
        SATThreadManager.getThreadManager().executeStoppableRunnable(ThreadRemessas.getInstance());
        // The watcher lists the files already there before it registers for new ones: a file
        // dropped in between would wait for the next start.
        Thread.sleep(2000);
    }

    @AfterAll
    static void stopClient() throws Exception {
        ThreadRemessas.getInstance().stop();
    }

    /** Drops the remessa and returns it as left in Processados/nsConcluido. */
    static String process(String name, String content) throws Exception {
        // Written outside Remessas and moved in atomically, so the watcher never sees a
        // half-written file.
        Path draft = Files.write(root.resolve(name), content.getBytes());
        Files.move(draft, root.resolve("Remessas").resolve(name), StandardCopyOption.ATOMIC_MOVE);
        Path done = root.resolve("Processados/nsConcluido").resolve(name);
        // Waits up to 300 times 100 ms, about 30 seconds, for the processed copy.
        for (int i = 0; i < 300 && !Files.exists(done); i++) {
            Thread.sleep(100);
        }
        Thread.sleep(200);
        // A processed remessa must no longer be in Remessas.
        assertFalse(Files.exists(root.resolve("Remessas").resolve(name)));
        return new String(Files.readAllBytes(done));
    }

    static String sale(String name) throws Exception {
        String result = process(name, SALE);
        // The success record 06000 carries the CFe prefix and the 44-digit key, then a 6-digit
        // field, a 14-digit field and a non-empty one.
        Matcher rp = Pattern.compile("\r\nRP\\|\\|\\|06000\\|[^|]*\\|CFe(\\d{44})\\|\\|\\d{6}\\|\\d{14}\\|[^|]+\\|\r\n").matcher(result);
        assertTrue(rp.find(), result);
        return rp.group(1);
    }

    @Test
    void notaFiscalIssuesSavesBacksUpAndStoresTheCFe() throws Exception {
        String key = sale("venda.txt");
        // The issued XML is saved in Documentos as AD plus the key; vCFe is 2 × 5.50 = 11.00 and
        // vTroco is 20.00 - 11.00 = 9.00.
        String xml = new String(Files.readAllBytes(root.resolve("Documentos/AD" + key + ".xml")));
        assertTrue(xml.contains("<vCFe>11.00</vCFe>") && xml.contains("<vTroco>9.00</vTroco>"), xml);
        // The backup folder is searched at any depth for the same file name.
        try (Stream<Path> backup = Files.walk(root.resolve("backup"))) {
            assertTrue(backup.anyMatch(p -> p.endsWith("AD" + key + ".xml")));
        }
        // The sale is stored in the database as a document that is not a cancellation.
        assertTrue(NFSe.listAll().stream().anyMatch(n -> n.xml.contains(key) && !n.isCancelation));
        // No local licence: the licence check after the saved sale writes its message.
        assertTrue(process("venda2.txt", SALE).contains("\r\nMSG|Licenca local nao informada\r\n"));
    }

    @Test
    void notaFiscalErrorPathsEndInMsgRecords() throws Exception {
        // Without the H record the remessa stops at the required-record check.
        assertTrue(process("semH.txt", SALE.replace("H|1|\r\n", "")).contains("\r\nMSG|Registro obrigatorio nao informado H\r\n"));
        // Without YA01 there is no payment, the schema refuses the CF-e and no RP record is
        // written.
        String schema = process("schema.txt", SALE.replace("YA01|01|20.00\r\n", ""));
        assertTrue(schema.contains("\r\nMSG|O CF-e nao sera emitido pois possui dados invalidos.\r\n") && !schema.contains("RP|"), schema);
        // A payment of 10.99 against a total of 11.00 passes the schema, and the SAT answers 06010
        // with code 1740.
        String rejected = process("rejeitada.txt", SALE.replace("YA01|01|20.00", "YA01|01|10.99"));
        assertTrue(rejected.contains("\r\nRP|1740||06010|Erro de validacao do conteudo."), rejected);
    }

    @Test
    void notaFiscalXmlIssuesTheCFe() throws Exception {
        // NOTAFISCALXML without a number; 0.7500 kg at 12.000 gives 9.00, paid exactly.
        String result = process("venda.xml", "NOTAFISCALXML|\r\n<CFe><infCFe><ide><numeroCaixa>002</numeroCaixa></ide><emit><CNPJ>11111111111111</CNPJ>"
                + "<IE>111111111111</IE><indRatISSQN>N</indRatISSQN></emit><dest><CPF>12345678909</CPF></dest><det nItem=\"1\"><prod><cProd>P1</cProd>"
                + "<xProd>PAO</xProd><CFOP>5102</CFOP><uCom>KG</uCom><qCom>0.7500</qCom><vUnCom>12.000</vUnCom><indRegra>T</indRegra></prod><imposto>"
                + "<ICMS><ICMS40><Orig>0</Orig><CST>40</CST></ICMS40></ICMS><PIS><PISNT><CST>04</CST></PISNT></PIS><COFINS><COFINSNT><CST>04</CST>"
                + "</COFINSNT></COFINS></imposto></det><total/><pgto><MP><cMP>01</cMP><vMP>9.00</vMP></MP></pgto></infCFe></CFe>\r\n");
        Matcher rp = Pattern.compile("RP\\|\\|\\|06000\\|[^|]*\\|CFe(\\d{44})\\|").matcher(result);
        assertTrue(rp.find(), result);
        assertTrue(Files.exists(root.resolve("Documentos/AD" + rp.group(1) + ".xml")));
    }

    @Test
    void eventoCancelsTheLastSaleIntoTheCancelPath() throws Exception {
        // A sale is issued first so there is a key to cancel.
        String key = sale("venda-canc.txt");
        Path cancelPath = Files.createDirectories(root.resolve("cancelados"));
        AppConfiguration.getUserConfiguration().setCancelPath(cancelPath.toString());
        try {
            String result = process("canc.txt", "EVENTO|1\r\nB|||" + key + "\r\nBSAT|||001\r\n");
            // The cancellation answers 07000 and carries its own new 44-digit key.
            Matcher rp = Pattern.compile("\r\nRP\\|\\|\\|07000\\|[^|]*\\|CFe(\\d{44})\\|\\|\\|\\d{14}\\|[^|]+\\|\r\n").matcher(result);
            assertTrue(rp.find(), result);
            // The cancellation XML is saved in the cancel path as ADC plus its key and points back
            // at the sale through chCanc.
            assertTrue(new String(Files.readAllBytes(cancelPath.resolve("ADC" + rp.group(1) + ".xml"))).contains("chCanc=\"CFe" + key + "\""));
            assertTrue(NFSe.listAll().stream().anyMatch(n -> n.xml.contains(rp.group(1)) && n.isCancelation));
            // Cancelling the same sale again is answered 07007 with code 1412.
            assertTrue(process("canc2.txt", "EVENTO|1\r\nB|||" + key + "\r\nBSAT|||001\r\n").contains("\r\nRP|1412||07007|"));
        } finally {
            // The cancel path is cleared even on failure, since configuration is shared with the
            // other tests.
            AppConfiguration.getUserConfiguration().setCancelPath(null);
        }
    }

    @Test
    void consultarSatAnswersInOperation() throws Exception {
        // CONSULTARSAT answers 08000 with its text and empty further fields.
        assertTrue(process("consulta.txt", "CONSULTARSAT|\r\n").endsWith("\r\nRP|||08000|SAT em operacao||||||\r\n"));
    }

    @Test
    void testeFimAFimRunsTheSaleOfTheFileWithoutKeepingIt() throws Exception {
        // The same sale sent as TESTEFIMAFIM answers 09000, with an empty last field unlike 06000.
        String result = process("teste.txt", SALE.replace("NOTAFISCAL|1", "TESTEFIMAFIM|"));
        Matcher rp = Pattern.compile("\r\nRP\\|\\|\\|09000\\|[^|]*\\|CFe(\\d{44})\\|\\|\\d{6}\\|\\d{14}\\|\\|\r\n").matcher(result);
        assertTrue(rp.find(), result);
        // The test sale is not saved in Documentos.
        assertFalse(Files.exists(root.resolve("Documentos/AD" + rp.group(1) + ".xml")));
    }

    @Test
    void consultarStatusOperacionalWritesTheLabelledFields() throws Exception {
        String result = process("status.txt", "CONSULTARSTATUSOPERACIONAL|\r\n");
        // The status fields come as LABEL:value pairs separated by "; " inside one RP field.
        assertTrue(result.contains("\r\nRP|||10000|") && result.contains("|NSERIE:900000001; TIPO_LAN:DHCP;") && result.contains("ESTADO_OPERACAO:0; |"), result);
    }

    @Test
    void extrairLogsWritesTheLogToTheFileOfRecordB() throws Exception {
        // The logs-sat folder is not created by the test, yet the log file must exist afterwards.
        Path log = root.resolve("logs-sat/sat.log");
        String result = process("logs.txt", "EXTRAIRLOGS|\r\nB|" + log + "\r\n");
        assertTrue(result.contains("\r\nRP|||15000|") && !result.contains("MSG|"), result);
        // The file starts with an extraction header and holds the SAT session log line with return
        // 15000.
        assertTrue(new String(Files.readAllBytes(log)).matches("(?s)Log extraido em .*\\|SAT\\|info\\|ExtrairLogs sessao \\d+ retorno 15000.*"));
    }

    @Test
    void reimprimePrintsSavedDocumentsAndReportsMissingOnes() throws Exception {
        String key = sale("venda-reimp.txt");
        // The first A record names a saved sale, the second an altered key with no saved XML.
        String result = process("reimp.txt", "REIMPRIME|\r\nA|" + key + "\r\nA|" + key.replace('1', '2') + "\r\n");
        // Splitting on MSG| yields one more part than there are MSG records, so exactly one
        // message is written, for the missing XML.
        assertEquals(1, result.split("MSG\\|").length - 1, result);
        assertTrue(result.contains("\r\nMSG|Nao foi possivel reimprimir pois o XML da CFe solicitado nao esta presente na pasta Documentos\r\n"));
    }

    @Test
    void unknownTypeIsNotProcessed() throws Exception {
        // An unknown first record is not processed and the message names its type.
        assertTrue(process("outro.txt", "OUTRO|\r\n").endsWith("\r\nMSG|Este arquivo nao sera processado. Motivo: Processo 'OUTRO' e de um tipo nao conhecido.\r\n"));
    }
}
