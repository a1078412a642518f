/*
 * Builds BeanIO readers for pipe-delimited text, from a file or any Reader, mapping each line to
 * one of the given record classes. Both createBeanReader overloads build a fresh StreamFactory
 * through createStreamFactory. That factory registers the record classes first, then a set of
 * named type handlers shared by every reader, then the handlers the subclass adds in
 * addTypeHandlers. Record mappings refer to these handlers by name to trim fields, turn blank or
 * zero fields into null, or strip punctuation. Each reader gets an error handler that skips lines
 * matching no record class and rethrows every other read error.
 */
package br.eti.ns.nscommons.beanio;

import br.eti.ns.nscommons.formatter.NumberFormatter;
import br.eti.ns.nscommons.string.NSStringUtils;

import java.io.Reader;
import java.math.BigDecimal;
import java.nio.file.Path;

import org.apache.commons.lang3.StringUtils;
import org.beanio.BeanReader;
import org.beanio.BeanReaderErrorHandler;
import org.beanio.BeanReaderException;
import org.beanio.StreamFactory;
import org.beanio.UnidentifiedRecordException;
import org.beanio.builder.DelimitedParserBuilder;
import org.beanio.builder.StreamBuilder;
import org.beanio.types.StringTypeHandler;
import org.beanio.types.TypeConversionException;
import org.beanio.types.TypeHandler;

/**
 * Subclasses supply only addTypeHandlers; the delimiter, the record registration and the common
 * handlers are fixed here.
 */
public abstract class CustomBeanReader {

    /**
     * readerName names both the stream definition and the reader, so the factory's lookup by that
     * name finds the stream just defined. A new factory is built on every call, so addTypeHandlers
     * runs once for each reader created.
     */
    public BeanReader createBeanReader(Path file, String readerName, Class... recordClasses) {
        StreamFactory factory = createStreamFactory(readerName, recordClasses);
        BeanReader reader = factory.createReader(readerName, file.toFile());
        setUnidentifiedRecordErrorHandler(reader);
        return reader;
    }

    /**
     * Same steps as the Path overload, reading from the given Reader instead of a file.
     */
    public BeanReader createBeanReader(Reader readerString, String readerName, Class... recordClasses) {
        StreamFactory factory = createStreamFactory(readerName, recordClasses);
        BeanReader reader = factory.createReader(readerName, readerString);
        setUnidentifiedRecordErrorHandler(reader);
        return reader;
    }

    /**
     * Runs after the common handlers are registered, once per reader built; implementations add
     * their own handlers to the same builder.
     */
    public abstract void addTypeHandlers(StreamBuilder builder);

    /**
     * Record classes are added in array order. With the '|' delimiter, a line "a|b|c" splits into
     * three fields.
     */
    private StreamFactory createStreamFactory(String readerName, Class[] recordClasses) {
        StreamBuilder builder = new StreamBuilder(readerName)
                .format("delimited")
                .parser(new DelimitedParserBuilder('|'));

        for (Class recordClass : recordClasses) {
            builder.addRecord(recordClass);
        }

        addCommonsTypeHandlers(builder);
        addTypeHandlers(builder);

        StreamFactory factory = StreamFactory.newInstance();
        factory.define(builder);
        return factory;
    }

    private void setUnidentifiedRecordErrorHandler(BeanReader reader) {
        reader.setErrorHandler(new BeanReaderErrorHandler() {
            @Override
            public void handleError(BeanReaderException bre) throws Exception {
                // Compares exact classes, so only UnidentifiedRecordException itself is swallowed
                // and reading moves on to the next line. Its subclasses and every other read error
                // are rethrown to the caller.
                if (bre.getClass() != UnidentifiedRecordException.class) {
                    throw bre;
                }
            }
        });
    }

    /**
     * Registers the handlers shared by all readers under fixed names that record mappings refer
     * to.
     */
    private void addCommonsTypeHandlers(final StreamBuilder builder) {
        final StringTypeHandler stringTypeHandler = new StringTypeHandler();
        // Trims first and then maps an empty result to null, so "  " reads as null and " ab "
        // reads as "ab".
        stringTypeHandler.setNullIfEmpty(true);
        stringTypeHandler.setTrim(true);
        builder.addTypeHandler("TrimStringNullIfBlank", stringTypeHandler);

        final StringTypeHandler stringTypeHandlerTrim = new StringTypeHandler();
        // Trims but keeps an all-blank field as the empty string instead of null.
        stringTypeHandlerTrim.setNullIfEmpty(false);
        stringTypeHandlerTrim.setTrim(true);
        builder.addTypeHandler("TrimString", stringTypeHandlerTrim);

        builder.addTypeHandler("BooleanToZeroOrOne", createBooleanToZeroOrOneHandler());

        builder.addTypeHandler("NullIfZeroNumber", createNullIfZeroNumberHandler());

        builder.addTypeHandler("FoneSpecialCharsStrip", createFoneSpecialCharsStripHandler());

        builder.addTypeHandler("CnpjCpfSpecialCharsStrip", createCnpjCpfSpecialCharsStripHandler());

        builder.addTypeHandler("CepSpecialCharsStrip", createCepSpecialCharsStripHandler());

        builder.addTypeHandler("IntegerNumberString", createIntegerNumberStringHandler());
    }

