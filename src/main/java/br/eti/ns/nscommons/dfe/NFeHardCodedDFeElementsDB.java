/*
 * Answers DFeElementsDB lookups with fixed validation limits: a caller hands getDFeElement an
 * element name and gets back the DFeElement annotation declared on the matching public String
 * field. From that annotation the caller reads the data type, length bounds, decimal places,
 * allowed values, required flag and group marker. All limits live in annotation attributes, so
 * they are set when the class is compiled and a rule changes only by editing its annotation.
 * Nothing here applies a limit to a value; that is left to whoever reads the returned annotation.
 * Where an attribute is left out, the default declared on DFeElement applies.
 */
package br.eti.ns.nscommons.dfe;

import java.lang.reflect.Field;

/**
 * Rule table for element validation. Each public field carries one DFeElement annotation holding
 * the limits for a single element, and the field's name is the key getDFeElement looks it up by.
 * Field values are never read here; only the annotations matter. A class can hold only one field
 * per name, so each element name has exactly one rule set, shared by every group in which that
 * element appears. Renaming a field, even only its case (IE, CNPJ, UFIni), changes the key callers
 * must pass.
 */
public class NFeHardCodedDFeElementsDB implements DFeElementsDB {

    /**
     * The same numeric code list is repeated in the UF field as a separate array. Editing one list
     * does not update the other.
     */
    @DFeElement(name = "cUF", dataType = DFeElement.DataType.NUMERIC,
            allowedValues = {"11", "12", "13", "14", "15", "16", "17", "21", "22", "23", "24",
                "25", "26", "27", "28", "29", "31", "32", "33", "35", "41", "42", "43", "50",
                "51", "52", "53"},
            required = true
    )
    public String cUF;
    /**
     * Codes here are single characters, unlike tPag and tBand, whose lists use zero-padded
     * two-character entries such as "01"; a value written "01" is a different string from the "1"
     * listed here.
     */
    @DFeElement(name = "tpAmb", dataType = DFeElement.DataType.NUMERIC,
            allowedValues = {"1", "2"},
            required = true
    )
    public String tpAmb;
    /**
     * Same two-entry list as tpAmb and tpEmis, but each list is its own array, so narrowing one
     * leaves the others unchanged.
     */
    @DFeElement(name = "tpEmit", dataType = DFeElement.DataType.NUMERIC,
            allowedValues = {"1", "2"},
            required = true
    )
    public String tpEmit;
    /**
     * One of the few entries that sets required = false explicitly; its neighbours here are all
     * required.
     */
    @DFeElement(name = "tpTransp", dataType = DFeElement.DataType.NUMERIC,
            allowedValues = {"1", "2", "3"},
            required = false
    )
    public String tpTransp;

    /**
     * The single allowed value fixes this element to "58"; any other string falls outside the
     * list.
     */
    @DFeElement(name = "mod", dataType = DFeElement.DataType.CARACTER,
            allowedValues = {"58"},
            required = true
    )
    public String mod;
    /**
     * Length only, no value list: "1" and "890" fit the 1 to 3 bound, while "1000" has 4
     * characters and exceeds it.
     */
    @DFeElement(name = "serie", dataType = DFeElement.DataType.NUMERIC,
            minLenght = 1, maxLenght = 3, required = true
    )
    public String serie;
    /**
     * nNF and nMDF carry identical limits but are separate entries, so a change to one does not
     * carry over to the other.
     */
    @DFeElement(name = "nNF", dataType = DFeElement.DataType.NUMERIC,
            minLenght = 1, maxLenght = 9, required = true
    )
    public String nNF;
    /**
     * Same 1 to 9 bound as nNF, nNFIni and nNFFin.
     */
    @DFeElement(name = "nMDF", dataType = DFeElement.DataType.NUMERIC,
            minLenght = 1, maxLenght = 9, required = true
    )
    public String nMDF;
    /**
     * Reached with the field name "cNF", since lookup goes by field name and never reads the
     * annotation's name attribute. Equal min and max lengths fix the value at exactly 8
     * characters.
     */
    @DFeElement(name = "CMDF", dataType = DFeElement.DataType.NUMERIC,
            minLenght = 8, maxLenght = 8, decimalPlaces = 0, required = true
    )
    public String cNF;
    /**
     * Equal bounds of 1 admit exactly one character.
     */
    @DFeElement(name = "cDV", dataType = DFeElement.DataType.NUMERIC,
            minLenght = 1, maxLenght = 1, required = true
    )
    public String cDV;
    /**
     * Four allowed codes, "1" through "4"; "0" and "5" fall outside.
     */
    @DFeElement(name = "modal", dataType = DFeElement.DataType.NUMERIC,
            allowedValues = {"1", "2", "3", "4"},
            required = true
    )
    public String modal;

    /**
     * The format text is a readable pattern with an example, and the same string is repeated on
     * dhIniViagem, dhSaiEnt and dhCont as separate copies.
     */
    @DFeElement(name = "dhEmi", dataType = DFeElement.DataType.DATE,
            format = "AAAA-MM-DDThh:mm:ss TZD (Ex.: 2010-08-19T13:00:15-03:00)",
            required = true
    )
    public String dhEmi;

    /**
     * Two codes only, like tpAmb; the list is independent of that one.
     */
    @DFeElement(name = "tpEmis", dataType = DFeElement.DataType.NUMERIC,
            allowedValues = {"1", "2"},
            required = true
    )
    public String tpEmis;

    /**
     * The list skips values: "0" and "3" are accepted, while "1" and "2" are not.
     */
    @DFeElement(name = "procEmi", dataType = DFeElement.DataType.NUMERIC,
            allowedValues = {"0", "3"},
            required = true
    )
    public String procEmi;

