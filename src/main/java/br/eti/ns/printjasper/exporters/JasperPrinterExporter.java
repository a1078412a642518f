/*
 * Prints a JasperData on a named system printer. The printer is looked up first, by
 * case-insensitive name among all print services, so a missing printer fails before any report is
 * filled. The filled report then goes to JRPrintServiceExporter with a copy count and an optional
 * job name. PrinterAttributes carries the caller's choices.
 */
package br.eti.ns.printjasper.exporters;

import br.eti.ns.printjasper.JasperData;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.Copies;
import javax.print.attribute.standard.JobName;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.export.JRPrintServiceExporter;
import net.sf.jasperreports.export.SimpleExporterInput;
import net.sf.jasperreports.export.SimplePrintServiceExporterConfiguration;

import org.apache.log4j.Logger;

/**
 * Fills the compiled report of the JasperData and sends it, without any dialog, to the system
 * printer named in the PrinterAttributes.
 */
public class JasperPrinterExporter {

	private static final Logger logger = Logger.getLogger( JasperPrinterExporter.class );
	private final JasperData jasperData;

	public JasperPrinterExporter( JasperData jasperData )
	{
		this.jasperData = jasperData;
	}

	/**
	 * @throws JasperPrinterExporterException when no system printer has the given name
	 */
	public void exportToPrinter( PrinterAttributes printerAttributes ) throws JRException, JasperPrinterExporterException
	{
		// The lookup comes before the fill, so an unknown or null printer name throws without
		// spending a report fill.
		PrintService printService = findPrintService( printerAttributes.printerName );
		if( printService == null )
		{
			throw new JasperPrinterExporterException( "Impressora nao encontrada: " + printerAttributes.printerName );
		}

		// This is the same fill as in the other exporters, with stream, parameters and data source
		// taken from the shared JasperData.
		JasperPrint jasperPrint = JasperFillManager.fillReport( jasperData.jasperInputStream, jasperData.parameters, jasperData.jrDataSource );

		// Copies is clamped to at least 1. For example, copies 3 gives Copies(3), while 0 or -2
		// gives Copies(1).
		PrintRequestAttributeSet printRequestAttributeSet = new HashPrintRequestAttributeSet();
		// Zero copies (not configured) prints one.
		printRequestAttributeSet.add( new Copies( Math.max( 1, printerAttributes.copies )));
		// Without a job name, the filled report keeps its own name and no JobName attribute is
		// sent.
		if( printerAttributes.jobName != null )
		{
			jasperPrint.setName( printerAttributes.jobName );
			// A null locale in JobName means the default locale.
			printRequestAttributeSet.add( new JobName( printerAttributes.jobName, null ));
		}

		SimplePrintServiceExporterConfiguration configuration = new SimplePrintServiceExporterConfiguration();
		configuration.setPrintService( printService );
		configuration.setPrintRequestAttributeSet( printRequestAttributeSet );
		// With both dialogs off, the job goes straight to the print service without waiting for
		// the user.
		configuration.setDisplayPageDialog( false );
		configuration.setDisplayPrintDialog( false );

		JRPrintServiceExporter exporter = new JRPrintServiceExporter();
		exporter.setExporterInput( new SimpleExporterInput( jasperPrint ));
		exporter.setConfiguration( configuration );
		// The logged job name reads "null" when none was set.
		logger.debug( "Enviando " + printerAttributes.jobName + " para a impressora " + printService.getName() );
		exporter.exportReport();
	}

	/**
	 * Returns null for a null name or when no service matches. The first match in lookup order
	 * wins, so two printers whose names differ only in case resolve to the one listed first.
	 */
	private PrintService findPrintService( String printerName )
	{
		if( printerName == null )
		{
			return null;
		}
		// A null flavor and null attributes ask for every print service the system reports.
		for( PrintService printService : PrintServiceLookup.lookupPrintServices( null, null ))
		{
			if( printService.getName().equalsIgnoreCase( printerName ))
			{
				return printService;
			}
		}
		return null;
	}

	/**
	 * The caller fills these public fields. copies starts at 0, which exportToPrinter raises to 1,
	 * and jobName may stay null.
	 */
	public static class PrinterAttributes
	{
		public String printerName;
		public String jobName;
		public int    copies;
	}

	/**
	 * It is a checked exception, so callers must handle a missing printer apart from JRException.
	 */
	public static class JasperPrinterExporterException extends Exception
	{
		private static final long serialVersionUID = 1L;

		public JasperPrinterExporterException( String message )
		{
			super( message );
		}
	}
}
