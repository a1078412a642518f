package br.eti.ns.cloud;

import javax.xml.stream.XMLStreamReader;

import org.apache.axis2.databinding.ADBException;

@SuppressWarnings({"unchecked", "unused"})
public class ExtensionMapper {

    public static Object getTypeObject(String namespaceURI,
                                       String typeName,
                                       XMLStreamReader reader)
            throws Exception {


        if ("http://cloud.ns.eti.br/".equals(namespaceURI) &&
                "Retorno".equals(typeName)) {

            return RetornoUpdate.Factory.parse(reader);


        }


        throw new ADBException("Unsupported type " + namespaceURI + " " + typeName);
    }

}
