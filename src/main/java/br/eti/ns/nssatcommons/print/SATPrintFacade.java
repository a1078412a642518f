/*
 * Routes CF-e sale receipts and their cancellations to one of two output paths, chosen by the
 * configured printer mode. One path renders Jasper reports, which are either shown in a viewer or
 * sent to a named print service. The other builds ESC/POS byte streams for a mini printer model
 * and sends them through the configured port. Every method is static and keeps no state; the
 * Printer configuration passed on each call supplies the mode, name, copies, port settings and
 * layout options. The two PDF methods ignore the mode and return the rendered Jasper document as
 * bytes.
 */
package br.eti.ns.nssatcommons.print;

import br.eti.ns.nscommons.print.PrintServiceUtils;
import br.eti.ns.nscommons.string.XmlStringUtils;
import br.eti.ns.nscommons.type.NFCeImpressaoProdutosLinhas;
import br.eti.ns.nscommons.type.TipoImpressora;
import br.eti.ns.nscommons.type.YesNoType;
import br.eti.ns.nsminiprinters.escpos.EscPosPrinter;
import br.eti.ns.nsminiprinters.escpos.PrinterOptions;
import br.eti.ns.nsminiprinters.escpos.specs.PrinterSpec;
import br.eti.ns.nsminiprinters.escpos.specs.PrinterSpecFactory;
import br.eti.ns.nssatcommons.conf.Printer;
import br.eti.ns.nssatcommons.print.escpos.SATEscPosPrinter;
import br.eti.ns.nssatcommons.print.escpos.SatCancelamentoEscPosPrinter;
import br.eti.ns.nssatcommons.print.jasper.SATCancJasperPrinter;
import br.eti.ns.nssatcommons.print.jasper.SATJasperParameters;
import br.eti.ns.nssatcommons.print.jasper.SATJasperPrinter;
import br.eti.ns.printjasper.exporters.JasperPrinterExporter;

import javax.print.PrintService;

import org.apache.log4j.Logger;

public class SATPrintFacade { //NOPMD

    private static final Logger logger = Logger.getLogger(SATPrintFacade.class);

    /**
     * Entry point for a sale receipt. NOT_PRINT returns before anything is rendered, and a mode
     * other than NORMAL_PRINTER or MINI_PRINTER falls through with no output. A Jasper exporter
     * error is replaced by a new Exception that carries only the configuration message.
     */
    public static void printCFeByConfig(String cfeXml, Printer printer) throws Exception {
        if (printer.getPrinterMode() == TipoImpressora.NOT_PRINT) {
            logger.info("Impressao nao sera realizada pois esta desativada");
            return;
        }

        if (printer.getPrinterMode() == TipoImpressora.NORMAL_PRINTER) {
            try {
                printCFeInJasper(cfeXml, printer);
            } catch (JasperPrinterExporter.JasperPrinterExporterException e) {
                throw new Exception("Informacoes da impressora nao configuradas corretamente. "
                        + "Corrija as configuracoes de impressao no aplicativo de configuracao e reinicie o Client.");
            }
        } else if (printer.getPrinterMode() == TipoImpressora.MINI_PRINTER) {
            printCFeInMiniPrinter(cfeXml, printer);
        }
    }

    /**
     * Has no NOT_PRINT branch: that mode matches neither condition, so nothing is printed. Unlike
     * the sale path, Jasper exceptions propagate unchanged.
     */
    public static void printCancCFeByConfig(String cancCfeXml, Printer printer) throws Exception {
        if (printer.getPrinterMode() == TipoImpressora.NORMAL_PRINTER) {
            printCancCFeInJasper(cancCfeXml, printer);
        } else if (printer.getPrinterMode() == TipoImpressora.MINI_PRINTER) {
            printCFeCancInMiniPrinter(cancCfeXml, printer);
        }
    }

    /**
     * The nCFe value read from the XML is used only for the log line and the print job name.
     */
    public static void printCFeInJasper(String cfeXml, Printer printer) throws Exception {
        String nCFe = XmlStringUtils.getFieldValue(cfeXml, "nCFe");
        SATJasperParameters satJasperParameters = new SATJasperParameters();
        // Items use two lines only when the config is DUAS_LINHAS; any other value gives false.
        satJasperParameters.item2Lines = printer.getItemLines() == NFCeImpressaoProdutosLinhas.DUAS_LINHAS;
        satJasperParameters.decimalQuantity = printer.getDecimalQuantity().getValue();

        logger.debug("Iniciando impressão da CF-e " + nCFe + " em Jasper");
        SATJasperPrinter satJasperPrinter = new SATJasperPrinter(cfeXml, satJasperParameters);

        // With the viewer enabled, no printer lookup or print job happens at all.
        if (printer.getViewPrint() == YesNoType.YES) {
            satJasperPrinter.printInViewer();
        } else {
            JasperPrinterExporter.PrinterAttributes printerAttributes = createPrinterAttributes(printer, nCFe);

            // The print service is looked up by the configured name before printing. An unknown
            // name fails here with a specific message before anything is sent to the Jasper
            // printer.
            PrintService printService = PrintServiceUtils.getPrintService(printerAttributes.printerName);
            if (printService == null) {
                throw new Exception("Impressora configurada não foi encontrada.");
            }

            satJasperPrinter.printInPrinter(printerAttributes);
        }
    }

