package br.eti.ns.nscommons.beanio;

import br.eti.ns.nscommons.formatter.NumberFormatter;
import br.eti.ns.nscommons.string.NSStringUtils;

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

public abstract class CustomBeanReader {

    public BeanReader createBeanReader(Path file, String readerName, Class... recordClasses) {
        // Fields are split on '|'; each record class maps one kind of line.
        StreamBuilder builder = new StreamBuilder(readerName)
                .format("delimited")
                .parser(new DelimitedParserBuilder('|'));

        for (Class recordClass : recordClasses) {
            builder.addRecord(recordClass);
        }

        // The common handlers are registered before the subclass adds its own, so records can
        // refer to either set by name.
        addCommonsTypeHandlers(builder);

        addTypeHandlers(builder);

        StreamFactory factory = StreamFactory.newInstance();

        factory.define(builder);

        BeanReader reader = factory.createReader(readerName, file.toFile());

        // Only exactly UnidentifiedRecordException is swallowed, so lines matching no record class
        // are skipped; subclasses of it and every other error are rethrown.
        reader.setErrorHandler(new BeanReaderErrorHandler() {

            @Override
            public void handleError(BeanReaderException bre) throws Exception {
                if (bre.getClass() != UnidentifiedRecordException.class) {
                    throw bre;
                }
            }
        });

        return reader;
    }

    public abstract void addTypeHandlers(StreamBuilder builder);

    private void addCommonsTypeHandlers(StreamBuilder builder) {
        StringTypeHandler stringTypeHandler = new StringTypeHandler();
        // Trims, then turns an empty result into null, so a whitespace-only field reads as null.
        stringTypeHandler.setNullIfEmpty(true);
        stringTypeHandler.setTrim(true);
        builder.addTypeHandler("TrimStringNullIfBlank", stringTypeHandler);

        StringTypeHandler stringTypeHandlerTrim = new StringTypeHandler();
        // Trims but keeps an empty result as "", unlike TrimStringNullIfBlank.
        stringTypeHandlerTrim.setNullIfEmpty(false);
        stringTypeHandlerTrim.setTrim(true);
        builder.addTypeHandler("TrimString", stringTypeHandlerTrim);

        builder.addTypeHandler("BooleanToZeroOrOne", createBooleanToZeroOrOneHandler());

        builder.addTypeHandler("NullIfZeroNumber", createNullIfZeroNumberHandler());

        builder.addTypeHandler("FoneSpecialCharsStrip", createFoneSpecialCharsStripHandler());

        builder.addTypeHandler("CnpjCpfSpecialCharsStrip", createCnpjCpfSpecialCharsStripHandler());

        builder.addTypeHandler("IntegerNumberString", createIntegerNumberStringHandler());

    }

    /**
     * Parses to the normalized string, not a BigDecimal; blank, zero or negative input yields
     * null.
     */
    private TypeHandler createNullIfZeroNumberHandler() {
        return new TypeHandler() {
            @Override
            public Object parse(String value) throws TypeConversionException {
                if (!StringUtils.isBlank(value)) {
                    value = NumberFormatter.convertStringValueToNumberFormat(value);
                    BigDecimal bd = new BigDecimal(value);
                    // Compared as a double, so any value above zero is kept, e.g. "0.01" is kept
                    // while "0" becomes null.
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
     * Parsing accepts only the whole string "1" as true: "1" gives true, "0" or "01" gives false,
     * blank gives null. Formatting writes 1, 0, or "" for null.
     */
    private TypeHandler createBooleanToZeroOrOneHandler() {
        return new TypeHandler() {
            @Override
            public Object parse(String value) throws TypeConversionException {
                if (StringUtils.isBlank(value)) {
                    return null;
                }
                return value.matches("[1]");
            }

            @Override
            public String format(Object value) {
                if (value == null) {
                    return "";
                } else {
                    Boolean valueInBoolean = (Boolean) value;
                    if (valueInBoolean) {
                        return "1";
                    } else {
                        return "0";
                    }
                }
            }

            @Override
            public Class<?> getType() {
                return Boolean.class;
            }
        };
    }

    private TypeHandler createFoneSpecialCharsStripHandler() {
        return new TypeHandler() {
            @Override
            public Object parse(String s) throws TypeConversionException {
                if (StringUtils.isBlank(s)) {
                    return null;
                }
                return NSStringUtils.stripSpecialCharsFromPhone(s);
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

    private TypeHandler createCnpjCpfSpecialCharsStripHandler() {
        return new TypeHandler() {
            @Override
            public Object parse(String s) throws TypeConversionException {
                if (StringUtils.isBlank(s)) {
                    return null;
                }
                return NSStringUtils.stripSpecialCharsFromCnpjCpf(s);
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
     * Drops leading zeros, e.g. "007" becomes "7". Text with spaces or non-digits, or a number
     * outside the int range, throws NumberFormatException from Integer.parseInt.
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
