/*
 * Queries the SAT device: the input file is moved into the processed folder, the device reply
 * becomes an RP record written against the moved file, and a finally block moves the file to the
 * concluded folder.
 */
package br.eti.ns.nssatclient.process.remessas.impl;

import br.eti.ns.nssatclient.files.FolderProcessadosUtils;
import br.eti.ns.nssatclient.files.TxtRP;
import br.eti.ns.nssatclient.process.remessas.ProcessRemessas;
import br.eti.ns.nssatclient.process.remessas.RetornoInfoFacade;
import br.eti.ns.nssatcommons.device.SATDLLFacade;
import br.eti.ns.nssatcommons.device.SatDLLReturn;

import java.nio.file.Path;
import java.util.concurrent.TimeoutException;

import org.apache.log4j.Logger;

public class ProcessConsultarSAT implements ProcessRemessas {

    private static final Logger logger = Logger.getLogger(ProcessConsultarSAT.class);

    private Path fileInProcess;

    @Override
    public void processFile(Path path) throws Exception {
        try {
            fileInProcess = FolderProcessadosUtils.moveFileToProcessados(path);
            logger.info("Iniciando o processo ConsultarSAT");

            SatDLLReturn dllReturn = SATDLLFacade.consultarSAT();
            TxtRP txtRP = TxtRP.fromSatDLLReturn(dllReturn);
            RetornoInfoFacade.writeRPRecordInTxt(fileInProcess, txtRP);
        } catch (TimeoutException e) {
            // A device timeout gets its own readable message; other failures are recorded from the
            // exception.
            RetornoInfoFacade.createMSGRecord(fileInProcess, "Não foi possível comunicar com o SAT. Verifique se o mesmo está ligado e corretamente conectado no computador");
        } catch (Exception e) {
            // Guarded so no message is written when there is no moved path to write it against.
            if (fileInProcess != null) {
                RetornoInfoFacade.createMSGToException(fileInProcess, e);
            }
        } finally {
            if (fileInProcess != null) {
                FolderProcessadosUtils.moveFileToNSConcluidoFolder(fileInProcess);
            }
        }

    }
}
