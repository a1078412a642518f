/*
 * Turns a CF-e XML document into one ESC/POS byte array that prints the SAT fiscal receipt
 * extract. The XML is unmarshalled with JAXB, and a chain of append methods writes into one shared
 * ByteArrayOutputStream in a fixed order: issuer header, then the body (number, consumer, items,
 * totals, payments, notes, delivery), then the footer with SAT serial, emission time, access key,
 * barcode and QR code. Last come the trailing blank lines, the paper cut and an optional drawer
 * pulse. PrinterSpec supplies the control sequences, text encoding and column widths. Printer
 * picks one- or two-line item layouts, the quantity decimals and the drawer option. Sections
 * mostly switch a mode (center, bold, condensed, expanded) on before their text and off after it,
 * so the next section starts from plain text.
 */
package br.eti.ns.nssatcommons.print.escpos;

import br.eti.ns.nscommons.formatter.NumberFormatter;
import br.eti.ns.nscommons.formatter.StringFormatter;
import br.eti.ns.nscommons.type.NFCeImpressaoProdutosLinhas;
import br.eti.ns.nscommons.type.YesNoType;
import br.eti.ns.nscommons.xml.JaxbUtils;
import br.eti.ns.nsminiprinters.escpos.specs.PrinterSpec;
import br.eti.ns.nssatcommons.conf.Printer;
import br.eti.ns.nssatcommons.print.type.DecimalQuantity;
import br.gov.sp.fazenda.CFeInfo;
import br.gov.sp.fazenda.cfeRecepcao.CFe;
import br.gov.sp.fazenda.cfeRecepcao.DescAcrEntr;
import br.gov.sp.fazenda.cfeRecepcao.Dest;
import br.gov.sp.fazenda.cfeRecepcao.Det;
import br.gov.sp.fazenda.cfeRecepcao.Emit;
import br.gov.sp.fazenda.cfeRecepcao.EnderEmit;
import br.gov.sp.fazenda.cfeRecepcao.Entrega;
import br.gov.sp.fazenda.cfeRecepcao.ISSQN;
import br.gov.sp.fazenda.cfeRecepcao.Ide;
import br.gov.sp.fazenda.cfeRecepcao.InfAdic;
import br.gov.sp.fazenda.cfeRecepcao.InfCFe;
import br.gov.sp.fazenda.cfeRecepcao.MP;
import br.gov.sp.fazenda.cfeRecepcao.ObsFisco;
import br.gov.sp.fazenda.cfeRecepcao.Pgto;
import br.gov.sp.fazenda.cfeRecepcao.Prod;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

import javax.xml.bind.JAXBException;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.text.WordUtils;

public class SATEscPosPrinter {

    /**
     * Supplies every control sequence, the text encoder and the normal, condensed and expanded
     * column counts that the padding arithmetic below depends on.
     */
    private final PrinterSpec printerSpec;

    /**
     * User print settings read while building: item layout (one or two lines), quantity decimals
     * and whether the drawer opens.
     */
    private final Printer printer;

    /**
     * Money formatter shared by every value column; it is built once here, and since DecimalFormat
     * is not synchronized one instance should not build receipts on several threads at once.
     */
    DecimalFormat brDecimalFormat;
    DecimalFormat br4DecimalFormat;

    public SATEscPosPrinter(PrinterSpec printerSpec, Printer printer) {
        this.printerSpec = printerSpec;
        this.printer = printer;
        this.brDecimalFormat = NumberFormatter.createBRValueDecimalFormat();
        if (printer.getDecimalQuantity() == DecimalQuantity.QUATRO_CASAS) {
            this.br4DecimalFormat = createBRValue4DecimalFormat();
        }
    }

    /**
     * Builds the whole receipt in one pass and returns its bytes. Nothing is sent to a device
     * here, and a malformed XML fails with JAXBException before any byte is written. The initial
     * setup sequence goes first so the printer starts from a known state, and the cut goes after
     * the body, footer and feed lines.
     */
    public byte[] createCFePrintContent(String cfeXml) throws JAXBException, IOException {
        CFe cFe = JaxbUtils.unmarshallString(cfeXml, CFe.class);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        stream.write(printerSpec.getInitialPrinterSetup());
        appendHeaderContent(cFe, stream);
        appendBodyContent(cFe, stream);
        appendFooter(cFe, stream);
        // Feeds the configured number of blank lines before the cut; a count of zero or less
        // writes none.
        for (int i = 0; i < printerSpec.getEndBreaklinesCount(); i++) {
            stream.write(PrinterSpec.NEW_LINE_BYTES);
        }
        stream.write(printerSpec.getCutPaper());
        // The drawer sequence is appended only when the setting is exactly YES; any other value
        // skips it.
        if (printer.getOpenDrawer() == YesNoType.YES) {
            stream.write(printerSpec.getOpenDrawerBytes());
        }
        return stream.toByteArray();
    }

