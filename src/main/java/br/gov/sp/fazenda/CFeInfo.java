/*
 * Static helpers that read values from parsed CFe and CFeCanc objects or from raw CFe XML text.
 * They compute the net per-item discount and surcharge figure, pull the issuer CNPJ, issue date
 * and Id out of XML strings with regular expressions, map payment codes to display names, and
 * build the pipe-separated strings that are encoded into QR codes. The three QR builders share one
 * five-field layout, and the two cancellation builders share their tail through
 * appendCFeCancQrCodeCommonContent.
 */
package br.gov.sp.fazenda;

import br.gov.sp.fazenda.cfeCancelamento.CFeCanc;
import br.gov.sp.fazenda.cfeRecepcao.CFe;
import br.gov.sp.fazenda.cfeRecepcao.Det;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

/**
 * Classe com métodos úteis para obtenção de dados dos objetos CFe
 */
public class CFeInfo
{
	/**
	 * These patterns match literal text, so whitespace or attributes inside the tags prevent a
	 * match. dEmiPattern uses . without DOTALL, so infCFe, dEmi and the closing tag must sit on
	 * one line.
	 */
	private static final Pattern emitCnpjPattern = Pattern.compile("<emit><CNPJ>(\\d{14})</CNPJ>");
	private static final Pattern dEmiPattern = Pattern.compile("<infCFe.*<dEmi>(\\d{8})</dEmi>.*</infCFe>");
	private static final Pattern idPattern = Pattern.compile("Id=\"(CFe\\d{44})\"");


	/**
	 * Obtem o valor total dos descontos acrescimos por item
	 *
	 * @param cFe Objeto com a CFe
	 * @return Um valor double com o total dos descontos por item
	 */
	public static double getTotalDescAcrItem( final CFe cFe )
	{
		// A negative result means a net discount. Only items with ISSQN subtract their vDesc and
		// add their vOutro; then the ICMSTot totals are applied. Example: one ISSQN item with
		// vDesc 1.50 and vOutro 0.50 gives -1.00, and ICMSTot vDesc 2.00, vOutro 0.00 ends at
		// -3.00.
		double totalDescAcrItem = 0.0;
		for( Det det:cFe.getInfCFe().getDet() )
		{
			if( det.getImposto().getISSQN() != null  )
			{
				if( StringUtils.isNotBlank( det.getProd().getVDesc() ) )
				{
					totalDescAcrItem -= Double.parseDouble( det.getProd().getVDesc() );
				}
				if( StringUtils.isNotBlank( det.getProd().getVOutro() ) )
				{
					totalDescAcrItem += Double.parseDouble( det.getProd().getVOutro() );
				}
			}
		}

		if( cFe.getInfCFe().getTotal().getICMSTot() != null )
		{
			// When ICMSTot is present, its vDesc and vOutro must be numeric strings; a blank or
			// null value makes parseDouble throw.
			totalDescAcrItem -= Double.parseDouble( cFe.getInfCFe().getTotal().getICMSTot().getVDesc() );
			totalDescAcrItem += Double.parseDouble( cFe.getInfCFe().getTotal().getICMSTot().getVOutro() );
		}

		return totalDescAcrItem;
	}

	public static String getEmitCnpj( String cfeXml )
	{
		Matcher matcher = emitCnpjPattern.matcher( cfeXml );
		// The result of find() is not checked; with no match, group(1) throws
		// IllegalStateException, so the XML must contain the pattern. The same holds for getDEmi
		// and getId.
		matcher.find();
		return matcher.group(1);
	}
	public static String getDEmi( String cfeXml )
	{
		Matcher matcher = dEmiPattern.matcher( cfeXml );
		matcher.find();
		return matcher.group(1);
	}
	public static String getId( String cfeXml )
	{
		Matcher matcher = idPattern.matcher( cfeXml );
		matcher.find();
		return matcher.group(1);
	}

