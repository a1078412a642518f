/*
 * Builds the ESC/POS byte stream for the printed extract of a CF-e cancellation.
 * createCFePrintContent unmarshals the cancellation XML and writes, in order: the printer's
 * initial setup, the issuer header, a title block, the cancelled-receipt section and the
 * cancellation section. It then adds trailing feeds, a paper cut and an optional drawer command.
 * All helpers append to one shared ByteArrayOutputStream and depend on the center, bold, expanded
 * and condensed toggles that earlier steps switch on and off, so reordering calls changes how
 * later text looks. PrinterSpec supplies every control sequence, column width and text encoding.
 */
package br.eti.ns.nssatcommons.print.escpos;

import br.eti.ns.nscommons.formatter.NumberFormatter;
import br.eti.ns.nscommons.formatter.StringFormatter;
import br.eti.ns.nscommons.type.YesNoType;
import br.eti.ns.nscommons.xml.JaxbUtils;
import br.eti.ns.nsminiprinters.escpos.specs.PrinterSpec;
import br.eti.ns.nssatcommons.conf.Printer;
import br.gov.sp.fazenda.CFeInfo;
import br.gov.sp.fazenda.cfeCancelamento.CFeCanc;
import br.gov.sp.fazenda.cfeCancelamento.Dest;
import br.gov.sp.fazenda.cfeCancelamento.Emit;
import br.gov.sp.fazenda.cfeCancelamento.EnderEmit;
import br.gov.sp.fazenda.cfeCancelamento.Ide;
import br.gov.sp.fazenda.cfeCancelamento.InfCFe;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.xml.bind.JAXBException;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.text.WordUtils;

public class SatCancelamentoEscPosPrinter {

    /**
     * Model-specific source of every escape sequence, barcode and QR encoding, and column count
     * used below.
     */
    private final PrinterSpec printerSpec;
    /**
     * Read only for the open-drawer flag.
     */
    private final Printer printer;

    public SatCancelamentoEscPosPrinter(PrinterSpec printerSpec, Printer printer) {
        this.printerSpec = printerSpec;
        this.printer = printer;
    }

    public byte[] createCFePrintContent(String cfeCancXml) throws JAXBException, IOException {
        // Malformed XML raises JAXBException here, before any bytes are written.
        CFeCanc cFeCanc = JaxbUtils.unmarshallString(cfeCancXml, CFeCanc.class);

        // Cria conteúdo para impressão
        ByteArrayOutputStream stream = new ByteArrayOutputStream();

        //Configurações iniciais da impressora
        stream.write(printerSpec.getInitialPrinterSetup());

        //Cabeçalho
        appendHeaderContent(cFeCanc, stream);

        //Corpo
        appendBodyContent(cFeCanc, stream);

        //Parte final
        for (int i = 0; i < printerSpec.getEndBreaklinesCount(); i++) {
            // The number of blank lines fed before the cut is taken from the printer spec, not
            // fixed.
            stream.write(PrinterSpec.NEW_LINE_BYTES);
        }
        stream.write(printerSpec.getCutPaper());

        // The drawer command is written after the cut, so it is the last thing in the stream.
        if (printer.getOpenDrawer() == YesNoType.YES) {
            stream.write(printerSpec.getOpenDrawerBytes());
        }

        return stream.toByteArray();
    }

    private void appendHeaderContent(CFeCanc cFeCanc, ByteArrayOutputStream stream) throws IOException {
        // Dados do emitente
        stream.write(printerSpec.getCenterTextOn());
        // Expanded mode applies only to the issuer name, which is wrapped at the expanded column
        // count; it is switched off before the trade name.
        stream.write(printerSpec.getExpandedOn());

        Emit emit = cFeCanc.getInfCFe().getEmit();
        stream.write(printerSpec.stringToEncodedBytes(WordUtils.wrap(emit.getXNome().toUpperCase().concat("\r\n"),
                                                                     printerSpec.getExpandedColumnsCount())));
        stream.write(printerSpec.getExpandedOff());
        if (StringUtils.isNotBlank(emit.getXFant())) {
            stream.write(printerSpec.stringToEncodedBytes(WordUtils.wrap(emit.getXFant().toUpperCase().concat("\r\n"),
                                                                         printerSpec.getExpandedColumnsCount())));
        }

        EnderEmit enderEmit = emit.getEnderEmit();
        // "%1s" sets a minimum width of one, so each value prints as is; a null field prints as
        // the text "null".
        String endereco = String.format("%1s, %1s, %1s, %1s, %1s - %1s\r\n",
                                        enderEmit.getXLgr(), enderEmit.getNro(),
                                        enderEmit.getXCpl(), enderEmit.getXBairro(),
                                        enderEmit.getXMun(), enderEmit.getCEP());
        // The address is wrapped at the normal (non-expanded) column width because it is printed
        // in normal size.
        endereco = WordUtils.wrap(endereco, printerSpec.getNormalColumnsCount());

        stream.write(printerSpec.stringToEncodedBytes(endereco));

        String cnpj = StringFormatter.formatCnpjString(emit.getCNPJ());
        // When IM is blank an empty string is used, so the line ends with a trailing space before
        // CRLF.
        String im = StringUtils.isNotBlank(emit.getIM()) ? "IM: " + emit.getIM() : "";
        // This line, like several later ones, uses String.getBytes() with the platform default
        // charset instead of printerSpec.stringToEncodedBytes.
        stream.write(String.format("CNPJ: %1s IE: %1s %1s\r\n", cnpj, emit.getIE(), im).getBytes());
        stream.write(printerSpec.getGroupSeparator());
        // Centering is turned off only after the separator, so the separator is also printed
        // centered.
        stream.write(printerSpec.getCenterTextOff());
    }

