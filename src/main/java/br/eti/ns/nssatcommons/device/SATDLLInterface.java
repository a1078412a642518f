/*
 * Declares the native SAT functions that JNA binds by method name to the exports of the loaded
 * library. Java int and String are passed as C int and char pointer, and the library's reply comes
 * back as a String. Every function takes the session number first, and all but ConsultarSAT also
 * take the activation code. The facade parses the pipe-separated reply through SatDLLReturn and
 * its subclasses.
 */
package br.eti.ns.nssatcommons.device;

import com.sun.jna.Library;

/**
 * Interface obrigatoria para comunicacao com as bibliotecas do SAT.
 */
public interface SATDLLInterface extends Library {

	String AtivarSAT(int identificadorSessao, int tipoCertificado, String chaveAtivacao,
			String cnpjContribuinte, int codigoUF);

	String ConsultarSAT(int identificadorSessao);

	String ConsultarStatusOperacional(int identificadorSessao, String chaveAtivacao);

	String EnviarDadosVenda(int identificadorSessao, String chaveAtivacao, String dadosVenda);

	String CancelarUltimaVenda(int identificadorSessao, String chaveAtivacao, String chaveCFe,
			String dadosCancelamento);

	String TesteFimAFim(int identificadorSessao, String chaveAtivacao, String dadosVenda);

	String ExtrairLogs(int identificadorSessao, String chaveAtivacao);

	String AtualizarSoftwareSAT(int identificadorSessao, String chaveAtivacao);

	String AssociarAssinatura(int identificadorSessao, String chaveAtivacao, String cnpjEmitente,
			String signAC);

	String ComunicarCertificadoICPBRASIL(int identificadorSessao, String chaveAtivacao,
			String certificado);

	String ConsultarNumeroSessao(int identificadorSessao, String chaveAtivacao, int numeroSessao);

	String ConfigurarInterfaceDeRede(int identificadorSessao, String chaveAtivacao,
			String textoConfigInterfaceRede);

	String BloquearSAT(int identificadorSessao, String chaveAtivacao);

	String TrocarCodigoDeAtivacaoSAT(int identificadorSessao, String chaveAtivacao, int tipodeTroca,
			String chaveNova, String chaveNovaConfirmacao);

	String DesbloquearSAT(int identificadorSessao, String chaveAtivacao);
	
}
