/*
 * Decides at startup whether the client may keep running under its NS license, and stores the
 * accepted license in AppConfiguration.nsLicense. It first asks the web service for the license of
 * the configured contributor CNPJ. A license from there is saved encrypted into the configuration
 * XML and is rejected only if it is blocked. When the service yields nothing, the check falls back
 * to the locally saved copy and adds an expiry check with a weekend grace period. Each rejection
 * shows a dialog and ends the JVM with System.exit(0) instead of returning an error.
 */
package br.eti.ns.nssatclient.process;

import br.eti.ns.nscommons.formatter.DateFormatter;
import br.eti.ns.nscommons.string.NSStringUtils;
import br.eti.ns.nscommons.ui.SimpleDialogs;
import br.eti.ns.nssatcommons.conf.AppConfiguration;
import br.eti.ns.nsvalidalicenca.NSLicense;
import br.eti.ns.nsvalidalicenca.cloud.NSLicenseCreator;

import java.text.ParseException;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

public class ProcessValidateLicense {
	private static final Logger logger = Logger.getLogger(ProcessValidateLicense.class);

	public void validateLicense() {
		logger.info("Iniciando o processo de validacao de licenca");
		try {
			NSLicense nsLicense = getNSLicenseFromWS();
			// A null here means the service call failed for some reason other than a missing
			// license, because a missing license has already exited.
			if (nsLicense != null)
				processNSLicenseFromWS(nsLicense);
			else {
				logger.warn("Nao foi possivel carregar a licenca do WS. Carregando licenca do arquivo de configuracoes");
				String localLicense = AppConfiguration.getUserConfiguration().getLicense();
				if (StringUtils.isNotBlank(localLicense)) {
					// The local value has the form that saveNSLicenseToConfigXml stores: AES text
					// produced by toAESCrypt.
					nsLicense = NSLicenseCreator.fromAESCrypt(localLicense);
					processNSLicenseFromLocal(nsLicense);
				} else {
					SimpleDialogs.showWarningDialog("NS SAT", "O Client NSSAT será encerrado pois não foi " +
							"possível atualizar a licença e não existe licença local para validação.");
					System.exit(0);
				}
			}
			logger.info("Licenca validada com sucesso");
			// nsLicense is non-null here, because each branch that would leave it null calls
			// System.exit.
			logger.debug("Situacao da licenca: " + nsLicense.getStatus().name());
			logger.debug("Expiracao da licenca: " + DateFormatter.dateToBRFormat(nsLicense.getExpirationDate()));

			// The field is set only after all checks pass, so other code that reads it sees an
			// accepted license.
			AppConfiguration.nsLicense = nsLicense;
		} catch (IllegalArgumentException e) {
			logger.error(e.getMessage(), e);
			SimpleDialogs.showWarningDialog("NS SAT", "O Client NSSAT será encerrado pois não foi possível " +
					"atualizar a licença e a licença local está corrompida.");
			System.exit(0);
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			SimpleDialogs.showWarningDialog("NS SAT", "O Client NSSAT será encerrado devido a um erro " +
					"desconhecido na validação de licença.");
			System.exit(0);
		}
	}

	private NSLicense getNSLicenseFromWS() {
		try {
			return NSLicenseCreator.fromWS(AppConfiguration.getUserConfiguration().getSat().getContribuinteCnpj(), 24);
		} catch (NSLicenseCreator.LoadLicenseFromWSException e) {
			logger.error(e.getMessage(), e);
			// The message is compared after stripSpecialChars and lower-casing. A missing license
			// exits here, while other service errors fall through to the local copy.
			if (NSStringUtils.stripSpecialChars(e.getMessage()).toLowerCase().contains("licenca nao localizada")) {
				SimpleDialogs.showWarningDialog("NS SAT", String.format("O Client NSSAT será encerrado " +
						"pois não foi possível encontrar licença de uso no Painel para o CNPJ de contribuinte " +
						"cadastrado (%1s).", AppConfiguration.getSat().getContribuinteCnpj()));
				System.exit(0);
			}
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}
		return null;
	}

	private void processNSLicenseFromWS(NSLicense nsLicense) throws Exception {
		saveNSLicenseToConfigXml(nsLicense);
		// The license is saved before this check, so a blocked status is also stored locally.
		if (nsLicense.getStatus() == NSLicense.Status.BLOCKED) {
			SimpleDialogs.showWarningDialog("NS SAT", "O Client NSSAT " +
					"será encerrado pois esta licença está bloqueada.");
			System.exit(0);
		}
	}

	private void saveNSLicenseToConfigXml(NSLicense nsLicense) throws Exception {
		AppConfiguration.getUserConfiguration().setLicense(nsLicense.toAESCrypt());
		AppConfiguration.saveConfigurationToXmlFile();
	}

	private void processNSLicenseFromLocal(NSLicense nsLicense) throws ParseException {
		if (isLicenseExpired(nsLicense)) {
			String vencto = DateFormatter.dateToFormat(nsLicense.getExpirationDate(), "dd/MM/YYY");
			String msg = "O Client NSSAT será encerrado pois não foi possível " +
					"atualizar as informações da licença e a licença local está vencida desde " + vencto + ".";
			logger.warn(msg);
			SimpleDialogs.showWarningDialog("NS SAT", msg);
			System.exit(0);
		} else if (nsLicense.getStatus() == NSLicense.Status.BLOCKED) {
			SimpleDialogs.showWarningDialog("NS SAT", "O Client NSSAT " +
					"será encerrado pois esta licença está bloqueada.");
			System.exit(0);
		}
	}

	private boolean isLicenseExpired(NSLicense nsLicense) {
		// On weekdays any expiry fails the check. On Saturday or Sunday, up to three expired days
		// pass with a warning: getExpiredDays() of 2 on a Sunday shows the warning and returns
		// false, while 4 returns true.
		if (nsLicense.isExpired()) {
			if (!isWeekend())
				return true;
			else if (nsLicense.getExpiredDays() > 3)
				return true;
			else
				SimpleDialogs.showWarningDialog("NS SAT", "A licença deste Client NSSAT está vencida. " +
						"A aplicação funcionará normalmente somente até o próxima dia útil.");
		}
		return false;
	}

	private boolean isWeekend() {
		int dayOfWeek = GregorianCalendar.getInstance().get(Calendar.DAY_OF_WEEK);
		return dayOfWeek == Calendar.SUNDAY || dayOfWeek == Calendar.SATURDAY;
	}
}