    /**
     * Writes the centered issuer block. The corporate name is in expanded mode and wrapped to the
     * expanded column count, which is narrower because expanded glyphs are wider. The trade name,
     * address and tax ids follow at normal width and wrap to the normal column count.
     */
    private void appendHeaderContent(CFe cFe, ByteArrayOutputStream stream) throws IOException {
        stream.write(printerSpec.getCenterTextOn());
        stream.write(printerSpec.getExpandedOn());
        Emit emit = cFe.getInfCFe().getEmit();
        stream.write(printerSpec.stringToEncodedBytes(
                WordUtils.wrap(emit.getXNome().toUpperCase().concat("\r\n"), printerSpec.getExpandedColumnsCount())));
        stream.write(printerSpec.getExpandedOff());
        if (StringUtils.isNotBlank(emit.getXFant())) {
            stream.write(printerSpec
                    .stringToEncodedBytes(WordUtils.wrap(emit.getXFant().toUpperCase().concat("\r\n"), printerSpec.getExpandedColumnsCount())));
        }
        EnderEmit enderEmit = emit.getEnderEmit();
        // The width 1 in each %1s only sets a minimum, so it pads an empty part to a single space
        // and leaves longer values unchanged.
        String endereco = String.format("%1s, %1s, %1s, %1s, %1s - %1s\r\n", enderEmit.getXLgr(), enderEmit.getNro(), enderEmit.getXCpl(),
                enderEmit.getXBairro(), enderEmit.getXMun(), enderEmit.getCEP());
        endereco = WordUtils.wrap(endereco, printerSpec.getNormalColumnsCount());
        stream.write(printerSpec.stringToEncodedBytes(endereco));
        String cnpj = StringFormatter.formatCnpjString(emit.getCNPJ());
        // The municipal registration is appended only when present; otherwise the CNPJ/IE line
        // ends with an empty field.
        String im = StringUtils.isNotBlank(emit.getIM()) ? "IM: " + emit.getIM() : "";
        stream.write(String.format("CNPJ: %1s IE: %1s %1s\r\n", cnpj, emit.getIE(), im).getBytes());
        stream.write(printerSpec.getGroupSeparator());
        stream.write(printerSpec.getCenterTextOff());
    }

    /**
     * The body sections run in receipt order. The group separator sits between the fiscal notes
     * and the delivery block, and the contributor notes with the tax totals close the body.
     */
    private void appendBodyContent(CFe cFe, ByteArrayOutputStream stream) throws IOException {
        InfCFe infCFe = cFe.getInfCFe();
        Ide ide = infCFe.getIde();
        appendBodyHeaderContent(ide, stream);
        appendDestContent(infCFe, stream);
        appendItensContent(infCFe, stream);
        appendTotal(cFe, stream);
        appendObsFisco(cFe, stream);
        stream.write(printerSpec.getGroupSeparator());
        appendEntrega(cFe.getInfCFe().getEntrega(), stream);
        appendObsCont(cFe, stream);
    }

    /**
     * Writes the bold centered title with the CF-e number left-padded with zeros to six digits, so
     * 123 prints as Extrato 000123. A tpAmb of 2 adds a TESTE banner and three full-width rows of
     * > characters, for example 48 of them on a 48-column printer.
     */
    private void appendBodyHeaderContent(Ide ide, ByteArrayOutputStream stream) throws IOException {
        stream.write(printerSpec.getCenterTextOn());
        stream.write(printerSpec.getBoldOn());
        StringBuilder bodyHeaderContent = new StringBuilder("Extrato " + StringUtils.leftPad(ide.getNCFe(), 6, "0") + "\r\n");
        bodyHeaderContent.append("CUPOM FISCAL ELETRÔNICO\r\n");
        if ("2".equals(ide.getTpAmb())) {
            bodyHeaderContent.append("\r\n= TESTE =\r\n");
            String plusSignal = StringUtils.leftPad("", printerSpec.getNormalColumnsCount(), ">");
            for (int i = 0; i < 3; i++)
                bodyHeaderContent.append(plusSignal).append("\r\n");
        }
        stream.write(printerSpec.stringToEncodedBytes(bodyHeaderContent.toString()));
        stream.write(printerSpec.getCenterTextOff());
        stream.write(printerSpec.getBoldOff());
        stream.write(printerSpec.getGroupSeparator());
    }

