package br.eti.ns.nscommons.dfe;

import java.lang.reflect.Field;

import br.eti.ns.nscommons.dfe.DFeElement.DataType;

/**
 * Registry of element rules declared as annotations on public fields, one field per element. To
 * add an element, declare a public annotated field whose identifier is the exact lookup name. Java
 * field names are unique, so each element name has exactly one set of rules whatever group it
 * appears in.
 */
public class NFeHardCodedDFeElementsDB implements DFeElementsDB{
	
	
	/**
	 * Only the listed codes are accepted, so the list bounds the value more tightly than any
	 * length rule would.
	 */
	@DFeElement(name="cUF", dataType= DataType.NUMERIC, allowedValues = { "11", "12", "13", "14", "15", "16", "17", "21", "22", "23", "24", "25",
																		  "26", "27", "28", "29", "31", "32", "33", "35", "41", "42", "43",
																		  "50", "51", "52", "53" }, required = true)
	public String cUF;
	
	/**
	 * Min and max are both 8, so the value must be exactly eight characters. "1234" has four and
	 * falls outside that range.
	 */
	@DFeElement(name="cNF", dataType= DataType.NUMERIC, minLenght = 8, maxLenght = 8, decimalPlaces = 0, required = false)
	public String cNF;
	
	@DFeElement(name="natOp", dataType= DataType.CARACTER, minLenght = 1, maxLenght = 60, required = true)
	public String natOp;
	
	@DFeElement(name="indPag", dataType= DataType.NUMERIC,allowedValues = { "0", "1", "2" }, required = true)
	public String indPag;
	
	@DFeElement(name="mod", dataType= DataType.CARACTER, minLenght = 2, maxLenght = 2, required = true)
	public String mod;
	
	@DFeElement(name="serie", dataType= DataType.NUMERIC, minLenght = 1, maxLenght = 3, required = true)
	public String serie;
	
	@DFeElement(name="nNF", dataType= DataType.NUMERIC, minLenght = 1, maxLenght = 9, required = true)
	public String nNF;
	
	/**
	 * The format text contains a sample value in parentheses, so it reads as a description for
	 * people rather than a formatter pattern. dhSaiEnt and dhCont use the same text.
	 */
	@DFeElement(name="dhEmi", dataType= DataType.DATE, format = "AAAA-MM-DDThh:mm:ss TZD (Ex.: 2010-08-19T13:00:15-03:00)", required = true)
	public String dhEmi;
	
	@DFeElement(name="dhSaiEnt", dataType= DataType.DATE, format = "AAAA-MM-DDThh:mm:ss TZD (Ex.: 2010-08-19T13:00:15-03:00)", required = false)
	public String dhSaiEnt;
	
	@DFeElement(name="idDest", dataType= DataType.NUMERIC, minLenght = 1, maxLenght = 1, required = true)
	public String idDest;
	
	@DFeElement(name="tpNF", dataType= DataType.NUMERIC, minLenght = 1, maxLenght = 1, required = true)
	public String tpNF;
	
	@DFeElement(name="cMunFG", dataType= DataType.NUMERIC, minLenght = 7, maxLenght = 7, required = true)
	public String cMunFG;
	
	@DFeElement(name="tpImp", dataType= DataType.NUMERIC, allowedValues = { "0", "1", "2", "3", "4", "5" }, required = true)
	public String tpImp;
	
	@DFeElement(name="tpEmis", dataType= DataType.NUMERIC, allowedValues = { "1", "2", "3", "4", "5", "6", "7", "9" }, required = true)
	public String tpEmis;
	
	/**
	 * required is not set here, so it takes the annotation default. The same holds for pMixGN,
	 * CODIF, qTemp, nBomba and tpIntegra.
	 */
	@DFeElement(name="cDV", dataType= DataType.NUMERIC, minLenght = 1, maxLenght = 1)
	public String cDV;
	
	@DFeElement(name="tpAmb", dataType= DataType.NUMERIC, allowedValues = { "1", "2" }, required = true)
	public String tpAmb;
	
	@DFeElement(name="finNFe", dataType= DataType.NUMERIC, minLenght = 1, maxLenght = 1, required = true)
	public String finNFe;
	
