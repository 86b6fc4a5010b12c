package com.norsarel.jposservice.bridgefiscaltoprinter;

 /** 
 * 
 * Class that represents the X request message
 * to be sent to the fiscal printer
 *
 */
public class MensajeFiscalReqX extends MensajeFiscalReq
{
	/**
	 * Constructors
	 */
	
	public MensajeFiscalReqX()
	{	
		// The command is built in the constructor, so data holds it before any send.
		data.append(".Informe X\n");
	}
}
