/*
 * Registers named BeanIO type handlers on a stream builder so that record mappings can refer to
 * them by name. The decimal handlers pass each raw text field to a DFeDecimalFormatter built from
 * a fixed format and an occurrence rule. One more handler turns a print-type digit into a
 * TxtImpressao.PrintType and back. The converters call the inherited createBeanReader on a new
 * instance of this class.
 */
package br.eti.ns.nssatclient.files.converters;

import br.eti.ns.nscommons.beanio.CustomBeanReader;
import br.eti.ns.nscommons.formatter.DFeDecimalFormatter;
import br.eti.ns.nssatclient.files.TxtImpressao;

import org.apache.commons.lang3.StringUtils;
import org.beanio.builder.StreamBuilder;
import org.beanio.types.TypeConversionException;
import org.beanio.types.TypeHandler;

public class SATCustomBeanReader extends CustomBeanReader {

    /**
     * The handler names are the keys the mappings use, so renaming one breaks every field that
     * refers to it. Most formats are registered with BLANK_AS_ZERO under the plain name. Some also
     * get a ZERO_AS_NULL copy under the same name plus "_ZERO_AS_NULL". F2v4 exists only in its
     * ZERO_AS_NULL form.
     */
    public void addTypeHandlers(StreamBuilder builder) {
        //Tipos de campos decimais
        //Decimal F1v4
        builder.addTypeHandler("Decimal_1v4", createDFeDecimalTypeHandler(DFeDecimalFormatter.FORMAT.F1v4, DFeDecimalFormatter.OCCURENCE_TYPE.BLANK_AS_ZERO));
        builder.addTypeHandler("Decimal_1v4_ZERO_AS_NULL", createDFeDecimalTypeHandler(DFeDecimalFormatter.FORMAT.F1v4, DFeDecimalFormatter.OCCURENCE_TYPE.ZERO_AS_NULL));
        //Decimal F11v0_4
        builder.addTypeHandler("Decimal_11v0-4", createDFeDecimalTypeHandler(DFeDecimalFormatter.FORMAT.F11v0_4, DFeDecimalFormatter.OCCURENCE_TYPE.BLANK_AS_ZERO));
        //Decimal F11v0_10
        builder.addTypeHandler("Decimal_11v0-10", createDFeDecimalTypeHandler(DFeDecimalFormatter.FORMAT.F11v0_10, DFeDecimalFormatter.OCCURENCE_TYPE.BLANK_AS_ZERO));
        //Decimal F13v2
        builder.addTypeHandler("Decimal_13v2", createDFeDecimalTypeHandler(DFeDecimalFormatter.FORMAT.F13v2, DFeDecimalFormatter.OCCURENCE_TYPE.BLANK_AS_ZERO));
        builder.addTypeHandler("Decimal_13v2_ZERO_AS_NULL", createDFeDecimalTypeHandler(DFeDecimalFormatter.FORMAT.F13v2, DFeDecimalFormatter.OCCURENCE_TYPE.ZERO_AS_NULL));
        //Decimal F13v3
        builder.addTypeHandler("Decimal_13v3", createDFeDecimalTypeHandler(DFeDecimalFormatter.FORMAT.F13v3, DFeDecimalFormatter.OCCURENCE_TYPE.BLANK_AS_ZERO));
        builder.addTypeHandler("Decimal_13v3_ZERO_AS_NULL", createDFeDecimalTypeHandler(DFeDecimalFormatter.FORMAT.F13v3, DFeDecimalFormatter.OCCURENCE_TYPE.ZERO_AS_NULL));
        //Decimal F3v2
        builder.addTypeHandler("Decimal_3v2", createDFeDecimalTypeHandler(DFeDecimalFormatter.FORMAT.F3v2, DFeDecimalFormatter.OCCURENCE_TYPE.BLANK_AS_ZERO));
        //Decimal F3v2-4
        builder.addTypeHandler("Decimal_3v2-4", createDFeDecimalTypeHandler(DFeDecimalFormatter.FORMAT.F3v2_4, DFeDecimalFormatter.OCCURENCE_TYPE.BLANK_AS_ZERO));
        builder.addTypeHandler("Decimal_3v2-4_ZERO_AS_NULL", createDFeDecimalTypeHandler(DFeDecimalFormatter.FORMAT.F3v2_4, DFeDecimalFormatter.OCCURENCE_TYPE.ZERO_AS_NULL));
        //Decimal F12v0_4
        builder.addTypeHandler("Decimal_12v0-4", createDFeDecimalTypeHandler(DFeDecimalFormatter.FORMAT.F12v0_4, DFeDecimalFormatter.OCCURENCE_TYPE.BLANK_AS_ZERO));
        //Decimal F2v4
        builder.addTypeHandler("Decimal_2v4_ZERO_AS_NULL", createDFeDecimalTypeHandler(DFeDecimalFormatter.FORMAT.F2v4, DFeDecimalFormatter.OCCURENCE_TYPE.ZERO_AS_NULL));
        //Decimal F12v4
        builder.addTypeHandler("Decimal_12v4", createDFeDecimalTypeHandler(DFeDecimalFormatter.FORMAT.F12v4, DFeDecimalFormatter.OCCURENCE_TYPE.BLANK_AS_ZERO));
        builder.addTypeHandler("Decimal_12v4_ZERO_AS_NULL", createDFeDecimalTypeHandler(DFeDecimalFormatter.FORMAT.F12v4, DFeDecimalFormatter.OCCURENCE_TYPE.ZERO_AS_NULL));
        //Decimal F11v4
        builder.addTypeHandler("Decimal_11v4", createDFeDecimalTypeHandler(DFeDecimalFormatter.FORMAT.F11v4, DFeDecimalFormatter.OCCURENCE_TYPE.BLANK_AS_ZERO));
        builder.addTypeHandler("Decimal_11v4_ZERO_AS_NULL", createDFeDecimalTypeHandler(DFeDecimalFormatter.FORMAT.F11v4, DFeDecimalFormatter.OCCURENCE_TYPE.ZERO_AS_NULL));

        // TXTImpressao - Tipo de Impressão
        builder.addTypeHandler("ImpressaoDetalheTypeHandler", createImpressaoDetalheTypeHandler());
    }

