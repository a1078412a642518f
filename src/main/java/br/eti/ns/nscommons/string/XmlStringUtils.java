package br.eti.ns.nscommons.string;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class XmlStringUtils {

    /**
     * Prefixed namespace declarations of w3.org namespaces, such as the xmlns:xsi and xmlns:xs
     * that JAXB writes on the root element.
     */
    private static final Pattern W3_ORG_NAMESPACE = Pattern.compile("\\s+xmlns:[\\w.-]+=\"http://www\\.w3\\.org/[^\"]*\"");

    /**
     * Content of the first element with this name: its text, or its inner XML when it has child
     * elements, so calls can be nested, e.g. getFieldValue(getFieldValue(xml, "emit"), "CNPJ").
     * An empty element gives "". Returns null when there is no such element or the xml is null.
     */
    public static String getFieldValue(String xml, String field) {
        if (xml == null) {
            return null;
        }

        Matcher matcher = Pattern.compile("<" + Pattern.quote(field) + "(?:\\s[^>]*?)?(?:/>|>(.*?)</" + Pattern.quote(field) + "\\s*>)", Pattern.DOTALL).matcher(xml);
        if (!matcher.find()) {
            return null;
        }
        return matcher.group(1) == null ? "" : matcher.group(1);
    }

    /**
     * Removes the w3.org namespace declarations from the XML, leaving everything else as it is.
     */
    public static String stripW3OrgNamespace(String xml) {
        return W3_ORG_NAMESPACE.matcher(xml).replaceAll("");
    }
}
