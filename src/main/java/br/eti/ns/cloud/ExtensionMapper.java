package br.eti.ns.cloud;

import javax.xml.stream.XMLStreamReader;

import org.apache.axis2.databinding.ADBException;

@SuppressWarnings({"unchecked","unused"})
public class ExtensionMapper {

    // Maps a namespace and XML type name to its generated parser. Both must match exactly and
    // case-sensitively, so "sat" is lower-case while the others are not. Any other pair, including
    // a null namespace, throws ADBException. "Retorno" is the document service's type: the update
    // service's result of the same name is read into RetornoUpdate by IsUpdateAvailableResponse.
    public static Object getTypeObject(java.lang.String namespaceURI,
                                       java.lang.String typeName,
                                       XMLStreamReader reader) throws Exception {

        if (
            CloudSoap.NAMESPACE.equals(namespaceURI) &&
                "SatSave".equals(typeName)) {
            return SatSave.Factory.parse(reader);
        }


        if (
            CloudSoap.NAMESPACE.equals(namespaceURI) &&
                "sat".equals(typeName)) {
            return Sat.Factory.parse(reader);
        }


        if (
            CloudSoap.NAMESPACE.equals(namespaceURI) &&
                "ArrayOfSat".equals(typeName)) {
            return ArrayOfSat.Factory.parse(reader);
        }


        if (
            CloudSoap.NAMESPACE.equals(namespaceURI) &&
                "Retorno".equals(typeName)) {
            return Retorno.Factory.parse(reader);
        }


        throw new ADBException("Unsupported type " + namespaceURI + " " + typeName);
    }

}
