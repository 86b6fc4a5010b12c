/*
 * Changes the slip station's line spacing. It first reads the current spacing and stores it on the
 * BridgePOSPrinter through setOldSlpLineSpacing. The read must come before the write, or the
 * stored value would already be the new spacing.
 */
package com.norsarel.jposservice.bridgefiscaltoprinter;

import jpos.JposException;
import jpos.POSPrinter;

public class BridgeSetSlpLineSpacingCommand implements IBridgeCommand {

	private int spacing;
	private POSPrinter jposPOSPrinter;
	private BridgePOSPrinter bridgePOSPrinter;
	
	public BridgeSetSlpLineSpacingCommand(POSPrinter jposPOSPrinter, BridgePOSPrinter bridgePOSPrinter, int spacing){
		this.jposPOSPrinter = jposPOSPrinter;
		this.spacing = spacing;
		this.bridgePOSPrinter = bridgePOSPrinter;
	}
	
	public void execute() throws JposException {
		this.bridgePOSPrinter.setOldSlpLineSpacing(jposPOSPrinter.getSlpLineSpacing());
		jposPOSPrinter.setSlpLineSpacing(this.spacing);
	}

	
	public String getCommandDescription() {
		return "setSlpLineSpacing(" + this.spacing + ")"; 
	}

	public boolean isCancelAvailable() {
		return true;
	}

	public boolean isOpenCommand() {
		return false;
	}

}
