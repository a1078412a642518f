/*
 * Turns a JasperData into PDF bytes in one call. The compiled report stream, parameter map and
 * data source go to the fill manager, and the filled print is exported in memory.
 */
package br.eti.ns.printjasper.exporters;

import br.eti.ns.printjasper.JasperData;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;

/**
 * Fills the compiled report of the JasperData and exports it as PDF.
 */
public class JasperPDFExporter {

	private final JasperData jasperData;

	public JasperPDFExporter( JasperData jasperData )
	{
		this.jasperData = jasperData;
	}

	public byte[] exportToByteArray() throws JRException
	{
		JasperPrint jasperPrint = JasperFillManager.fillReport( jasperData.jasperInputStream, jasperData.parameters, jasperData.jrDataSource );
		// The whole PDF is built in memory and returned as one array. Nothing is written to a
		// file.
		return JasperExportManager.exportReportToPdf( jasperPrint );
	}
}