    private void appendDestContent(InfCFe infCFe, ByteArrayOutputStream stream) throws IOException {
        Dest dest = infCFe.getDest();
        // The block is skipped only when all three fields are null. Blank but non-null values
        // still reach the separator below, with no text before it.
        if (dest.getCNPJ() == null && dest.getCPF() == null && dest.getXNome() == null) {
            return;
        }

        StringBuilder destContent = new StringBuilder();
        // A CNPJ takes precedence, so a CPF prints only when the CNPJ is blank.
        if (StringUtils.isNotBlank(dest.getCNPJ())) {
            destContent.append("CNPJ do consumidor: ").append(StringFormatter.formatCnpjString(dest.getCNPJ())).append("\r\n");
        } else if (StringUtils.isNotBlank(dest.getCPF())) {
            destContent.append("CPF do consumidor: ").append(dest.getCPF()).append("\r\n");
        }

        if (StringUtils.isNotBlank(dest.getXNome())) {
            destContent.append("Nome do consumidor: ").append(dest.getXNome()).append("\r\n");
        }
        stream.write(printerSpec.stringToEncodedBytes(destContent.toString()));
        stream.write(printerSpec.getGroupSeparator());
    }

    /**
     * The item rows and their adjustment lines are all written while condensed mode is on, which
     * is why their padding uses the condensed column count.
     */
    private void appendItensContent(InfCFe infCFe, ByteArrayOutputStream stream) throws IOException {
        appendItensHeaderContent(stream);
        stream.write(printerSpec.getCondensedOn());
        List<Det> detList = infCFe.getDet();
        for (Det det : detList) {
            appendItemContent(det, stream);
        }
        stream.write(printerSpec.getCondensedOff());
    }

    private void appendItensHeaderContent(ByteArrayOutputStream stream) throws IOException {
        stream.write(printerSpec.getCondensedOn());
        if (printer.getItemLines() == NFCeImpressaoProdutosLinhas.UMA_LINHA) {
            appendItensHeader1Line(stream);
        } else {
            appendItensHeader2Lines(stream);
        }
        stream.write(printerSpec.getCondensedOff());
        stream.write(printerSpec.getGroupSeparator());
    }

    /**
     * The template is 46 characters without its placeholder, so padding the gap after Desc with
     * condensed columns minus 46 spaces makes the header exactly as wide as a condensed line. With
     * 64 columns that gives an 18-space gap.
     */
    private void appendItensHeader1Line(ByteArrayOutputStream stream) throws IOException {
        String itensHeader = " #  Cod  Desc%1s  Qtd Un    VlUn (VlTr)*   VlItem";
        int descSpace = printerSpec.getCondensedColumnsCount() - 46;
        itensHeader = String.format(itensHeader, StringUtils.leftPad("", descSpace)) + "\r\n";
        stream.write(itensHeader.getBytes());
    }

    private void appendItensHeader2Lines(ByteArrayOutputStream stream) throws IOException {
        String itensHeaderFirstLine = " #  Codigo           Descricao\r\n";
        String itensHeaderSecondLine = "Qtd Un  x       VlUn   (VlTr)*     VlItem";
        // The second header line is 41 characters long and is right-aligned under the description
        // line by prefixing condensed columns minus 41 spaces.
        itensHeaderSecondLine = StringUtils.leftPad("", printerSpec.getCondensedColumnsCount() - 41) + itensHeaderSecondLine;
        stream.write(itensHeaderFirstLine.getBytes());
        stream.write(itensHeaderSecondLine.concat("\r\n").getBytes());
    }

    /**
     * The layout chosen here must match the header chosen in appendItensHeaderContent, because
     * both read the same item-lines setting.
     */
    private void appendItemContent(Det det, ByteArrayOutputStream stream) throws IOException {
        if (printer.getItemLines() == NFCeImpressaoProdutosLinhas.UMA_LINHA) {
            appendItem1LineContent(det, stream);
        } else {
            appendItem2LinesContent(det, stream);
        }
        appendItemValAdic(det, stream);
    }

