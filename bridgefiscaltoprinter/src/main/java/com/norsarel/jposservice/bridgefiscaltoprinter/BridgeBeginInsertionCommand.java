/*
 * Wraps one JavaPOS beginInsertion call as a bridge command and retries it while the printer is
 * busy. Each pass clears the retry flag and uses up one of five attempts. Only a JPOS_E_BUSY error
 * sleeps one second and sets the flag again, so there are at most five calls and five waits.
 * Success, or any other error code, ends the loop after that code is printed.
 */
package com.norsarel.jposservice.bridgefiscaltoprinter;

import jpos.JposConst;
import jpos.JposException;
import jpos.POSPrinter;

public class BridgeBeginInsertionCommand implements IBridgeCommand {

	public BridgeBeginInsertionCommand(POSPrinter jposPOSPrinter, int timeout) {
	this.jposPOSPrinter=jposPOSPrinter;
	this.timeout=timeout;
	}
	@Override
	public void execute() throws JposException {
		int intentos=5;
		boolean sendComand=true;
		do {
			try  {
				sendComand=false;
				intentos--;
				jposPOSPrinter.beginInsertion(timeout);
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
		}   while (sendComand && intentos>0);
	}
	@Override
	public String getCommandDescription() {
		return "beginInsertion( " + timeout + " )";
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
	private int timeout;
}
