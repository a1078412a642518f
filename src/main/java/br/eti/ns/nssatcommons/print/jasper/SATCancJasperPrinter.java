/*
 * Renders the cancellation receipt of a CFeCanc XML through the compiled report
 * jasper/NSExtratoCancelamentoSAT.jasper, to PDF bytes, to a viewer window or to a printer. The
 * constructor parses the XML once and stores two QR code PNG streams in the shared parameters
 * object. Each print method then calls createJasperData, which rewinds those streams, turns the
 * parameters into a map and passes the raw XML to the report as its data source. If parsing fails,
 * the error is only logged, the QR code step is skipped and printing goes ahead with the
 * parameters as constructed.
 */
package br.eti.ns.nssatcommons.print.jasper;

import br.eti.ns.nscommons.qrcode.QRCodeHelper;
import br.eti.ns.nscommons.xml.JaxbUtils;
import br.eti.ns.printjasper.JasperData;
import br.eti.ns.printjasper.exporters.JasperPDFExporter;
import br.eti.ns.printjasper.exporters.JasperPrinterExporter;
import br.eti.ns.printjasper.exporters.JasperViewerExporter;
import br.gov.sp.fazenda.cfeCancelamento.CFeCanc;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.text.ParseException;

import javax.xml.bind.JAXBException;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.data.JRXmlDataSource;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

public class SATCancJasperPrinter
{
	private static final Logger logger = Logger.getLogger( SATCancJasperPrinter.class );
	/**
	 * Raw XML kept for the report's data source; it is read again on every print call.
	 */
	private final String        cfeCancContent;
	private final SATCancJasperParameters parameters;
	
	public SATCancJasperPrinter( String cfeCancContent )
	{
		this.cfeCancContent = cfeCancContent;
		parameters = new SATCancJasperParameters();
		
		try 
		{
			// Only JAXBException is caught here; a runtime exception from the QR code step still
			// propagates out of the constructor.
			final CFeCanc cFeCanc = JaxbUtils.unmarshallString( cfeCancContent, CFeCanc.class );
			addAdditionalParameters( cFeCanc, parameters );
		}
		catch( JAXBException e )
		{
			logger.error( e.getMessage(), e );
		}
	}
	
	/**
	 * Adiciona parâmetros adicionais ao objeto de parâmetro do Jasper Reports
	 *
	 * @param cFeCanc Objeto {@link CFeCanc} de onde serão retirados os dados para os parâmetros
	 * @param parameters Objeto de parâmetro do Jasper Reports no qual serão injetados os dados
	 */
	private void addAdditionalParameters( final CFeCanc cFeCanc, final SATCancJasperParameters parameters )
	{
		addQRCodeISParameter(cFeCanc, parameters);
	}
	
	private void addQRCodeISParameter(CFeCanc cFeCanc, SATCancJasperParameters parameters)
	{
		// Both QR codes share the sale total and the buyer document. CNPJ wins over CPF, and when
		// both are blank the field stays empty, giving two adjacent pipes. getDest() is
		// dereferenced without a check, so the dest element must be present.
		final String vCFe = cFeCanc.getInfCFe().getTotal().getVCFe();
		String cnpjCpfDest = "";
		
		if (StringUtils.isNotBlank(cFeCanc.getInfCFe().getDest().getCNPJ())) cnpjCpfDest = cFeCanc.getInfCFe().getDest().getCNPJ();
		else if (StringUtils.isNotBlank(cFeCanc.getInfCFe().getDest().getCPF())) cnpjCpfDest = cFeCanc.getInfCFe().getDest().getCPF();

		// Both streams are assigned together here, which is why createJasperData tests only
		// qrCodeIS before rewinding both.
		parameters.qrCodeCancIS = QRCodeHelper.generateQRCodeToPNGStream(createQRCodeCancIS(cFeCanc, vCFe, cnpjCpfDest));
		parameters.qrCodeIS = QRCodeHelper.generateQRCodeToPNGStream(createQRCodeCFeIS(cFeCanc, vCFe, cnpjCpfDest));
	}
	
