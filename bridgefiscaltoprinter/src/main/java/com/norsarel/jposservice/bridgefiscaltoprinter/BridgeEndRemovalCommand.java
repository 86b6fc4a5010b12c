/*
 * Makes a single endRemoval call on the printer with no retry or delay, so any JposException
 * reaches the caller unchanged.
 */
package com.norsarel.jposservice.bridgefiscaltoprinter;

import jpos.JposException;
import jpos.POSPrinter;

public class BridgeEndRemovalCommand implements IBridgeCommand {

	public BridgeEndRemovalCommand(POSPrinter jposPOSPrinter) {
		try{
		this.jposPOSPrinter=jposPOSPrinter;}catch(Exception  e){}
	}
	@Override
	public void execute() throws JposException {
		jposPOSPrinter.endRemoval();
	}

	@Override
	public String getCommandDescription() {
		return "endRemoval()";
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

}