	@DFeElement(name="procEmi", dataType= DataType.NUMERIC,allowedValues = { "0", "1", "2", "3" }, required = true)
	public String procEmi;
	
	@DFeElement(name="verProc", dataType= DataType.CARACTER, minLenght = 1, maxLenght = 20, required = true)
	public String verProc;
	
	@DFeElement(name="dhCont", dataType= DataType.DATE, format = "AAAA-MM-DDThh:mm:ss TZD (Ex.: 2010-08-19T13:00:15-03:00)", required = false)
	public String dhCont;
	
	@DFeElement(name="xJust", dataType= DataType.CARACTER, minLenght = 15, maxLenght = 256, required = false)
	public String xJust;
	
	@DFeElement(name="indFinal", dataType= DataType.NUMERIC, allowedValues = { "0", "1" }, required = true)
	public String indFinal;
	
	@DFeElement(name="indPres", dataType= DataType.NUMERIC, allowedValues = { "0", "1", "4" }, required = true)
	public String indPres;
	
	@DFeElement(name="nECF", dataType= DataType.NUMERIC, minLenght = 3, maxLenght = 3, required = true)
	public String nECF;
	
	@DFeElement(name="nCOO", dataType= DataType.NUMERIC, minLenght = 6, maxLenght = 6, required = true)
	public String nCOO;

	
	
	
	
	/**
	 * isGroup marks a container element rather than a leaf value. emit, dest, encerrante and
	 * infNFeSupl all carry it with the same 1..1 length bounds.
	 */
	@DFeElement(name="emit", dataType= DataType.CARACTER, minLenght = 1, maxLenght = 1, required = true, isGroup = true)
	public String emit;
	
	@DFeElement(name="dest", dataType= DataType.CARACTER, minLenght = 1, maxLenght = 1, required = true, isGroup = true)
	public String dest;
	
	@DFeElement(name="xNome", dataType= DataType.CARACTER, minLenght = 2, maxLenght = 60, required = true)
	public String xNome;
	
	@DFeElement(name="xFant", dataType= DataType.CARACTER, minLenght = 1, maxLenght = 60, required = false)
	public String xFant;

	@DFeElement(name="IE", dataType= DataType.CARACTER, minLenght = 2, maxLenght = 14, required = true)
	public String IE;
	
	@DFeElement(name="IEST", dataType= DataType.CARACTER, minLenght = 2, maxLenght = 14, required = false)
	public String IEST;
	
	@DFeElement(name="IM", dataType= DataType.CARACTER, minLenght = 1, maxLenght = 15, required = false)
	public String IM;
	
	@DFeElement(name="CNAE", dataType= DataType.CARACTER, minLenght = 7, maxLenght = 7, required = false)
	public String CNAE;
	
	@DFeElement(name="CRT", dataType= DataType.NUMERIC, allowedValues = { "1", "2", "3" }, required = true)
	public String CRT;

	
	
	/**
	 * CNPJ and CPF have one entry each, so emit and dest share the same length rules. Min and max
	 * are both 14 here and both 11 for CPF, so only exact-length values fit.
	 */
	@DFeElement(name="CNPJ", dataType= DataType.CARACTER, minLenght = 14, maxLenght = 14, required = true)
	public String CNPJ;
	
	@DFeElement(name="CPF", dataType= DataType.CARACTER, minLenght = 11, maxLenght = 11, required = true)
	public String CPF;
	
	

	
		
	@DFeElement(name="xLgr", dataType= DataType.CARACTER, minLenght = 1, maxLenght = 60, required = true)
	public String xLgr;
	
	@DFeElement(name="nro", dataType= DataType.CARACTER, minLenght = 1, maxLenght = 60, required = true)
	public String nro;
	
	@DFeElement(name="xCpl", dataType= DataType.CARACTER, minLenght = 1, maxLenght = 60, required = false)
	public String xCpl;
	
	@DFeElement(name="xBairro", dataType= DataType.CARACTER, minLenght = 2, maxLenght = 60, required = true)
	public String xBairro;
	
	@DFeElement(name="cMun", dataType= DataType.NUMERIC, minLenght = 7, maxLenght = 7, required = true)
	public String cMun;
	
