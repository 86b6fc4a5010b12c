/*
 * Holds a station and a flag from construction, and on execute writes the flag through the one
 * POSPrinter setter that matches the station. It reports that it can be cancelled and is not an
 * open command. Any JposException from the setter propagates to the caller.
 */
package com.norsarel.jposservice.bridgefiscaltoprinter;

import jpos.JposException;
import jpos.POSPrinter;
import jpos.POSPrinterConst;

/**
 * Sets letter quality on the station-specific property.
 */
public class BridgeSetLetterQualityCommand implements IBridgeCommand{

	private int station;
	private boolean quality;
	private POSPrinter jposPOSPrinter;

	public BridgeSetLetterQualityCommand(POSPrinter jposPOSPrinter, int station, boolean quality) {
		this.jposPOSPrinter = jposPOSPrinter;
		this.station = station;
		this.quality = quality;
	}

	public void execute() throws JposException {
		// Station 2 selects receipt, 4 slip and 1 journal. Any other station value does nothing
		// and throws nothing.
		if (station ==POSPrinterConst.PTR_S_RECEIPT){
			jposPOSPrinter.setRecLetterQuality(quality);
		}
		else if (station ==POSPrinterConst.PTR_S_SLIP){
			jposPOSPrinter.setSlpLetterQuality(quality);
		}
		else if (station ==POSPrinterConst.PTR_S_JOURNAL){
			jposPOSPrinter.setJrnLetterQuality(quality);
		}		
	}

	public String getCommandDescription() {
		// The quality comes before the station here, for example letterQuality(true). Station: 2.
		return "letterQuality("+quality+"). Station: "+station;
	}
	
	public boolean isCancelAvailable(){
		return true;
	}

	public boolean isOpenCommand() {
		return false;
	}
}
