/*
 * Reports processing results and errors. It writes message and return records into a result text
 * file, and repeats messages in a warning dialog when the user has notifications turned on.
 */
package br.eti.ns.nssatclient.process.remessas;

import br.eti.ns.nscommons.type.YesNoType;
import br.eti.ns.nscommons.ui.SimpleDialogs;
import br.eti.ns.nssatclient.files.TxtMSG;
import br.eti.ns.nssatclient.files.TxtRP;
import br.eti.ns.nssatclient.files.TxtRPSAT;
import br.eti.ns.nssatcommons.conf.AppConfiguration;
import br.eti.ns.nssatcommons.device.SatDLLReturn;

import java.io.IOException;
import java.nio.file.Path;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

public class RetornoInfoFacade {

	private static final Logger logger = Logger.getLogger(RetornoInfoFacade.class);

	public static void createMSGToException(Path txtFile, Exception e) throws IOException {
		final String message = e.getMessage();
		logger.error(message, e);
		// A blank message, as with an exception thrown without one, is replaced by a text that
		// names the first stack frame where the error arose.
		if (StringUtils.isNotBlank(message))
			createMSGRecord(txtFile, message);
		else
			createMSGRecord(txtFile, "Houve um erro durante o processamento deste arquivo. O erro ocorreu em " +
					e.getStackTrace()[0]);
	}

	public static void createMSGRecord(Path txtFile, String message) throws IOException {
		TxtMSG.writeMessageToTxt(txtFile, message);
		showNotificationIfEnabled(message);
	}

	public static void createMSGRecord(Path txtFile, List<String> messages) throws IOException {
		StringBuilder messageStr = new StringBuilder();
		// Each message is written to the file as its own record, but the notification joins them
		// all with CRLF into a single dialog.
		for (String message : messages) {
			messageStr.append(message).append("\r\n");
			TxtMSG.writeMessageToTxt(txtFile, message);
		}
		showNotificationIfEnabled(messageStr.toString());
	}

	public static void writeRPRecordInTxt(Path txtFile, TxtRP txtRP) throws IOException {
		txtRP.writeToTxt(txtFile);
	}

	public static void writeRPSATRecordInTxtIfExists(Path txtFile, SatDLLReturn satDLLReturn) throws IOException {
		final TxtRPSAT txtRPSAT = TxtRPSAT.fromDLLReturn(satDLLReturn);
		// When fromDLLReturn returns null, nothing is written and no notification is shown.
		if (txtRPSAT != null) {
			txtRPSAT.writeToTxt(txtFile);
			showNotificationIfEnabled(satDLLReturn.getMensSefaz());
		}
	}

	public static void showNotificationIfEnabled(String mens) {
		// The dialog is shown only when the user configuration's showNotifications setting is YES;
		// any other value shows nothing.
		if (AppConfiguration.getUserConfiguration().getShowNotifications() == YesNoType.YES)
			SimpleDialogs.showWarningDialogAsync("NSSAT Client", mens);
	}
}
