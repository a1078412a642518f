package br.eti.ns.nscommons.dfe.consultacadastro;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * One infCad entry of InfCons. No field of it is read, so none is bound.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
public class InfCad {
}
