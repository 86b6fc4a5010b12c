/*
 * Polls the receipt station once a second and publishes its state to the FiscalPrinterBridge
 * singleton. The receipt counts as ok only when it is neither empty nor near its end. A near-end
 * state is also reported on its own.
 */
package com.norsarel.jposservice.bridgefiscaltoprinter;

import jpos.JposException;
import jpos.POSPrinter;

import org.apache.log4j.Logger;

public class BridgeReceiptMonitorCommand implements IBridgeCommand{

	protected static Logger logger = Logger.getLogger(BridgeReceiptMonitorCommand.class.getName());
	
	private POSPrinter jposPOSPrinter;
	private int seconds;
	
	public BridgeReceiptMonitorCommand(POSPrinter jposPOSPrinter, int seconds){
		this.jposPOSPrinter = jposPOSPrinter;
		this.seconds = seconds;
	}
	
	public void execute() throws JposException {
		try{
			int secondsElapsed = 0;
			boolean receiptOk = true;
			// Polling continues past the time limit while the receipt is not ok. With seconds 3
			// and low paper, it runs until paper is restored. With seconds 0, no poll runs,
			// because receiptOk starts true.
			while ((secondsElapsed < seconds ) || ( !receiptOk )){
				logger.debug("Monitoreando Receipt...");
				Thread.sleep(1000);
				secondsElapsed++;
				boolean empty = jposPOSPrinter.getRecEmpty();
				boolean nearEnd = jposPOSPrinter.getRecNearEnd();
				receiptOk = ( (!empty) && (!nearEnd) );
				
				logger.debug("Empty : "+empty + " NearEnd: "+nearEnd);
				FiscalPrinterBridge.getInstance().setReceiptOk(receiptOk);
				if(nearEnd){
					FiscalPrinterBridge.getInstance().setReceiptNearEmpty();
				}
			}
		}
		catch(JposException e){
			// reported by the queue like a failure of any other command
			throw e;
		}
		catch(InterruptedException e){
			// Restores the interrupt flag for the caller, and the method returns normally.
			Thread.currentThread().interrupt();
		}
		catch(Exception e){
			
		}
	}

	public String getCommandDescription() {
		return "IBMReceiptMonitorCommand( "+seconds+" )";
	}

	public boolean isCancelAvailable(){
		return true;
	}

	public boolean isOpenCommand() {
		return false;
	}

}
