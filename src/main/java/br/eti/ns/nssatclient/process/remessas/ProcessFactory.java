/*
 * Maps an input file to the processor that handles it. The Path overload reads a type tag from the
 * file's first line. The String overload turns that tag into a ProcessType, and the enum overload
 * creates a new processor instance for that type on every call. Unknown tags and unknown types end
 * in ProcessNotSupportedException.
 */
package br.eti.ns.nssatclient.process.remessas;

import br.eti.ns.nssatclient.process.remessas.impl.ProcessCancelarUltimaVenda;
import br.eti.ns.nssatclient.process.remessas.impl.ProcessConsultarSAT;
import br.eti.ns.nssatclient.process.remessas.impl.ProcessConsultarStatusOperacional;
import br.eti.ns.nssatclient.process.remessas.impl.ProcessEnviarDadosVenda;
import br.eti.ns.nssatclient.process.remessas.impl.ProcessEnviarDadosVendaXml;
import br.eti.ns.nssatclient.process.remessas.impl.ProcessExtrairLogs;
import br.eti.ns.nssatclient.process.remessas.impl.ProcessReimpressao;
import br.eti.ns.nssatclient.process.remessas.impl.ProcessTestFimAFim;
import br.eti.ns.nssatclient.process.remessas.impl.ProcessUpdateApp;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

public class ProcessFactory {


	public static ProcessRemessas makeProcesso(ProcessType processType) throws IOException, ProcessNotSupportedException {
		// Each of the nine ProcessType constants has a case, so default is reached only by a
		// constant added to the enum without a case. A null processType fails in the switch itself
		// with a NullPointerException.
		switch (processType) {
			case ENVIAR_DADOS_VENDA:
				return new ProcessEnviarDadosVenda();
			case ENVIAR_DADOS_VENDA_XML:
				return new ProcessEnviarDadosVendaXml();
			case CANCELAR_ULTIMA_VENDA:
				return new ProcessCancelarUltimaVenda();
			case CONSULTAR_SAT:
				return new ProcessConsultarSAT();
			case TESTE_FIM_A_FIM:
				return new ProcessTestFimAFim();
			case CONSULTAR_STATUS_OPERACIONAL:
				return new ProcessConsultarStatusOperacional();
			case EXTRAIR_LOGS:
				return new ProcessExtrairLogs();
			case ATUALIZA_APP:
				return new ProcessUpdateApp();
			case REIMPRESSAO:
				return new ProcessReimpressao();
			default:
				throw new ProcessNotSupportedException("O arquivo é de um tipo nao reconhecido. (" + processType + ")");
		}
	}

	public static ProcessRemessas makeProcesso(Path path) throws IOException, ProcessNotSupportedException {
		String tipoArquivo = getTypeFromTxt(path);
		return makeProcesso(tipoArquivo);
	}

	public static ProcessRemessas makeProcesso(String tipoArquivo) throws IOException, ProcessNotSupportedException {

		// Tags must match exactly, including case. A first line of "NOTAFISCAL|..." gives the tag
		// NOTAFISCAL and so a ProcessEnviarDadosVenda. EVENTO maps to CANCELAR_ULTIMA_VENDA and
		// REIMPRIME maps to REIMPRESSAO.
		if ("NOTAFISCAL".equals(tipoArquivo))
			return makeProcesso(ProcessType.ENVIAR_DADOS_VENDA);
		else if ("NOTAFISCALXML".equals(tipoArquivo))
			return makeProcesso(ProcessType.ENVIAR_DADOS_VENDA_XML);
		else if ("EVENTO".equals(tipoArquivo))
			return makeProcesso(ProcessType.CANCELAR_ULTIMA_VENDA);
		else if ("CONSULTARSAT".equals(tipoArquivo))
			return makeProcesso(ProcessType.CONSULTAR_SAT);
		else if ("TESTEFIMAFIM".equals(tipoArquivo))
			return makeProcesso(ProcessType.TESTE_FIM_A_FIM);
		else if ("CONSULTARSTATUSOPERACIONAL".equals(tipoArquivo))
			return makeProcesso(ProcessType.CONSULTAR_STATUS_OPERACIONAL);
		else if ("EXTRAIRLOGS".equals(tipoArquivo))
			return makeProcesso(ProcessType.EXTRAIR_LOGS);
		else if ("ATUALIZAAPP".equals(tipoArquivo))
			return makeProcesso(ProcessType.ATUALIZA_APP);
		else if ("REIMPRIME".equals(tipoArquivo))
			return makeProcesso(ProcessType.REIMPRESSAO);

		// Also reached for the null and empty tags that getTypeFromTxt returns for an empty file
		// or a first line without a pipe. Calling equals on a literal does not throw for null.
		throw new ProcessNotSupportedException("Processo '" + tipoArquivo + "' e de um tipo nao conhecido.");
	}

	/**
	 * Reads only the first line, decoded as UTF-8, and returns the text before its first pipe.
	 */
	private static String getTypeFromTxt(Path path) throws IOException {
		try (FileInputStream fi = new FileInputStream(path.toString())) {
			try (InputStreamReader reader = new InputStreamReader(fi, "UTF8")) {
				try (BufferedReader in = new BufferedReader(reader)) {
					final String UTF8_BOM = "\uFEFF";
					String firstLine = in.readLine();
					if (firstLine == null)
						return null;
					// readLine keeps a leading byte-order mark as the character U+FEFF. Without
					// this step the mark would prefix the tag and stop it from matching.
					if (firstLine.startsWith(UTF8_BOM))
						firstLine = firstLine.substring(1);
					// A first line without a pipe gives the empty string, which no tag matches;
					// "CONSULTARSAT|x|y" gives CONSULTARSAT.
					if (firstLine.indexOf("|") > -1)
						return firstLine.substring(0, firstLine.indexOf("|"));
					return "";
				}
			}
		}
	}

	public static void testSupplier(boolean log, Supplier<String> sup) {
		if (log) {
			System.out.println(sup.get());
		}
	}

	public static void testConsumer(boolean log, Consumer<String> consumer) {
		if (log) {
			consumer.accept("Fulano");
		}
	}

	public static void testFunction(Function<String, Integer> function) {
		String name = "Fulano";
		System.out.println(function.apply(name));
	}

	public static void testPredicate(Predicate<String> predicate) {
		String name = "Fulano";
		System.out.println(predicate.test(name));
	}

	public static void main(String[] args) {
		testPredicate(s -> s.length() > 0);
	}
}
