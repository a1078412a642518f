/**
 * Makes the NFe portal fiscal namespace the default, unprefixed namespace for every element in
 * this package.
 */
@XmlSchema(namespace = "http://www.portalfiscal.inf.br/nfe", xmlns = @XmlNs(prefix = "", namespaceURI = "http://www.portalfiscal.inf.br/nfe"), elementFormDefault = XmlNsForm.QUALIFIED)
package br.eti.ns.nscommons.dfe.consultacadastro;

import javax.xml.bind.annotation.XmlNs;
import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
