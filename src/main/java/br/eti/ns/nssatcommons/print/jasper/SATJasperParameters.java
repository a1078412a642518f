package br.eti.ns.nssatcommons.print.jasper;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Public fields are read only by toMap. obsFisco, obsCont and qrCodeIS stay null unless set.
 */
public class SATJasperParameters
{
	// Escrever parâmetros NUNCA deixar atributos alterar o comportamento
	//   no momento em que a classe está montando o mapa, para only-get não se 
	//   usar isso como um truque. Qdo necessário um mesmo parâmetro em formatos
	//   diferentes criar os Strings antes

	public double  totalDescAcrItem;
	public String  obsFisco;
	public String  obsCont;
	public InputStream qrCodeIS;
	
	public Boolean item2Lines = Boolean.FALSE;
	public int decimalQuantity = 2;
	
	public SATJasperParameters()
	{
		totalDescAcrItem = 0.0;
	}
	
	public Map<String,Object> toMap()
	{
		Map<String,Object> map = new HashMap<String,Object>();

		// Keys must match the report's parameter names. SUBREPORT_DIR names the same jasper/
		// folder the main report is loaded from.
		map.put("SUBREPORT_DIR", "jasper/");
		map.put("TOTAL_DESC_ACR_ITEM", totalDescAcrItem );
		map.put("OBS_FISCO", obsFisco );
		map.put("OBS_CONT", obsCont);
		map.put("QR_CODE_IS", qrCodeIS);
		map.put("ITEM_2_LINES", item2Lines);
		map.put("DEC_QTT", decimalQuantity );
		
		return map;
	}
}
