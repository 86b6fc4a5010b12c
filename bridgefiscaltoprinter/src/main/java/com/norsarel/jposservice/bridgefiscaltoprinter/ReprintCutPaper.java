/*
 * Reprint command that keeps a paper-cut percentage and passes it unchanged to the adapter's
 * cutPaper each time sendCommand runs.
 */
package com.norsarel.jposservice.bridgefiscaltoprinter;

import com.norsarel.jposservice.utils.IPOSPrinterAdapter;

import jpos.JposException;

public class ReprintCutPaper implements IReprintCommand {

	private int cutPaperPercentaje;
	

	public ReprintCutPaper(int cutPaperPercentaje) {
		super();
		
		this.cutPaperPercentaje = cutPaperPercentaje;
	}


	public void sendCommand(IPOSPrinterAdapter jposPOSPrinter)
			throws JposException {
		jposPOSPrinter.cutPaper(cutPaperPercentaje);
		
	}

}