    /**
     * Character bound of 1 to 20, the same pair cAut, cServico and nProcesso use.
     */
    @DFeElement(name = "verProc", dataType = DFeElement.DataType.CARACTER,
            minLenght = 1, maxLenght = 20, required = true
    )
    public String verProc;

    /**
     * UFIni, UFFim and UFPer each keep their own copy of the same letter-code list with "EX". A
     * change to one copy is not picked up by the others.
     */
    @DFeElement(name = "UFIni", dataType = DFeElement.DataType.CARACTER,
            allowedValues = {"AC", "AL", "AM", "AP", "BA", "CE", "DF", "ES", "GO", "MA", "MG",
                "MS", "MT", "PA", "PB", "PE", "PI", "PR", "RJ", "RN", "RO", "RR", "RS", "SC",
                "SE", "SP", "TO", "EX"},
            required = true
    )
    public String UFIni;

    /**
     * Matches UFIni entry for entry, with "EX" as the 28th code after the 27 letter pairs.
     */
    @DFeElement(name = "UFFim", dataType = DFeElement.DataType.CARACTER,
            allowedValues = {"AC", "AL", "AM", "AP", "BA", "CE", "DF", "ES", "GO", "MA", "MG",
                "MS", "MT", "PA", "PB", "PE", "PI", "PR", "RJ", "RN", "RO", "RR", "RS", "SC",
                "SE", "SP", "TO", "EX"},
            required = true
    )
    public String UFFim;

    /**
     * A group marker with no length attributes, unlike dest, encerrante and infNFeSupl, which pair
     * isGroup with bounds of 1.
     */
    @DFeElement(name = "infMunCarrega", dataType = DFeElement.DataType.CARACTER,
            required = true, isGroup = true
    )
    public String infMunCarrega;

    /**
     * Fixed at 7 characters, the same bound as cMunFG and cMun.
     */
    @DFeElement(name = "cMunCarrega", dataType = DFeElement.DataType.NUMERIC,
            minLenght = 7, maxLenght = 7, required = true
    )
    public String cMunCarrega;

    /**
     * Reached with the field name "xMunCarrega" (lowercase x), not with the annotation's name
     * "XMunCarrega".
     */
    @DFeElement(name = "XMunCarrega", dataType = DFeElement.DataType.CARACTER,
            minLenght = 2, maxLenght = 60, required = true
    )
    public String xMunCarrega;

    /**
     * Marked as an optional group, unlike infMunCarrega and emit, which are required groups.
     */
    @DFeElement(name = "infPercurso", dataType = DFeElement.DataType.CARACTER,
            required = false, isGroup = true
    )
    public String infPercurso;

    /**
     * Third copy of the letter-code list with "EX"; its required flag is true even though
     * infPercurso is optional.
     */
    @DFeElement(name = "UFPer", dataType = DFeElement.DataType.CARACTER,
            allowedValues = {"AC", "AL", "AM", "AP", "BA", "CE", "DF", "ES", "GO", "MA", "MG",
                "MS", "MT", "PA", "PB", "PE", "PI", "PR", "RJ", "RN", "RO", "RR", "RS", "SC",
                "SE", "SP", "TO", "EX"},
            required = true
    )
    public String UFPer;
    
    /**
     * Optional, unlike dhEmi, which shares its type and format text but is required.
     */
    @DFeElement(name = "dhIniViagem", dataType = DFeElement.DataType.DATE,
            format = "AAAA-MM-DDThh:mm:ss TZD (Ex.: 2010-08-19T13:00:15-03:00)",
            required = false
    )
    public String dhIniViagem;

    /**
     * Required group; like infMunCarrega it has no length bounds.
     */
    @DFeElement(name = "emit", dataType = DFeElement.DataType.CARACTER,
            required = true, isGroup = true
    )
    public String emit;

    /**
     * 1 to 60 characters, the most common text bound in this table.
     */
    @DFeElement(name = "natOp", dataType = DFeElement.DataType.CARACTER,
            minLenght = 1, maxLenght = 60, required = true
    )
    public String natOp;
    /**
     * Three codes, "0", "1" and "2"; "3" is not listed.
     */
    @DFeElement(name = "indPag", dataType = DFeElement.DataType.NUMERIC,
            allowedValues = {"0", "1", "2"},
            required = true
    )
    public String indPag;

    /**
     * No required attribute, so the DFeElement default for required decides whether this date must
     * appear.
     */
    @DFeElement(name = "dhSaiEnt", dataType = DFeElement.DataType.DATE,
            format = "AAAA-MM-DDThh:mm:ss TZD (Ex.: 2010-08-19T13:00:15-03:00)"
    )
    public String dhSaiEnt;
    /**
     * Only a one-character length limit, no value list, so any single character meets the length
     * rule.
     */
    @DFeElement(name = "idDest", dataType = DFeElement.DataType.NUMERIC,
            minLenght = 1, maxLenght = 1, required = true
    )
    public String idDest;

    /**
     * Same one-character bound as idDest and finNFe, with no value list.
     */
    @DFeElement(name = "tpNF", dataType = DFeElement.DataType.NUMERIC,
            minLenght = 1, maxLenght = 1, required = true
    )
    public String tpNF;

    /**
     * Same 7-character fixed length as cMun and cMunCarrega.
     */
    @DFeElement(name = "cMunFG", dataType = DFeElement.DataType.NUMERIC,
            minLenght = 7, maxLenght = 7, required = true
    )
    public String cMunFG;
    /**
     * Six codes, "0" through "5"; "6" falls outside.
     */
    @DFeElement(name = "tpImp", dataType = DFeElement.DataType.NUMERIC,
            allowedValues = {"0", "1", "2", "3", "4", "5"},
            required = true
    )
    public String tpImp;

