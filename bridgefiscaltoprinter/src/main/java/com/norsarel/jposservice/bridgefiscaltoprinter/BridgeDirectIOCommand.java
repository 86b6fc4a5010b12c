/*
 * Sends a raw directIO command after checking paper and cover. All constructor arguments are
 * stored as given, and the cancel and open-command flags are returned unchanged.
 */
package com.norsarel.jposservice.bridgefiscaltoprinter;

import jpos.JposConst;
import jpos.JposException;
import jpos.POSPrinter;
import jpos.POSPrinterConst;

public class BridgeDirectIOCommand implements IBridgeCommand {

	public BridgeDirectIOCommand(POSPrinter jposPOSPrinter,int command,int[] data,Object object,boolean cancelAvailable,int sleep,boolean isOpenCommand) {
		this.jposPOSPrinter = jposPOSPrinter;
		this.command = command;
		this.data = data;
		this.object = object;
		this.cancelAvailable = cancelAvailable;
		this.sleep=sleep;
		this.isOpenCommand = isOpenCommand;
	}
	public void execute() throws JposException {
		// Empty paper is checked before an open cover, so when both are true only the paper error
		// is raised. Either error stops the command before the delay or the directIO call.
		if (jposPOSPrinter.getRecEmpty ())
			throw new JposException (JposConst.JPOS_E_EXTENDED, POSPrinterConst.JPOS_EPTR_REC_EMPTY, "RECEIPT SIN PAPEL");
		else if (jposPOSPrinter.getCoverOpen ())
			throw new JposException (JposConst.JPOS_E_EXTENDED, POSPrinterConst.JPOS_EPTR_COVER_OPEN, "TAPA ABIERTA");
		else {
			// The delay is in milliseconds and is skipped for zero or negative values. An
			// interrupt cuts it short without failing the command.
			if (sleep>0)
				try {
					Thread.sleep(sleep);
				} catch (Exception e) {}
			jposPOSPrinter.directIO (command, data, object);
		}

	}
	public String getCommandDescription() {

		// Only command 7 with a String payload puts that payload into the description.
		if(command == 7 && object instanceof String){
			return "IBMDirectIOCommand( " + command + " ) : " + object + " Sleep: " + sleep;
		}
		return "IBMDirectIOCommand( " + command + " ) Sleep: "+sleep;

	}

	public boolean isCancelAvailable() {
		return cancelAvailable;
	}
	@Override
	public boolean isOpenCommand() {
		return isOpenCommand;
	}

	private POSPrinter jposPOSPrinter;
	private int command;
	private int[] data;
	private Object object;
	private boolean cancelAvailable;
	private int sleep;
	private boolean isOpenCommand;

}