	@DFeElement(name="xMun", dataType= DataType.CARACTER, minLenght = 1, maxLenght = 60, required = true)
	public String xMun;
	
	/**
	 * Same code list as cUF plus "EX". Because "EX" is not a number, this entry is CARACTER while
	 * cUF is NUMERIC. Keep both lists in step when a code changes.
	 */
	@DFeElement(name="UF", dataType= DataType.CARACTER, allowedValues = { "11", "12", "13", "14", "15", "16", "17", "21", "22", "23", "24", "25",
																		  "26", "27", "28", "29", "31", "32", "33", "35", "41", "42", "43",
																		  "50", "51", "52", "53", "EX" }, required = true)
	public String UF;
	
	@DFeElement(name="CEP", dataType= DataType.NUMERIC, minLenght = 8, maxLenght = 8, required = false)
	public String CEP;
	
	@DFeElement(name="cPais", dataType= DataType.NUMERIC, minLenght = 4, maxLenght = 4, required = false)
	public String cPais;
	
	@DFeElement(name="xPais", dataType= DataType.CARACTER, minLenght = 1, maxLenght = 60, required = false)
	public String xPais;
	
	@DFeElement(name="fone", dataType= DataType.NUMERIC, minLenght = 6, maxLenght = 14, required = false)
	public String fone;
	
	@DFeElement(name="ISUF", dataType= DataType.CARACTER, minLenght = 8, maxLenght = 9, required = false)
	public String ISUF;
	
	@DFeElement(name="email", dataType= DataType.CARACTER, minLenght = 1, maxLenght = 60, required = false)
	public String email;
	
	@DFeElement(name="indIEDest", dataType= DataType.NUMERIC, allowedValues = { "1", "2", "9" }, required = true)
	public String indIEDest;
	
	/**
	 * The minimum length is 0 while required is true, so an empty value is within the declared
	 * length range. cEAN and cEANTrib follow the same pattern.
	 */
	@DFeElement(name="idEstrangeiro", dataType= DataType.CARACTER, minLenght = 0, maxLenght = 20, required = true)
	public String idEstrangeiro;
	

	
	
	@DFeElement(name="nItem", dataType= DataType.NUMERIC, minLenght = 1, maxLenght = 3, required = true)
	public String nItem;
	
	/**
	 * minLenght is not set, so the lower bound is the annotation default; only the 500-character
	 * maximum is set here.
	 */
	@DFeElement(name="infAdProd", dataType= DataType.CARACTER, maxLenght = 500, required = false)
	public String infAdProd;

	
	@DFeElement(name="cProd", dataType= DataType.CARACTER, minLenght = 1, maxLenght = 60, required = true)
	public String cProd;
	
	@DFeElement(name="cEAN", dataType= DataType.CARACTER, minLenght = 0, maxLenght = 14, required = true)
	public String cEAN;
	
	@DFeElement(name="xProd", dataType= DataType.CARACTER, minLenght = 1, maxLenght = 120, required = true)
	public String xProd;
	
	@DFeElement(name="NCM", dataType= DataType.CARACTER, minLenght = 2, maxLenght = 8, required = true)
	public String NCM;
	
	@DFeElement(name="EXTIPI", dataType= DataType.CARACTER, minLenght = 2, maxLenght = 3, required = false)
	public String EXTIPI;
	
	@DFeElement(name="CFOP", dataType= DataType.NUMERIC, minLenght = 4, maxLenght = 4, required = true)
	public String CFOP;
	
	@DFeElement(name="uCom", dataType= DataType.CARACTER, minLenght = 1, maxLenght = 6, required = true)
	public String uCom;
	
	/**
	 * A quantity with four decimal places, against two for the monetary vProd. qTrib uses the same
	 * settings, so keep the two in step.
	 */
	@DFeElement(name="qCom", dataType= DataType.NUMERIC, maxLenght = 15, decimalPlaces = 4, required = true)
	public String qCom;
	
	/**
	 * Unit prices allow ten decimal places and the largest maximum length among the value fields.
	 * vUnTrib uses the same settings.
	 */
	@DFeElement(name="vUnCom", dataType= DataType.NUMERIC, maxLenght = 21, decimalPlaces = 10, required = true)
	public String vUnCom;
	
