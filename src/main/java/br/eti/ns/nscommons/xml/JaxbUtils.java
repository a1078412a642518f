/*
 * Converts objects to XML strings and back with JAXB, and checks XML text against a schema.
 * Marshallers and unmarshallers come from the cached contexts in JaxbContextHelper. They are
 * looked up first by package name and, only when that fails with an error naming both
 * ObjectFactory.class and jaxb.index, by the class itself. Marshalling writes a fragment through a
 * custom escape handler that leaves CDATA slices raw.
 */
package br.eti.ns.nscommons.xml;

import com.sun.xml.bind.marshaller.CharacterEscapeHandler;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.xml.XMLConstants;
import javax.xml.bind.JAXBException;
import javax.xml.bind.JAXBIntrospector;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.xml.sax.SAXException;

public class JaxbUtils {

    public static String marshallToString(Object object, boolean formatted) throws JAXBException {
        final Marshaller marshaller = createMarshallerFromPackageOrClass(object);

        // A fragment is written without the XML declaration, so the string starts at the root
        // element.
        marshaller.setProperty(Marshaller.JAXB_FRAGMENT, Boolean.TRUE);
        // When formatted is true the output gets line breaks and indentation; when false it is
        // written on one line.
        marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, formatted);

        // Escapes special characters, except when the buffer holds a CDATA section, which is written as is
        marshaller.setProperty(CharacterEscapeHandler.class.getName(), new CharacterEscapeHandler() {
            @Override
            public void escape(char[] buf, int start, int len, boolean isAttValue, Writer out) throws IOException {

                // The CDATA check looks at the slice to be written, start to start+len.
                final String buffer = new String(buf, start, len);
                // A slice counts as CDATA only if it starts exactly with the opener, so one with
                // leading whitespace is escaped.
                boolean isCDATA = buffer.startsWith("<![CDATA[");

                if (!isCDATA) {
                    // Each character from start to start+len is copied, with the five XML special
                    // characters replaced by entities, e.g. "a<b" becomes "a&lt;b".
                    for (int i = start; i < start + len; i++) {
                        char ch = buf[i];
                        if ('&' == ch) {
                            out.write("&amp;");
                        } else if ('<' == ch) {
                            out.write("&lt;");
                        } else if ('>' == ch) {
                            out.write("&gt;");
                        } else if ('\'' == ch) {
                            out.write("&apos;");
                        } else if ('"' == ch) {
                            out.write("&quot;");
                        } else {
                            out.write(ch);
                        }
                    }
                } else {
                    // CDATA slices are copied character by character, so their markup reaches the
                    // output unescaped.
                    for (int i = start; i < start + len; i++) {
                        char ch = buf[i];
                        out.write(ch);
                    }
                }
            }
        });

        // The whole document is collected in memory and returned as one string.
        final StringWriter writer = new StringWriter();
        marshaller.marshal(object, writer);
        return writer.toString();
    }

    public static <T> T unmarshallFile(Path file, Class<T> type) throws JAXBException, UnsupportedEncodingException, IOException {
        final Unmarshaller unmarshaller = createUnmarshallerFromPackageOrClass(type);
        // The files are written as UTF-8; line breaks are kept.
        final String fileContentString = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
        // The unmarshaller reads characters, not bytes, so the decoding is the UTF-8 chosen above
        // and not any encoding named in the XML prolog.
        Object unmarshal = unmarshaller.unmarshal(new StringReader(fileContentString));
        // getValue unwraps a JAXBElement root to its value and returns other objects as they are;
        // the cast is unchecked, so a root of another type fails only where the caller uses the
        // result.
        return (T) JAXBIntrospector.getValue(unmarshal);
    }

    public static <T> T unmarshallString(String xmlContent, Class<T> type) throws JAXBException {
        final Unmarshaller unmarshaller = createUnmarshallerFromPackageOrClass(type);
        Object unmarshal = unmarshaller.unmarshal(new StringReader(xmlContent));
        // Same unwrapping and unchecked cast as in unmarshallFile.
        return (T) JAXBIntrospector.getValue(unmarshal);
    }

    private static <T> Unmarshaller createUnmarshallerFromPackageOrClass(Class<T> type) throws JAXBException {
        try {
            return JaxbContextHelper.getUnmarshaller(type.getPackage().getName());
        } catch (JAXBException e) {
            // Any other JAXB failure, such as an invalid mapping, is passed on unchanged.
            if (e.getMessage().contains("ObjectFactory.class") && e.getMessage().contains("jaxb.index")) {
                // Se a classe for interna no package, então não vai haver jaxb.index, tem que usar o getUnmarshaller
                return JaxbContextHelper.getUnmarshaller(type);
            } else {
                throw e;
            }
        }
    }

    private static Marshaller createMarshallerFromPackageOrClass(Object object) throws JAXBException {
        try {
            // The package is taken from the object's runtime class, which can differ from the
            // declared type.
            return JaxbContextHelper.getMarshaller(object.getClass().getPackage().getName());
        } catch (JAXBException e) {
            if (e.getMessage().contains("ObjectFactory.class") && e.getMessage().contains("jaxb.index")) {
                // Se a classe for interna no package, então não vai haver jaxb.index, tem que usar o getMarshaller
                return JaxbContextHelper.getMarshaller(object.getClass());
            } else {
                throw e;
            }
        }
    }

    public static void validateAgainstSchema(String xmlContent, Class xmlClassType, URL schemaPath) throws SAXException, IOException {

        // Each call builds a new factory and compiles the schema again from the URL, with no
        // caching.
        SchemaFactory factory = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);

        final Schema schema = factory.newSchema(schemaPath);

        final Validator validator = schema.newValidator();
        validator.setProperty(XMLConstants.ACCESS_EXTERNAL_DTD, "");
        // A document that breaks the schema is reported as a SAXException.
        validator.validate(new StreamSource(new StringReader(xmlContent)));
    }
}