    /**
     * Reads a number field as text and keeps it only when it is positive.
     */
    private TypeHandler createNullIfZeroNumberHandler() {
        return new TypeHandler() {
            @Override
            public Object parse(String value) throws TypeConversionException {
                if (!StringUtils.isBlank(value)) {
                    // The text is normalized by NumberFormatter before BigDecimal parses it. Zero,
                    // negative values and blank input all read as null. A positive value reads as
                    // the normalized text, not as a BigDecimal.
                    value = NumberFormatter.convertStringValueToNumberFormat(value);
                    BigDecimal bd = new BigDecimal(value);
                    if (bd.doubleValue() > 0d) {
                        return value;
                    }
                }
                return null;
            }

            @Override
            public String format(Object value) {
                return value.toString();
            }

            @Override
            public Class<?> getType() {
                return String.class;
            }
        };
    }

    /**
     * Maps flag fields between the text "1" or "0" and a Boolean.
     */
    private TypeHandler createBooleanToZeroOrOneHandler() {
        return new TypeHandler() {

            @Override
            public Object parse(String value) throws TypeConversionException {
                if (StringUtils.isBlank(value)) {
                    return null;
                }
                // Only the exact text "1" gives true. "0", "2" and " 1" (not blank, but with a
                // leading space) all give false.
                return value.matches("[1]");
            }

            @Override
            public String format(Object value) {
                if (value == null) {
                    return "";
                }

                // Writing casts the value to Boolean, so true is written as "1", false as "0" and
                // null as an empty field.
                Boolean valueInBoolean = (Boolean) value;

                if (valueInBoolean) {
                    return "1";
                } else {
                    return "0";
                }

            }

            @Override
            public Class<?> getType() {
                return Boolean.class;
            }
        };
    }

    /**
     * Reads a phone field with special characters removed by NSStringUtils. Blank input, or input
     * left blank after stripping, reads as null; values are written as their text.
     */
    private TypeHandler createFoneSpecialCharsStripHandler() {
        return new TypeHandler() {

            @Override
            public Object parse(String s) throws TypeConversionException {
                if (StringUtils.isBlank(s)) {
                    return null;
                }

                String strWithoutSpecials = NSStringUtils.stripSpecialCharsFromPhone(s);

                if (StringUtils.isNotBlank(strWithoutSpecials)) {
                    return strWithoutSpecials;
                }

                return null;
            }

            @Override
            public String format(Object o) {
                if (o == null) {
                    return "";
                }

                return o.toString();
            }

            @Override
            public Class<?> getType() {
                return String.class;
            }
        };
    }

    /**
     * Same shape as the phone handler, stripping with the CNPJ/CPF rules of NSStringUtils instead.
     */
    private TypeHandler createCnpjCpfSpecialCharsStripHandler() {
        return new TypeHandler() {

            @Override
            public Object parse(String s) throws TypeConversionException {
                if (StringUtils.isBlank(s)) {
                    return null;
                }

                String strWithoutSpecials = NSStringUtils.stripSpecialCharsFromCnpjCpf(s);

                if (StringUtils.isNotBlank(strWithoutSpecials)) {
                    return strWithoutSpecials;
                }

                return null;
            }

            @Override
            public String format(Object o) {
                if (o == null) {
                    return "";
                }

                return o.toString();
            }

            @Override
            public Class<?> getType() {
                return String.class;
            }
        };
    }

    /**
     * Same shape as the phone handler, removing the CEP mask through NSStringUtils instead.
     */
    private TypeHandler createCepSpecialCharsStripHandler() {
        return new TypeHandler() {

            @Override
            public Object parse(String s) throws TypeConversionException {
                if (StringUtils.isBlank(s)) {
                    return null;
                }

                String strWithoutSpecials = NSStringUtils.stripMaskFromCep(s);

                if (StringUtils.isNotBlank(strWithoutSpecials)) {
                    return strWithoutSpecials;
                }

                return null;
            }

            @Override
            public String format(Object o) {
                if (o == null) {
                    return "";
                }

                return o.toString();
            }

            @Override
            public Class<?> getType() {
                return String.class;
            }
        };
    }

    /**
     * Normalizes an integer field through Integer.parseInt, so "007" reads as "7" and "-05" reads
     * as "-5". Text that is not a plain int, including text with surrounding spaces or a value
     * outside the int range, makes parseInt throw NumberFormatException.
     */
    private TypeHandler createIntegerNumberStringHandler() {
        return new TypeHandler() {

            @Override
            public String parse(String s) throws TypeConversionException {
                if (StringUtils.isBlank(s)) {
                    return null;
                }

                return String.valueOf(Integer.parseInt(s));
            }

            @Override
            public String format(Object o) {
                if (o == null) {
                    return "";
                }

                return o.toString();
            }

            @Override
            public Class<?> getType() {
                return String.class;
            }
        };
    }

}