    /**
     * Builds one condensed row: item number zero-padded to three digits, a five-character code,
     * the description, quantity, unit, unit price in 8 columns, tax approximation in 8 and item
     * value in 9. In each quantity branch the description shrinks by the quantity's extra width.
     * With a two-character unit and the tax column present, the row then fills exactly the
     * condensed width.
     */
    private void appendItem1LineContent(Det det, ByteArrayOutputStream stream) throws IOException {
        StringBuilder itemContent = new StringBuilder();
        Prod prod = det.getProd();
        itemContent.append(StringUtils.leftPad(det.getNItem(), 3, "0")).append(" ");
        itemContent.append(StringUtils.rightPad(StringUtils.left(prod.getCProd(), 5), 5));
        String qCom;
        int xProdLength;
        // A quantity such as 2.0000 loses its .0000, keeps at most its last three integer digits,
        // and is left-padded with spaces to three characters. An empty pad string makes leftPad
        // use a space, so the result is two spaces then 2.
        if (prod.getQCom().endsWith(".0000")) {
            String qComWithoutDecimals = prod.getQCom().substring(0, prod.getQCom().length() - 5);
            qCom = StringUtils.leftPad(StringUtils.right(qComWithoutDecimals, 3), 3, "");
            xProdLength = printerSpec.getCondensedColumnsCount() - 41;
        } else if (this.printer.getDecimalQuantity() == DecimalQuantity.QUATRO_CASAS) {
            // With four decimals the raw text is cut or padded to seven characters, so 1.2500
            // becomes a leading space then 1.2500 before the separator swap.
            qCom = StringUtils.leftPad(StringUtils.left(prod.getQCom(), 7), 7);
            xProdLength = printerSpec.getCondensedColumnsCount() - 45;
        } else {
            // Otherwise the last two decimals are dropped and the text is held to five characters:
            // 1.2500 becomes 1.25, padded to a leading space then 1.25. A case like 1234.5600
            // turns into 1234. here, and the trailing dot is dealt with below.
            qCom = StringUtils.leftPad(StringUtils.left(prod.getQCom().substring(0, prod.getQCom().length() - 2), 5), 5);
            xProdLength = printerSpec.getCondensedColumnsCount() - 43;
        }
        qCom = changeSeparatorOrRemove(qCom);
        itemContent.append(StringUtils.rightPad(StringUtils.left(prod.getXProd(), xProdLength), xProdLength)).append(" ");
        itemContent.append(qCom).append(" ");
        itemContent.append(prod.getUCom());
        String vlUnCom = brDecimalFormat.format(Double.valueOf(prod.getVUnCom()));
        itemContent.append(StringUtils.leftPad(vlUnCom, 8));
        // The tax approximation is added only when present. Without it the row is eight characters
        // shorter, and the item value moves left.
        if (StringUtils.isNotBlank(det.getImposto().getVItem12741())) {
            String vItem12741 = "(" + brDecimalFormat.format(Double.valueOf(det.getImposto().getVItem12741())) + ")";
            itemContent.append(StringUtils.leftPad(vItem12741, 8));
        }
        itemContent.append(StringUtils.leftPad(NumberFormatter.convertToBRValue(prod.getVProd()), 9));
        itemContent.append("\r\n");
        stream.write(printerSpec.stringToEncodedBytes(itemContent.toString()));
    }

    /**
     * The first line holds the zero-padded item number, a code of up to 17 characters and a
     * description capped at condensed columns minus 21, and 4 plus 17 is 21 so this line fits. The
     * second line lines up its quantity, unit, x, unit price (11), tax approximation (10) and
     * value (11) under the 41-character second header line.
     */
    private void appendItem2LinesContent(Det det, ByteArrayOutputStream stream) throws IOException {
        StringBuilder itemContent = new StringBuilder();
        Prod prod = det.getProd();
        itemContent.append(StringUtils.leftPad(det.getNItem(), 3, "0")).append(" ");
        itemContent.append(StringUtils.rightPad(StringUtils.left(prod.getCProd(), 17), 17));
        int xProdLength = printerSpec.getCondensedColumnsCount() - 21;
        itemContent.append(StringUtils.left(prod.getXProd(), xProdLength)).append("\r\n");
        // QCom
        String qCom;
        if (prod.getQCom().endsWith(".0000")) {
            String qComWithoutDecimals = prod.getQCom().substring(0, prod.getQCom().length() - 5);
            qCom = StringUtils.leftPad(StringUtils.right(qComWithoutDecimals, 3), 3, "");
            // The leading pad shrinks by the quantity width in each branch, 3, 5 or 7 characters,
            // so the price columns stay right-aligned whatever quantity format applies.
            itemContent.append(StringUtils.leftPad("", printerSpec.getCondensedColumnsCount() - 41));
        } else if (this.printer.getDecimalQuantity() == DecimalQuantity.QUATRO_CASAS) {
            qCom = StringUtils.leftPad(StringUtils.left(prod.getQCom(), 7), 7);
            itemContent.append(StringUtils.leftPad("", printerSpec.getCondensedColumnsCount() - 45));
        } else {
            qCom = StringUtils.leftPad(StringUtils.left(prod.getQCom().substring(0, prod.getQCom().length() - 2), 5), 5);
            itemContent.append(StringUtils.leftPad("", printerSpec.getCondensedColumnsCount() - 43));
        }
        qCom = changeSeparatorOrRemove(qCom);
        itemContent.append(qCom).append(" ");
        itemContent.append(prod.getUCom());
        itemContent.append("  x");
        String vlUnCom = brDecimalFormat.format(Double.valueOf(prod.getVUnCom()));
        itemContent.append(StringUtils.leftPad(vlUnCom, 11));
        if (StringUtils.isNotBlank(det.getImposto().getVItem12741())) {
            String vItem12741 = "(" + brDecimalFormat.format(Double.valueOf(det.getImposto().getVItem12741())) + ")";
            itemContent.append(StringUtils.leftPad(vItem12741, 10));
        }
        itemContent.append(StringUtils.leftPad(NumberFormatter.convertToBRValue(prod.getVProd()), 11));
        itemContent.append("\r\n");
        stream.write(printerSpec.stringToEncodedBytes(itemContent.toString()));
    }

