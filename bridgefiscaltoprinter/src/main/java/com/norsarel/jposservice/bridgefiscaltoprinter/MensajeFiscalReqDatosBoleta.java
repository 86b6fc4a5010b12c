package com.norsarel.jposservice.bridgefiscaltoprinter;

import com.braju.format.Format;
import com.braju.format.Parameters;

public class MensajeFiscalReqDatosBoleta extends MensajeFiscalReq
{
	/**
	 * Attributes
	 */
	private int numeroBoleta;
	private int numeroTerminal;
	
	/**
	 * Methods
	 */
	public int setFields(long numeroBoleta,long numeroTerminal)
	{
		// Narrowing cast: only the low 32 bits of each long are kept.
		this.numeroBoleta = (int)numeroBoleta;
		this.numeroTerminal = (int)numeroTerminal;
		return 0;
	}
	
	/**
	 * @see com.norsarel.jposservice.bridgefiscaltoprinter.MensajeFiscalReq#procesarMensaje()
	 */
	public int procesarMensaje()
	{
		// Sequence: select the receipt, send a single space, clear the buffer, then send the
		// number line.
		selectReceipt(); // Selecciona recibo para imprimir fiscal
		data.append(' ');
		super.procesarMensaje(200);// envia espacio en blanco

		// Clearing here keeps the space already sent from being prefixed to the number line.
		cleanData(); // limpia datos de recibo
		data.append(".Boleta  :   "); 
		// Zero-padded to six digits, e.g. 42 gives "000042"; terminal 7 gives "0007" below.
		data.append(Format.sprintf("%06i",new Parameters().add(numeroBoleta)));
		data.append(" Caja: "); 
		data.append(Format.sprintf("%04i",new Parameters().add(numeroTerminal)));
		data.append('\n');

		super.procesarMensaje(); // ejecuta imprime nro boleta

		return 0;
	}
}
