package br.eti.ns.nscommons.xml;

import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;

/**
 * Classe responsável pela classe de geração de serializadores/deserializadores do Java (JAXB), que mantém um cache com
 *         esses contextos para evitar a recriação, o que ocorre de ser demorado.
 *
 */
public class JaxbContextHelper {

    /**
     * Package names and class names share this one HashMap. A HashMap is not thread-safe, so every
     * access must stay inside the synchronized getContext methods.
     */
    private static final Map<String, JAXBContext> contextMap = new HashMap<>();

    /**
     * Cria uma instancia de serializador para o dom.classes, que vai possuir o nome do pacote.
     *
     * @param packageDom packageClass Name
     * @return Marshaller para a classe
     * @throws JAXBException
     */
    public static Marshaller getMarshaller(String packageDom) throws JAXBException {

        // A new Marshaller is made per call; only the JAXBContext, which is thread-safe and costly
        // to build, is cached.
        final JAXBContext context = getContext(packageDom);
        return context.createMarshaller();
    }

    /**
     * Cria uma instancia de serializador para a classe informada.
     *
     * @param type
     * @return Marshaller para a classe
     * @throws JAXBException
     */
    public static Marshaller getMarshaller(Class type) throws JAXBException {

        final JAXBContext context = getContext(type);
        return context.createMarshaller();
    }

    /**
     *
     * @param packageDom packageClass Name
     * @return Unmarshaller para o pacote informado.
     * @throws JAXBException
     */
    public static Unmarshaller getUnmarshaller(String packageDom) throws JAXBException {

        final JAXBContext context = getContext(packageDom);
        return context.createUnmarshaller();
    }

    /**
     *
     * @param type
     * @return Unmarshaller para a classe especificada.
     * @throws JAXBException
     */
    public static Unmarshaller getUnmarshaller(Class type) throws JAXBException {
        final JAXBContext context = getContext(type);
        return context.createUnmarshaller();
    }

    /**
     * Recupera o contexto, ou cria um novo caso não exista, do pacote especificado.
     *
     * @param packageDom
     * @return
     * @throws JAXBException
     */
    public static synchronized JAXBContext getContext(String packageDom) throws JAXBException {
        JAXBContext context = contextMap.get(packageDom);
        if (context == null) {
            context = JAXBContext.newInstance(packageDom);
            contextMap.put(packageDom, context);
        }
        return context;
    }

    /**
     * Recupera o contexto, ou cria uma nova caso não exista, da classe especificada.
     *
     * @param type
     * @return
     * @throws JAXBException
     */
    public static synchronized JAXBContext getContext(Class type) throws JAXBException {
        // Keyed by class name, so classes with the same name from different class loaders share
        // one cached context.
        JAXBContext context = contextMap.get(type.getName());
        if (context == null) {
            context = JAXBContext.newInstance(type);
            contextMap.put(type.getName(), context);
        }
        return context;
    }
}
