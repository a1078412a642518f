/*
 * Prints a PDF file on a named printer by looking up its print service, building an A4 page format
 * with no requested margins and letting the printer validate it. It then loads the document with
 * PDFBox and hands every page to the job as a one-sided A4 book. The document stays open until
 * print returns, since pages are rendered from it during printing.
 */
package br.eti.ns.nscommons.print;

import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.IOException;
import java.nio.file.Path;

import javax.print.PrintService;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.MediaSizeName;
import javax.print.attribute.standard.Sides;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.printing.PDFPrintable;

public class PDFPrinter {

	public void printPDFFile(Path pdfFile, String printerName) throws IOException, PrinterException {
		PrinterJob job = PrinterJob.getPrinterJob();

        PrintService printerService = PrintServiceUtils.getPrintService(printerName);
        job.setPrintService(printerService);
        job.setJobName(pdfFile.getFileName().toString());

		Paper paper = new Paper();
		// 595.224 x 841.824 points is A4 at 72 points per inch. The imageable area has no margins;
		// validatePage may shrink it to what the printer supports.
		paper.setSize(595.2239999999999, 841.8240000000001);
		paper.setImageableArea(0, 0, 595.2239999999999, 841.8240000000001);

		PageFormat pf = job.defaultPage();
		pf.setPaper(paper);
		// pf is reassigned because validatePage returns an adjusted copy instead of changing its
		// argument.
		pf = job.validatePage(pf);

		try (PDDocument document = PDDocument.load(pdfFile.toFile())) {

			PrintRequestAttributeSet attributeSet = new HashPrintRequestAttributeSet();
			// These request attributes ask the printer for A4 single-sided output, matching the
			// paper size set above.
			attributeSet.add(MediaSizeName.ISO_A4);
			attributeSet.add(Sides.ONE_SIDED);

			Book book = new Book();
			// Every page of the PDF is printed.
			book.append(new PDFPrintable(document), pf, document.getNumberOfPages());
			job.setPageable(book);
			job.print(attributeSet);
		}
	}

}
