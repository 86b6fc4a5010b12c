/*
 * Reprint command that holds a BarCodeAndTextParam and passes it whole to the adapter's
 * printBarCodeAndText, with both boolean flags set to true.
 */
package com.norsarel.jposservice.bridgefiscaltoprinter;

import com.norsarel.jposservice.utils.BarCodeAndTextParam;
import com.norsarel.jposservice.utils.IPOSPrinterAdapter;

import jpos.JposException;

public class ReprintBarCodeAndText implements IReprintCommand {

	private BarCodeAndTextParam barCode;
	

	public ReprintBarCodeAndText(BarCodeAndTextParam barCode) {
		super();
		
		this.barCode = barCode;
	}


	public void sendCommand(IPOSPrinterAdapter jposPOSPrinter)
			throws JposException {
		jposPOSPrinter.printBarCodeAndText(barCode, true, true);
		
		
	}

}
