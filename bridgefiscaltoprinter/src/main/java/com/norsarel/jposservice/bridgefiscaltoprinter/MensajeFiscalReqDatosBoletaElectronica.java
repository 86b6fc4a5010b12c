/*
 * Appends a line with the electronic receipt number and the terminal number to the inherited data
 * buffer and sends it with one call to the inherited procesarMensaje. It does not select the
 * receipt or send a leading blank first. Call setFields before procesarMensaje, or both numbers
 * print as 0.
 */
package com.norsarel.jposservice.bridgefiscaltoprinter;

import com.norsarel.jutils.Mask;

public class MensajeFiscalReqDatosBoletaElectronica extends MensajeFiscalReq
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
		// Each long is narrowed to int, so only its low 32 bits are kept.
		this.numeroBoleta = (int)numeroBoleta;
		this.numeroTerminal = (int)numeroTerminal;
		return 0;
	}
	
	/**
	 * @see com.norsarel.jposservice.bridgefiscaltoprinter.MensajeFiscalReq#procesarMensaje()
	 */
	public int procesarMensaje()
	{
		data.append("Boleta Electronica N. : ");
		data.append(Mask.applyNumericMask(numeroBoleta,"99999999"));
		data.append(" Caja: ");
		data.append(Mask.applyNumericMask(numeroTerminal,"999"));
		data.append('\n');

		super.procesarMensaje(); // ejecuta imprime nro boleta

		return 0;
	}
	
}