    /**
     * Discounts, surcharges, prorations and ISSQN lines are gathered into one buffer and written
     * only if at least one applies, so an item without adjustments adds no bytes.
     */
    private void appendItemValAdic(Det det, ByteArrayOutputStream stream) throws IOException {
        Prod prod = det.getProd();
        StringBuilder itemValAdicContent = new StringBuilder();
        appendVDesc(prod, itemValAdicContent);
        appendVAcr(prod, itemValAdicContent);
        appendVRatDesc(prod, itemValAdicContent);
        appendVRatAcr(prod, itemValAdicContent);
        appendISSQNItem(det, itemValAdicContent);
        if (itemValAdicContent.length() > 0) {
            stream.write(printerSpec.stringToEncodedBytes(itemValAdicContent.toString()));
        }
    }

    private void appendVDesc(Prod prod, StringBuilder itemValAdicContent) {
        if (StringUtils.isNotBlank(prod.getVDesc())) {
            String vDesc = "- " + brDecimalFormat.format(Double.parseDouble(prod.getVDesc()));
            // The label is 19 characters, so padding the signed value to condensed columns minus
            // 19 right-aligns it at the line's end. A value longer than that space is not cut and
            // pushes the line past the width.
            itemValAdicContent.append("Desconto sobre item").append(StringUtils.leftPad(vDesc, printerSpec.getCondensedColumnsCount() - 19))
                    .append("\r\n");
        }
    }

    private void appendVAcr(Prod prod, StringBuilder itemValAdicContent) {
        if (StringUtils.isNotBlank(prod.getVOutro())) {
            String vOutro = "+ " + brDecimalFormat.format(Double.parseDouble(prod.getVOutro()));
            // The same right alignment, with a 20-character label.
            itemValAdicContent.append("Acréscimo sobre item").append(StringUtils.leftPad(vOutro, printerSpec.getCondensedColumnsCount() - 20))
                    .append("\r\n");
        }
    }

    private void appendVRatDesc(Prod prod, StringBuilder itemValAdicContent) {
        if (StringUtils.isNotBlank(prod.getVRatDesc())) {
            String vRatDesc = "- " + brDecimalFormat.format(Double.parseDouble(prod.getVRatDesc()));
            // The label is 33 characters, which is why the pad width subtracts 33.
            itemValAdicContent.append("Rateio de desconto sobre subtotal")
                    .append(StringUtils.leftPad(vRatDesc, printerSpec.getCondensedColumnsCount() - 33)).append("\r\n");
        }
    }

    private void appendVRatAcr(Prod prod, StringBuilder itemValAdicContent) {
        if (StringUtils.isNotBlank(prod.getVRatAcr())) {
            String vRatAcr = "+ " + brDecimalFormat.format(Double.parseDouble(prod.getVRatAcr()));
            // The label is 34 characters, which is why the pad width subtracts 34.
            itemValAdicContent.append("Rateio de acréscimo sobre subtotal")
                    .append(StringUtils.leftPad(vRatAcr, printerSpec.getCondensedColumnsCount() - 34)).append("\r\n");
        }
    }

    private void appendISSQNItem(Det det, StringBuilder itemValAdicContent) {
        // ISSQN lines appear only for items whose tax group has an ISSQN element, and each of its
        // two values is still checked for blankness on its own.
        if (det.getImposto().getISSQN() != null) {
            ISSQN issqn = det.getImposto().getISSQN();
            appendVDeducISSQN(issqn, itemValAdicContent);
            appendVBCISSQN(issqn, itemValAdicContent);
        }
    }

    private void appendVDeducISSQN(ISSQN issqn, StringBuilder itemValAdicContent) {
        if (StringUtils.isNotBlank(issqn.getVDeducISSQN())) {
            String vDeducISSQN = "- " + brDecimalFormat.format(Double.parseDouble(issqn.getVDeducISSQN()));
            // The label is 18 characters; the deduction carries a minus sign like the other
            // reductions.
            itemValAdicContent.append("Dedução para ISSQN").append(StringUtils.leftPad(vDeducISSQN, printerSpec.getCondensedColumnsCount() - 18))
                    .append("\r\n");
        }
    }

    private void appendVBCISSQN(ISSQN issqn, StringBuilder itemValAdicContent) {
        if (StringUtils.isNotBlank(issqn.getVBC())) {
            String vBCISSQN = brDecimalFormat.format(Double.parseDouble(issqn.getVBC()));
            // The label is 21 characters. The base is printed without a sign because it is not an
            // adjustment to the total.
            itemValAdicContent.append("Base de cálculo ISSQN").append(StringUtils.leftPad(vBCISSQN, printerSpec.getCondensedColumnsCount() - 21))
                    .append("\r\n");
        }
    }

