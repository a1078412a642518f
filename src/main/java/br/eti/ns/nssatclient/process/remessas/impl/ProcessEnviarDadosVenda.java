/*
 * Turns one sale request file into an issued CF-e. processFile moves the file into the processed
 * folder and converts it to a CFe object. issueCFe then fills values from configuration, marshals
 * and checks the XML against the schema, and sends it to the SAT device. On return code 06000 the
 * XML returned by the SAT is backed up, stored in the local database and printed, and the license
 * is checked. Most failures become MSG records in the return file for fileInProcess rather than
 * exceptions. The two static flags are shared by every instance in the JVM, so the license check
 * and the shutdown request persist across files.
 */
package br.eti.ns.nssatclient.process.remessas.impl;

import br.eti.ns.nscommons.exceptions.FieldNotFoundException;
import br.eti.ns.nscommons.string.NSStringUtils;
import br.eti.ns.nscommons.string.XmlStringUtils;
import br.eti.ns.nscommons.type.YesNoType;
import br.eti.ns.nscommons.xml.JaxbUtils;
import br.eti.ns.nssatclient.db.NFSe;
import br.eti.ns.nssatclient.files.BackupException;
import br.eti.ns.nssatclient.files.FolderDocumentosUtils;
import br.eti.ns.nssatclient.files.FolderPDFsUtils;
import br.eti.ns.nssatclient.files.FolderProcessadosUtils;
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
import br.eti.ns.nssatcommons.device.SatDLLReturnEnviarDadosVenda;
import br.eti.ns.nssatcommons.print.SATPrintFacade;
import br.eti.ns.nsvalidalicenca.NSLicense;
import br.eti.ns.nsvalidalicenca.cloud.NSLicenseCreator;
import br.gov.sp.fazenda.CFeTxtRecord;
import br.gov.sp.fazenda.XmlSATValidation;
import br.gov.sp.fazenda.cfeRecepcao.CFe;

import java.io.IOException;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.TimeoutException;

import javax.xml.bind.JAXBException;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.Logger;
import org.beanio.BeanReaderException;
import org.xml.sax.SAXException;

/**
 * Subclasses replace only convertFileToObject; the protected steps after it are shared.
 */
public class ProcessEnviarDadosVenda implements ProcessRemessas {

    private static final Logger logger = Logger.getLogger(ProcessEnviarDadosVenda.class);

    /**
     * Set by processFile before any other step, because every RetornoInfoFacade call writes
     * against this path, so one instance can handle only one file at a time.
     */
    protected Path fileInProcess;
    private static boolean licenseAlreadyValidated = false;
    /**
     * Set only by blockLicense and read in the finally block of processFile, so the current file
     * is moved to the concluded folder before the JVM exits.
     */
    private static boolean closeApplicationAfterProcess = false;

    @Override
    public void processFile(Path path) throws Exception {
        try {
            logger.info("Iniciando processo Enviar Dados Venda");
            // All later records refer to the moved copy, not to the path passed in.
            fileInProcess = FolderProcessadosUtils.moveFileToProcessados(path);
            CFe cFe = null;
            // These two conversion errors are reported and leave cFe null, so nothing is sent; any
            // other exception escapes processFile after the finally block runs.
            try {
                cFe = convertFileToObject(fileInProcess);
            } catch (CFeTxtRecord.RequiredRecordNotFilled e){
                logger.error(e.getMessage(), e);
                RetornoInfoFacade.createMSGRecord(fileInProcess, "Registro obrigatorio nao informado "+e.recordName);
            } catch (BeanReaderException e) {
                RetornoInfoFacade.createMSGToException(fileInProcess, e);
            }
            if(cFe != null){
                issueCFe(cFe);
            }
        } finally {
           // Runs even when conversion throws, so a file never stays in the processed folder.
           if(fileInProcess != null){
               FolderProcessadosUtils.moveFileToNSConcluidoFolder(fileInProcess);
           }
            if (closeApplicationAfterProcess) {
                logger.warn("Aplicacao será encerrada pois foi bloqueada");
                // Ends the whole JVM, not just this process, and does so only after a license
                // block.
                System.exit(0);
            }
        }
    }

