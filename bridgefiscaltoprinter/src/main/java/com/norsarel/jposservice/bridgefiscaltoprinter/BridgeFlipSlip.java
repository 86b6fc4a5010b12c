/*
 * Asks the printer to switch to the opposite print side and retries on any JposException. Each
 * failure is logged and followed by a one-second sleep. The post-increment check continues for
 * counts 0 through 4 and returns on count 5, so the sixth failure ends the command without an
 * error.
 */
package com.norsarel.jposservice.bridgefiscaltoprinter;

import jpos.JposException;
import jpos.POSPrinter;
import jpos.POSPrinterConst;

import org.apache.log4j.Logger;

public class BridgeFlipSlip implements IBridgeCommand {

    protected static Logger logger = Logger.getLogger(BridgeFlipSlip.class.getName());

	public BridgeFlipSlip(POSPrinter jposPOSPrinter) {
		this.jposPOSPrinter=jposPOSPrinter;
	}
	public void execute() throws JposException {
	    int count = 0;
		while(true){
    		try{
   		    logger.debug("flipSlip");
    		    jposPOSPrinter.changePrintSide(POSPrinterConst.PTR_PS_OPPOSITE);
    		    return;
    		} catch(JposException e){
    		    logger.debug("ErrorCode: "+e.getErrorCode() + "  Extended: "+e.getErrorCodeExtended());
    		    logger.debug(e.getMessage());
    		    try {
    			Thread.sleep(1000);
    		    } catch (Exception ignored){}
    		    if(count++ >= 5) return;
    		}
		}
	}

	public String getCommandDescription() {
		return "BridgeFlipSlip()";
	}

	public boolean isCancelAvailable() {
		return true;
	}
	public boolean isOpenCommand() {
		return false;
	}

	private POSPrinter jposPOSPrinter;

}
