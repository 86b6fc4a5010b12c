/*
 * Prints a bitmap file on the given station. execute always passes PTR_BM_ASIS as width and
 * PTR_BM_CENTER as alignment, so the stored width and alignment appear only in the command
 * description.
 */
package com.norsarel.jposservice.bridgefiscaltoprinter;

import jpos.JposException;
import jpos.POSPrinter;
import jpos.POSPrinterConst;

public class BridgePrintBitmap implements IBridgeCommand {

	public BridgePrintBitmap(POSPrinter jposPOSPrinter, int station,	String fileName, int width, int alignment) {
		this.jposPOSPrinter=jposPOSPrinter;
		this.station=station;
		this.fileName=fileName;
		this.width=width;
		this.alignment=alignment;
	}
	@Override
	public void execute() throws JposException {
		jposPOSPrinter.printBitmap (station, fileName, POSPrinterConst.PTR_BM_ASIS, POSPrinterConst.PTR_BM_CENTER);

	}
	@Override
	public String getCommandDescription() {
		return "printBitmap( " + station + ", "+ fileName +", " + width + ", " + alignment +" )";
	}
	@Override
	public boolean isCancelAvailable() {
		return true;
	}

	@Override
	public boolean isOpenCommand() {
		return false;
	}
	private POSPrinter jposPOSPrinter;
	private int station;
	private String fileName;
	private int width;
	private int alignment;

}