	/**
	 * Content for the cancellation itself, with the same layout as
	 * CFeInfo.getQRCodeCFeCancelationContent: key|dEmi+hEmi|total|CNPJ or CPF|signature; for
	 * example, date 20150101 and time 123000 become 20150101123000.
	 */
	private String createQRCodeCancIS(CFeCanc cFeCanc, String vCFe, String cnpjCpfDest)
	{
		StringBuilder qrCodeContent = new StringBuilder("");
		// substring(3) drops the three-character prefix of the Id, leaving the key digits; an Id
		// shorter than three characters throws.
		qrCodeContent.append(cFeCanc.getInfCFe().getId().substring(3) ).append("|"); //chave cfe
		qrCodeContent.append(cFeCanc.getInfCFe().getIde().getDEmi()).append(cFeCanc.getInfCFe().getIde().getHEmi() ).append("|"); //emissao
		qrCodeContent.append(vCFe).append("|"); //total
		qrCodeContent.append(cnpjCpfDest).append("|");//cnpj cpf
		qrCodeContent.append(cFeCanc.getInfCFe().getIde().getAssinaturaQRCODE()); // assinatura

		return qrCodeContent.toString();
	}
	
	/**
	 * Content for the sale being cancelled: chCanc holds its key and infCFe's dEmi/hEmi its issue
	 * stamp, while the signature still comes from the cancellation's ide.
	 */
	private String createQRCodeCFeIS(CFeCanc cFeCanc, String vCFe, String cnpjCpfDest)
	{
		StringBuilder qrCodeContent = new StringBuilder("");
		qrCodeContent.append(cFeCanc.getInfCFe().getChCanc().substring(3) ).append("|"); //chave cfe
		qrCodeContent.append(cFeCanc.getInfCFe().getDEmi()).append(cFeCanc.getInfCFe().getHEmi() ).append("|"); //emissao
		qrCodeContent.append(vCFe).append("|"); //total
		qrCodeContent.append(cnpjCpfDest).append("|");//cnpj cpf
		qrCodeContent.append(cFeCanc.getInfCFe().getIde().getAssinaturaQRCODE()); // assinatura

		return qrCodeContent.toString();
	}
	
	/**
	 * Each print method builds a new JasperData, so the report resource and the XML stream are
	 * opened again for each call.
	 */
	public byte[] printToPDFByteArray() throws Exception
	{
		JasperData jasperData = createJasperData();
        JasperPDFExporter jasperPDFExporter = new JasperPDFExporter( jasperData );
        return jasperPDFExporter.exportToByteArray();
    }
	
	public void printInViewer() throws JRException, ParseException, IOException 
	{
		// Delegates with a null title.
		printInViewer( null );
	}
	
	public void printInViewer( final String viewerTitle ) throws JRException, ParseException, IOException 
	{
		JasperData jasperData = createJasperData();
		JasperViewerExporter jasperViewerExporter = new JasperViewerExporter( jasperData );
		jasperViewerExporter.displayReport( viewerTitle );
	}

	public void printInPrinter( final JasperPrinterExporter.PrinterAttributes printerAttributes ) throws Exception
	{
		JasperData jasperData = createJasperData();
		JasperPrinterExporter jasperPrinterExporter = new JasperPrinterExporter( jasperData );
		jasperPrinterExporter.exportToPrinter( printerAttributes );
	}
	
	private JasperData createJasperData() throws ParseException,
			IOException, JRException
	{
		JasperData jasperData = new JasperData();
		// getResourceAsStream returns null when the resource is not on the classpath.
		jasperData.jasperInputStream = SATCancJasperPrinter.class.getClassLoader().getResourceAsStream( "jasper/NSExtratoCancelamentoSAT.jasper" );
		// Each export reads the QR code images to their end, so they are read again from their start.
		if( parameters.qrCodeIS != null )
		{
			parameters.qrCodeIS.reset();
			parameters.qrCodeCancIS.reset();
		}
		jasperData.parameters = parameters.toMap();
		
		String jrXmlQuery = "/CFeCanc";
		// The XML is encoded as UTF-8, and the XPath /CFeCanc makes the root element the report's
		// single record.
		jasperData.jrDataSource = new JRXmlDataSource( new ByteArrayInputStream( cfeCancContent.getBytes( "UTF-8" )), jrXmlQuery );
		return jasperData;
	}
}
