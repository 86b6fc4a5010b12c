/*
 * Puts back a saved slip line spacing, then calls beginRemoval and retries while the printer is
 * busy. The spacing comes from the BridgePOSPrinter passed in. A failure while reading or applying
 * it is only logged, so removal still starts. The removal call uses the same five-attempt loop as
 * beginInsertion: JPOS_E_BUSY waits one second and tries again, and any other error code ends the
 * loop after it is printed to standard error.
 */
package com.norsarel.jposservice.bridgefiscaltoprinter;

import jpos.JposConst;
import jpos.JposException;
import jpos.POSPrinter;

import org.apache.log4j.Logger;

public class BridgeBeginRemovalCommand implements IBridgeCommand {

    protected static Logger logger = Logger.getLogger(BridgeBeginRemovalCommand.class.getName());

	public BridgeBeginRemovalCommand(POSPrinter jposPOSPrinter, BridgePOSPrinter bridgePOSPrinter, int timeout) {
	this.jposPOSPrinter=jposPOSPrinter;
	this.timeout=timeout;
	this.bridgePOSPrinter = bridgePOSPrinter;
	}
	@Override
	public void execute() throws JposException {
		int intentos=5;
		boolean sendComand=true;
		try {
		int oldSpacing=bridgePOSPrinter.getOldSlpLineSpacing();
		logger.debug("oldSpacing = " + oldSpacing);
		// Zero means no spacing was saved, so the current slip spacing is left unchanged.
		if(oldSpacing!=0) {
		    jposPOSPrinter.setSlpLineSpacing(oldSpacing);
		}
		} catch (Exception e) {
		    logger.error("Exception: " + e.getMessage());
		}

		do {
			try  {
				sendComand=false;
				intentos--;
				jposPOSPrinter.beginRemoval(timeout);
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
		return "beginRemoval( " + timeout + " )";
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
	private BridgePOSPrinter bridgePOSPrinter;
	private int timeout;
}