	@DFeElement(name="vProd", dataType= DataType.NUMERIC, maxLenght = 15, decimalPlaces = 2, required = true)
	public String vProd;
	
	@DFeElement(name="cEANTrib", dataType= DataType.NUMERIC, minLenght = 0, maxLenght = 15, required = true)
	public String cEANTrib;
	
	@DFeElement(name="uTrib", dataType= DataType.CARACTER, minLenght = 1, maxLenght = 6, required = true)
	public String uTrib;
	
	@DFeElement(name="qTrib", dataType= DataType.NUMERIC, maxLenght = 15, decimalPlaces = 4, required = true)
	public String qTrib;
	
	@DFeElement(name="vUnTrib", dataType= DataType.NUMERIC, maxLenght = 21, decimalPlaces = 10, required = true)
	public String vUnTrib;
	
	@DFeElement(name="vFrete", dataType= DataType.NUMERIC, maxLenght = 15, decimalPlaces = 2, required = false)
	public String vFrete;

	@DFeElement(name="vSeg", dataType= DataType.NUMERIC, maxLenght = 15, decimalPlaces = 2, required = false)
	public String vSeg;
	
	@DFeElement(name="vDesc", dataType= DataType.NUMERIC, maxLenght = 15, decimalPlaces = 2, required = false)
	public String vDesc;

	@DFeElement(name="vOutro", dataType= DataType.NUMERIC, maxLenght = 15, decimalPlaces = 2, required = false)
	public String vOutro;
	
	@DFeElement(name="indTot", dataType= DataType.NUMERIC, allowedValues = { "0", "1" }, required = true)
	public String indTot;
	
	@DFeElement(name="xPed", dataType= DataType.CARACTER, minLenght = 1, maxLenght = 15, required = false)
	public String xPed;

	@DFeElement(name="nItemPed", dataType= DataType.NUMERIC, minLenght = 6, maxLenght = 6, required = false)
	public String nItemPed;
	
	@DFeElement(name="vTotTrib", dataType= DataType.NUMERIC, maxLenght = 15, decimalPlaces = 2, required = false)
	public String vTotTrib;
	
	
	@DFeElement(name="orig", dataType= DataType.NUMERIC, allowedValues = { "0", "1", "2", "3", "4", "5", "6", "7"}, required = true)
	public String orig;
	
	@DFeElement(name="CST", dataType= DataType.NUMERIC, minLenght = 2, maxLenght = 2, required = true)
	public String CST;
	
	@DFeElement(name="modBC", dataType= DataType.NUMERIC, allowedValues = { "0", "1", "2", "3" }, required = true)
	public String modBC;
	
	@DFeElement(name="vBC", dataType= DataType.NUMERIC, maxLenght = 15, decimalPlaces = 2, required = false)
	public String vBC;
	
	@DFeElement(name="pICMS", dataType= DataType.NUMERIC, maxLenght = 5, decimalPlaces = 2, required = false)
	public String pICMS;
	
	@DFeElement(name="vICMS", dataType= DataType.NUMERIC, maxLenght = 15, decimalPlaces = 2, required = false)
	public String vICMS;
	
	@DFeElement(name="modBCST", dataType= DataType.NUMERIC, allowedValues = { "0", "1", "2", "3", "4", "5" }, required = true)
	public String modBCST;
	
	@DFeElement(name="pMVAST", dataType= DataType.NUMERIC, maxLenght = 5, decimalPlaces = 2, required = false)
	public String pMVAST;
	
	@DFeElement(name="pRedBCST", dataType= DataType.NUMERIC, maxLenght = 5, decimalPlaces = 2, required = false)
	public String pRedBCST;
	
	@DFeElement(name="vBCST", dataType= DataType.NUMERIC, maxLenght = 15, decimalPlaces = 2, required = true)
	public String vBCST;
	
	@DFeElement(name="pICMSST", dataType= DataType.NUMERIC, maxLenght = 5, decimalPlaces = 2, required = true)
	public String pICMSST;
	
	@DFeElement(name="vICMSST", dataType= DataType.NUMERIC, maxLenght = 15, decimalPlaces = 2, required = true)
	public String vICMSST;
	