    /**
     * Order matters: the layout version must be filled before marshalling and validation, and
     * validation must pass before sending; any exception is turned into an MSG record and not
     * rethrown.
     */
    protected void issueCFe(CFe cFe) throws Exception {
        try {
            fillInfoFromConfig(cFe);
            String cFeString = convertCFeToString(cFe);
            // Reads the version back from the CFe, which fillInfoFromConfig has just set.
            validateTNFe(cFeString, cFe.getInfCFe().getVersaoDadosEnt());
            sendToSAT(cFeString);
        } catch (Exception ex){
            RetornoInfoFacade.createMSGToException(fileInProcess, ex);
        }
    }

    protected void sendToSAT(String cFeString) throws Exception {
        logger.info("Enviando CF-e para o SAT");
        SatDLLReturnEnviarDadosVenda satDLLReturn;
        try {
            satDLLReturn = SATDLLFacade.enviarDadosVenda(cFeString);
        } catch (TimeoutException e) {
            throw new Exception("Não foi possível comunicar com o SAT. Verifique se o mesmo está ligado e corretamente conectado no computador");
        }
        // The RP records are written whatever the return code is.
        TxtRP txtRP = TxtRP.fromSatDLLReturnEnviarDadosVenda(satDLLReturn);
        RetornoInfoFacade.writeRPRecordInTxt(fileInProcess, txtRP);
        RetornoInfoFacade.writeRPSATRecordInTxtIfExists(fileInProcess, satDLLReturn);

        if (satDLLReturn.getReturnCode().equals("06000")) {
            // The CF-e returned by the SAT is what gets saved and printed, not the string that was
            // sent.
            String cfeString = satDLLReturn.getCFe();
            saveXMLFile(cfeString);

            logger.info("Salvando XML no banco local");
            NFSe.insert(new NFSe(cfeString, false));

            Printer printer = AppConfiguration.getUserConfiguration().getPrinter();
            printer = TxtImpressao.loadFromTxtAndReplaceConfigValues(fileInProcess, printer); // verifica se possui os dados de impressão no txt importado e atualiza o objeto printer
            // Print or PDF failures are recorded but do not undo the XML backup or the database
            // insert, and they still let the license check run.
            try {
                SATPrintFacade.printCFeByConfig(cfeString, printer);
                if(printer.getSavePDF() == YesNoType.YES){
                    byte[] pdfBytes = SATPrintFacade.printCFeInPDFBytes(cfeString, printer);
                    FolderPDFsUtils.saveCFePDF(pdfBytes, cfeString);
                }
            } catch (Exception e) {
                RetornoInfoFacade.createMSGToException(fileInProcess, e);
            }
            validateLicense(cfeString);
        } else {
            // Any return code other than 06000 only raises the xMotivo notification after the RP
            // records.
            RetornoInfoFacade.showNotificationIfEnabled(txtRP.xMotivo);
        }
    }

    /**
     * Runs its checks only for the first CF-e handled in the JVM. When tpAmb is "1" the license
     * must be in PRODUCTION status; otherwise the emitter CNPJ must equal the configured
     * contribuinte CNPJ. The flag is set after either outcome, but if an exception escapes first
     * it stays false and the next file is checked again.
     */
    private void validateLicense(String cfeString) throws Exception {
        if (!licenseAlreadyValidated) {
            NSLicense nsLicense = AppConfiguration.getUserConfiguration().getLicenseObject();
            if ("1".equals(XmlStringUtils.getFieldValue(cfeString, "tpAmb"))) {
                if (nsLicense.getStatus() != NSLicense.Status.PRODUCTION) {
                    blockLicense(nsLicense, "A aplicação e a licença deste CNPJ foram bloqueadas pois o CF-e foi autorizado em produção e a licença está em homologação. Por favor, atualize a licença deste CNPJ para produção no Painel da Exemplo Software para continuar utilizando a aplicação.");
                }
            } else {
                // The search is narrowed to the emit element first because the ide block also
                // carries a CNPJ, which fillInfoFromConfig sets to the software house CNPJ.
                String cnpjEmit = XmlStringUtils.getFieldValue(cfeString, "emit");
                cnpjEmit = XmlStringUtils.getFieldValue(cnpjEmit, "CNPJ");
                if (!cnpjEmit.equals(AppConfiguration.getSat().getContribuinteCnpj())) {
                    blockLicense(nsLicense, "A aplicação e a licença configurada foram bloqueadas pois o CF-e foi autorizado com um CNPJ diferente do configurado na aplicação.");
                }
            }
            licenseAlreadyValidated = true;
        }
    }

