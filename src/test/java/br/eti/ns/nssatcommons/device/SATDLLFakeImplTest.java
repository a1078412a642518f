/*
 * Tests SATDLLFakeImpl: access-key building, a full sale computed from an input CFe, cancellation
 * of only the last sale, rejected sales, and the call log. Return strings are split on | by the
 * SatDLLReturn wrappers or directly, and fields are checked by position. One instance keeps state
 * across calls, since the cancellations and the log depend on the earlier sale in the same object.
 */
package br.eti.ns.nssatcommons.device;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class SATDLLFakeImplTest {

    static final String SALE = "<CFe><infCFe versaoDadosEnt=\"0.08\"><ide><CNPJ>22222222222222</CNPJ><signAC>SGN</signAC>"
            + "<numeroCaixa>001</numeroCaixa></ide><emit><CNPJ>11111111111111</CNPJ><IE>111111111111</IE><indRatISSQN>N</indRatISSQN></emit>"
            + "<det nItem=\"1\"><prod><cProd>P1</cProd><xProd>A</xProd><CFOP>5102</CFOP><uCom>UN</uCom><qCom>2.0000</qCom>"
            + "<vUnCom>5.500</vUnCom><indRegra>A</indRegra></prod><imposto><ICMS><ICMS00><Orig>0</Orig><CST>00</CST><pICMS>18.00</pICMS>"
            + "</ICMS00></ICMS><PIS><PISAliq><CST>01</CST><vBC>11.00</vBC><pPIS>0.0165</pPIS></PISAliq></PIS><COFINS><COFINSAliq>"
            + "<CST>01</CST><vBC>11.00</vBC><pCOFINS>0.0760</pCOFINS></COFINSAliq></COFINS></imposto></det>"
            + "<det nItem=\"2\"><prod><cProd>P2</cProd><xProd>B</xProd><CFOP>5102</CFOP><uCom>KG</uCom><qCom>0.7555</qCom>"
            + "<vUnCom>12.000</vUnCom><indRegra>T</indRegra><vDesc>0.07</vDesc></prod><imposto><ICMS><ICMS40><Orig>0</Orig><CST>40</CST>"
            + "</ICMS40></ICMS><PIS><PISNT><CST>04</CST></PISNT></PIS><COFINS><COFINSNT><CST>04</CST></COFINSNT></COFINS></imposto></det>"
            + "<total><DescAcrEntr><vDescSubtot>1.00</vDescSubtot></DescAcrEntr></total>"
            + "<pgto><MP><cMP>01</cMP><vMP>20.00</vMP></MP></pgto></infCFe></CFe>";

    @Test
    void accessKeyCheckDigitIsModulo11WithZeroForRestsZeroAndOne() {
        // The key is the arguments in order, with two fixed digits after the CNPJ and a final
        // check digit. The second and third cases are expected to end in 0, which the test name
        // ties to rests 0 and 1.
        assertEquals("35170111111111111111599000000010000011234569", SATDLLFakeImpl.accessKey("35", "1701", "11111111111111", "900000001", "000001", "123456"));
        assertEquals("35170111111111111111599000000010000010000050", SATDLLFakeImpl.accessKey("35", "1701", "11111111111111", "900000001", "000001", "000005"));
        assertEquals("35170111111111111111599000000010000010000130", SATDLLFakeImpl.accessKey("35", "1701", "11111111111111", "900000001", "000001", "000013"));
    }

    @Test
    void saleComputesTheCFeAndOnlyTheLastSaleCanBeCancelled() {
        SATDLLFakeImpl sat = new SATDLLFakeImpl();
        SatDLLReturnEnviarDadosVenda sale = new SatDLLReturnEnviarDadosVenda(sat.EnviarDadosVenda(12345, "x", SALE));
        assertEquals(12, sale.getFields().length);
        assertEquals("06000", sale.getReturnCode());
        // Dropping the CFe prefix leaves the 44-digit key.
        String key = sale.getChave().substring(3);
        // Rebuilding the key from its own state, date and code digits and recomputing the check
        // digit must reproduce it, with 000001 as the number of the first sale.
        assertEquals(SATDLLFakeImpl.accessKey(key.substring(0, 2), key.substring(2, 6), "11111111111111", SATDLLFakeImpl.NSERIE_SAT,
                "000001", key.substring(37, 43)), key);
        String cfe = sale.getCFe();
        // The returned CFe has no line breaks, carries the key in its Id, and gets an xNome right
        // after the emitter CNPJ.
        assertTrue(!cfe.contains("\n") && cfe.contains("Id=\"CFe" + key + "\"") && cfe.contains("<emit><CNPJ>11111111111111</CNPJ><xNome>"), cfe);
        // item 2: 0.7555 x 12 = 9.066 truncated; subtotal discount 1.00 shared 11.00 : 8.99
        for (String part : new String[]{"<qCom>2.0000</qCom><vUnCom>5.500</vUnCom><vProd>11.00</vProd>", "<vItem>10.45</vItem><vRatDesc>0.55</vRatDesc>",
                "<vProd>9.06</vProd><indRegra>T</indRegra><vDesc>0.07</vDesc><vItem>8.54</vItem><vRatDesc>0.45</vRatDesc>",
                "<pICMS>18.00</pICMS><vICMS>1.88</vICMS>", "<vPIS>0.18</vPIS>", "<vCOFINS>0.84</vCOFINS>",
                "<ICMSTot><vICMS>1.88</vICMS><vProd>20.06</vProd><vDesc>0.07</vDesc><vPIS>0.18</vPIS><vCOFINS>0.84</vCOFINS>",
                "<vCFe>18.99</vCFe>", "<vTroco>1.01</vTroco>", "<nCFe>000001</nCFe>", "<tpAmb>2</tpAmb>", "<cDV>" + key.charAt(43) + "</cDV>"}) {
            // The item bases are 11.00 and 9.06 - 0.07 = 8.99. The 1.00 discount gives item 1 1.00
            // × 11.00 / 19.99 = 0.55 and item 2 the remaining 0.45. ICMS is 18% of item 1's 10.45
            // = 1.881, shown as 1.88. PIS is 0.0165 × 11.00 = 0.1815, shown as 0.18, and COFINS is
            // 0.0760 × 11.00 = 0.836, shown as 0.84. vCFe = 20.06 - 0.07 - 1.00 = 18.99, and 20.00
            // paid leaves 1.01 change.
            assertTrue(cfe.contains(part), part + " in " + cfe);
        }
        assertEquals("18.99", sale.getValue());

        // %s receives the chCanc value of each attempt.
        String canc = "<CFeCanc><infCFe chCanc=\"%s\"><ide><CNPJ>22222222222222</CNPJ><signAC>SGN</signAC><numeroCaixa>001</numeroCaixa></ide>"
                + "<emit/><dest/><total/></infCFe></CFeCanc>";
        // Replacing every 3 with 4 gives a key that is not the last sale's, which is expected to
        // return 07007.
        SatDLLReturnCancelarUltimaVenda wrong = new SatDLLReturnCancelarUltimaVenda(sat.CancelarUltimaVenda(1, "x", "CFe" + key.replace('3', '4'), String.format(canc, "x")));
        assertEquals("07007", wrong.getReturnCode());
        SatDLLReturnCancelarUltimaVenda ok = new SatDLLReturnCancelarUltimaVenda(sat.CancelarUltimaVenda(2, "x", "CFe" + key, String.format(canc, "CFe" + key)));
        assertEquals("07000", ok.getReturnCode());
        // The cancellation echoes chCanc and carries the sale's 18.99 as its total.
        assertTrue(ok.getCFeCanc().contains("chCanc=\"CFe" + key + "\"") && ok.getCFeCanc().contains("<total><vCFe>18.99</vCFe></total>"), ok.getCFeCanc());
        // Offset 34 skips the 3-letter prefix plus the 31 digits before the number (2+4+14+2+9).
        // So the cancellation takes the number 000002, following the sale's 000001.
        assertEquals("000002", ok.getChave().substring(34, 40));
        // Cancelling the same sale a second time is refused with the same 07007.
        assertEquals("07007", new SatDLLReturn(sat.CancelarUltimaVenda(3, "x", "CFe" + key, String.format(canc, "CFe" + key))).getReturnCode());
        // The log records each call with its session number and return code.
        assertTrue(new SatDLLReturnExtrairLogs(sat.ExtrairLogs(4, "x")).getLog().contains("CancelarUltimaVenda sessao 3 retorno 07007"));
    }

    @Test
    void saleIsRejectedWhenPaymentsDoNotCoverTheTotalOrItemsAreMissing() {
        SATDLLFakeImpl sat = new SATDLLFakeImpl();
        // The -1 limit keeps trailing empty fields, so the rejection has exactly 6 fields.
        String[] underpaid = sat.EnviarDadosVenda(1, "x", SALE.replace("<vMP>20.00", "<vMP>18.98")).split("\\|", -1);
        assertEquals(6, underpaid.length);
        assertEquals("06010", underpaid[1]);
        assertEquals(SATDLLFakeImpl.REJ_PAGAMENTO, underpaid[2]);
        // A payment of 18.98 is one cent short of the 18.99 total, and the message includes the
        // total.
        assertTrue(underpaid[3].contains("18.99"), underpaid[3]);
        // The greedy pattern spans from the first det to the last, removing both items.
        assertEquals(SATDLLFakeImpl.REJ_SEM_ITENS, sat.EnviarDadosVenda(2, "x", SALE.replaceAll("<det .*</det>", "")).split("\\|")[2]);
        assertEquals("09000", new SatDLLReturnTestFimAFim(sat.TesteFimAFim(3, "x", SALE)).getReturnCode());
    }
}
