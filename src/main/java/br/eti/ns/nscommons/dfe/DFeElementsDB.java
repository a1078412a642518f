/*
 * Looks up DFeElement metadata by element name.
 */
package br.eti.ns.nscommons.dfe;

public interface DFeElementsDB {

    DFeElement getDFeElement(final String dFeElementName);

}
