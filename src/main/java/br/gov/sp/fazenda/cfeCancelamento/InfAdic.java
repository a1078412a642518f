package br.gov.sp.fazenda.cfeCancelamento;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * infAdic - Informacoes adicionais do cancelamento, filled by the SAT. Not read by the application.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "obsFisco"
})
public class InfAdic {

    protected List<ObsFisco> obsFisco;
}
