/*
 * Sends a cutPaper request with the given percentage to the JavaPOS printer and retries while it
 * is busy. The loop allows five attempts. A JPOS_E_BUSY error sleeps one second and tries again.
 * Success stops the loop, and so does any other error code, after both error codes are printed to
 * standard error.
 */
package com.norsarel.jposservice.bridgefiscaltoprinter;

import jpos.JposConst;
import jpos.JposException;
import jpos.POSPrinter;

public class BridgeCutPaperCommand implements IBridgeCommand {

	public BridgeCutPaperCommand(POSPrinter jposPOSPrinter,int percentaje) {
	this.jposPOSPrinter=jposPOSPrinter;
	this.percentaje=percentaje;
	}
	@Override
	public void execute() throws JposException {
		int intentos=5;
		boolean sendComand=true;
		do {
			try  {
				sendComand=false;
				intentos--;
				jposPOSPrinter.cutPaper(percentaje);
			} catch (JposException ex) {
				System.err.println ("Error Code: " + ex.getErrorCode () + " Extended Error Code: "+
						ex.getErrorCodeExtended ());
				if(ex.getErrorCode () == JposConst.JPOS_E_BUSY){
					try {
						Thread.sleep(1000);
					} catch (Exception e) {}
					sendComand=true;
				}
			}
		}  while (sendComand && intentos>0);
	}
	@Override
	public String getCommandDescription() {
		return "cutPaper( " + percentaje + " )";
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
	private int percentaje;
}