    private void appendBodyContent(CFeCanc cFeCanc, ByteArrayOutputStream stream) throws IOException {
        InfCFe infCFe = cFeCanc.getInfCFe();
        Ide ide = infCFe.getIde();

        appendBodyHeaderContent(ide, stream);
        appendCFeCanceledInfo(cFeCanc, stream);
        appendCFeCancelationInfo(cFeCanc, stream);
    }

    private void appendBodyHeaderContent(Ide ide, ByteArrayOutputStream stream) throws IOException {
        // Extrato número
        stream.write(printerSpec.getCenterTextOn());
        stream.write(printerSpec.getBoldOn());
        // Left-pads the receipt number to six digits: "123" becomes "Extrato 000123". Longer
        // values are left unchanged.
        stream.write(("Extrato " + StringUtils.leftPad(ide.getNCFe(), 6, "0")).getBytes());
        stream.write(PrinterSpec.NEW_LINE_BYTES);

        stream.write(printerSpec.stringToEncodedBytes(WordUtils.wrap("CUPOM FISCAL ELETRÔNICO - SAT CANCELAMENTO",
                                                                     printerSpec.getNormalColumnsCount())));
        stream.write(PrinterSpec.NEW_LINE_BYTES);
        stream.write(printerSpec.getCenterTextOff());
        stream.write(printerSpec.getBoldOff());
        stream.write(printerSpec.getGroupSeparator());
    }

    /**
     * Prints the cancelled receipt's data: optional consumer ID, total, SAT serial, original issue
     * time, access key as text and Code 128 barcode, then its QR code. The section is centered
     * from the serial onward and closed by a group separator.
     */
    private void appendCFeCanceledInfo(CFeCanc cFeCanc, ByteArrayOutputStream stream) throws IOException {
        // Informações da CFe cancelada
        InfCFe infCFe = cFeCanc.getInfCFe();

        stream.write(printerSpec.getBoldOn());
        stream.write(printerSpec.stringToEncodedBytes(
                WordUtils.wrap("DADOS DO CUPOM FISCAL ELETRÔNICO CANCELADO",
                               printerSpec.getNormalColumnsCount())));
        stream.write(printerSpec.getBoldOff());
        stream.write(PrinterSpec.NEW_LINE_BYTES);

        appendDestContent(infCFe, stream);
        appendTotalCFe(infCFe, stream);

        stream.write(printerSpec.getCenterTextOn());

        //SAT nº
        appendSatNSerie(infCFe.getIde(), stream);

        appendSatCFeDHEmi(infCFe, stream);

        // Drops the first three characters of chCanc. The same trimmed key feeds both the spaced
        // text line and the barcode.
        String chave = infCFe.getChCanc().substring(3);
        appendCFeChave(stream, chave);
        stream.write(printerSpec.getBarcode128Bytes(chave));
        stream.write(PrinterSpec.NEW_LINE_BYTES);

        // CFeInfo derives the QR payload from the whole cancellation object, not just the key.
        String contentQrCode = CFeInfo.getQRCodeCFeCanceledContent(cFeCanc);
        stream.write(printerSpec.getQrCodeBytes(contentQrCode));
        stream.write(PrinterSpec.NEW_LINE_BYTES);
        stream.write(printerSpec.getCenterTextOff());
        stream.write(printerSpec.getGroupSeparator());
    }

    private void appendDestContent(InfCFe infCFe, ByteArrayOutputStream stream) throws IOException {
        // Seta de dados do CPF/CNPJ do consumidor
        if (infCFe.getDest().getCNPJ() == null && infCFe.getDest().getCPF() == null) {
            return;
        }

        Dest dest = infCFe.getDest();
        StringBuilder destContent = new StringBuilder();
        destContent.append("CPF/CNPJ do consumidor: ");
        if (StringUtils.isNotBlank(dest.getCNPJ())) {
            destContent.append(StringFormatter.formatCnpjString(dest.getCNPJ()));
        } else {
            destContent.append(dest.getCPF());
        }
        destContent.append("\r\n");

        stream.write(printerSpec.stringToEncodedBytes(destContent.toString()));
    }

