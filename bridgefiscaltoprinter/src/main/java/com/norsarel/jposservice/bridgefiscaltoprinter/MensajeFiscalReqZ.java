package com.norsarel.jposservice.bridgefiscaltoprinter;

 /** 
 * 
 * Class that represents the Z request message 
 * to be sent to the fiscal printer
 *
 */
public class MensajeFiscalReqZ extends MensajeFiscalReq
{
	/**
	 * Constructors
	 */
	
	public MensajeFiscalReqZ()
	{
		// The command is built in the constructor, so data holds it before any send.
		data.append(".Informe Z\n");
	}
}