    /**
     * The subtotal lines are condensed, the grand total is bold at normal width, and the payment
     * and change lines are condensed again. The modes are toggled around each group so the total
     * line alone uses normal width.
     */
    private void appendTotal(CFe cFe, ByteArrayOutputStream stream) throws IOException {
        stream.write("\r\n".getBytes());
        stream.write(printerSpec.getCondensedOn());
        appendTotalBruto(cFe, stream);
        appendDescAcrSobreItem(cFe, stream);
        appendDescAcrEntr(cFe, stream);
        stream.write(printerSpec.getCondensedOff());
        stream.write(printerSpec.getBoldOn());
        String vTotal = brDecimalFormat.format(Double.valueOf(cFe.getInfCFe().getTotal().getVCFe()));
        stream.write("TOTAL R$".getBytes());
        // TOTAL R$ takes 8 columns, so the value is padded to normal columns minus 8 to end at the
        // right margin.
        stream.write(StringUtils.leftPad(vTotal, printerSpec.getNormalColumnsCount() - 8).getBytes());
        stream.write("\r\n".getBytes());
        stream.write(printerSpec.getBoldOff());
        stream.write(printerSpec.getCondensedOn());
        Pgto pgto = cFe.getInfCFe().getPgto();
        appendPgto(pgto, stream);
        appendVTroco(stream, pgto);
        stream.write(printerSpec.getCondensedOff());
    }

    private void appendTotalBruto(CFe cFe, ByteArrayOutputStream stream) throws IOException {
        // Gross total prints only when the ICMS totals group exists; the 11-character label sets
        // the pad width.
        if (cFe.getInfCFe().getTotal().getICMSTot() != null) {
            String vTotal = brDecimalFormat.format(Double.valueOf(cFe.getInfCFe().getTotal().getICMSTot().getVProd()));
            stream.write("Total bruto".getBytes());
            stream.write(StringUtils.leftPad(vTotal, printerSpec.getCondensedColumnsCount() - 11).getBytes());
            stream.write("\r\n".getBytes());
        }
    }

    private void appendDescAcrSobreItem(CFe cFe, ByteArrayOutputStream stream) throws IOException {
        // The net item adjustment comes back signed: positive prints with +, negative with - and
        // its absolute value, and zero prints no line at all.
        double totalDescAcrItem = CFeInfo.getTotalDescAcrItem(cFe);
        if (totalDescAcrItem != 0) {
            stream.write(printerSpec.stringToEncodedBytes("Descontos/Acréscimos sobre item"));
            String totalDescAcrItemStr = (totalDescAcrItem > 0 ? "+ " : "- ") + brDecimalFormat.format(Math.abs(totalDescAcrItem));
            stream.write(StringUtils.leftPad(totalDescAcrItemStr, printerSpec.getCondensedColumnsCount() - 31).getBytes());
            stream.write("\r\n".getBytes());
        }
    }

    private void appendDescAcrEntr(CFe cFe, ByteArrayOutputStream stream) throws IOException {
        if (cFe.getInfCFe().getTotal().getDescAcrEntr() != null) {
            DescAcrEntr descAcrEntr = cFe.getInfCFe().getTotal().getDescAcrEntr();
            // Subtotal discount and surcharge are checked separately, so either one, both or
            // neither line can appear.
            if (StringUtils.isNotBlank(descAcrEntr.getVDescSubtot())) {
                String vDescSubtot = "- " + brDecimalFormat.format(Double.valueOf(descAcrEntr.getVDescSubtot()));
                stream.write("Desconto sobre subtotal".getBytes());
                stream.write(StringUtils.leftPad(vDescSubtot, printerSpec.getCondensedColumnsCount() - 23).getBytes());
                stream.write("\r\n".getBytes());
            }
            if (StringUtils.isNotBlank(descAcrEntr.getVAcresSubtot())) {
                String vAcresSubtot = "+ " + brDecimalFormat.format(Double.valueOf(descAcrEntr.getVAcresSubtot()));
                stream.write(printerSpec.stringToEncodedBytes("Acréscimo sobre subtotal"));
                stream.write(StringUtils.leftPad(vAcresSubtot, printerSpec.getCondensedColumnsCount() - 24).getBytes());
                stream.write("\r\n".getBytes());
            }
        }
    }

    private void appendPgto(Pgto pgto, ByteArrayOutputStream stream) throws IOException {
        // One line per payment method: its display name, then the amount padded by the name's
        // length in characters so the line fills the condensed width.
        for (MP mp : pgto.getMP()) {
            String nameMP = CFeInfo.getCMPName(mp.getCMP());
            String vMP = brDecimalFormat.format(Double.valueOf(mp.getVMP()));
            stream.write(printerSpec.stringToEncodedBytes(nameMP));
            stream.write(StringUtils.leftPad(vMP, printerSpec.getCondensedColumnsCount() - nameMP.length()).getBytes());
            stream.write("\r\n".getBytes());
        }
    }