    private void appendTotalCFe(InfCFe infCFe, ByteArrayOutputStream stream) throws IOException {
        // Total R$
        stream.write(printerSpec.getBoldOn());
        // The formatted total follows "R$" with no space in between.
        String total = "TOTAL R$" + NumberFormatter.convertToBRValue(infCFe.getTotal().getVCFe());
        stream.write(total.getBytes());
        stream.write(PrinterSpec.NEW_LINE_BYTES);
        stream.write(printerSpec.getBoldOff());
    }

    private void appendSatNSerie(Ide ide, ByteArrayOutputStream stream) throws IOException {
        //SAT nº
        stream.write("SAT No.".getBytes());
        stream.write(printerSpec.getBoldOn());
        // Pads the SAT serial to nine digits: "12345" becomes "000012345".
        stream.write(StringUtils.leftPad(ide.getNserieSAT(), 9, "0").getBytes());
        stream.write(printerSpec.getBoldOff());
        stream.write(PrinterSpec.NEW_LINE_BYTES);
    }

    private void appendSatCFeDHEmi(InfCFe infCFe, ByteArrayOutputStream stream) throws IOException {
        // Uses the emission date and time stored on infCFe itself, the cancelled sale, as opposed
        // to the Ide values used for the cancellation.
        String dEmi = infCFe.getDEmi();
        String hEmi = infCFe.getHEmi();
        // Expects a date of eight characters (year, month, day) and a time of six (hours, minutes,
        // seconds), and reorders them into "dd/MM/yyyy - HH:mm:ss". A date shorter than six
        // characters or a time shorter than four throws StringIndexOutOfBoundsException.
        String emissao = String.format("%1s/%1s/%1s - %1s:%1s:%1s\r\n",
                                       dEmi.substring(6),
                                       dEmi.substring(4, 6),
                                       dEmi.substring(0, 4),
                                       hEmi.substring(0, 2),
                                       hEmi.substring(2, 4),
                                       hEmi.substring(4));
        stream.write(emissao.getBytes());
    }

    /**
     * Frames the key text with line breaks and prints it condensed, grouped with spaces by the
     * formatter.
     */
    private void appendCFeChave(ByteArrayOutputStream stream, String chave) throws IOException {
        stream.write(PrinterSpec.NEW_LINE_BYTES);

        // Texto do código de barras
        stream.write(printerSpec.getCondensedOn());
        stream.write(StringFormatter.formatChaveAcessoWithSpaces(chave).getBytes());
        stream.write(printerSpec.getCondensedOff());

        stream.write(PrinterSpec.NEW_LINE_BYTES);
    }

    /**
     * Mirrors appendCFeCanceledInfo for the cancellation document itself: it uses its own Id, its
     * Ide time and the cancellation QR payload. There is no consumer or total line, and no closing
     * group separator.
     */
    private void appendCFeCancelationInfo(CFeCanc cFeCanc, ByteArrayOutputStream stream) throws IOException {
        // Informações do CFe de cancelamento
        InfCFe infCFe = cFeCanc.getInfCFe();

        stream.write(printerSpec.getBoldOn());
        stream.write(printerSpec.stringToEncodedBytes(WordUtils.wrap("DADOS DO CUPOM FISCAL ELETRÔNICO DE CANCELAMENTO", printerSpec.getNormalColumnsCount())));
        stream.write(printerSpec.getBoldOff());

        stream.write(PrinterSpec.NEW_LINE_BYTES);

        stream.write(printerSpec.getCenterTextOn());

        //SAT nº
        appendSatNSerie(infCFe.getIde(), stream);

        appendSatCFeCancDHEmi(infCFe, stream);

        // The cancellation's own Id, with the first three characters dropped as for chCanc.
        String chave = infCFe.getId().substring(3);
        appendCFeChave(stream, chave);
        stream.write(printerSpec.getBarcode128Bytes(chave));
        stream.write(PrinterSpec.NEW_LINE_BYTES);

        String contentQrCode = CFeInfo.getQRCodeCFeCancelationContent(cFeCanc);
        stream.write(printerSpec.getQrCodeBytes(contentQrCode));
        stream.write(PrinterSpec.NEW_LINE_BYTES);
        stream.write(printerSpec.getCenterTextOff());
    }

    /**
     * Same reformatting as appendSatCFeDHEmi, but reads the date and time from Ide, i.e. when the
     * cancellation was issued.
     */
    private void appendSatCFeCancDHEmi(InfCFe infCFe, ByteArrayOutputStream stream) throws IOException {
        String dEmi = infCFe.getIde().getDEmi();
        String hEmi = infCFe.getIde().getHEmi();
        String emissao = String.format("%1s/%1s/%1s - %1s:%1s:%1s\r\n",
                                       dEmi.substring(6),
                                       dEmi.substring(4, 6),
                                       dEmi.substring(0, 4),
                                       hEmi.substring(0, 2),
                                       hEmi.substring(2, 4),
                                       hEmi.substring(4));
        stream.write(emissao.getBytes());
    }

}