    /**
     * Length-only rule of exactly one character, like tpNF.
     */
    @DFeElement(name = "finNFe", dataType = DFeElement.DataType.NUMERIC,
            minLenght = 1, maxLenght = 1, required = true
    )
    public String finNFe;

    /**
     * Shares dhSaiEnt's setup: DATE type, format text, and required left to the annotation
     * default.
     */
    @DFeElement(name = "dhCont", dataType = DFeElement.DataType.DATE,
            format = "AAAA-MM-DDThh:mm:ss TZD (Ex.: 2010-08-19T13:00:15-03:00)"
    )
    public String dhCont;

    /**
     * The minimum of 15 is the highest lower bound on a free-text field here; a 14-character
     * justification is too short, while 256 is the upper limit.
     */
    @DFeElement(name = "xJust", dataType = DFeElement.DataType.CARACTER,
            minLenght = 15, maxLenght = 256
    )
    public String xJust;
    /**
     * Two codes, "0" and "1".
     */
    @DFeElement(name = "indFinal", dataType = DFeElement.DataType.NUMERIC,
            allowedValues = {"0", "1"},
            required = true
    )
    public String indFinal;
    /**
     * Non-contiguous list: "0", "1" and "4" are allowed, so "2" and "3" are rejected by a list
     * check.
     */
    @DFeElement(name = "indPres", dataType = DFeElement.DataType.NUMERIC,
            allowedValues = {"0", "1", "4"},
            required = true
    )
    public String indPres;
    /**
     * Fixed 3-character bound.
     */
    @DFeElement(name = "nECF", dataType = DFeElement.DataType.NUMERIC,
            minLenght = 3, maxLenght = 3, required = true
    )
    public String nECF;
    /**
     * Fixed 6-character bound, the same width as nItemPed.
     */
    @DFeElement(name = "nCOO", dataType = DFeElement.DataType.NUMERIC,
            minLenght = 6, maxLenght = 6, required = true
    )
    public String nCOO;

    /**
     * A group marker that also sets length bounds of 1 to 1.
     */
    @DFeElement(name = "dest", dataType = DFeElement.DataType.CARACTER,
            minLenght = 1, maxLenght = 1, required = true, isGroup = true
    )
    public String dest;

    /**
     * Minimum of 2 characters, so a single-letter name is too short; xBairro uses the same 2 to 60
     * bound.
     */
    @DFeElement(name = "xNome", dataType = DFeElement.DataType.CARACTER,
            minLenght = 2, maxLenght = 60, required = true
    )
    public String xNome;
    /**
     * Optional text with no required attribute; bound 1 to 60.
     */
    @DFeElement(name = "xFant", dataType = DFeElement.DataType.CARACTER,
            minLenght = 1, maxLenght = 60
    )
    public String xFant;

    /**
     * CARACTER with 2 to 14 characters, shared with IEST, which leaves required to the default.
     */
    @DFeElement(name = "IE", dataType = DFeElement.DataType.CARACTER,
            minLenght = 2, maxLenght = 14, required = true
    )
    public String IE;

    /**
     * Same bounds as IE, kept as a separate entry.
     */
    @DFeElement(name = "IEST", dataType = DFeElement.DataType.CARACTER,
            minLenght = 2, maxLenght = 14
    )
    public String IEST;

    /**
     * 1 to 15 characters, required left to the default.
     */
    @DFeElement(name = "IM", dataType = DFeElement.DataType.CARACTER,
            minLenght = 1, maxLenght = 15
    )
    public String IM;

    /**
     * Fixed 7 characters but typed CARACTER, unlike CFOP, which is NUMERIC with a fixed 4.
     */
    @DFeElement(name = "CNAE", dataType = DFeElement.DataType.CARACTER,
            minLenght = 7, maxLenght = 7
    )
    public String CNAE;

    /**
     * Three codes, "1", "2" and "3".
     */
    @DFeElement(name = "CRT", dataType = DFeElement.DataType.NUMERIC,
            allowedValues = {"1", "2", "3"},
            required = true
    )
    public String CRT;

    /**
     * Fixed 14 characters, CARACTER; CNPJ and CPF are both marked required, each flag set on its
     * own.
     */
    @DFeElement(name = "CNPJ", dataType = DFeElement.DataType.CARACTER,
            minLenght = 14, maxLenght = 14, required = true
    )
    public String CNPJ;

    /**
     * Fixed 11 characters, CARACTER, the counterpart width to CNPJ's 14.
     */
    @DFeElement(name = "CPF", dataType = DFeElement.DataType.CARACTER,
            minLenght = 11, maxLenght = 11, required = true
    )
    public String CPF;

    /**
     * Required text of 1 to 60 characters, like nro and xMun.
     */
    @DFeElement(name = "xLgr", dataType = DFeElement.DataType.CARACTER,
            minLenght = 1, maxLenght = 60, required = true
    )
    public String xLgr;

    /**
     * Typed CARACTER, so the element is limited by length alone, 1 to 60.
     */
    @DFeElement(name = "nro", dataType = DFeElement.DataType.CARACTER,
            minLenght = 1, maxLenght = 60, required = true
    )
    public String nro;

    /**
     * Same 1 to 60 bound as xLgr, but required is left to the default.
     */
    @DFeElement(name = "xCpl", dataType = DFeElement.DataType.CARACTER,
            minLenght = 1, maxLenght = 60
    )
    public String xCpl;