    private void appendVTroco(ByteArrayOutputStream stream, Pgto pgto) throws IOException {
        // Change prints only when present; the 5-character label Troco sets the pad width.
        if (StringUtils.isNotBlank(pgto.getVTroco())) {
            String vTroco = brDecimalFormat.format(Double.valueOf(pgto.getVTroco()));
            stream.write("Troco".getBytes());
            stream.write(StringUtils.leftPad(vTroco, printerSpec.getCondensedColumnsCount() - 5).getBytes());
            stream.write("\r\n".getBytes());
        }
    }

    /**
     * Fiscal notes print condensed and only when the additional-info group exists and holds at
     * least one note; otherwise not even the mode switch is written. Each note is wrapped to the
     * condensed width on its own, and the notes are then joined with a semicolon and space.
     */
    private void appendObsFisco(CFe cFe, ByteArrayOutputStream stream) throws IOException {
        if (cFe.getInfCFe().getInfAdic() != null) {
            InfAdic infAdic = cFe.getInfCFe().getInfAdic();
            if (!infAdic.getObsFisco().isEmpty()) {
                stream.write(printerSpec.getCondensedOn());
                StringBuilder obsFiscoStr = new StringBuilder();
                List<ObsFisco> obsFiscoList = infAdic.getObsFisco();
                for (int i = 0; i < obsFiscoList.size(); i++) {
                    obsFiscoStr.append(WordUtils.wrap(obsFiscoList.get(i).getXTexto(), printerSpec.getCondensedColumnsCount()));
                    if (i < obsFiscoList.size() - 1) {
                        obsFiscoStr.append("; ");
                    }
                }
                stream.write(printerSpec.stringToEncodedBytes(obsFiscoStr.toString()));
                stream.write(PrinterSpec.NEW_LINE_BYTES);
                stream.write(printerSpec.getCondensedOff());
            }
        }
    }

    /**
     * Delivery data prints only when the element exists. The complement and its comma are added
     * only when non-blank, so the address never gets an empty field in that position.
     */
    private void appendEntrega(Entrega entrega, ByteArrayOutputStream stream) throws IOException {
        if (entrega != null) {
            stream.write(printerSpec.getBoldOn());
            stream.write("DADOS PARA ENTREGA\r\n".getBytes());
            stream.write(printerSpec.getBoldOff());
            StringBuilder address = new StringBuilder("Endereço: ").append(entrega.getXLgr()).append(", ").append(entrega.getNro()).append(", ");
            if (StringUtils.isNotBlank(entrega.getXCpl())) {
                address.append(entrega.getXCpl()).append(", ");
            }
            address.append(entrega.getXBairro()).append(", ").append(entrega.getXMun()).append(" - ").append(entrega.getUF());
            stream.write(printerSpec.stringToEncodedBytes(address.toString()));
            stream.write(PrinterSpec.NEW_LINE_BYTES);
            stream.write(printerSpec.getGroupSeparator());
        }
    }

    /**
     * Condensed mode covers this whole block, from the contributor notes through the tax footnote.
     * Markers #BR# in the notes become line breaks, so one field can span several printed lines.
     */
    private void appendObsCont(CFe cFe, ByteArrayOutputStream stream) throws IOException {
        stream.write(printerSpec.getCondensedOn());
        if (cFe.getInfCFe().getInfAdic() != null) {
            InfAdic infAdic = cFe.getInfCFe().getInfAdic();
            if (StringUtils.isNotBlank(infAdic.getInfCpl())) {
                stream.write(printerSpec.getBoldOn());
                stream.write(printerSpec.stringToEncodedBytes("OBSERVAÇÕES DO CONTRIBUINTE\r\n"));
                stream.write(printerSpec.getBoldOff());
                stream.write(printerSpec.getCondensedOn());
                stream.write(printerSpec.stringToEncodedBytes(infAdic.getInfCpl().replace("#BR#", "\r\n")));
                stream.write(PrinterSpec.NEW_LINE_BYTES);
                stream.write(PrinterSpec.NEW_LINE_BYTES);
            }
        }
        // This footnote explains the asterisk after (VlTr) in the item headers and is always
        // printed.
        stream.write("*Valor aproximado dos tributos do item\r\n".getBytes());
        if (StringUtils.isNotBlank(cFe.getInfCFe().getTotal().getVCFeLei12741())) {
            // The message is exactly 63 characters, and the subtraction in the one-line branch
            // relies on that length.
            String msgVCFeLei = "Valor aprox. dos trib. deste cupom (conf. Lei Fed. 12.741/2012)";
            String vCFeLei = "R$ " + brDecimalFormat.format(Double.valueOf(cFe.getInfCFe().getTotal().getVCFeLei12741()));
            msgVCFeLei = WordUtils.wrap(msgVCFeLei, printerSpec.getCondensedColumnsCount());
            boolean msgWasBrokenIntoTwoLines = msgVCFeLei.contains("\r\n");
            // When the text wraps, the amount is padded to fill the rest of the second line. With
            // 48 columns the second line is Fed. 12.741/2012), which is 17 characters, so the
            // amount is padded to 31. Unwrapped, the text and amount span two condensed lines:
            // with 64 columns the amount is padded to 65, and 63 plus 65 is 128.
            if (msgWasBrokenIntoTwoLines) {
                msgVCFeLei += StringUtils.leftPad(vCFeLei, printerSpec.getCondensedColumnsCount() - msgVCFeLei.split("\r\n")[1].length());
            } else {
                msgVCFeLei += StringUtils.leftPad(vCFeLei, printerSpec.getCondensedColumnsCount() * 2 - 63);
            }
            stream.write(msgVCFeLei.getBytes());
            stream.write(PrinterSpec.NEW_LINE_BYTES);
        }
        stream.write(printerSpec.getCondensedOff());
        stream.write(printerSpec.getGroupSeparator());
    }

