package com.norsarel.jposservice.bridgefiscaltoprinter;

public class MensajeFiscalReqTextoNoFiscal extends MensajeFiscalReq
{
	/**
	 * Methods
	 */
		
	/**
	 * Carga el texto a imprimir, agregando un salto de linea final si falta.
	 */
	public void setFields(long estacion, String texto)
	{
		if ((texto.length() > 0) && (texto.charAt(texto.length()-1) != '\n'))
		{
			// Replaces any earlier content of data instead of appending to it.
			data = new StringBuffer(texto);
			data.append('\n');
		}
		else
		{
			data = new StringBuffer(texto);	
		}
	}	
}
