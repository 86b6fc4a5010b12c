/*
 * Stores a station and a spacing value, and on execute writes the spacing to the receipt, slip or
 * journal property chosen by the station, at most one per call. The value is passed on unchecked,
 * so any range problem surfaces as a JposException from the printer.
 */
package com.norsarel.jposservice.bridgefiscaltoprinter;

import jpos.JposException;
import jpos.POSPrinter;
import jpos.POSPrinterConst;

/**
 * Sets line spacing on the station-specific property. Stations other than 2, 4 and 1 do nothing.
 */
public class BridgeSetLineSpacingCommand implements IBridgeCommand{

	private int station;
	private int lineSpacing;
	private POSPrinter jposPOSPrinter;

	public BridgeSetLineSpacingCommand(POSPrinter jposPOSPrinter, int station, int lineSpacing) {
		this.jposPOSPrinter = jposPOSPrinter;
		this.station = station;
		this.lineSpacing = lineSpacing;
	}

	public void execute() throws JposException {
		if (station ==POSPrinterConst.PTR_S_RECEIPT){
			// A spacing of 0 is written as given, unlike the receipt path of the line-chars
			// command, which skips 0.
			jposPOSPrinter.setRecLineSpacing(lineSpacing);
		}
		else if (station ==POSPrinterConst.PTR_S_SLIP){
			jposPOSPrinter.setSlpLineSpacing(lineSpacing);
		}
		else if (station ==POSPrinterConst.PTR_S_JOURNAL){
			jposPOSPrinter.setJrnLineSpacing(lineSpacing);
		}		
	}

	public String getCommandDescription() {
		// The description omits station and spacing values.
		return "lineSpacing()";
	}
	
	public boolean isCancelAvailable(){
		return true;
	}

	public boolean isOpenCommand() {
		return false;
	}
}
