package br.gov.sp.fazenda.cfeRecepcao;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each 
 * Java content interface and Java element interface 
 * generated in the br.gov.sp.fazenda.cfeRecepcao package. 
 * <p>An ObjectFactory allows you to programatically 
 * construct new instances of the Java representation 
 * for XML content. The Java representation of XML 
 * content can consist of schema derived interfaces 
 * and classes representing the binding of schema 
 * type definitions, element declarations and model 
 * groups.  Factory methods for each of these are 
 * provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {
	
	/**
	 * These QNames are shared by the scoped factory methods of PISOutr, PISST, COFINSST and
	 * COFINSOutr. A QName named after PISOutr is also used for the other three classes, so
	 * changing one renames the element in all of them.
	 */
	private final static QName _PISOutrVAliqProd_QNAME = new QName("", "vAliqProd");
	private final static QName _PISOutrVBC_QNAME = new QName("", "vBC");
	private final static QName _PISOutrPPIS_QNAME = new QName("", "pPIS");
	private final static QName _PISOutrQBCProd_QNAME = new QName("", "qBCProd");
	/**
	 * pCOFINS serves both COFINSST and COFINSOutr, despite the COFINSST prefix in its name.
	 */
	private final static QName _COFINSSTPCOFINS_QNAME = new QName("", "pCOFINS");
    
    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes 
     * for package: br.gov.sp.fazenda.cfeRecepcao
     * 
     */
    public ObjectFactory() {
    }
    /**
     * Each create method returns a new, empty instance with every field null. List members are
     * built later by their own getters.
     */
    public EnvCFe createEnvCFe() {
        return new EnvCFe();
    }
    
    /**
     * Create an instance of {@link LoteCFe }
     * 
     */
    public LoteCFe createLoteCFe() {
        return new LoteCFe();
    }
    
    /**
     * Create an instance of {@link CFe }
     * 
     */
    public CFe createCFe() {
        return new CFe();
    }
    
    /**
     * Create an instance of {@link Entrega }
     * 
     */
    public Entrega createEntrega() {
        return new Entrega();
    }
    
    /**
     * Create an instance of {@link InfCFe }
     * 
     */
    public InfCFe createInfCFe() {
        return new InfCFe();
    }
    
    /**
     * Create an instance of {@link Ide }
     * 
     */
    public Ide createIde() {
        return new Ide();
    }
    
    /**
     * Create an instance of {@link Emit }
     * 
     */
    public Emit createEmit() {
        return new Emit();
    }
    
    /**
     * Create an instance of {@link Dest }
     * 
     */
    public Dest createDest() {
        return new Dest();
    }
    
    /**
     * Create an instance of {@link Det }
     * 
     */
    public Det createDet() {
        return new Det();
    }
    
    /**
     * Create an instance of {@link Total }
     * 
     */
    public Total createTotal() {
        return new Total();
    }
    
    /**
     * Create an instance of {@link Pgto }
     * 
     */
    public Pgto createPgto() {
        return new Pgto();
    }
    
    /**
     * Create an instance of {@link InfAdic }
     * 
     */
    public InfAdic createInfAdic() {
        return new InfAdic();
    }
    
    /**
     * Create an instance of {@link ObsFisco }
     * 
     */
    public ObsFisco createObsFisco() {
        return new ObsFisco();
    }
    
    /**
     * Create an instance of {@link MP }
     * 
     */
    public MP createMP() {
        return new MP();
    }
    
    /**
     * Create an instance of {@link ICMSTot }
     * 
     */
    public ICMSTot createICMSTot() {
        return new ICMSTot();
    }
    
    /**
     * Create an instance of {@link ISSQNtot }
     * 
     */
    public ISSQNtot createISSQNtot() {
        return new ISSQNtot();
    }
    
    /**
     * Create an instance of {@link DescAcrEntr }
     * 
     */
    public DescAcrEntr createDescAcrEntr() {
        return new DescAcrEntr();
    }
    
    /**
     * Create an instance of {@link Prod }
     * 
     */
    public Prod createProd() {
        return new Prod();
    }
    
    /**
     * Create an instance of {@link Imposto }
     * 
     */
    public Imposto createImposto() {
        return new Imposto();
    }
    
    /**
     * Create an instance of {@link ICMS }
     * 
     */
    public ICMS createICMS() {
        return new ICMS();
    }
    
    /**
     * Create an instance of {@link ISSQN }
     * 
     */
    public ISSQN createISSQN() {
        return new ISSQN();
    }
    
    /**
     * Create an instance of {@link PIS }
     * 
     */
    public PIS createPIS() {
        return new PIS();
    }
    
    /**
     * Create an instance of {@link PISST }
     * 
     */
    public PISST createPISST() {
        return new PISST();
    }
    
    /**
     * Create an instance of {@link COFINS }
     * 
     */
    public COFINS createCOFINS() {
        return new COFINS();
    }
    
    /**
     * Create an instance of {@link COFINSST }
     * 
     */
    public COFINSST createCOFINSST() {
        return new COFINSST();
    }
    
    /**
     * Create an instance of {@link COFINSAliq }
     * 
     */
    public COFINSAliq createCOFINSAliq() {
        return new COFINSAliq();
    }
    
    /**
     * Create an instance of {@link COFINSQtde }
     * 
     */
    public COFINSQtde createCOFINSQtde() {
        return new COFINSQtde();
    }
    
    /**
     * Create an instance of {@link COFINSNT }
     * 
     */
    public COFINSNT createCOFINSNT() {
        return new COFINSNT();
    }
    
    /**
     * Create an instance of {@link COFINSSN }
     * 
     */
    public COFINSSN createCOFINSSN() {
        return new COFINSSN();
    }
    
    /**
     * Create an instance of {@link COFINSOutr }
     * 
     */
    public COFINSOutr createCOFINSOutr() {
        return new COFINSOutr();
    }
    
    /**
     * Create an instance of {@link PISAliq }
     * 
     */
    public PISAliq createPISAliq() {
        return new PISAliq();
    }
    
    /**
     * Create an instance of {@link PISQtde }
     * 
     */
    public PISQtde createPISQtde() {
        return new PISQtde();
    }
    
    /**
     * Create an instance of {@link PISNT }
     * 
     */
    public PISNT createPISNT() {
        return new PISNT();
    }
    
    /**
     * Create an instance of {@link PISSN }
     * 
     */
    public PISSN createPISSN() {
        return new PISSN();
    }
    
    /**
     * Create an instance of {@link PISOutr }
     * 
     */
    public PISOutr createPISOutr() {
        return new PISOutr();
    }
    
    /**
     * Create an instance of {@link ICMS00 }
     * 
     */
    public ICMS00 createICMS00() {
        // One factory per ICMS group class, so JAXB knows every class that can sit under ICMS.
        return new ICMS00();
    }
    
    /**
     * Create an instance of {@link ICMS40 }
     * 
     */
    public ICMS40 createICMS40() {
        return new ICMS40();
    }
    
    /**
     * Create an instance of {@link ICMSSN102 }
     * 
     */
    public ICMSSN102 createICMSSN102() {
        return new ICMSSN102();
    }
    
    /**
     * Create an instance of {@link ICMSSN900 }
     * 
     */
    public ICMSSN900 createICMSSN900() {
        return new ICMSSN900();
    }
    
    /**
     * Create an instance of {@link ObsFiscoDet }
     * 
     */
    public ObsFiscoDet createObsFiscoDet() {
        // ObsFiscoDet entries are held in Prod's list, so the class is registered here for JAXB to
        // bind them.
        return new ObsFiscoDet();
    }
    
    /**
     * Create an instance of {@link EnderEmit }
     * 
     */
    public EnderEmit createEnderEmit() {
        // EnderEmit needs its own factory method even though it is only reached through Emit.
        return new EnderEmit();
    }
    
    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "vAliqProd", scope = PISOutr.class)
    public JAXBElement<String> createPISOutrVAliqProd(String value) {
        // The third argument is the scope class and must match the scope in @XmlElementDecl above.
        // Otherwise JAXB does not pair this element with values inside PISOutr.
        return new JAXBElement<String>(_PISOutrVAliqProd_QNAME, String.class, PISOutr.class, value);
    }
    
    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "vBC", scope = PISOutr.class)
    public JAXBElement<String> createPISOutrVBC(String value) {
        // vBC is declared separately for each scope. The PIS and COFINS classes share the local
        // name but bind it only within their own class.
        return new JAXBElement<String>(_PISOutrVBC_QNAME, String.class, PISOutr.class, value);
    }
    
    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "pPIS", scope = PISOutr.class)
    public JAXBElement<String> createPISOutrPPIS(String value) {
        // pPIS is declared only for PISOutr and PISST; the COFINS classes use pCOFINS instead.
        return new JAXBElement<String>(_PISOutrPPIS_QNAME, String.class, PISOutr.class, value);
    }
    
    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "qBCProd", scope = PISOutr.class)
    public JAXBElement<String> createPISOutrQBCProd(String value) {
        return new JAXBElement<String>(_PISOutrQBCProd_QNAME, String.class, PISOutr.class, value);
    }
    
    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "vAliqProd", scope = PISST.class)
    public JAXBElement<String> createPISSTVAliqProd(String value) {
        // PISST reuses the PISOutr QNames because the local names are identical. Only the scope
        // class differs.
        return new JAXBElement<String>(_PISOutrVAliqProd_QNAME, String.class, PISST.class, value);
    }
    
    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "vBC", scope = PISST.class)
    public JAXBElement<String> createPISSTVBC(String value) {
        return new JAXBElement<String>(_PISOutrVBC_QNAME, String.class, PISST.class, value);
    }
    
    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "pPIS", scope = PISST.class)
    public JAXBElement<String> createPISSTPPIS(String value) {
        return new JAXBElement<String>(_PISOutrPPIS_QNAME, String.class, PISST.class, value);
    }
    
    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "qBCProd", scope = PISST.class)
    public JAXBElement<String> createPISSTQBCProd(String value) {
        return new JAXBElement<String>(_PISOutrQBCProd_QNAME, String.class, PISST.class, value);
    }
    
    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "vAliqProd", scope = COFINSST.class)
    public JAXBElement<String> createCOFINSSTVAliqProd(String value) {
        // COFINSST declares the same vAliqProd, vBC and qBCProd names as the PIS classes, plus
        // pCOFINS in place of pPIS.
        return new JAXBElement<String>(_PISOutrVAliqProd_QNAME, String.class, COFINSST.class, value);
    }
    
    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "vBC", scope = COFINSST.class)
    public JAXBElement<String> createCOFINSSTVBC(String value) {
        return new JAXBElement<String>(_PISOutrVBC_QNAME, String.class, COFINSST.class, value);
    }
    
    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "pCOFINS", scope = COFINSST.class)
    public JAXBElement<String> createCOFINSSTPCOFINS(String value) {
        // The scope here is COFINSST; the matching COFINSOutr declaration below uses the same
        // QName with a different scope.
        return new JAXBElement<String>(_COFINSSTPCOFINS_QNAME, String.class, COFINSST.class, value);
    }
    
    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "qBCProd", scope = COFINSST.class)
    public JAXBElement<String> createCOFINSSTQBCProd(String value) {
        return new JAXBElement<String>(_PISOutrQBCProd_QNAME, String.class, COFINSST.class, value);
    }
    
    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "vAliqProd", scope = COFINSOutr.class)
    public JAXBElement<String> createCOFINSOutrVAliqProd(String value) {
        return new JAXBElement<String>(_PISOutrVAliqProd_QNAME, String.class, COFINSOutr.class, value);
    }
    
    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "vBC", scope = COFINSOutr.class)
    public JAXBElement<String> createCOFINSOutrVBC(String value) {
        return new JAXBElement<String>(_PISOutrVBC_QNAME, String.class, COFINSOutr.class, value);
    }
    
    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "pCOFINS", scope = COFINSOutr.class)
    public JAXBElement<String> createCOFINSOutrPCOFINS(String value) {
        // Same pCOFINS QName as COFINSST, scoped to COFINSOutr.
        return new JAXBElement<String>(_COFINSSTPCOFINS_QNAME, String.class, COFINSOutr.class, value);
    }
    
    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "qBCProd", scope = COFINSOutr.class)
    public JAXBElement<String> createCOFINSOutrQBCProd(String value) {
        return new JAXBElement<String>(_PISOutrQBCProd_QNAME, String.class, COFINSOutr.class, value);
    }
    
}