    /**
     * Minimum of 2 characters, unlike xLgr and xMun, which accept one.
     */
    @DFeElement(name = "xBairro", dataType = DFeElement.DataType.CARACTER,
            minLenght = 2, maxLenght = 60, required = true
    )
    public String xBairro;

    /**
     * Fixed 7 characters, the same as cMunFG and cMunCarrega.
     */
    @DFeElement(name = "cMun", dataType = DFeElement.DataType.NUMERIC,
            minLenght = 7, maxLenght = 7, required = true
    )
    public String cMun;

    /**
     * Required, 1 to 60 characters.
     */
    @DFeElement(name = "xMun", dataType = DFeElement.DataType.CARACTER,
            minLenght = 1, maxLenght = 60, required = true
    )
    public String xMun;

    /**
     * Unlike cUF, this element is typed CARACTER and also admits "EX" alongside the numeric codes.
     */
    @DFeElement(name = "UF", dataType = DFeElement.DataType.CARACTER,
            allowedValues = {"11", "12", "13", "14", "15", "16", "17", "21", "22", "23", "24",
                "25", "26", "27", "28", "29", "31", "32", "33", "35", "41", "42", "43", "50",
                "51", "52", "53", "EX"},
            required = true
    )
    public String UF;

    /**
     * Fixed 8 characters, required left to the default.
     */
    @DFeElement(name = "CEP", dataType = DFeElement.DataType.NUMERIC,
            minLenght = 8, maxLenght = 8
    )
    public String CEP;

    /**
     * Fixed 4 characters, NUMERIC.
     */
    @DFeElement(name = "cPais", dataType = DFeElement.DataType.NUMERIC,
            minLenght = 4, maxLenght = 4
    )
    public String cPais;

    /**
     * Text of 1 to 60 characters paired with cPais, with no link between the two entries.
     */
    @DFeElement(name = "xPais", dataType = DFeElement.DataType.CARACTER,
            minLenght = 1, maxLenght = 60
    )
    public String xPais;

    /**
     * Range of 6 to 14 characters: "123456" meets the minimum, while a 15-character number exceeds
     * the maximum.
     */
    @DFeElement(name = "fone", dataType = DFeElement.DataType.NUMERIC,
            minLenght = 6, maxLenght = 14
    )
    public String fone;

    /**
     * Bounds of 8 to 9, the only pair here that differs by just one character.
     */
    @DFeElement(name = "ISUF", dataType = DFeElement.DataType.CARACTER,
            minLenght = 8, maxLenght = 9
    )
    public String ISUF;
	
	/**
	 * 1 to 60 characters, with no format attribute set.
	 */
	@DFeElement(name = "email", dataType = DFeElement.DataType.CARACTER,
            minLenght = 1, maxLenght = 60
    )
    public String email;
	
	
	/**
	 * Three codes, "1", "2" and "9"; "3" through "8" are outside the list.
	 */
	@DFeElement(name = "indIEDest", dataType = DFeElement.DataType.NUMERIC,
            allowedValues = {"1", "2", "9"},
            required = true
    )
	public String indIEDest;
	

    /**
     * minLenght 0 with required = true, so an empty value still meets the length bound; the upper
     * limit is 20.
     */
    @DFeElement(name = "idEstrangeiro", dataType = DFeElement.DataType.CARACTER,
            minLenght = 0, maxLenght = 20, required = true
    )
    public String idEstrangeiro;

    /**
     * 1 to 3 characters, so "1" through "999" fit the length bound.
     */
    @DFeElement(name = "nItem", dataType = DFeElement.DataType.NUMERIC,
            minLenght = 1, maxLenght = 3, required = true
    )
    public String nItem;
    /**
     * Only maxLenght is set (500); the lower bound comes from the annotation default.
     */
    @DFeElement(name = "infAdProd", dataType = DFeElement.DataType.CARACTER,
            maxLenght = 500
    )
    public String infAdProd;

    /**
     * Required text of 1 to 60 characters.
     */
    @DFeElement(name = "cProd", dataType = DFeElement.DataType.CARACTER,
            minLenght = 1, maxLenght = 60, required = true
    )
    public String cProd;

    /**
     * Same 0-minimum pattern as idEstrangeiro: required, yet an empty value passes the length
     * bound, up to 14 characters.
     */
    @DFeElement(name = "cEAN", dataType = DFeElement.DataType.CARACTER,
            minLenght = 0, maxLenght = 14, required = true
    )
    public String cEAN;

    /**
     * 1 to 120 characters, twice the usual 60.
     */
    @DFeElement(name = "xProd", dataType = DFeElement.DataType.CARACTER,
            minLenght = 1, maxLenght = 120, required = true
    )
    public String xProd;

    /**
     * 2 to 8 characters, so both a 2-character and an 8-character code fit.
     */
    @DFeElement(name = "NCM", dataType = DFeElement.DataType.CARACTER,
            minLenght = 2, maxLenght = 8, required = true
    )
    public String NCM;

    /**
     * Optional, 2 to 3 characters.
     */
    @DFeElement(name = "EXTIPI", dataType = DFeElement.DataType.CARACTER,
            minLenght = 2, maxLenght = 3
    )
    public String EXTIPI;

    /**
     * Fixed 4 characters, NUMERIC.
     */
    @DFeElement(name = "CFOP", dataType = DFeElement.DataType.NUMERIC,
            minLenght = 4, maxLenght = 4, required = true
    )
    public String CFOP;

    /**
     * 1 to 6 characters, the same as uTrib.
     */
    @DFeElement(name = "uCom", dataType = DFeElement.DataType.CARACTER,
            minLenght = 1, maxLenght = 6, required = true
    )
    public String uCom;

