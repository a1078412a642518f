package br.eti.ns.nscommons.xml;

import java.io.IOException;
import java.io.StringReader;
import java.net.URL;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import javax.xml.XMLConstants;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.ValidatorHandler;

import org.xml.sax.Attributes;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.XMLFilterImpl;

/**
 * Validates an XML string against an XSD and collects every schema error instead of stopping at
 * the first one.
 */
public class SaxXmlValidation {

    public static class XmlValidationError {
        public String fieldName;
        public String errorMessage;

        public XmlValidationError(String fieldName, String errorMessage) {
            this.fieldName = fieldName;
            this.errorMessage = errorMessage;
        }
    }

    /**
     * Each error names the element whose start or end tag was being checked when it was found:
     * the element holding a wrong value, the element whose content is incomplete, or the element
     * found where another was expected. An empty list means the XML is valid. XML that is not well
     * formed throws SAXException.
     */
    public static List<XmlValidationError> validateXmlAgainstSchema(String xml, URL xsd) throws IOException, ParserConfigurationException, SAXException {
        final Schema schema = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI).newSchema(xsd);
        final ValidatorHandler validatorHandler = schema.newValidatorHandler();

        final List<XmlValidationError> errors = new ArrayList<>();
        final Deque<String> elements = new ArrayDeque<>();

        ErrorHandler errorHandler = new ErrorHandler() {
            @Override
            public void warning(SAXParseException e) {
            }

            @Override
            public void error(SAXParseException e) {
                errors.add(new XmlValidationError(elements.peek(), e.getMessage()));
            }

            @Override
            public void fatalError(SAXParseException e) throws SAXException {
                throw e;
            }
        };
        validatorHandler.setErrorHandler(errorHandler);

        SAXParserFactory parserFactory = SAXParserFactory.newInstance();
        parserFactory.setNamespaceAware(true);

        // The filter keeps the name of the element being checked while the validator sees its tag.
        XMLFilterImpl elementTracker = new XMLFilterImpl(parserFactory.newSAXParser().getXMLReader()) {
            @Override
            public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
                elements.push(localName);
                super.startElement(uri, localName, qName, atts);
            }

            @Override
            public void endElement(String uri, String localName, String qName) throws SAXException {
                super.endElement(uri, localName, qName);
                elements.pop();
            }
        };
        elementTracker.setContentHandler(validatorHandler);
        elementTracker.setErrorHandler(errorHandler);
        elementTracker.parse(new InputSource(new StringReader(xml)));

        return errors;
    }
}
