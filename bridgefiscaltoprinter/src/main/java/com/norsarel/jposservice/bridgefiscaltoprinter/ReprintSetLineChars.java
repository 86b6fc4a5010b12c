/*
 * Reprint command that replays a line-width setting by passing the stored station and
 * characters-per-line count to setLineChars on the adapter given to sendCommand.
 */
package com.norsarel.jposservice.bridgefiscaltoprinter;

import com.norsarel.jposservice.utils.IPOSPrinterAdapter;

import jpos.JposException;

public class ReprintSetLineChars implements IReprintCommand {

	private int station;
	private int lineChars;
	

	public ReprintSetLineChars(int station, int lineChars) {
		super();
		this.station = station;
		this.lineChars = lineChars;
	}


	public void sendCommand(IPOSPrinterAdapter jposPOSPrinter)
			throws JposException {
		jposPOSPrinter.setLineChars(station, lineChars);
		
	}

}