    /**
     * maxLenght 15 with decimalPlaces 4, the same pair qTrib uses; the two entries are kept
     * separately.
     */
    @DFeElement(name = "qCom", dataType = DFeElement.DataType.NUMERIC,
            maxLenght = 15, decimalPlaces = 4, required = true
    )
    public String qCom;

    /**
     * maxLenght 21 with decimalPlaces 10, the widest numeric pair here, mirrored by vUnTrib.
     */
    @DFeElement(name = "vUnCom", dataType = DFeElement.DataType.NUMERIC,
            maxLenght = 21, decimalPlaces = 10, required = true
    )
    public String vUnCom;

    /**
     * The 15/2 pair also appears on vFrete, vSeg, vDesc, vOutro, vBC, vICMS, vNF and other value
     * fields, each copy set on its own.
     */
    @DFeElement(name = "vProd", dataType = DFeElement.DataType.NUMERIC,
            maxLenght = 15, decimalPlaces = 2, required = true
    )
    public String vProd;

    /**
     * NUMERIC with a maximum of 15 and a minimum of 0, whereas cEAN is CARACTER with a maximum of
     * 14.
     */
    @DFeElement(name = "cEANTrib", dataType = DFeElement.DataType.NUMERIC,
            minLenght = 0, maxLenght = 15, required = true
    )
    public String cEANTrib;

    /**
     * Same 1 to 6 bound as uCom.
     */
    @DFeElement(name = "uTrib", dataType = DFeElement.DataType.CARACTER,
            minLenght = 1, maxLenght = 6, required = true
    )
    public String uTrib;

    /**
     * Same 15/4 pair as qCom.
     */
    @DFeElement(name = "qTrib", dataType = DFeElement.DataType.NUMERIC,
            maxLenght = 15, decimalPlaces = 4, required = true
    )
    public String qTrib;

    /**
     * Same 21/10 pair as vUnCom.
     */
    @DFeElement(name = "vUnTrib", dataType = DFeElement.DataType.NUMERIC,
            maxLenght = 21, decimalPlaces = 10, required = true
    )
    public String vUnTrib;

    /**
     * Optional value field with the 15/2 pair; vSeg, vDesc and vOutro share the setup.
     */
    @DFeElement(name = "vFrete", dataType = DFeElement.DataType.NUMERIC,
            maxLenght = 15, decimalPlaces = 2
    )
    public String vFrete;

    /**
     * Same setup as vFrete.
     */
    @DFeElement(name = "vSeg", dataType = DFeElement.DataType.NUMERIC,
            maxLenght = 15, decimalPlaces = 2
    )
    public String vSeg;

    /**
     * Same setup as vFrete.
     */
    @DFeElement(name = "vDesc", dataType = DFeElement.DataType.NUMERIC,
            maxLenght = 15, decimalPlaces = 2
    )
    public String vDesc;

    /**
     * Same setup as vFrete.
     */
    @DFeElement(name = "vOutro", dataType = DFeElement.DataType.NUMERIC,
            maxLenght = 15, decimalPlaces = 2
    )
    public String vOutro;

    /**
     * Two codes, "0" and "1".
     */
    @DFeElement(name = "indTot", dataType = DFeElement.DataType.NUMERIC,
            allowedValues = {"0", "1"},
            required = true
    )
    public String indTot;

    /**
     * CARACTER of 1 to 15 characters; nItemPed is a separate NUMERIC entry.
     */
    @DFeElement(name = "xPed", dataType = DFeElement.DataType.CARACTER,
            minLenght = 1, maxLenght = 15
    )
    public String xPed;

    /**
     * Fixed 6 characters, NUMERIC.
     */
    @DFeElement(name = "nItemPed", dataType = DFeElement.DataType.NUMERIC,
            minLenght = 6, maxLenght = 6
    )
    public String nItemPed;

    /**
     * 15/2 pair with required left to the default.
     */
    @DFeElement(name = "vTotTrib", dataType = DFeElement.DataType.NUMERIC,
            maxLenght = 15, decimalPlaces = 2
    )
    public String vTotTrib;

    /**
     * Eight codes, "0" through "7".
     */
    @DFeElement(name = "orig", dataType = DFeElement.DataType.NUMERIC,
            allowedValues = {"0", "1", "2", "3", "4", "5", "6", "7"},
            required = true
    )
    public String orig;

    /**
     * Fixed 2 characters; CSOSN uses a fixed 3.
     */
    @DFeElement(name = "CST", dataType = DFeElement.DataType.NUMERIC,
            minLenght = 2, maxLenght = 2, required = true
    )
    public String CST;

    /**
     * Four codes, "0" through "3", narrower than modBCST's six.
     */
    @DFeElement(name = "modBC", dataType = DFeElement.DataType.NUMERIC,
            allowedValues = {"0", "1", "2", "3"},
            required = true
    )
    public String modBC;

    /**
     * Optional 15/2 value, while vBCST is required with the same pair.
     */
    @DFeElement(name = "vBC", dataType = DFeElement.DataType.NUMERIC,
            maxLenght = 15, decimalPlaces = 2
    )
    public String vBC;

    /**
     * maxLenght 5 with decimalPlaces 2, the pair shared by the p-prefixed rate fields (pICMS,
     * pMVAST, pRedBCST, pICMSST, pRedBC, pCredSN, pPIS, pCOFINS).
     */
    @DFeElement(name = "pICMS", dataType = DFeElement.DataType.NUMERIC,
            maxLenght = 5, decimalPlaces = 2
    )
    public String pICMS;

    /**
     * Optional 15/2 value.
     */
    @DFeElement(name = "vICMS", dataType = DFeElement.DataType.NUMERIC,
            maxLenght = 15, decimalPlaces = 2
    )
    public String vICMS;