	@DFeElement(name="pRedBC", dataType= DataType.NUMERIC, maxLenght = 5, decimalPlaces = 2, required = true)
	public String pRedBC;
	
	@DFeElement(name="vICMSDeson", dataType= DataType.NUMERIC, maxLenght = 15, decimalPlaces = 2, required = true)
	public String vICMSDeson;
	
	/**
	 * A NUMERIC entry restricted to a fixed list. "12" is two characters while the others are one,
	 * and no length bound is set.
	 */
	@DFeElement(name="motDesICMS", dataType= DataType.NUMERIC, allowedValues = { "3", "9", "12" }, required = true)
	public String motDesICMS;
	
	@DFeElement(name="vBCSTRet", dataType= DataType.NUMERIC, maxLenght = 15, decimalPlaces = 2, required = true)
	public String vBCSTRet;
	
	@DFeElement(name="vICMSSTRet", dataType= DataType.NUMERIC, maxLenght = 15, decimalPlaces = 2, required = true)
	public String vICMSSTRet;
	
	@DFeElement(name="CSOSN", dataType= DataType.NUMERIC, minLenght = 3, maxLenght = 3, required = true)
	public String CSOSN;
	
	@DFeElement(name="pCredSN", dataType= DataType.NUMERIC, maxLenght = 5, decimalPlaces = 2, required = true)
	public String pCredSN;
	
	@DFeElement(name="vCredICMSN", dataType= DataType.NUMERIC, maxLenght = 15, decimalPlaces = 2, required = true)
	public String vCredICMSN;

	
	
	
	@DFeElement(name="pPIS", dataType= DataType.NUMERIC, maxLenght = 5, decimalPlaces = 2, required = true)
	public String pPIS;
	
	@DFeElement(name="vPIS", dataType= DataType.NUMERIC, maxLenght = 15, decimalPlaces = 2, required = true)
	public String vPIS;
	
	@DFeElement(name="qBCProd", dataType= DataType.NUMERIC, maxLenght = 16, decimalPlaces = 4, required = true)
	public String qBCProd;
	
	@DFeElement(name="vAliqProd", dataType= DataType.NUMERIC, maxLenght = 15, decimalPlaces = 4, required = true)
	public String vAliqProd;
	
	
		
	@DFeElement(name="pCOFINS", dataType= DataType.NUMERIC, maxLenght = 5, decimalPlaces = 2, required = true)
	public String pCOFINS;
	
	@DFeElement(name="vCOFINS", dataType= DataType.NUMERIC, maxLenght = 15, decimalPlaces = 2, required = true)
	public String vCOFINS;
	
	@DFeElement(name="vST", dataType= DataType.NUMERIC, maxLenght = 15, decimalPlaces = 2, required = true)
	public String vST;
	
	
	
	@DFeElement(name="vII", dataType= DataType.NUMERIC, maxLenght = 15, decimalPlaces = 2, required = true)
	public String vII;
	
	
		
	
	
	
	@DFeElement(name="vNF", dataType= DataType.NUMERIC, maxLenght = 15, decimalPlaces = 2, required = true)
	public String vNF;
	
	
	
	@DFeElement(name="modFrete", dataType= DataType.NUMERIC, allowedValues = { "0", "1", "2", "9" }, required = true)
	public String modFrete;
	
	
	
	
	/**
	 * The codes keep their leading zero ("01", not "1"), so the listed values are two characters
	 * long. tBand follows the same form.
	 */
	@DFeElement(name="tPag", dataType= DataType.NUMERIC, allowedValues = { "01", "02", "03", "04", "05", "10", "11", "12", "13", "99" }, required = true)
	public String tPag;
	
	@DFeElement(name="vPag", dataType= DataType.CARACTER, maxLenght = 15, decimalPlaces = 2, required = true)
	public String vPag;
	
	
	
	
	@DFeElement(name="tBand", dataType= DataType.NUMERIC, allowedValues = { "01", "02", "03", "04", "99" }, required = true)
	public String tBand;
	
	@DFeElement(name="cAut", dataType= DataType.CARACTER, maxLenght = 1, decimalPlaces = 20, required = true)
	public String cAut;
	
