/*
 * Handles a log extraction request. The file is moved and read. If it has any lines, the SAT log
 * is requested and the RP records are written. On return code 15000, a text made of a timestamp
 * header and the log is written. It is appended to the file named in a B record on the second line
 * if one is given, or otherwise written as a message in the return file. Exceptions are converted
 * into MSG records, and the file is always moved to the concluded folder.
 */
package br.eti.ns.nssatclient.process.remessas.impl;

import br.eti.ns.nscommons.exceptions.FieldNotFoundException;
import br.eti.ns.nscommons.formatter.DateFormatter;
import br.eti.ns.nssatclient.files.BackupException;
import br.eti.ns.nssatclient.files.FolderProcessadosUtils;
import br.eti.ns.nssatclient.files.TxtMSG;
import br.eti.ns.nssatclient.files.TxtRP;
import br.eti.ns.nssatclient.process.remessas.ProcessRemessas;
import br.eti.ns.nssatclient.process.remessas.RetornoInfoFacade;
import br.eti.ns.nssatcommons.device.SATDLLFacade;
import br.eti.ns.nssatcommons.device.SatDLLReturnExtrairLogs;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.text.ParseException;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

import javax.xml.bind.JAXBException;

import org.apache.log4j.Logger;

public class ProcessExtrairLogs implements ProcessRemessas {

    private static final Logger logger = Logger.getLogger(ProcessConsultarSAT.class);

    private Path fileInProcess;

    @Override
    public void processFile(Path path) throws Exception {
        try {
            fileInProcess = FolderProcessadosUtils.moveFileToProcessados(path);
            logger.info("Iniciando o processo ExtrairLogs");
            // The first line is never inspected; only whether lines exist and what the second line
            // holds matter.
            List<String> fileLines = Files.readAllLines(fileInProcess);
            processLines(fileLines);
        } catch (IOException e) {
            logger.error(e.getMessage(), e);
            String msg = String.format("Nao foi possivel escrever o log no diretorio informado '%1s'. Motivo: %1s", e.getMessage(), e.getClass());
            RetornoInfoFacade.createMSGRecord(fileInProcess, msg);
        } catch (Exception e) {
            // Skipped when no moved file is known to write the message against.
            if(fileInProcess != null){
                RetornoInfoFacade.createMSGToException(fileInProcess, e);
            }
        } finally {
            if(fileInProcess != null){
                FolderProcessadosUtils.moveFileToNSConcluidoFolder(fileInProcess);
            }
        }
    }

    private void processLines(List<String> fileLines) throws IOException, InterruptedException, ExecutionException, TimeoutException, JAXBException, BackupException, FieldNotFoundException, ParseException {
        // An empty file produces only a message; the SAT is not called and no RP record is
        // written.
        if(fileLines.isEmpty()){
            RetornoInfoFacade.createMSGRecord(fileInProcess, "Arquivo com conteudo invalido");
        } else {
            SatDLLReturnExtrairLogs dllReturn = SATDLLFacade.extrairLogs();
            TxtRP txtRP = TxtRP.fromSatDLLReturn(dllReturn);
            RetornoInfoFacade.writeRPRecordInTxt(fileInProcess, txtRP);
            RetornoInfoFacade.writeRPSATRecordInTxtIfExists(fileInProcess, dllReturn);

            // Any other return code leaves only the RP records.
            if (dllReturn.getReturnCode().equals("15000")) {
                StringBuilder log = createLogContent(dllReturn);
                Path logFilePath = getFileLogPathIfFilled(fileLines);
                if (logFilePath != null) {
                    // CREATE makes the file when it is absent, and APPEND adds to it otherwise, so
                    // repeated extractions accumulate in one file.
                    Files.write(logFilePath, log.toString().getBytes(), StandardOpenOption.APPEND, StandardOpenOption.CREATE);
                } else {
                    TxtMSG.writeMessageToTxt(fileInProcess, log.toString());
                }
            }
        }
    }

    // Checa se a segunda linha e um registro B com o caminho do arquivo de log
    private Path getFileLogPathIfFilled(List<String> fileLines) throws IOException {
        // Example: a second line "B|logs/sat.txt" splits into ["B", "logs/sat.txt"], and that path
        // is returned. "B" or "B|" splits into one element, because trailing empty strings are
        // dropped with limit 0, so a warning and a message are written and null is returned.
        if (fileLines.size() > 1) {
            String[] linePath = fileLines.get(1).split("\\|", 0);
            if ("B".equalsIgnoreCase(linePath[0])) {
                if(linePath.length > 1){
                    Path logFilePath = Paths.get(linePath[1]);
                    // A bare file name has no parent and resolves against the working directory,
                    // so no directories are created for it.
                    if (logFilePath.getParent() != null) {
                        Files.createDirectories(logFilePath.getParent());
                    }
                    return logFilePath;
                } else {
                    String msg = "Regitro B informado sem caminho valido para o arquivo";
                    logger.warn(msg);
                    RetornoInfoFacade.createMSGRecord(fileInProcess, msg);
                }
            }
        }
        return null;
    }

    private StringBuilder createLogContent(SatDLLReturnExtrairLogs dllReturn) throws ParseException {
        // Example layout: "Log extraido em <date>", then CRLF, then the log text returned by the
        // SAT.
        return new StringBuilder("Log extraido em ")
                .append(DateFormatter.dateToBRFormat(GregorianCalendar.getInstance().getTime()))
                .append("\r\n")
                .append(dllReturn.getLog());
    }
}
