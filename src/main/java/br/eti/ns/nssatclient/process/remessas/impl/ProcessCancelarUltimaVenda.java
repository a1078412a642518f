/*
 * Cancels a sale on the SAT device from an input file. The file is moved into the processed
 * folder, parsed into a CFeCanc and checked for required records, then filled with the configured
 * CNPJ and signAC, marshalled to XML, schema-validated and sent. The moved path is kept in
 * fileInProcess so every helper writes its records and messages against the same file. On return
 * code "07000" the returned XML is saved, stored locally, printed and optionally rendered to PDF;
 * other codes only reach the notification helper.
 */
package br.eti.ns.nssatclient.process.remessas.impl;

import br.eti.ns.nscommons.exceptions.FieldNotFoundException;
import br.eti.ns.nscommons.string.NSStringUtils;
import br.eti.ns.nscommons.string.XmlStringUtils;
import br.eti.ns.nscommons.type.TipoImpressora;
import br.eti.ns.nscommons.type.YesNoType;
import br.eti.ns.nscommons.xml.JaxbUtils;
import br.eti.ns.nssatclient.db.NFSe;
import br.eti.ns.nssatclient.files.BackupException;
import br.eti.ns.nssatclient.files.FolderDocumentosUtils;
import br.eti.ns.nssatclient.files.FolderPDFsUtils;
import br.eti.ns.nssatclient.files.FolderProcessadosUtils;
import br.eti.ns.nssatclient.files.SaveCancelException;
import br.eti.ns.nssatclient.files.TxtImpressao;
import br.eti.ns.nssatclient.files.TxtRP;
import br.eti.ns.nssatclient.files.converters.FileConverter;
import br.eti.ns.nssatclient.files.converters.FileConverterFactory;
import br.eti.ns.nssatclient.process.remessas.ProcessRemessas;
import br.eti.ns.nssatclient.process.remessas.ProcessType;
import br.eti.ns.nssatclient.process.remessas.RetornoInfoFacade;
import br.eti.ns.nssatcommons.conf.AppConfiguration;
import br.eti.ns.nssatcommons.conf.Printer;
import br.eti.ns.nssatcommons.conf.Sat;
import br.eti.ns.nssatcommons.device.SATDLLFacade;
import br.eti.ns.nssatcommons.device.SatDLLReturnCancelarUltimaVenda;
import br.eti.ns.nssatcommons.print.SATPrintFacade;
import br.gov.sp.fazenda.CFeTxtRecord;
import br.gov.sp.fazenda.XmlSATValidation;
import br.gov.sp.fazenda.cfeCancelamento.CFeCanc;

import java.io.IOException;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.TimeoutException;

import javax.xml.bind.JAXBException;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.beanio.BeanReaderException;
import org.xml.sax.SAXException;

public class ProcessCancelarUltimaVenda implements ProcessRemessas {

    private static final Logger logger = Logger.getLogger(ProcessCancelarUltimaVenda.class);

    /**
     * Path of the input file after the move to the processed folder; set at the start of
     * processFile and read by each helper that writes return records or messages.
     */
    private Path fileInProcess;

    @Override
    public void processFile(Path path) throws Exception {
        try {
            logger.info("Iniciando processo Cancelar Ultima Venda");
            // Moving first means every later record refers to the file's new location, and the
            // finally block below has that path to move on.
            fileInProcess = FolderProcessadosUtils.moveFileToProcessados(path);

            CFeCanc cFeCanc = null;

            try {
                cFeCanc = convertFileToObject(fileInProcess);
                cFeCanc.validateRequiredInfoFilled();

            } catch (BeanReaderException e) {
                // A parse failure leaves cFeCanc null because the assignment never completed, so
                // the cancel step below is skipped.
                RetornoInfoFacade.createMSGToException(fileInProcess, e);

            } catch (CFeTxtRecord.RequiredRecordNotFilled e) {
                // Parsing succeeded here, so the object must be cleared explicitly to keep a file
                // with a missing record from reaching the SAT.
                cFeCanc = null;
                logger.error(e.getMessage(), e);
                RetornoInfoFacade.createMSGRecord(fileInProcess, "Registro obrigatorio nao informado " + e.recordName);
            }

            if (cFeCanc != null) {
                cancCFe(cFeCanc);
            }

        } finally {
            // Runs whether parsing and cancelling succeeded or failed, so the input is moved on to
            // the concluded folder in both cases.
            if (fileInProcess != null) {
                FolderProcessadosUtils.moveFileToNSConcluidoFolder(fileInProcess);
            }
        }
    }

