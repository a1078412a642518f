/*
 * The process kinds the factory maps to processor classes, one class per constant.
 */
package br.eti.ns.nssatclient.process.remessas;

public enum ProcessType {
	ENVIAR_DADOS_VENDA,
	ENVIAR_DADOS_VENDA_XML,
	CANCELAR_ULTIMA_VENDA,
	TESTE_FIM_A_FIM,
	CONSULTAR_SAT,
	CONSULTAR_STATUS_OPERACIONAL,
	EXTRAIR_LOGS,
	ATUALIZA_APP,
	REIMPRESSAO
}
