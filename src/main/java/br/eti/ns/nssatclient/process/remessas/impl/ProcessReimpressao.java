/*
 * Reprints stored CF-e documents. The request is read, trying UTF-8 and then ISO-8859-1, and is
 * then moved. Each line starting with "A|" gives a key. The key is looked up as AD<key>.xml in the
 * Documentos folder and printed as a sale, or as ADC<key>.xml and printed as a cancellation. Each
 * line's errors are recorded separately, so one bad line does not stop the rest, and the file
 * always ends in the concluded folder.
 */
package br.eti.ns.nssatclient.process.remessas.impl;

import br.eti.ns.nscommons.files.FilesUtils;
import br.eti.ns.nssatclient.files.FolderProcessadosUtils;
import br.eti.ns.nssatclient.process.remessas.ProcessRemessas;
import br.eti.ns.nssatclient.process.remessas.RetornoInfoFacade;
import br.eti.ns.nssatcommons.conf.AppConfiguration;
import br.eti.ns.nssatcommons.conf.Printer;
import br.eti.ns.nssatcommons.print.SATPrintFacade;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import org.apache.log4j.Logger;

public class ProcessReimpressao implements ProcessRemessas {

    private static final Logger logger = Logger.getLogger(ProcessReimpressao.class);
    Path fileInProcess = null;

    @Override
    public void processFile(Path path) throws Exception {
        try {
            // The lines are read from the original path, before the move.
            List<String> txtLines = FilesUtils.readAllLinesTryingCharsets(path, new Charset[]{StandardCharsets.UTF_8, StandardCharsets.ISO_8859_1});
            fileInProcess = FolderProcessadosUtils.moveFileToProcessados(path);
            processTxtLines(txtLines);
        } catch (Exception ex){
            RetornoInfoFacade.createMSGToException(fileInProcess, ex);
        } finally {
            if(fileInProcess != null){
                FolderProcessadosUtils.moveFileToNSConcluidoFolder(fileInProcess);
            }
        }
    }

    private void processTxtLines(List<String> txtLines) throws IOException {
        for (String txtLine : txtLines) {
            try {
                // Lines with any other prefix are ignored.
                if (txtLine.startsWith("A|")) { // chave
                    String[] lineArray = txtLine.split("\\|");
                    // "A|123" yields key "123"; a bare "A|" splits into one element, and the
                    // resulting index error is recorded as a message for that line.
                    String chave = lineArray[1];
                    if(!tryPrintByLocalXml(chave)){
                        RetornoInfoFacade.createMSGRecord(fileInProcess,"Nao foi possivel reimprimir pois o XML da CFe solicitado nao esta presente na pasta Documentos");
                    }
                }
            } catch (Exception e) {
                RetornoInfoFacade.createMSGToException(fileInProcess, e);
            }
        }
    }

    private boolean tryPrintByLocalXml(String chave) throws Exception {
        // The sale file is tried first, so if both AD123.xml and ADC123.xml exist, only the sale
        // is printed.
        Path xmlLocalPath = Paths.get(AppConfiguration.getPathDocumentos(), "AD"+chave+".xml");
        if (Files.exists(xmlLocalPath)) {
            String xmlContent = new String(Files.readAllBytes(xmlLocalPath), StandardCharsets.UTF_8);
            printCFe(xmlContent);
            return true;
        }
        xmlLocalPath = Paths.get(AppConfiguration.getPathDocumentos(), "ADC"+chave+".xml");
        if (Files.exists(xmlLocalPath)) {
            String xmlContent = new String(Files.readAllBytes(xmlLocalPath), StandardCharsets.UTF_8);
            printCancCFe(xmlContent);
            return true;
        }
        return false;
    }

    private void printCFe(String xmlContent) throws Exception {
        // The printer comes only from user configuration; the request file cannot override it.
        Printer printer = AppConfiguration.getUserConfiguration().getPrinter();
        SATPrintFacade.printCFeByConfig(xmlContent, printer);
    }

    private void printCancCFe(String xmlContent) throws Exception {
        Printer printer = AppConfiguration.getUserConfiguration().getPrinter();
        SATPrintFacade.printCancCFeByConfig(xmlContent, printer);
    }
}
