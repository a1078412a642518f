/*
 * Contract for text records that copy their data into a CFe, failing with an unfilled required
 * record's name.
 */
package br.gov.sp.fazenda;

import br.gov.sp.fazenda.cfeRecepcao.CFe;

public interface CFeTxtRecord
{
	void addToObject( CFe cFe ) throws RequiredRecordNotFilled;
	
  class RequiredRecordNotFilled extends Exception
  {
  	public final String recordName;
  	public RequiredRecordNotFilled( String recordName )
  	{
  		this.recordName = recordName;
  	}
  }
}
