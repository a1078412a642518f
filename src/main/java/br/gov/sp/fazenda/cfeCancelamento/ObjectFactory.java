package br.gov.sp.fazenda.cfeCancelamento;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * Registry JAXB uses to create the bound types of the cancellation package. Each class reachable
 * from CFeCanc needs a create method here.
 */
@XmlRegistry
public class ObjectFactory {

    public ObjectFactory() {
    }

    /**
     * Create a new CFeCanc instance.
     * 
     */
    public CFeCanc createCFeCanc() {
        return new CFeCanc();
    }

    /**
     * Create a new InfCFe instance.
     * 
     */
    public InfCFe createInfCFe() {
        return new InfCFe();
    }

    /**
     * Create a new Ide instance.
     * 
     */
    public Ide createIde() {
        return new Ide();
    }

    /**
     * Create a new Emit instance.
     * 
     */
    public Emit createEmit() {
        return new Emit();
    }

    /**
     * Create a new Dest instance.
     * 
     */
    public Dest createDest() {
        return new Dest();
    }

    /**
     * Create a new Total instance.
     * 
     */
    public Total createTotal() {
        return new Total();
    }

    /**
     * Create a new InfAdic instance.
     * 
     */
    public InfAdic createInfAdic() {
        return new InfAdic();
    }


    /**
     * Create a new ObsFisco instance.
     * 
     */
    public ObsFisco createObsFisco() {
        return new ObsFisco();
    }
    
    /**
     * Create a new EnderEmit instance.
     * 
     */
    public EnderEmit createEnderEmit() {
        return new EnderEmit();
    }

}
