package com.norsarel.jposservice.bridgefiscaltoprinter;

/**
 * End-of-ticket request: sends a space, then the ".." line.
 */
public class MensajeFiscalReqFinTique extends MensajeFiscalReq
{		
	/**
	 * @see com.norsarel.jposservice.bridgefiscaltoprinter.MensajeFiscalReq#procesarMensaje()
	 */
	public int procesarMensaje()
	{
		selectReceipt(); // Selecciona recibo para imprimir fiscal
		data.append(' ');
		super.procesarMensaje(200);// envia espacio en blanco
		
		// Clears the space so the ".." command is sent on its own.
		cleanData(); // limpia datos de recibo
		data.append("..");
		super.procesarMensaje();// ejecuta ..
		return 0;
	}
 }