    /**
     * The footer is centered: serial, emission time, printed key, a Code128 barcode of the same
     * key, then a QR code built from the whole CF-e.
     */
    private void appendFooter(CFe cFe, ByteArrayOutputStream stream) throws IOException {
        Ide ide = cFe.getInfCFe().getIde();
        stream.write(printerSpec.getCenterTextOn());
        appendSatNSerie(stream, ide);
        appendSatDHEmi(stream, ide);
        // The key passed to the printed text and the barcode is the Id without its first three
        // characters.
        String chave = cFe.getInfCFe().getId().substring(3);
        appendChave(stream, chave);
        stream.write(printerSpec.getBarcode128Bytes(chave));
        stream.write(PrinterSpec.NEW_LINE_BYTES);
        stream.write(printerSpec.getQrCodeBytes(CFeInfo.getQRCodeContent(cFe)));
        stream.write(PrinterSpec.NEW_LINE_BYTES);
        stream.write(printerSpec.getCenterTextOff());
    }

    private void appendSatNSerie(ByteArrayOutputStream stream, Ide ide) throws IOException {
        stream.write("SAT No.".getBytes());
        stream.write(printerSpec.getBoldOn());
        // The SAT serial is left-padded with zeros to nine digits and printed in bold.
        stream.write(StringUtils.leftPad(ide.getNserieSAT(), 9, "0").getBytes());
        stream.write(printerSpec.getBoldOff());
        stream.write(PrinterSpec.NEW_LINE_BYTES);
    }

    private void appendSatDHEmi(ByteArrayOutputStream stream, Ide ide) throws IOException {
        String dEmi = ide.getDEmi();
        String hEmi = ide.getHEmi();
        // dEmi is read as four year digits, two month digits and two day digits, and printed day
        // first with slashes. hEmi's hour, minute and second pairs are joined with colons.
        String emissao = String.format("%1s/%1s/%1s - %1s:%1s:%1s\r\n", dEmi.substring(6), dEmi.substring(4,6), dEmi.substring(0, 4),
                hEmi.substring(0, 2), hEmi.substring(2, 4), hEmi.substring(4));
        stream.write(emissao.getBytes());
    }

    /**
     * The key is printed condensed, with blank lines above and below, so it fits on one line.
     */
    private void appendChave(ByteArrayOutputStream stream, String chave) throws IOException {
        stream.write(PrinterSpec.NEW_LINE_BYTES);
        stream.write(printerSpec.getCondensedOn());
        stream.write(StringFormatter.formatChaveAcessoWithSpaces(chave).getBytes());
        stream.write(printerSpec.getCondensedOff());
        stream.write(PrinterSpec.NEW_LINE_BYTES);
    }

    /**
     * The pattern uses pt-BR symbols, so 1234.5 formats as 1.234,5000: a dot groups thousands, a
     * comma separates decimals, and four decimals are always shown.
     */
    private DecimalFormat createBRValue4DecimalFormat() {
        return new DecimalFormat("#,##0.0000", new DecimalFormatSymbols(new Locale("pt", "BR")));
    }

    /**
     * Works on an already padded quantity and keeps its length the same. A trailing dot, left when
     * truncation cut off every decimal, is dropped and a space is added in front, so 1234. becomes
     * a space then 1234. Any other dot becomes the Brazilian decimal comma.
     */
    private String changeSeparatorOrRemove(String valor) {
        if (valor.endsWith(".")) {
            valor = " " + valor.substring(0, valor.length() - 1);
        } else {
            valor = valor.replace(".", ",");
        }
        return valor;
    }

}
