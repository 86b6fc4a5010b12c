/*
 * Registers a bitmap file as bitmap number 1 for one station of the POSPrinter. It passes the
 * library's as-is width and center alignment constants. Any JposException from that single call
 * goes to the caller.
 */
package com.norsarel.jposservice.bridgefiscaltoprinter;

import jpos.JposException;
import jpos.POSPrinter;
import jpos.POSPrinterConst;

public class BridgeSetBitmap implements IBridgeCommand{

	private POSPrinter jposPOSPrinter;
	private int station;
	private String fileName;
	private int width;
	private int alignment;
	
	public BridgeSetBitmap(POSPrinter jposPOSPrinter,int station, String fileName, int width, int alignment){
		this.jposPOSPrinter = jposPOSPrinter;
		this.station = station;
		this.fileName = fileName;
		this.width = width;
		this.alignment = alignment;
	}
	
	public void execute() throws JposException {
		jposPOSPrinter.setBitmap(1, station, fileName, POSPrinterConst.PTR_BM_ASIS, POSPrinterConst.PTR_BM_CENTER);
	}

	public String getCommandDescription() {
		return "setBitmap( "+station+", "+fileName+", "+width+", "+alignment +" )";
	}
	
	public boolean isCancelAvailable(){
		return true;
	}

	public boolean isOpenCommand() {
		return false;
	}
}
