/*
 * Keeps the station and text of one printNormal call so the same output can be sent again to
 * whichever printer adapter sendCommand receives.
 */
package com.norsarel.jposservice.bridgefiscaltoprinter;

import com.norsarel.jposservice.utils.IPOSPrinterAdapter;

import jpos.JposException;

/**
 * Replays printNormal with the station and text captured at construction.
 */
public class ReprintPrintNormal implements IReprintCommand {

	private int station;
	private String text;
	

	public ReprintPrintNormal(int station, String text) {
		super();
		this.station = station;
		this.text = text;
	}


	/**
	 * Any JposException from the adapter passes straight to the caller, since nothing is caught
	 * here.
	 */
	public void sendCommand(IPOSPrinterAdapter jposPOSPrinter)
			throws JposException {
		jposPOSPrinter.printNormal(station, text);
		
	}

}
