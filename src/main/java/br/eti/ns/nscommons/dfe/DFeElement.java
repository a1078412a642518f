/*
 * Runtime annotation placed on a field or method to describe a DFe document element: its name,
 * data type, format, allowed values and length limits. DFeErrorsSchemaUtils turns this description
 * into fill-in guidance. A length limit of 0 means no limit on that side.
 */
package br.eti.ns.nscommons.dfe;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.FIELD, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface DFeElement {

    public String name();

    public DataType dataType();

    public String format() default "";

    public int minLenght() default 0;

    public int maxLenght() default 0;

    public int decimalPlaces() default 0;

    public String[] allowedValues() default {};

    public boolean required() default false;

    public boolean isGroup() default false;

    public enum DataType {

        NUMERIC,
        DATE,
        CARACTER;
    }
}