    /**
     * Writes the local block first: the configuration is saved with a BLOCKED license before the
     * remote call. If the remote call throws, the local block persists, but the shutdown flag is
     * not set for this file.
     */
    private void blockLicense(NSLicense nsLicense, String message) throws Exception {
        // Keeps the expiration and last update dates and changes only the status.
        NSLicense nsLicenseBlocked = new NSLicense(NSLicense.Status.BLOCKED, nsLicense.expirationDate, nsLicense.lastUpdate);
        AppConfiguration.getUserConfiguration().setLicense(nsLicenseBlocked.toAESCrypt());
        AppConfiguration.saveConfigurationToXmlFile();
        NSLicenseCreator.blockLicense(AppConfiguration.getSat().getContribuinteCnpj(), 24);
        RetornoInfoFacade.createMSGRecord(fileInProcess, message);
        closeApplicationAfterProcess = true;
    }

    /**
     * Only a failed backup is swallowed and reported, so the database insert and printing still
     * happen; other exceptions propagate up to issueCFe.
     */
    private void saveXMLFile(String cfeString) throws JAXBException, FieldNotFoundException, IOException, BackupException {
        try {
            logger.info("Salvando arquivo XML na pasta Documentos");
            FolderDocumentosUtils.createXmlFileFromCFeString(cfeString);
        } catch (BackupException e) {
            RetornoInfoFacade.createMSGRecord(fileInProcess, "O arquivo foi processado com sucesso mas nao foi possivel salvar o backup. Verifique se o caminho configurado esta acessivel pela aplicacao");
        }
    }

    /**
     * Overwrites the layout version, the ide CNPJ and signAC with configured values, so whatever
     * the input file held for them is replaced.
     */
    private void fillInfoFromConfig(CFe cFe) {
        logger.info("Adicionando informacoes de configuracao");
        Sat sat = AppConfiguration.getUserConfiguration().getSat();
        if(sat.getVersaoDadosEnt() != null){
            cFe.getInfCFe().setVersaoDadosEnt(sat.getVersaoDadosEnt().getPrettyName());
        } else {
            // With no version configured, the greatest one available is used, and the same value
            // is later passed to schema validation.
            Sat.VersaoDadosEnt greaterVersion = Sat.VersaoDadosEnt.getGreater();
            logger.warn("Versao de layout do arquivo de dados não configurado. A maior versão disponivel sera utilizada: "+greaterVersion.getPrettyName());
            cFe.getInfCFe().setVersaoDadosEnt(greaterVersion.getPrettyName());
        }
        cFe.getInfCFe().getIde().setCNPJ(sat.getShCnpj());
        cFe.getInfCFe().getIde().setSignAC(sat.getSignAC());
    }

    /**
     * The namespace and special characters are stripped before validation, so the schema check
     * sees exactly the string that is sent.
     */
    protected String convertCFeToString(CFe cFe) throws JAXBException {
        String cFeString = JaxbUtils.marshallToString(cFe, false);
        cFeString = XmlStringUtils.stripW3OrgNamespace(cFeString);
        cFeString = NSStringUtils.stripSpecialChars(cFeString);
        logger.debug("XML da CF-e: "+cFeString);
        return cFeString;
    }

    protected void validateTNFe(String cFeString, String versaoDadosEnt) throws IOException, SAXException, ParserConfigurationException, XmlSATValidation.InvalidSATXmlException {
        logger.info("Validando CF-e contra Schema XSD");
        List<String> errors = XmlSATValidation.validateXmlAgainstSchema(cFeString, versaoDadosEnt);
        // All schema errors are written together, and the exception then stops issueCFe before
        // sendToSAT; issueCFe also records the exception message.
        if(errors.size() > 0){
            RetornoInfoFacade.createMSGRecord(fileInProcess, errors);
            throw new XmlSATValidation.InvalidSATXmlException("O CF-e nao sera emitido pois possui dados invalidos.");
        }
    }

    /**
     * The converter comes from the factory for ENVIAR_DADOS_VENDA; the XML variant overrides this
     * method.
     */
    protected CFe convertFileToObject(Path path) throws Exception {
        FileConverter fileConverter = FileConverterFactory.makeConverter(ProcessType.ENVIAR_DADOS_VENDA);
        return (CFe) fileConverter.convert(path);
    }
}
