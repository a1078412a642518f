package br.eti.ns.nssatcommons.print.jasper;

import br.eti.ns.nscommons.qrcode.QRCodeHelper;
import br.eti.ns.nscommons.xml.JaxbUtils;
import br.eti.ns.printjasper.JasperData;
import br.eti.ns.printjasper.exporters.JasperPDFExporter;
import br.eti.ns.printjasper.exporters.JasperPrinterExporter;
import br.eti.ns.printjasper.exporters.JasperViewerExporter;
import br.gov.sp.fazenda.CFeInfo;
import br.gov.sp.fazenda.cfeRecepcao.CFe;
import br.gov.sp.fazenda.cfeRecepcao.InfAdic;
import br.gov.sp.fazenda.cfeRecepcao.ObsFisco;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.text.ParseException;
import java.util.List;

import javax.xml.bind.JAXBException;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.data.JRXmlDataSource;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

/**
 * Builds the CFe sale receipt report. The raw XML feeds the report rows and the parsed CFe fills
 * extra parameters.
 */
public class SATJasperPrinter
{
	private static final Logger logger = Logger.getLogger( SATJasperPrinter.class );
	private final String        cfeContent;
	private final SATJasperParameters parameters;
	
	public SATJasperPrinter( String cfeContent )
	{
		this( cfeContent, new SATJasperParameters() );
	}
	
	/**
	 * The given parameters object is changed in place. After a successful parse, totalDescAcrItem
	 * and qrCodeIS are always overwritten, while obsFisco and obsCont keep the caller's values
	 * when the CFe has none.
	 */
	public SATJasperPrinter( String cfeContent, SATJasperParameters satJasperParameters )
	{
		this.cfeContent = cfeContent;
		parameters = satJasperParameters;
		
		try 
		{
			// A JAXB failure is only logged, leaving the parameters as passed in. Printing then
			// still runs from the raw XML.
			final CFe cFe = JaxbUtils.unmarshallString( cfeContent, CFe.class );
			addAdditionalParameters( cFe, parameters );
		}
		catch( JAXBException e )
		{
			logger.error( e.getMessage(), e );
		}
	}
	
	/**
	 * Adiciona parâmetros adicionais ao objeto de parâmetro do Jasper Reports
	 *
	 * @param cFe Objeto {@link CFe} de onde serão retirados os dados para os parâmetros
	 * @param parameters Objeto de parâmetro do Jasper Reports no qual serão injetados os dados
	 */
	private void addAdditionalParameters( final CFe cFe, final SATJasperParameters parameters )
	{
		addTotalDescAcrItemParameter( cFe, parameters );
		addObsParameter( cFe, parameters );
		addQRCodeISParameter( cFe, parameters );
	}
	
	/**
	 * Adiciona parâmetro "TOTAL_DESC_ACR_ITEM" ao objeto de parâmetro do Jasper Reports
	 *
	 * @param cFe Objeto {@link CFe} de onde serão retirados os dados para o parâmetro
	 * @param parameters Objeto de parâmetro do Jasper Reports no qual serão injetados os dados
	 */
	private void addTotalDescAcrItemParameter( final CFe cFe, final SATJasperParameters parameters )
	{
		parameters.totalDescAcrItem = CFeInfo.getTotalDescAcrItem( cFe );
	}
	
	/**
	 * Adiciona parâmetro "OBS_CONT" e "OBS_FISCO" ao objeto de parâmetro do Jasper Reports
	 *
	 * @param cFe Objeto {@link CFe} de onde serão retirados os dados para o parâmetro
	 * @param parameters Objeto de parâmetro do Jasper Reports no qual serão injetados os dados
	 */
	private void addObsParameter( final CFe cFe, final SATJasperParameters parameters )
	{
		// Without infAdic, neither observation parameter is touched.
		if( cFe.getInfCFe().getInfAdic() != null )
		{
			final InfAdic infAdic = cFe.getInfCFe().getInfAdic();
			
			addObsFiscoParameter( parameters, infAdic );
			addObsCont( parameters, infAdic );
		}
	}
	
	private void addObsFiscoParameter(final SATJasperParameters parameters, final InfAdic infAdic)
	{
		if( !infAdic.getObsFisco().isEmpty())
		{
			StringBuilder obsFiscoStr = new StringBuilder();
			List<ObsFisco> obsFiscoList = infAdic.getObsFisco();

			// Entries are joined with CRLF and no trailing break, e.g. three texts a, b, c give
			// "a\r\nb\r\nc".
			for( int i=0; i<obsFiscoList.size(); i++ )
			{
				obsFiscoStr.append(obsFiscoList.get(i).getXTexto());
				if( i<(obsFiscoList.size() - 1))
				{
					obsFiscoStr.append( "\r\n");
				}
			}
			parameters.obsFisco = obsFiscoStr.toString();
		}
	}

	private void addObsCont(final SATJasperParameters parameters, final InfAdic infAdic)
	{
		// A blank infCpl leaves any existing obsCont in place.
		if( StringUtils.isNotBlank( infAdic.getInfCpl() ))
		{
			parameters.obsCont = infAdic.getInfCpl();
		}
	}
	private void addQRCodeISParameter( final CFe cFe, final SATJasperParameters parameters )
	{
		parameters.qrCodeIS = QRCodeHelper.generateQRCodeToPNGStream( CFeInfo.getQRCodeContent(cFe) );
	}
	
	public byte[] printToPDFByteArray() throws Exception
	{
		JasperData jasperData = createJasperData();
        JasperPDFExporter jasperPDFExporter = new JasperPDFExporter( jasperData );
        return jasperPDFExporter.exportToByteArray();
    }
	
	public void printInViewer() throws JRException, ParseException, IOException 
	{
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
	
	/**
	 * A new JasperData and resource stream are made per export, since each export consumes them.
	 * The root /CFe element is the single record.
	 */
	private JasperData createJasperData() throws ParseException,
			IOException, JRException
	{
		JasperData jasperData = new JasperData();
		jasperData.jasperInputStream = SATJasperPrinter.class.getClassLoader().getResourceAsStream( "jasper/NSExtratoSAT.jasper" );
		// Each export reads the QR code image to its end, so it is read again from its start.
		if( parameters.qrCodeIS != null )
		{
			parameters.qrCodeIS.reset();
		}
		jasperData.parameters = parameters.toMap();
		
		String jrXmlQuery = "/CFe";
		jasperData.jrDataSource = new JRXmlDataSource( new ByteArrayInputStream( cfeContent.getBytes( "UTF-8" )), jrXmlQuery );
		return jasperData;
	}
}
