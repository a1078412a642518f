/*
 * Queries the SAT's operational status. The input file is moved into the processed folder and
 * read; an empty file gets an invalid-content message without contacting the device. Otherwise the
 * device reply becomes an RP record, and on return code "10000" fields from index 5 onward are
 * joined as NAME:value pairs into its linkQrCode field. The RP and RPSAT records are then written,
 * and a finally block moves the file to the concluded folder.
 */
package br.eti.ns.nssatclient.process.remessas.impl;

import br.eti.ns.nssatclient.files.FolderProcessadosUtils;
import br.eti.ns.nssatclient.files.TxtRP;
import br.eti.ns.nssatclient.process.remessas.ProcessRemessas;
import br.eti.ns.nssatclient.process.remessas.RetornoInfoFacade;
import br.eti.ns.nssatcommons.device.SATDLLFacade;
import br.eti.ns.nssatcommons.device.SatDLLReturn;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.TimeoutException;

import org.apache.log4j.Logger;

public class ProcessConsultarStatusOperacional implements ProcessRemessas {

    private static final Logger logger = Logger.getLogger(ProcessConsultarStatusOperacional.class);

    private Path fileInProcess;

    @Override
    public void processFile(Path path) throws Exception {
        try {
            fileInProcess = FolderProcessadosUtils.moveFileToProcessados(path);
            logger.info("Iniciando o processo ConsultaStatusOperacional");

            // Only whether the file has lines is checked; their content is not used.
            List<String> fileLines = Files.readAllLines(fileInProcess);

            processLines(fileLines);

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

    private void processLines(List<String> fileLines) throws Exception {
        if (fileLines.isEmpty()) {
            RetornoInfoFacade.createMSGRecord(fileInProcess, "Arquivo com conteudo invalido");
            return;
        }

        SatDLLReturn dllReturn;

        try {
            dllReturn = SATDLLFacade.consultarStatusOperacional();

        } catch (TimeoutException e) {
            // Rethrown as a plain Exception so the catch in processFile writes this message as the
            // file's message record.
            throw new Exception("Não foi possível comunicar com o SAT. Verifique se o mesmo está ligado e corretamente conectado no computador");
        }

        TxtRP txtRP = TxtRP.fromSatDLLReturn(dllReturn);

        if (dllReturn.getReturnCode().equals("10000")) {
            StringBuilder infoStr = new StringBuilder();

            // the status values start at field index 5
            for (int i = 5; i < dllReturn.getFields().length; i++) {
                // Example: a reply with 8 fields yields "NSERIE:a; TIPO_LAN:b; LAN_IP:c; " for
                // fields 5 to 7, each pair ending in a semicolon and a space.
                infoStr.append(getConfigFieldNamed(i)).append(":").append(dllReturn.getField(i)).append("; ");
            }
            // The status text is carried in linkQrCode, so it reaches the return file through the
            // same RP writer as the other records.
            txtRP.linkQrCode = infoStr.toString();
        }

        RetornoInfoFacade.writeRPRecordInTxt(fileInProcess, txtRP);
        RetornoInfoFacade.writeRPSATRecordInTxtIfExists(fileInProcess, dllReturn);
    }

    /**
     * Maps a reply field index to its label; indices 5 to 27 have names, and any other index, such
     * as 28 in a longer reply, gets CAMPO_DESCONHECIDO.
     */
    private String getConfigFieldNamed(int fieldIndex) {
        switch (fieldIndex) {
            case 5:
                return "NSERIE";
            case 6:
                return "TIPO_LAN";
            case 7:
                return "LAN_IP";
            case 8:
                return "LAN_MAC";
            case 9:
                return "LAN_MASK";
            case 10:
                return "LAN_GW";
            case 11:
                return "LAN_DNS_1";
            case 12:
                return "LAN_DNS_2";
            case 13:
                return "STATUS_LAN";
            case 14:
                return "NIVEL_BATERIA";
            case 15:
                return "MT_TOTAL";
            case 16:
                return "MT_USADA";
            case 17:
                return "DH_ATUAL";
            case 18:
                return "VER_SB";
            case 19:
                return "VER_LAYOUT";
            case 20:
                return "ULTIMO_CF-E-SAT";
            case 21:
                return "LISTA_INICIAL";
            case 22:
                return "LISTA_FINAL";
            case 23:
                return "DH_CFe";
            case 24:
                return "DH_ULTIMA";
            case 25:
                return "CERT_EMISSAO";
            case 26:
                return "CERT_VENCIMENTO";
            case 27:
                return "ESTADO_OPERACAO";
        }
        return "CAMPO_DESCONHECIDO";
    }

}