    /**
     * Six codes, "0" through "5".
     */
    @DFeElement(name = "modBCST", dataType = DFeElement.DataType.NUMERIC,
            allowedValues = {"0", "1", "2", "3", "4", "5"},
            required = true
    )
    public String modBCST;

    /**
     * 5/2 pair, optional.
     */
    @DFeElement(name = "pMVAST", dataType = DFeElement.DataType.NUMERIC,
            maxLenght = 5, decimalPlaces = 2
    )
    public String pMVAST;

    /**
     * 5/2 pair, optional, whereas pRedBC with the same pair is required.
     */
    @DFeElement(name = "pRedBCST", dataType = DFeElement.DataType.NUMERIC,
            maxLenght = 5, decimalPlaces = 2
    )
    public String pRedBCST;

    /**
     * Required 15/2 value.
     */
    @DFeElement(name = "vBCST", dataType = DFeElement.DataType.NUMERIC,
            maxLenght = 15, decimalPlaces = 2, required = true
    )
    public String vBCST;

    /**
     * Required 5/2 rate.
     */
    @DFeElement(name = "pICMSST", dataType = DFeElement.DataType.NUMERIC,
            maxLenght = 5, decimalPlaces = 2, required = true
    )
    public String pICMSST;

    /**
     * Required 15/2 value.
     */
    @DFeElement(name = "vICMSST", dataType = DFeElement.DataType.NUMERIC,
            maxLenght = 15, decimalPlaces = 2, required = true
    )
    public String vICMSST;

    /**
     * Required 5/2 rate.
     */
    @DFeElement(name = "pRedBC", dataType = DFeElement.DataType.NUMERIC,
            maxLenght = 5, decimalPlaces = 2, required = true
    )
    public String pRedBC;

    /**
     * Required 15/2 value.
     */
    @DFeElement(name = "vICMSDeson", dataType = DFeElement.DataType.NUMERIC,
            maxLenght = 15, decimalPlaces = 2, required = true
    )
    public String vICMSDeson;

    /**
     * Three codes, "3", "9" and "12"; "12" is two characters long and no length attributes are
     * set, so the list alone limits the value.
     */
    @DFeElement(name = "motDesICMS", dataType = DFeElement.DataType.NUMERIC,
            allowedValues = {"3", "9", "12"},
            required = true
    )
    public String motDesICMS;

    /**
     * Required 15/2 value.
     */
    @DFeElement(name = "vBCSTRet", dataType = DFeElement.DataType.NUMERIC,
            maxLenght = 15, decimalPlaces = 2, required = true
    )
    public String vBCSTRet;

    /**
     * Required 15/2 value.
     */
    @DFeElement(name = "vICMSSTRet", dataType = DFeElement.DataType.NUMERIC,
            maxLenght = 15, decimalPlaces = 2, required = true
    )
    public String vICMSSTRet;

    /**
     * Fixed 3 characters, one more than CST.
     */
    @DFeElement(name = "CSOSN", dataType = DFeElement.DataType.NUMERIC,
            minLenght = 3, maxLenght = 3, required = true
    )
    public String CSOSN;

    /**
     * Required 5/2 rate.
     */
    @DFeElement(name = "pCredSN", dataType = DFeElement.DataType.NUMERIC,
            maxLenght = 5, decimalPlaces = 2, required = true
    )
    public String pCredSN;

    /**
     * Required 15/2 value.
     */
    @DFeElement(name = "vCredICMSN", dataType = DFeElement.DataType.NUMERIC,
            maxLenght = 15, decimalPlaces = 2, required = true
    )
    public String vCredICMSN;

    /**
     * Required 5/2 rate, the same as pCOFINS.
     */
    @DFeElement(name = "pPIS", dataType = DFeElement.DataType.NUMERIC,
            maxLenght = 5, decimalPlaces = 2, required = true
    )
    public String pPIS;

    /**
     * Required 15/2 value, the same as vCOFINS.
     */
    @DFeElement(name = "vPIS", dataType = DFeElement.DataType.NUMERIC,
            maxLenght = 15, decimalPlaces = 2, required = true
    )
    public String vPIS;

    /**
     * maxLenght 16 with decimalPlaces 4, one wider than vAliqProd's 15/4.
     */
    @DFeElement(name = "qBCProd", dataType = DFeElement.DataType.NUMERIC,
            maxLenght = 16, decimalPlaces = 4, required = true
    )
    public String qBCProd;

    /**
     * 15 with 4 decimal places.
     */
    @DFeElement(name = "vAliqProd", dataType = DFeElement.DataType.NUMERIC,
            maxLenght = 15, decimalPlaces = 4, required = true
    )
    public String vAliqProd;

    /**
     * Same 5/2 pair as pPIS.
     */
    @DFeElement(name = "pCOFINS", dataType = DFeElement.DataType.NUMERIC,
            maxLenght = 5, decimalPlaces = 2, required = true
    )
    public String pCOFINS;

    /**
     * Same 15/2 pair as vPIS.
     */
    @DFeElement(name = "vCOFINS", dataType = DFeElement.DataType.NUMERIC,
            maxLenght = 15, decimalPlaces = 2, required = true
    )
    public String vCOFINS;

    /**
     * Required 15/2 value.
     */
    @DFeElement(name = "vST", dataType = DFeElement.DataType.NUMERIC,
            maxLenght = 15, decimalPlaces = 2, required = true
    )
    public String vST;

    /**
     * Required 15/2 value.
     */
    @DFeElement(name = "vII", dataType = DFeElement.DataType.NUMERIC,
            maxLenght = 15, decimalPlaces = 2, required = true
    )
    public String vII;