    public static void printCFeInMiniPrinter(String cfeXml, Printer printer) throws Exception {
        logger.debug("Iniciando impressão de CF-e em Mini Impressora");

        // The configured printer name doubles as the model key that selects the ESC/POS control
        // sequences.
        PrinterSpec printerSpec = PrinterSpecFactory.getByModel(printer.getName());
        PrinterOptions printerOptions = createPrinterOptionFromConfig(printer);
        SATEscPosPrinter satEscPosPrinter = new SATEscPosPrinter(printerSpec, printer);

        byte[] cfePrintContent = satEscPosPrinter.createCFePrintContent(cfeXml);

        EscPosPrinter escPosPrinter = new EscPosPrinter(printerOptions);
        // A copy count of zero or less uses the single-argument print call rather than passing
        // that count through.
        if (printer.getCopies() > 0) {
            escPosPrinter.print(cfePrintContent, printer.getCopies());
        } else {
            escPosPrinter.print(cfePrintContent);
        }
    }

    /**
     * Same viewer-or-printer flow as printCFeInJasper, but the cancellation report takes no
     * item-line or decimal parameters.
     */
    public static void printCancCFeInJasper(String cfeXml, Printer printer) throws Exception {
        String nCFe = XmlStringUtils.getFieldValue(cfeXml, "nCFe");

        logger.debug("Iniciando impressão do cancelamento da CF-e " + nCFe);
        SATCancJasperPrinter satCancJasperPrinter = new SATCancJasperPrinter(cfeXml);

        if (printer.getViewPrint() == YesNoType.YES) {
            satCancJasperPrinter.printInViewer();
        } else {
            JasperPrinterExporter.PrinterAttributes printerAttributes = createPrinterAttributes(printer, nCFe);

            PrintService printService = PrintServiceUtils.getPrintService(printerAttributes.printerName);
            if (printService == null) {
                throw new Exception("Impressora configurada não foi encontrada.");
            }

            satCancJasperPrinter.printInPrinter(printerAttributes);
        }
    }

    public static void printCFeCancInMiniPrinter(String cFeCancXml, Printer printer) throws Exception {
        logger.debug("Iniciando impressão de Cancelamento de CF-e em Mini Impressora");

        PrinterSpec printerSpec = PrinterSpecFactory.getByModel(printer.getName());
        PrinterOptions printerOptions = createPrinterOptionFromConfig(printer);
        SatCancelamentoEscPosPrinter satCancelamentoEscPosPrinter = new SatCancelamentoEscPosPrinter(printerSpec, printer);

        byte[] cfePrintContent = satCancelamentoEscPosPrinter.createCFePrintContent(cFeCancXml);

        EscPosPrinter escPosPrinter = new EscPosPrinter(printerOptions);
        if (printer.getCopies() > 0) {
            escPosPrinter.print(cfePrintContent, printer.getCopies());
        } else {
            escPosPrinter.print(cfePrintContent);
        }
    }

    /**
     * Uses only the item-line and decimal-quantity settings; mode, viewer flag, printer name and
     * copies are not read.
     */
    public static byte[] printCFeInPDFBytes(String cfeXml, Printer printer) throws Exception {
        SATJasperParameters satJasperParameters = new SATJasperParameters();
        satJasperParameters.item2Lines = printer.getItemLines() == NFCeImpressaoProdutosLinhas.DUAS_LINHAS;
        satJasperParameters.decimalQuantity = printer.getDecimalQuantity().getValue();
        return new SATJasperPrinter(cfeXml, satJasperParameters).printToPDFByteArray();
    }

    public static byte[] printCancCFeInPDFBytes(String cfeXml) throws Exception {
        return new SATCancJasperPrinter(cfeXml).printToPDFByteArray();
    }

    /**
     * Builds the Jasper job from the config. For example, nCFe "000123" gives the job name "CFe
     * 000123". Copies are passed as configured, even when zero.
     */
    private static JasperPrinterExporter.PrinterAttributes createPrinterAttributes(Printer printer, String nCFe) {
        JasperPrinterExporter.PrinterAttributes printerAttributes = new JasperPrinterExporter.PrinterAttributes();
        printerAttributes.jobName = "CFe " + nCFe;
        printerAttributes.printerName = printer.getName();
        printerAttributes.copies = printer.getCopies();
        return printerAttributes;
    }

    /**
     * Fields whose config value is null keep whatever default PrinterOptions was constructed with.
     */
    private static PrinterOptions createPrinterOptionFromConfig(Printer printer) {
        PrinterOptions printerOptions = new PrinterOptions();

        if (printer.getPort() != null) {
            printerOptions.port = printer.getPort();
        }

        if (printer.getPortSpeed() != null) {
            printerOptions.portSpeed = printer.getPortSpeed().getValue();
        }

        return printerOptions;
    }

}
