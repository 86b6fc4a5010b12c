/*
 * Forwards the station and rotation unchanged to POSPrinter.rotatePrint when executed. The
 * description echoes both values, and the command can be cancelled.
 */
package com.norsarel.jposservice.bridgefiscaltoprinter;

import jpos.JposException;
import jpos.POSPrinter;

public class BridgeRotatePrintCommand implements IBridgeCommand{

	private POSPrinter jposPOSPrinter;
	private int station;
	private int rotation;

	public BridgeRotatePrintCommand(POSPrinter jposPOSPrinter, int station, int rotation) {
		this.jposPOSPrinter = jposPOSPrinter;
		this.station = station;
		this.rotation = rotation;
	}

	public void execute() throws JposException {
		jposPOSPrinter.rotatePrint(station, rotation);
	}
    
	public String getCommandDescription() {
		return "rotatePrint("+station+", "+(rotation)+")";
	}
	
	public boolean isCancelAvailable(){
		return true;
	}

	public boolean isOpenCommand() {
		return false;
	}
}