    /**
     * Required 15/2 value.
     */
    @DFeElement(name = "vNF", dataType = DFeElement.DataType.NUMERIC,
            maxLenght = 15, decimalPlaces = 2, required = true
    )
    public String vNF;

    /**
     * Four codes, "0", "1", "2" and "9".
     */
    @DFeElement(name = "modFrete", dataType = DFeElement.DataType.NUMERIC,
            allowedValues = {"0", "1", "2", "9"},
            required = true
    )
    public String modFrete;

    /**
     * Zero-padded two-character codes, so "1" is not the same entry as "01".
     */
    @DFeElement(name = "tPag", dataType = DFeElement.DataType.NUMERIC,
            allowedValues = {"01", "02", "03", "04", "05", "10", "11", "12", "13", "99"},
            required = true
    )
    public String tPag;

    /**
     * maxLenght 15 with decimalPlaces 2, required.
     */
    @DFeElement(name = "vPag", dataType = DFeElement.DataType.CARACTER,
            maxLenght = 15, decimalPlaces = 2, required = true
    )
    public String vPag;

    /**
     * Zero-padded two-character codes: "01" to "04" and "99".
     */
    @DFeElement(name = "tBand", dataType = DFeElement.DataType.NUMERIC,
            allowedValues = {"01", "02", "03", "04", "99"},
            required = true
    )
    public String tBand;

    /**
     * Required text of 1 to 20 characters.
     */
    @DFeElement(name = "cAut", dataType = DFeElement.DataType.CARACTER,
            minLenght = 1, maxLenght = 20, required = true
    )
    public String cAut;

    /**
     * Upper bound of 2000 characters.
     */
    @DFeElement(name = "infAdFisco", dataType = DFeElement.DataType.CARACTER,
            minLenght = 1, maxLenght = 2000
    )
    public String infAdFisco;

    /**
     * 5000 characters, the largest upper bound in this table.
     */
    @DFeElement(name = "infCpl", dataType = DFeElement.DataType.CARACTER,
            minLenght = 1, maxLenght = 5000
    )
    public String infCpl;

    /**
     * Only maxLenght 10 is set; the lower bound comes from the annotation default.
     */
    @DFeElement(name = "xServ", dataType = DFeElement.DataType.CARACTER,
            maxLenght = 10, required = true
    )
    public String xServ;

    /**
     * At most 2 characters.
     */
    @DFeElement(name = "ano", dataType = DFeElement.DataType.NUMERIC,
            maxLenght = 2, required = true
    )
    public String ano;

    /**
     * At most 9 characters, like nNF; nNFFin repeats the setup.
     */
    @DFeElement(name = "nNFIni", dataType = DFeElement.DataType.NUMERIC,
            maxLenght = 9, required = true
    )
    public String nNFIni;

    /**
     * Same setup as nNFIni.
     */
    @DFeElement(name = "nNFFin", dataType = DFeElement.DataType.NUMERIC,
            maxLenght = 9, required = true
    )
    public String nNFFin;

    /**
     * At most 9 characters, required.
     */
    @DFeElement(name = "cProdANP", dataType = DFeElement.DataType.NUMERIC,
            maxLenght = 9, required = true
    )
    public String cProdANP;

    /**
     * maxLenght 2 with decimalPlaces 4, optional.
     */
    @DFeElement(name = "pMixGN", dataType = DFeElement.DataType.NUMERIC,
            maxLenght = 2, decimalPlaces = 4
    )
    public String pMixGN;

    /**
     * 1 to 21 characters.
     */
    @DFeElement(name = "CODIF", dataType = DFeElement.DataType.NUMERIC,
            minLenght = 1, maxLenght = 21
    )
    public String CODIF;

    /**
     * maxLenght 12 with decimalPlaces 4, optional.
     */
    @DFeElement(name = "qTemp", dataType = DFeElement.DataType.NUMERIC,
            maxLenght = 12, decimalPlaces = 4
    )
    public String qTemp;

    /**
     * Limited by a fixed length of 2, with no value list, unlike UFIni and UFFim.
     */
    @DFeElement(name = "UFCons", dataType = DFeElement.DataType.NUMERIC,
            minLenght = 2, maxLenght = 2, required = true
    )
    public String UFCons;

    /**
     * Optional group with bounds of 1 to 1.
     */
    @DFeElement(name = "encerrante", dataType = DFeElement.DataType.CARACTER,
            minLenght = 1, maxLenght = 1, required = false, isGroup = true
    )
    public String encerrante;

    /**
     * 1 to 3 characters, required; nBomba shares the bound but leaves required to the default.
     */
    @DFeElement(name = "nBico", dataType = DFeElement.DataType.NUMERIC,
            minLenght = 1, maxLenght = 3, required = true
    )
    public String nBico;

    /**
     * Same bound as nBico, without the required flag.
     */
    @DFeElement(name = "nBomba", dataType = DFeElement.DataType.NUMERIC,
            minLenght = 1, maxLenght = 3
    )
    public String nBomba;

    /**
     * 1 to 3 characters, required.
     */
    @DFeElement(name = "nTanque", dataType = DFeElement.DataType.NUMERIC,
            minLenght = 1, maxLenght = 3, required = true
    )
    public String nTanque;

    /**
     * maxLenght 12 with decimalPlaces 3, the only 3-decimal pair here, shared with vEncFin.
     */
    @DFeElement(name = "vEncIni", dataType = DFeElement.DataType.NUMERIC,
            maxLenght = 12, decimalPlaces = 3, required = true
    )
    public String vEncIni;