    /**
     * Config values must be set before marshalling so they appear in the XML, and validation must
     * pass before anything is sent; any exception here, including the device timeout and the
     * schema failure, becomes a message record instead of propagating.
     */
    private void cancCFe(CFeCanc cFeCanc) throws Exception {
        try {
            fillInfoFromConfig(cFeCanc);
            String cfeCancStr = convertCFeToString(cFeCanc);
            validateTNFe(cfeCancStr);
            sendToSAT(cFeCanc, cfeCancStr);
        } catch (Exception e) {
            RetornoInfoFacade.createMSGToException(fileInProcess, e);
        }

    }

    /**
     * The returned string is both what validateTNFe checks and what sendToSAT sends, so both see
     * the same namespace and character stripping.
     */
    protected String convertCFeToString(CFeCanc cFeCanc) throws JAXBException {
        String cfeCancString = JaxbUtils.marshallToString(cFeCanc, false);
        cfeCancString = XmlStringUtils.stripW3OrgNamespace(cfeCancString);
        cfeCancString = NSStringUtils.stripSpecialChars(cfeCancString);
        logger.debug("XML do Cancelamento de CF-e: " + cfeCancString);
        return cfeCancString;
    }

    private void sendToSAT(CFeCanc cFeCanc, String cfeCancStr) throws Exception {
        logger.info("Enviando Cancelamento de CF-e para o SAT");

        String chave = cFeCanc.getInfCFe().getChCanc();

        SatDLLReturnCancelarUltimaVenda satDLLReturn;

        try {
            satDLLReturn = SATDLLFacade.enviarDadosCancelamento(chave, cfeCancStr);

        } catch (TimeoutException e) {
            // The timeout becomes a plain Exception with a readable message, which cancCFe records
            // against the file.
            throw new Exception("Não foi possível comunicar com o SAT. Verifique se o mesmo está ligado e corretamente conectado no computador");
        }

        TxtRP txtRP = TxtRP.fromSatDLLReturnCancelarUltimaVenda(satDLLReturn);
        // The RP record is written before the code is checked, so the device reply reaches the
        // return file on success and on rejection alike.
        RetornoInfoFacade.writeRPRecordInTxt(fileInProcess, txtRP);
        RetornoInfoFacade.writeRPSATRecordInTxtIfExists(fileInProcess, satDLLReturn);

        if (satDLLReturn.getReturnCode().equals("07000")) {
            String cancCFeString = satDLLReturn.getCFe();

            // A non-blank cancel path in the user configuration sends the XML there; a null, empty
            // or whitespace-only one falls back to the Documentos folder.
            if (StringUtils.isNotBlank(AppConfiguration.getUserConfiguration().getCancelPath())) {
                saveXMLFileInSpecificFolder(cancCFeString);
            } else {
                saveXMLFile(cancCFeString);
            }

            logger.info("Salvando XML no banco local");
            NFSe.insert(new NFSe(cancCFeString, true));

            Printer printer = AppConfiguration.getUserConfiguration().getPrinter();
            // The printer returned after loading the input file's print settings replaces the
            // configured one and alone decides the print and PDF steps below.
            printer = TxtImpressao.loadFromTxtAndReplaceConfigValues(fileInProcess, printer);

            if (printer.getPrinterMode() != TipoImpressora.NOT_PRINT) {
                SATPrintFacade.printCancCFeByConfig(cancCFeString, printer);
            }
            if (printer.getSavePDF() == YesNoType.YES) {
                byte[] pdfBytes = SATPrintFacade.printCancCFeInPDFBytes(cancCFeString);
                FolderPDFsUtils.saveCancCFePDF(pdfBytes, cancCFeString);
            }
        } else {
            RetornoInfoFacade.showNotificationIfEnabled(txtRP.xMotivo);
        }
    }

