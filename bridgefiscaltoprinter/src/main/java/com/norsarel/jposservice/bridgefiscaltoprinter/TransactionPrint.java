package com.norsarel.jposservice.bridgefiscaltoprinter;

import jpos.JposException;
import jpos.POSPrinter;

import org.apache.log4j.Logger;

/**
 * Bridge command that calls transactionPrint on the JavaPOS printer. On JposException it retries
 * after a one-second pause, and throws the sixth failure on to the caller.
 */
public class TransactionPrint implements IBridgeCommand {

	
	private POSPrinter jposPOSPrinter;
	
	protected static Logger logger = Logger.getLogger(BridgeFlipSlip.class.getName());
	int station;
	int mode;

	public TransactionPrint(POSPrinter printer, int station, int mode) {
		super();
		
		jposPOSPrinter = printer;
		this.station = station;
		this.mode = mode;
	}

	public void execute() throws JposException {
		int j = 0;
		// The first call plus up to five retries makes six attempts in total.
		while(true){
			try {
				logger.debug("transactionPrint");
				jposPOSPrinter.transactionPrint(station, mode);
				return;//sali del loop
			} catch (JposException e) {
				logger.debug("ErrorCode: " + e.getErrorCode() + "  Extended: " + e.getErrorCodeExtended());
				logger.debug(e.getMessage());
				try {
					Thread.sleep(1000);	
				} catch (Exception e2) {
				}
				j++;
				if ( j <= 5  )
					continue;	 
				throw e;
			}
		}
	}

	public String getCommandDescription() {
		return null;
	}

	public boolean isCancelAvailable() {
		return false;
	}

	public boolean isOpenCommand() {
		return false;
	}

}
