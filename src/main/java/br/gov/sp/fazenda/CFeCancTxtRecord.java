/*
 * Counterpart of CFeTxtRecord for cancellations, reusing its RequiredRecordNotFilled exception.
 */
package br.gov.sp.fazenda;

import br.gov.sp.fazenda.cfeCancelamento.CFeCanc;

public interface CFeCancTxtRecord
{
	void addToObject( CFeCanc cFeCanc ) throws CFeTxtRecord.RequiredRecordNotFilled;
}
