/*
 * Reprint command that stores a bar code's parameters. On each sendCommand it prints the bar code
 * again through the adapter it is given, passing the fields in printBarCode's argument order.
 */
package com.norsarel.jposservice.bridgefiscaltoprinter;

import com.norsarel.jposservice.utils.BarCodeParam;
import com.norsarel.jposservice.utils.IPOSPrinterAdapter;

import jpos.JposException;

public class ReprintBarCode implements IReprintCommand {

	private BarCodeParam barCode;
	

	public ReprintBarCode(BarCodeParam barCode) {
		super();
		
		this.barCode = barCode;
	}


	public void sendCommand(IPOSPrinterAdapter jposPOSPrinter)
			throws JposException {
		jposPOSPrinter.printBarCode( barCode.getStation(), barCode.getData(), barCode.getSymbology(), barCode.getHeight(), barCode.getWidth(), 
				barCode.getAlignment(), barCode.getTextPosition());
		
	}

}