	@DFeElement(name="infAdFisco", dataType= DataType.CARACTER, maxLenght = 1, decimalPlaces = 2000, required = false)
	public String infAdFisco;
	
	@DFeElement(name="infCpl", dataType= DataType.CARACTER, maxLenght = 1, decimalPlaces = 5000, required = false)
	public String infCpl;
	
	
	@DFeElement(name="xServ", dataType= DataType.CARACTER, maxLenght = 10, required = true)
	public String xServ;
	
	@DFeElement(name="ano", dataType= DataType.NUMERIC, maxLenght = 2, required = true)
	public String ano;
	
	@DFeElement(name="nNFIni", dataType= DataType.NUMERIC, maxLenght = 9, required = true)
	public String nNFIni;
	
	@DFeElement(name="nNFFin", dataType= DataType.NUMERIC, maxLenght = 9, required = true)
	public String nNFFin;
	
	@DFeElement(name="cProdANP", dataType= DataType.NUMERIC, maxLenght = 9, required = true)
	public String cProdANP;
	
	@DFeElement(name="pMixGN", dataType= DataType.NUMERIC, maxLenght = 2, decimalPlaces = 4)
	public String pMixGN;
	
	@DFeElement(name="CODIF", dataType= DataType.NUMERIC, minLenght = 1, maxLenght = 21)
	public String CODIF;
	
	@DFeElement(name="qTemp", dataType= DataType.NUMERIC, minLenght = 12, maxLenght = 4)
	public String qTemp;

	@DFeElement(name="UFCons", dataType= DataType.NUMERIC, minLenght = 2, maxLenght = 2, required = true)
	public String UFCons; 
	
	
	@DFeElement(name="encerrante", dataType= DataType.CARACTER,  minLenght = 1, maxLenght = 1, required = false, isGroup = true)
	public String encerrante; 
	
	@DFeElement(name="nBico", dataType= DataType.NUMERIC,  minLenght = 1, maxLenght = 3, required = true)
	public String nBico; 
	
	@DFeElement(name="nBomba", dataType= DataType.NUMERIC,  minLenght = 1, maxLenght = 3)
	public String nBomba; 
	
	@DFeElement(name="nTanque", dataType= DataType.NUMERIC,  minLenght = 1, maxLenght = 3, required = true)
	public String nTanque; 
	
	@DFeElement(name="vEncIni", dataType= DataType.NUMERIC, maxLenght = 12, decimalPlaces = 3, required = true)
	public String vEncIni; 
	
	@DFeElement(name="vEncFin", dataType= DataType.NUMERIC, maxLenght = 12, decimalPlaces = 3, required = true)
	public String vEncFin; 
	
	
	@DFeElement(name="tpIntegra", dataType= DataType.NUMERIC, minLenght = 1, maxLenght = 1)
	public String tpIntegra; 
	
	
	@DFeElement(name="infNFeSupl", dataType= DataType.CARACTER,  minLenght = 1, maxLenght = 1, required = false, isGroup = true)
	public String infNFeSupl; 
	
	@DFeElement(name="qrCode", dataType= DataType.CARACTER,  minLenght = 100, maxLenght = 600, required = true)
	public String qrCode; 
	
	
	/**
	 * Looks up an element by its Java field name. Class.getField sees only public fields, so every
	 * entry must stay public. The match is exact and case-sensitive: "cUF" finds an entry, "cuf"
	 * returns null. A null elementName makes getField throw NullPointerException, which the catch
	 * below does not handle.
	 */
	@Override
	public DFeElement getDFeElement(String elementName) {
		Field f;
		try {
			// The lookup key is the field identifier, not the annotation's name attribute. They
			// match here only because each field is named exactly like its name value, so renaming
			// a field breaks lookup even if name= stays the same.
			f = NFeHardCodedDFeElementsDB.class.getField(elementName);
		} catch (NoSuchFieldException | SecurityException ex) {
			// An unknown name and a reflection permission failure both become null, so callers
			// cannot tell them apart.
			return null;
		}
		// Only the annotation is read; the field's String value plays no part. A public field
		// without @DFeElement would also give null here.
		return f.getAnnotation(DFeElement.class);
	}
	
}