    /**
     * Same 12/3 pair as vEncIni.
     */
    @DFeElement(name = "vEncFin", dataType = DFeElement.DataType.NUMERIC,
            maxLenght = 12, decimalPlaces = 3, required = true
    )
    public String vEncFin;

    /**
     * A single character, required left to the default.
     */
    @DFeElement(name = "tpIntegra", dataType = DFeElement.DataType.NUMERIC,
            minLenght = 1, maxLenght = 1
    )	
    public String tpIntegra;

    /**
     * Optional group with bounds of 1 to 1.
     */
    @DFeElement(name = "infNFeSupl", dataType = DFeElement.DataType.CARACTER,
            minLenght = 1, maxLenght = 1, required = false, isGroup = true
    )
    public String infNFeSupl;

    /**
     * 100 to 600 characters; a 99-character value is below the minimum.
     */
    @DFeElement(name = "qrCode", dataType = DFeElement.DataType.CARACTER,
            minLenght = 100, maxLenght = 600, required = true
    )
    public String qrCode;

    /**
     * maxLenght 13 with decimalPlaces 2, narrower than the 15/2 pair used elsewhere; vISS,
     * vDeducao, vDescIncond, vDescCond and vISSRet share it.
     */
    @DFeElement(name = "vServ", dataType = DFeElement.DataType.NUMERIC,
            maxLenght = 13, decimalPlaces = 2, required = false
    )
    public String vServ;

    /**
     * Optional 13/2 value.
     */
    @DFeElement(name = "vISS", dataType = DFeElement.DataType.NUMERIC,
            maxLenght = 13, decimalPlaces = 2, required = false
    )
    public String vISS;

    /**
     * Typed NUMERIC with a fixed length of 8 and no format attribute, unlike the DATE entries.
     */
    @DFeElement(name = "dCompet", dataType = DFeElement.DataType.NUMERIC,
            minLenght = 8, maxLenght = 8, required = true
    )
    public String dCompet;

    /**
     * Optional 13/2 value.
     */
    @DFeElement(name = "vDeducao", dataType = DFeElement.DataType.NUMERIC,
            maxLenght = 13, decimalPlaces = 2, required = false
    )
    public String vDeducao;

    /**
     * Optional 13/2 value.
     */
    @DFeElement(name = "vDescIncond", dataType = DFeElement.DataType.NUMERIC,
            maxLenght = 13, decimalPlaces = 2, required = false
    )
    public String vDescIncond;

    /**
     * Optional 13/2 value.
     */
    @DFeElement(name = "vDescCond", dataType = DFeElement.DataType.NUMERIC,
            maxLenght = 13, decimalPlaces = 2, required = false
    )
    public String vDescCond;

    /**
     * Optional 13/2 value.
     */
    @DFeElement(name = "vISSRet", dataType = DFeElement.DataType.NUMERIC,
            maxLenght = 13, decimalPlaces = 2, required = false
    )
    public String vISSRet;

    /**
     * Fixed 2 characters, optional.
     */
    @DFeElement(name = "cRegTrib", dataType = DFeElement.DataType.NUMERIC,
            minLenght = 2, maxLenght = 2, required = false
    )
    public String cRegTrib;

    /**
     * Same 13/2 pair as vServ but required.
     */
    @DFeElement(name = "vISSQN", dataType = DFeElement.DataType.NUMERIC,
            maxLenght = 13, decimalPlaces = 2, required = true
    )
    public String vISSQN;

    /**
     * Fixed 5 characters, typed CARACTER.
     */
    @DFeElement(name = "cListServ", dataType = DFeElement.DataType.CARACTER,
            minLenght = 5, maxLenght = 5, required = true
    )	
    public String cListServ;

    /**
     * Fixed 2 characters, NUMERIC, required.
     */
    @DFeElement(name = "indISS", dataType = DFeElement.DataType.NUMERIC,
            minLenght = 2, maxLenght = 2, required = true
    )
    public String indISS;

    /**
     * 1 to 20 characters, optional.
     */
    @DFeElement(name = "cServico", dataType = DFeElement.DataType.CARACTER,
            minLenght = 1, maxLenght = 20, required = false
    )	
    public String cServico;

    /**
     * Same optional 1 to 20 bound as cServico.
     */
    @DFeElement(name = "nProcesso", dataType = DFeElement.DataType.CARACTER,
            minLenght = 1, maxLenght = 20, required = false
    )	
    public String nProcesso;

    /**
     * A single character, required.
     */
    @DFeElement(name = "indIncentivo", dataType = DFeElement.DataType.NUMERIC,
            minLenght = 1, maxLenght = 1, required = true
    )		
    public String indIncentivo;

    /**
     * Returns the annotation of the public field whose name equals elementName, or null when there
     * is none. The match is exact and case-sensitive. A null elementName makes Class.getField
     * throw NullPointerException, which is not caught here and reaches the caller. The class keeps
     * no state, and every call repeats the reflective lookup without caching.
     */
    @Override
    public DFeElement getDFeElement(String elementName) {
        // With "CNPJ" the lookup finds the field and returns its annotation; with "cnpj" getField
        // throws NoSuchFieldException and the catch returns null.
        try {
            // getField sees only public fields, so a field made private or protected silently
            // drops out of the lookup and yields null.
            Field field = NFeHardCodedDFeElementsDB.class.getField(elementName);
            // A field found without a DFeElement annotation also yields null here, so callers
            // cannot tell it apart from an unknown name.
            return field.getAnnotation(DFeElement.class);
        } catch (NoSuchFieldException | SecurityException ex) {
            // Unknown names and names blocked by a SecurityException both come back as null rather
            // than as an exception.
            return null;
        }
    }

}
