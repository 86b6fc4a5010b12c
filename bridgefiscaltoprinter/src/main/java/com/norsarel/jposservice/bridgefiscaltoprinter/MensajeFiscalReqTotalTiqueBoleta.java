/*
 * Appends a TOTAL line with the masked ticket total to the inherited buffer and sends it, without
 * selecting the receipt or sending a blank. Call setFields first.
 */
package com.norsarel.jposservice.bridgefiscaltoprinter;

import com.norsarel.jutils.Mask;

public class MensajeFiscalReqTotalTiqueBoleta extends MensajeFiscalReq
{
	/**
	 * Attributes
	 */
	private long total;

	/**
	 * Methods
	 */
	public int setFields(long total)
	{
		this.total = total;
		return 0;
	}
	
	public int procesarMensaje()
	{	

		
		data.append("            TOTAL  ");
		data.append(Mask.applyNumericMask(total,"999,999,999"));
		super.procesarMensaje(); // imprime y envia datos
		return 0;
	}
}
