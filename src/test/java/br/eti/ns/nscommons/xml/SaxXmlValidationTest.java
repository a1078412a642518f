/*
 * Checks SaxXmlValidation against a small schema written to a temporary file and passed as a URL.
 * A valid document yields an empty error list; an invalid one yields one XmlValidationError per
 * schema error, in document order, each carrying the name of the element where it was found;
 * malformed XML is thrown as SAXException instead of listed.
 */
package br.eti.ns.nscommons.xml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.xml.sax.SAXException;

class SaxXmlValidationTest {

    private static final String XSD = "<xs:schema xmlns:xs=\"http://www.w3.org/2001/XMLSchema\">"
            + "<xs:element name=\"CFe\"><xs:complexType><xs:sequence>"
            + "<xs:element name=\"CNPJ\"><xs:simpleType><xs:restriction base=\"xs:string\"><xs:pattern value=\"[0-9]{14}\"/></xs:restriction></xs:simpleType></xs:element>"
            + "<xs:element name=\"ide\"><xs:complexType><xs:sequence><xs:element name=\"nCFe\" type=\"xs:string\"/><xs:element name=\"tpAmb\" type=\"xs:string\"/></xs:sequence></xs:complexType></xs:element>"
            + "</xs:sequence></xs:complexType></xs:element></xs:schema>";

    @Test
    void reportsEverySchemaErrorWithItsField(@TempDir Path dir) throws Exception {
        // The schema must be on disk because the validator takes a URL, not the schema text.
        Path xsd = Files.writeString(dir.resolve("cfe.xsd"), XSD);

        // Fourteen digits in CNPJ and both ide children in order satisfy every rule of the schema.
        assertTrue(SaxXmlValidation.validateXmlAgainstSchema("<CFe><CNPJ>12345678000199</CNPJ><ide><nCFe>1</nCFe><tpAmb>2</tpAmb></ide></CFe>", xsd.toUri().toURL()).isEmpty());

        List<SaxXmlValidation.XmlValidationError> errors = SaxXmlValidation.validateXmlAgainstSchema(
                "<CFe><CNPJ>123</CNPJ><ide><tpAmb>2</tpAmb></ide></CFe>", xsd.toUri().toURL());
        // The bad CNPJ value (pattern and type errors) and the missing nCFe found at tpAmb.
        assertEquals(3, errors.size());
        assertEquals("CNPJ", errors.get(0).fieldName);
        // The message holds the offending value, so it can be shown to the user as it stands.
        assertTrue(errors.get(0).errorMessage.contains("123"));
        assertEquals("CNPJ", errors.get(1).fieldName);
        // The missing nCFe is only detected when tpAmb appears in its place, so the error carries
        // tpAmb as its field.
        assertEquals("tpAmb", errors.get(2).fieldName);
        assertTrue(errors.get(2).errorMessage.contains("nCFe"));

        // An unclosed document is not a schema error: it is thrown rather than added to the list.
        assertThrows(SAXException.class, () -> SaxXmlValidation.validateXmlAgainstSchema("<CFe><CNPJ>", xsd.toUri().toURL()));
    }
}
