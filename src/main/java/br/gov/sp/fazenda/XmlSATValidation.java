package br.gov.sp.fazenda;

import br.eti.ns.nscommons.resources.ResourceUtils;
import br.eti.ns.nscommons.xml.SaxXmlValidation;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.Logger;
import org.xml.sax.SAXException;

public class XmlSATValidation
{
	private static final Logger logger = Logger.getLogger( XmlSATValidation.class );
	
	public static class InvalidSATXmlException extends Exception
	{
		public InvalidSATXmlException( String message )
		{
			super( message );
		}
	}
	
	/**
	 * Faz a validação em relação ao Schema, do XML contido em xmlString.
	 *  Retorna uma lista dos erros de Schema. Lista vazia indica que não houve 
	 *  erros. 
	 *  
	 * @param xmlString XML a ser validado passado como uma String
	 * @param versaoDadosEnt Versão do layout usada para escolher o Schema
	 * @return Lista de erros de schema encontrados (lista vazia indica não erros)
	 * @throws IOException Algum erro com o Schema -- arquivo não encontrado ou 
	 *                     arquivo corrompido
	 * @throws SAXException Provavelmente não é possível criar Schema localizado
	 * @throws ParserConfigurationException A aplicação não está configurada para 
	 *                                      usar o validador ou o parser
	 */
	public static List<String> validateXmlAgainstSchema( final String xmlString, String versaoDadosEnt
	                                                   ) throws IOException, SAXException, ParserConfigurationException
	{
		// Layout 0.06 is validated with the 0.07 schema.
		if("0.06".equals(versaoDadosEnt))
		{
			versaoDadosEnt = "0.07";
		}
		// Dots are removed and a literal 0 is prefixed, e.g. "0.07" gives
		// "schemas/CfeRecepcaoNS_0007.xsd". "%1s" only sets a minimum width of 1. A null version
		// throws at replace.
		String filename = String.format("schemas/CfeRecepcaoNS_0%1s.xsd", versaoDadosEnt.replace(".","" ));
		return validateAgainstSchema(xmlString, filename );
	}

	public static List<String> validateCFeCancAgainstSchema( final String xmlString, String versaoDadosEnt)
			throws IOException, SAXException, ParserConfigurationException
	{
		if("0.06".equals(versaoDadosEnt))
		{
			versaoDadosEnt = "0.07";
		}
		
		// Same mapping as for reception, e.g. "0.07" gives "schemas/CfeCancelamentoNS_0007.xsd".
		final String filename = String.format("schemas/CfeCancelamentoNS_0%1s.xsd", versaoDadosEnt.replace(".","" ));
		return XmlSATValidation.validateAgainstSchema( xmlString, filename );
	}

	public static List<String> validateAgainstSchema( final String xmlString, final String xsdFile
	                                                ) throws IOException, SAXException, ParserConfigurationException
	{
		final URL schemaPath = ResourceUtils.loadResource(xsdFile);

		// A missing schema is reported as IOException rather than running validation against a
		// null URL.
		if( schemaPath == null )
		{
			throw new IOException(String.format("Schema %1s nao encontrado", xsdFile));
		}
		List<SaxXmlValidation.XmlValidationError> xmlValidationErrors = SaxXmlValidation.validateXmlAgainstSchema( xmlString, schemaPath );
		
		if( xmlValidationErrors.size() > 0 )
		{
			logger.debug("Quantidade de erros encontrados na validacao do XML pelo XSD: "+ xmlValidationErrors.size() );
		}
	
		List<String> prettyErrors = new ArrayList<String>();
		for( SaxXmlValidation.XmlValidationError xmlValidationError:xmlValidationErrors )
		{
			// Each error becomes "field: message", with both "%1s" taking their arguments in
			// order. An empty result means the XML passed.
			prettyErrors.add( String.format("%1s: %1s", 
					xmlValidationError.fieldName, 
					xmlValidationError.errorMessage ));
		}
		
		return prettyErrors;
	}
}