	/**
	 * Codes not listed here, such as 06 to 09, and null all return null.
	 */
	public static String getCMPName(final String cMP )
	{
		if( "01".equals(cMP))
		{
			return "Dinheiro";
		}
		if( "02".equals(cMP))
		{
			return "Cheque";
		}
		if( "03".equals(cMP))
		{
			return "Cartão de Crédito";
		}
		if( "04".equals(cMP))
		{
			return "Cartão de Débito";
		}
		if( "05".equals(cMP))
		{
			return "Crédito Loja";
		}
		if( "10".equals(cMP))
		{
			return "Vale Alimentação";
		}
		if( "11".equals(cMP))
		{
			return "Vale Refeição";
		}
		if( "12".equals(cMP))
		{
			return "Vale Presente";
		}
		if( "13".equals(cMP))
		{
			return "Vale Combustível";
		}
		if( "99".equals(cMP))
		{
			return "Outros";
		}
		return null;
	}
	
	public static String getQRCodeContent( CFe cFe )
	{
		StringBuilder qrCodeContent = new StringBuilder("");
		// Layout: key without its three-character prefix | dEmi followed by hEmi | vCFe | CNPJ,
		// else CPF, else empty | QR signature.
		qrCodeContent.append(cFe.getInfCFe().getId().substring(3) ).append("|"); //chave cfe
		qrCodeContent.append(cFe.getInfCFe().getIde().getDEmi()).append(cFe.getInfCFe().getIde().getHEmi() ).append("|"); //emissao
		qrCodeContent.append(cFe.getInfCFe().getTotal().getVCFe()).append("|"); //total
		if( StringUtils.isNotBlank( cFe.getInfCFe().getDest().getCNPJ() )) //cnpj cpf
		{
			qrCodeContent.append(cFe.getInfCFe().getDest().getCNPJ() ).append("|"); 
		}
		else if( StringUtils.isNotBlank( cFe.getInfCFe().getDest().getCPF() ))
		{
			qrCodeContent.append(cFe.getInfCFe().getDest().getCPF() ).append("|"); 
		}
		else
		{
			// Appending the empty string keeps five fields, for example ...|10.00||signature.
			qrCodeContent.append("").append("|");
		}
		qrCodeContent.append(cFe.getInfCFe().getIde().getAssinaturaQRCODE()); // assinatura

		return qrCodeContent.toString();
	}
	
	/**
	 * Describes the sale being cancelled: the chCanc key plus the original issue date and time
	 * held in infCFe.
	 */
	public static String getQRCodeCFeCanceledContent( CFeCanc cFe )
	{
		StringBuilder qrCodeContent = new StringBuilder("");
		qrCodeContent.append(cFe.getInfCFe().getChCanc().substring(3) ).append("|"); //chave cfe cancelado
		qrCodeContent.append(cFe.getInfCFe().getDEmi()).append(cFe.getInfCFe().getHEmi() ).append("|"); //data e hora da emissao da 1a cfe
		appendCFeCancQrCodeCommonContent(cFe, qrCodeContent);
		return qrCodeContent.toString();
	}
	
	/**
	 * Describes the cancellation: its own Id key plus the issue date and time from its ide.
	 */
	public static String getQRCodeCFeCancelationContent( CFeCanc cFe )
	{
		StringBuilder qrCodeContent = new StringBuilder("");
		qrCodeContent.append(cFe.getInfCFe().getId().substring(3) ).append("|"); //chave cfe
		qrCodeContent.append(cFe.getInfCFe().getIde().getDEmi()).append(cFe.getInfCFe().getIde().getHEmi() ).append("|"); //data e hora da emissao do cancelamento
		appendCFeCancQrCodeCommonContent(cFe, qrCodeContent);
		return qrCodeContent.toString();
	}
	
	/**
	 * Adds the last three fields shared by both cancellation QR strings, with the same
	 * CNPJ-over-CPF rule as getQRCodeContent.
	 */
	private static void appendCFeCancQrCodeCommonContent(CFeCanc cFe, StringBuilder qrCodeContent)
	{
		qrCodeContent.append(cFe.getInfCFe().getTotal().getVCFe()).append("|"); //total
		if( StringUtils.isNotBlank( cFe.getInfCFe().getDest().getCNPJ() )) //cnpj cpf
		{
			qrCodeContent.append(cFe.getInfCFe().getDest().getCNPJ() ).append("|"); 
		}
		else if( StringUtils.isNotBlank( cFe.getInfCFe().getDest().getCPF() ))
		{
			qrCodeContent.append(cFe.getInfCFe().getDest().getCPF() ).append("|"); 
		}
		else
		{
			qrCodeContent.append("").append("|");
		}
		qrCodeContent.append(cFe.getInfCFe().getIde().getAssinaturaQRCODE()); // assinatura
	}
}
