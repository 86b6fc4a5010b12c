/*
 * Reprint command that replays a letter-quality setting: the station and flag stored at
 * construction go unchanged to setLetterQuality on whichever adapter sendCommand receives.
 */
package com.norsarel.jposservice.bridgefiscaltoprinter;

import com.norsarel.jposservice.utils.IPOSPrinterAdapter;

import jpos.JposException;

public class ReprintSetLetterQuality implements IReprintCommand {

	private int station;
	private boolean quality;
	

	public ReprintSetLetterQuality(int station, boolean quality) {
		super();
		
		this.station = station;
		this.quality = quality;
	}


	public void sendCommand(IPOSPrinterAdapter jposPOSPrinter)
			throws JposException {
		jposPOSPrinter.setLetterQuality(station, quality);
		
	}

}
