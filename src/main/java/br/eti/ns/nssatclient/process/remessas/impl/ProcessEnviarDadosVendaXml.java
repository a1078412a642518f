/*
 * Reads the request as XML instead of using the factory converter: the text from the first <CFe>
 * through the first </CFe> is cut out and unmarshalled. All later steps come from the parent
 * class.
 */
package br.eti.ns.nssatclient.process.remessas.impl;

import br.eti.ns.nscommons.xml.JaxbUtils;
import br.gov.sp.fazenda.cfeRecepcao.CFe;

import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.log4j.Logger;

public class ProcessEnviarDadosVendaXml extends ProcessEnviarDadosVenda {

    private static final Logger logger = Logger.getLogger(ProcessEnviarDadosVendaXml.class);

    @Override
    protected CFe convertFileToObject(Path path) throws Exception {
        logger.info("Transformando arquivo XML em objeto");
        String xmlContent = new String(Files.readAllBytes(path));
        int cfeBeginIndex = xmlContent.indexOf("<CFe>");
        // Adding 6, the length of "</CFe>", keeps the closing tag inside the substring.
        int cfeEndIndex = xmlContent.indexOf("</CFe>")+6;
        xmlContent = xmlContent.substring(cfeBeginIndex, cfeEndIndex);
        return JaxbUtils.unmarshallString(xmlContent, CFe.class);
    }
}