    /**
     * Save failures become a message record and are not rethrown, so the database insert and
     * printing in sendToSAT still run after a failed save.
     */
    private void saveXMLFileInSpecificFolder(String cancCFeString) throws IOException {
        try {
            String cancelFolder = AppConfiguration.getUserConfiguration().getCancelPath();

            logger.info("Salvando arquivo XML na pasta configurada: " + cancelFolder);
            FolderDocumentosUtils.createXmlFileFromCancCFeStringInSpecificFolder(cancCFeString, cancelFolder);

        } catch (BackupException e) {
            RetornoInfoFacade.createMSGRecord(fileInProcess, "O arquivo foi processado com sucesso mas nao foi possivel salvar o backup. Verifique se o caminho configurado esta acessivel pela aplicacao");
        } catch (SaveCancelException e) {
            RetornoInfoFacade.createMSGRecord(fileInProcess, "O arquivo foi processado com sucesso mas nao foi possivel salvar o xml do cancelamento. Verifique se o caminho configurado está acessível pela aplicacao");
        }
    }

    private void saveXMLFile(String cancCFeString) throws JAXBException, FieldNotFoundException, IOException {
        try {
            logger.info("Salvando arquivo XML na pasta Documentos");
            FolderDocumentosUtils.createXmlFileFromCancCFeString(cancCFeString);

        } catch (BackupException e) {
            RetornoInfoFacade.createMSGRecord(fileInProcess, "O arquivo foi processado com sucesso mas nao foi possivel salvar o backup. Verifique se o caminho configurado esta acessivel pela aplicacao");
        }
    }

    /**
     * Overwrites the CNPJ and signAC in the ide group with the SAT configuration's values,
     * whatever the input file held.
     */
    private void fillInfoFromConfig(CFeCanc cFeCanc) {
        logger.info("Adicionando informacoes de configuracao do SAT");
        Sat sat = AppConfiguration.getSat();

        cFeCanc.getInfCFe().getIde().setCNPJ(sat.getShCnpj());
        cFeCanc.getInfCFe().getIde().setSignAC(sat.getSignAC());
    }

    protected void validateTNFe(String cFeString) throws IOException, SAXException, ParserConfigurationException, XmlSATValidation.InvalidSATXmlException {
        logger.info("Validando Cancelamento de CF-e contra Schema XSD");
        String versaoDadosEnt;

        Sat sat = AppConfiguration.getUserConfiguration().getSat();

        // Falls back to the greatest listed layout version when the user configuration sets none.
        if (sat.getVersaoDadosEnt() != null) {
            versaoDadosEnt = sat.getVersaoDadosEnt().getPrettyName();
        } else {
            Sat.VersaoDadosEnt greaterVersion = Sat.VersaoDadosEnt.getGreater();
            logger.warn("Versao de layout do arquivo de dados não configurado. A maior versão disponivel sera utilizada: " + greaterVersion.getPrettyName());
            versaoDadosEnt = greaterVersion.getPrettyName();
        }

        List<String> errors = XmlSATValidation.validateCFeCancAgainstSchema(cFeString, versaoDadosEnt);
        // All schema errors go to the message record before throwing, so the exception only says
        // the cancel was refused while the details stay in the return file.
        if (errors.size() > 0) {
            RetornoInfoFacade.createMSGRecord(fileInProcess, errors);
            throw new XmlSATValidation.InvalidSATXmlException("O Cancelamento de CF-e nao sera emitido pois possui dados invalidos.");
        }

    }

    protected CFeCanc convertFileToObject(Path path) throws Exception {
        FileConverter fileConverter = FileConverterFactory.makeConverter(ProcessType.CANCELAR_ULTIMA_VENDA);
        return (CFeCanc) fileConverter.convert(path);
    }
}
