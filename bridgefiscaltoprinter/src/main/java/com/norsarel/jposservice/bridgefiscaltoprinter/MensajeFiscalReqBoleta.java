package com.norsarel.jposservice.bridgefiscaltoprinter;

/**
 * Receipt-selection-only request: nothing is appended to data, and the result is always 0.
 */
public class MensajeFiscalReqBoleta extends MensajeFiscalReq
{
	/**
	 * Methods
	 */
		
	/**
	 * @see com.norsarel.jposservice.bridgefiscaltoprinter.MensajeFiscalReq#procesarMensaje()
	 */
	public int procesarMensaje()
	{
		// selectReceipt is the only step here.
		selectReceipt(); // Selecciona recibo para imprimir fiscal
		return 0;
	}
}
