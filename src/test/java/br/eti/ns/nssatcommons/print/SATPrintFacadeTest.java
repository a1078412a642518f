package br.eti.ns.nssatcommons.print;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.eti.ns.nscommons.type.TipoImpressora;
import br.eti.ns.nssatcommons.conf.Printer;

import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SATPrintFacadeTest {

    private static final String SALE_KEY = "3524 0111 1111 1111 1111 5990 0004 0190 0001 0123 4567";
    private static final String CANC_KEY = "3524 0111 1111 1111 1111 5990 0004 0190 0001 1123 4563";

    private static String fixture(String name) throws Exception {
        return Files.readString(Path.of("src/test/resources/cfe", name));
    }

    private static String pdfText(byte[] pdf) throws Exception {
        try (PDDocument document = PDDocument.load(pdf)) {
            return new PDFTextStripper().getText(document);
        }
    }

    @Test
    void pdfOfSaleAndCancellationHoldKeyAndTotal() throws Exception {
        String sale = pdfText(SATPrintFacade.printCFeInPDFBytes(fixture("venda.xml"), new Printer()));
        assertTrue(sale.contains(SALE_KEY) && sale.contains("TOTAL R$ 12,50") && sale.contains("ARROZ TIPO 1"), sale);

        String canc = pdfText(SATPrintFacade.printCancCFeInPDFBytes(fixture("cancelamento.xml")));
        assertTrue(canc.contains(CANC_KEY) && canc.contains(SALE_KEY) && canc.contains("TOTAL R$ 12,50"), canc);
    }

    @Test
    void miniPrinterWritesSaleToFileOncePerCopy(@TempDir Path dir) throws Exception {
        Printer printer = new Printer();
        printer.setPrinterMode(TipoImpressora.MINI_PRINTER);
        printer.setName("EPSON TM-T20");
        printer.setPort(dir.resolve("one.bin").toString());
        SATPrintFacade.printCFeByConfig(fixture("venda.xml"), printer);
        byte[] one = Files.readAllBytes(dir.resolve("one.bin"));
        String text = new String(one, Charset.forName("IBM850"));
        assertTrue(text.contains("ARROZ TIPO 1 5KG") && text.contains("FEIJAO PRETO 1KG") && text.contains(SALE_KEY), text);
        assertTrue(text.endsWith("\u001dV\u0001"), "ends with the cut command");

        printer.setCopies(2);
        printer.setPort(dir.resolve("two.bin").toString());
        SATPrintFacade.printCFeByConfig(fixture("venda.xml"), printer);
        byte[] two = Files.readAllBytes(dir.resolve("two.bin"));
        byte[] twice = new byte[one.length * 2];
        System.arraycopy(one, 0, twice, 0, one.length);
        System.arraycopy(one, 0, twice, one.length, one.length);
        assertArrayEquals(twice, two);
    }

    @Test
    void missingPrinterNameGivesItsMessage() throws Exception {
        Printer printer = new Printer();
        printer.setName("Impressora que nao existe");
        Exception e = assertThrows(Exception.class, () -> SATPrintFacade.printCFeByConfig(fixture("venda.xml"), printer));
        assertEquals("Impressora configurada não foi encontrada.", e.getMessage());
    }
}
