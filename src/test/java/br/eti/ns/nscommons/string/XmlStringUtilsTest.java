/*
 * Checks XmlStringUtils on plain XML strings: getFieldValue returns the inner text of the first
 * element with the given name, and stripW3OrgNamespace removes only the w3.org namespace
 * declarations that JAXB writes.
 */
package br.eti.ns.nscommons.string;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class XmlStringUtilsTest {

    private static final String CFE = "<CFe><infCFe versao=\"0.07\"><ide><CNPJ>11111111111111</CNPJ><tpAmb>2</tpAmb></ide>"
            + "<emit><CNPJ>22222222222222</CNPJ><xNome>Loja</xNome></emit><infAdic/></infCFe></CFe>";

    @Test
    void getFieldValueReadsTheFirstElementAndCanBeNested() {
        assertEquals("2", XmlStringUtils.getFieldValue(CFE, "tpAmb"));
        // Two CNPJ elements exist; the one inside ide comes first in the text and wins.
        assertEquals("11111111111111", XmlStringUtils.getFieldValue(CFE, "CNPJ"));
        // Reading emit first and then searching its inner text reaches the CNPJ the first match
        // would skip.
        assertEquals("22222222222222", XmlStringUtils.getFieldValue(XmlStringUtils.getFieldValue(CFE, "emit"), "CNPJ"));
        // The value of an element with children is its raw inner markup.
        assertEquals("<CNPJ>11111111111111</CNPJ><tpAmb>2</tpAmb>", XmlStringUtils.getFieldValue(CFE, "ide"));
        // A self-closing element gives an empty string, not null.
        assertEquals("", XmlStringUtils.getFieldValue(CFE, "infAdic"));
        assertNull(XmlStringUtils.getFieldValue(CFE, "dest"));
        // A prefix of an existing tag name does not match, so "CNP" is reported as missing.
        assertNull(XmlStringUtils.getFieldValue(CFE, "CNP"));
    }

    @Test
    void stripW3OrgNamespaceRemovesOnlyTheW3OrgDeclarations() {
        String jaxb = "<CFe xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xs=\"http://www.w3.org/2001/XMLSchema\">"
                + "<infCFe xmlns:ns2=\"http://cloud.ns.eti.br/\" versao=\"0.07\"/></CFe>";
        // The ns2 declaration is kept because its URI is not on w3.org.
        assertEquals("<CFe><infCFe xmlns:ns2=\"http://cloud.ns.eti.br/\" versao=\"0.07\"/></CFe>", XmlStringUtils.stripW3OrgNamespace(jaxb));
    }
}
