package br.eti.ns.nssatclient.process.remessas.impl;

import br.eti.ns.nssatclient.files.TxtRP;
import br.eti.ns.nssatclient.process.remessas.RetornoInfoFacade;
import br.eti.ns.nssatcommons.device.SATDLLFacade;
import br.eti.ns.nssatcommons.device.SatDLLReturnTestFimAFim;

import java.nio.file.Path;
import java.util.concurrent.TimeoutException;

import org.apache.log4j.Logger;

/**
 * Runs the SAT end-to-end test (TesteFimAFim) with the sale carried by the file in the NOTAFISCAL
 * layout (records after the first line) and writes the RP/RPSAT records. The sale goes through
 * the same conversion and validation as NOTAFISCAL; only the SAT call differs, so the test CF-e
 * is not saved, stored or printed.
 */
public class ProcessTestFimAFim extends ProcessEnviarDadosVenda {

    private static final Logger logger = Logger.getLogger(ProcessTestFimAFim.class);

    @Override
    public void processFile(Path path) throws Exception {
        logger.info("Iniciando o processo TesteFimAFim");
        super.processFile(path);
    }

    @Override
    protected void sendToSAT(String cFeString) throws Exception {
        SatDLLReturnTestFimAFim dllReturn;
        try {
            dllReturn = SATDLLFacade.testeFimAFim(cFeString);
        } catch (TimeoutException e) {
            throw new Exception("Não foi possível comunicar com o SAT. Verifique se o mesmo está ligado e corretamente conectado no computador");
        }
        TxtRP txtRP = TxtRP.fromSatDLLReturnTestFimAFim(dllReturn);
        RetornoInfoFacade.writeRPRecordInTxt(fileInProcess, txtRP);
        RetornoInfoFacade.writeRPSATRecordInTxtIfExists(fileInProcess, dllReturn);
    }
}
