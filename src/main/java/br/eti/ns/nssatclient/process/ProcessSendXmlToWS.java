/*
 * Uploads the stored SAT XML records to the NS cloud web service and deletes them locally once the
 * service accepts them. sendXmls loads every NFSe row. processXmlsList then sends them in a single
 * request, or in successive batches of at most ten when there are more. Each request encrypts
 * every XML and marks it as a sale or a cancellation, and any reply whose code is not 1 becomes an
 * exception. Every failure ends the run in sendXmls, which logs it and shows a notification if
 * notifications are enabled.
 */
package br.eti.ns.nssatclient.process;

import br.eti.ns.cloud.ArrayOfSat;
import br.eti.ns.cloud.NsSatDocumentSaveStub;
import br.eti.ns.cloud.Retorno;
import br.eti.ns.cloud.Sat;
import br.eti.ns.cloud.SatSave;
import br.eti.ns.cloud.SatSaveDocument;
import br.eti.ns.nscommons.security.AESNFCeCryptFacade;
import br.eti.ns.nssatclient.db.NFSe;
import br.eti.ns.nssatclient.process.remessas.RetornoInfoFacade;

import java.sql.SQLException;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.log4j.Logger;

public class ProcessSendXmlToWS {
	/**
	 * Batch size per request; 23 pending rows, for example, go out as batches of 10, 10 and 3.
	 */
	private static final int MAX_XMLS_PER_REQUEST = 10;

	private static final Logger logger = Logger.getLogger(ProcessSendXmlToWS.class);

	public void sendXmls() {
		logger.info("Iniciando envio de XMLs para WS");
		try {
			List<NFSe> nfSeList = NFSe.listAll();
			if (nfSeList.isEmpty()) {
				logger.info("Nenhum XML para envio");
				return;
			}
			logger.info("Xmls encontrados para envio: " + nfSeList.size());
			processXmlsList(nfSeList);
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			RetornoInfoFacade.showNotificationIfEnabled("Não foi possível enviar os XMLs para o WebService. " +
					"Por favor verifique os logs da aplicação para identificar o problema.");
		} finally {
			logger.info("Envio de XMLs para WS finalizado");
		}
	}

	private void processXmlsList(List<NFSe> nfSeList) throws Exception {
		// Lists of ten or fewer skip batching, and deletion runs only after sendXmlsToWS returns
		// without throwing.
		if (nfSeList.size() > MAX_XMLS_PER_REQUEST)
			divideXmlsInPacksAndSend(nfSeList);
		else {
			sendXmlsToWS(nfSeList);
			deleteXmlsFromDB(nfSeList);
		}
	}

	private void divideXmlsInPacksAndSend(List<NFSe> nfSeList) throws Exception {
		do {
			List<NFSe> subList = nfSeList.subList(0, nfSeList.size() > MAX_XMLS_PER_REQUEST ? MAX_XMLS_PER_REQUEST :
					nfSeList.size());
			sendXmlsToWS(subList);
			// Deletion follows the send, so an exception from the request or a response code
			// other than 1 leaves that batch and the rest in the database for the next run.
			deleteXmlsFromDB(subList);
			// Removes the sent batch from the list so that the next pass starts at the following
			// rows.
			nfSeList.removeAll(subList);
		} while (!nfSeList.isEmpty());
	}

	private void sendXmlsToWS(List<NFSe> nfSeList) throws Exception {
		SatSave satSave = new SatSave();
		satSave.setDocumentos(new ArrayOfSat());
		for (NFSe nfSe : nfSeList) {
			Sat sat = new Sat();
			sat.setDocumento(AESNFCeCryptFacade.encrypt(nfSe.xml));
			// Type 2 marks a cancellation document and type 1 marks any other document.
			sat.setTipo(nfSe.isCancelation ? 2 : 1);
			satSave.getDocumentos().addSat(sat);
		}

		SatSaveDocument satSaveDocument = new SatSaveDocument();
		satSaveDocument.setRequisicao(satSave);

		NsSatDocumentSaveStub satDocumentSaveStub = new NsSatDocumentSaveStub();
		Retorno response = satDocumentSaveStub.satSaveDocument(satSaveDocument).getSatSaveDocumentResult();

		final String msg = "Resposta do servidor: " + response.getDescricao();
		// A code of 1 is the only accepted reply; any other code becomes an exception that carries
		// the server's description.
		if (response.getCodigo() != 1)
			throw new Exception(msg);
		else
			logger.info(msg);
	}

	private void deleteXmlsFromDB(List<NFSe> nfSeList) throws SQLException, ClassNotFoundException {
		// Only the ids of the batch are passed to NFSe.delete.
		NFSe.delete(nfSeList.stream().map(nfSe -> nfSe.id).collect(Collectors.toList()));
	}
}