    /**
     * parse builds a new formatter on each call and returns its output. getType reports String, so
     * the bean properties hold the formatted decimal as text, not as a number. format writes the
     * value back with toString.
     */
    private TypeHandler createDFeDecimalTypeHandler(final DFeDecimalFormatter.FORMAT format, final DFeDecimalFormatter.OCCURENCE_TYPE occurenceType) {
        return new TypeHandler() {
            public Object parse(String s) throws TypeConversionException {
                return new DFeDecimalFormatter(format, occurenceType).format(s);
            }

            public String format(Object value) {
                return value.toString();
            }

            public Class<?> getType() {
                return String.class;
            }
        };
    }

    /**
     * parse maps a blank value (null, empty or whitespace) to null, "0" to COMPLETE and "1" to
     * ECOLOGIC. Any other text, such as "2" or "X", becomes NOT_PRINT.
     */
    private TypeHandler createImpressaoDetalheTypeHandler() {
        return new TypeHandler() {
            @Override
            public Object parse(String value) throws TypeConversionException {
                if (StringUtils.isBlank(value)) {
                    return null;
                }

                // The isBlank check above means value is never null here, and a string switch on
                // null would throw.
                switch (value) {
                    case "0":
                        return TxtImpressao.PrintType.COMPLETE;
                    case "1":
                        return TxtImpressao.PrintType.ECOLOGIC;
                    default:
                        return TxtImpressao.PrintType.NOT_PRINT;
                }
            }

            @Override
            public String format(Object value) {
                // format mirrors parse, giving null as "", COMPLETE as "0", ECOLOGIC as "1" and
                // anything else as "2". So "X" read in is written back as "2".
                if (value == null) {
                    return "";
                }

                // The cast throws ClassCastException if a value that is not a PrintType reaches
                // this handler.
                TxtImpressao.PrintType type = (TxtImpressao.PrintType) value;
                switch (type) {
                    case COMPLETE: return "0";
                    case ECOLOGIC: return "1";
                    default: return "2";
                }
            }

            @Override
            public Class<?> getType() {
                return TxtImpressao.PrintType.class;
            }
        };
    }

}
