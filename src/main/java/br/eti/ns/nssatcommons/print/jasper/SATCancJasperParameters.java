package br.eti.ns.nssatcommons.print.jasper;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Public fields are read only by toMap. Both QR code streams stay null unless set.
 */
public class SATCancJasperParameters
{
	public InputStream qrCodeCancIS;
	public InputStream qrCodeIS;
	
	public SATCancJasperParameters()
	{
	}
	
	public Map<String,Object> toMap()
	{
		Map<String,Object> map = new HashMap<String,Object>();

		// Keys must match the report's parameter names. QR_CODE_CANC_IS is the cancellation's own
		// QR code and QR_CODE_IS the cancelled sale's.
		map.put("QR_CODE_CANC_IS", qrCodeCancIS);
		map.put("QR_CODE_IS", qrCodeIS);
		
		return map;
	}
}
