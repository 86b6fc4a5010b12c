/*
 * Calls endInsertion on the printer, then pauses half a second before returning and ignores an
 * interrupt during that pause.
 */
package com.norsarel.jposservice.bridgefiscaltoprinter;

import jpos.JposException;
import jpos.POSPrinter;

public class BridgeEndInsertionCommand implements IBridgeCommand {


	public BridgeEndInsertionCommand(POSPrinter jposPOSPrinter) {
		this.jposPOSPrinter=jposPOSPrinter;
	}

	@Override
	public void execute() throws JposException {
		jposPOSPrinter.endInsertion();
		try {
			Thread.sleep(500);
		} catch (Exception e) {}
	}

	@Override
	public String getCommandDescription() {
		return "endInsertion()";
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
