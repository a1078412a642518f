package br.eti.ns.nssatclient.process.remessas.impl;

import br.eti.ns.nscommons.string.NSStringUtils;
import br.eti.ns.nscommons.string.XmlStringUtils;
import br.eti.ns.nscommons.xml.JaxbUtils;
import br.eti.ns.nssatclient.files.FolderProcessadosUtils;
import br.eti.ns.nssatclient.files.TxtRP;
import br.eti.ns.nssatclient.files.converters.FileConverter;
import br.eti.ns.nssatclient.files.converters.FileConverterFactory;
import br.eti.ns.nssatclient.process.remessas.ProcessRemessas;
import br.eti.ns.nssatclient.process.remessas.ProcessType;
import br.eti.ns.nssatclient.process.remessas.RetornoInfoFacade;
import br.eti.ns.nssatcommons.conf.AppConfiguration;
import br.eti.ns.nssatcommons.conf.Sat;
import br.eti.ns.nssatcommons.device.SATDLLFacade;
import br.eti.ns.nssatcommons.device.SatDLLReturnTestFimAFim;
import br.gov.sp.fazenda.CFeTxtRecord;
import br.gov.sp.fazenda.XmlSATValidation;
import br.gov.sp.fazenda.cfeRecepcao.CFe;

import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.TimeoutException;

import org.apache.log4j.Logger;

/**
 * Runs the SAT end-to-end test (TesteFimAFim) with the sale carried by the file in the NOTAFISCAL
 * layout (records after the first line) and writes the RP/RPSAT records. The test CF-e is not
 * saved, stored or printed.
 */
public class ProcessTestFimAFim implements ProcessRemessas {

    private static final Logger logger = Logger.getLogger(ProcessTestFimAFim.class);

    private Path fileInProcess;

    @Override
    public void processFile(Path path) throws Exception {
        try {
            fileInProcess = FolderProcessadosUtils.moveFileToProcessados(path);
            logger.info("Iniciando o processo TesteFimAFim");

            FileConverter fileConverter = FileConverterFactory.makeConverter(ProcessType.ENVIAR_DADOS_VENDA);
            CFe cFe = (CFe) fileConverter.convert(fileInProcess);
            String cFeString = convertCFeToString(fillInfoFromConfig(cFe));

            List<String> errors = XmlSATValidation.validateXmlAgainstSchema(cFeString, cFe.getInfCFe().getVersaoDadosEnt());
            if (errors.size() > 0) {
                RetornoInfoFacade.createMSGRecord(fileInProcess, errors);
                throw new XmlSATValidation.InvalidSATXmlException("O teste fim a fim nao sera executado pois o CF-e possui dados invalidos.");
            }

            SatDLLReturnTestFimAFim dllReturn;
            try {
                dllReturn = SATDLLFacade.testeFimAFim(cFeString);
            } catch (TimeoutException e) {
                throw new Exception("Não foi possível comunicar com o SAT. Verifique se o mesmo está ligado e corretamente conectado no computador");
            }

            TxtRP txtRP = TxtRP.fromSatDLLReturnTestFimAFim(dllReturn);
            RetornoInfoFacade.writeRPRecordInTxt(fileInProcess, txtRP);
            RetornoInfoFacade.writeRPSATRecordInTxtIfExists(fileInProcess, dllReturn);

        } catch (CFeTxtRecord.RequiredRecordNotFilled e) {
            logger.error(e.getMessage(), e);
            RetornoInfoFacade.createMSGRecord(fileInProcess, "Registro obrigatorio nao informado " + e.recordName);
        } catch (Exception e) {
            if (fileInProcess != null) {
                RetornoInfoFacade.createMSGToException(fileInProcess, e);
            }
        } finally {
            if (fileInProcess != null) {
                FolderProcessadosUtils.moveFileToNSConcluidoFolder(fileInProcess);
            }
        }
    }

    private CFe fillInfoFromConfig(CFe cFe) {
        Sat sat = AppConfiguration.getUserConfiguration().getSat();
        Sat.VersaoDadosEnt versaoDadosEnt = sat.getVersaoDadosEnt() != null ? sat.getVersaoDadosEnt() : Sat.VersaoDadosEnt.getGreater();
        cFe.getInfCFe().setVersaoDadosEnt(versaoDadosEnt.getPrettyName());
        cFe.getInfCFe().getIde().setCNPJ(sat.getShCnpj());
        cFe.getInfCFe().getIde().setSignAC(sat.getSignAC());
        return cFe;
    }

    private String convertCFeToString(CFe cFe) throws Exception {
        String cFeString = JaxbUtils.marshallToString(cFe, false);
        cFeString = XmlStringUtils.stripW3OrgNamespace(cFeString);
        cFeString = NSStringUtils.stripSpecialChars(cFeString);
        logger.debug("XML do teste fim a fim: " + cFeString);
        return cFeString;
    }
}
