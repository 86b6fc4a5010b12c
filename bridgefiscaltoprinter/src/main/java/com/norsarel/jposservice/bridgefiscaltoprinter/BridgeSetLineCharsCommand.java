/*
 * Sets characters per line for the receipt, slip or journal station. For the receipt, it may also
 * restore the map mode and line spacing, logging the printer's line settings before and after. Any
 * other station value does nothing.
 */
package com.norsarel.jposservice.bridgefiscaltoprinter;

import jpos.JposException;
import jpos.POSPrinter;
import jpos.POSPrinterConst;

import org.apache.log4j.Logger;

public class BridgeSetLineCharsCommand implements IBridgeCommand{

	private int station;
	private int lineChars;
	private POSPrinter jposPOSPrinter;
	private int lineCharsOriginal;
	private int recLineSpacing;
	private int originalMapMode;
	
	protected static Logger logger = Logger.getLogger(BridgeSetLineCharsCommand.class.getName());

	public BridgeSetLineCharsCommand(POSPrinter jposPOSPrinter, int station, int lineChars, int lineCharsOriginal, int recLineSpacing, int originalMapMode) {
		this.jposPOSPrinter = jposPOSPrinter;
		this.station = station;
		this.lineChars = lineChars;
		this.lineCharsOriginal = lineCharsOriginal;
		this.originalMapMode = originalMapMode;
		this.recLineSpacing = recLineSpacing;
	}

	public void execute() throws JposException {
		if (station ==POSPrinterConst.PTR_S_RECEIPT){
			//Seteo de LineChars
			logger.debug("setRecLineChars: "+lineChars+" original: "+lineCharsOriginal);
			// A lineChars of 0 keeps the receipt's current width. Slip and journal have no such
			// check and get the value as given.
			if (lineChars != 0)
				jposPOSPrinter.setRecLineChars(lineChars);
			
			// Only a return to the original width restores spacing. For example, 42 with original
			// 42 runs this block, while 56 with original 42 changes the width alone. Also, 0 with
			// original 0 runs it.
			if ( ( lineChars == lineCharsOriginal ) ){
				logger.debug("getRecLineChars: "+jposPOSPrinter.getRecLineChars());
				logger.debug("getRecLineHeight: "+ jposPOSPrinter.getRecLineHeight());
				logger.debug("getRecLineSpacing: "+jposPOSPrinter.getRecLineSpacing());

				//Seteo de LineSpacing
				int currentMapMode = jposPOSPrinter.getMapMode();					
				logger.debug("getMapMode: "+currentMapMode+" originalMapMode: "+originalMapMode);
				//setMapMode
				if (  (currentMapMode != originalMapMode) && (originalMapMode != 0)){
					logger.debug("setMapMode = "+originalMapMode);
					jposPOSPrinter.setMapMode(originalMapMode);
				}
				logger.debug("setRecLineSpacing = "+recLineSpacing);
				// A recLineSpacing of 0 leaves the printer's spacing as it is.
				if (recLineSpacing != 0)
					jposPOSPrinter.setRecLineSpacing(recLineSpacing);
				
				logger.debug("getRecLineChars: "+jposPOSPrinter.getRecLineChars());
				logger.debug("getRecLineHeight: "+ jposPOSPrinter.getRecLineHeight());
				logger.debug("getRecLineSpacing: "+jposPOSPrinter.getRecLineSpacing());
				logger.debug("getMapMode: "+jposPOSPrinter.getMapMode());
			}
		}
		else if (station ==POSPrinterConst.PTR_S_SLIP){
			logger.debug("setSlipLineChars: "+lineChars);
			jposPOSPrinter.setSlpLineChars(lineChars);
		}
		else if (station ==POSPrinterConst.PTR_S_JOURNAL){
			logger.debug("setJrnLineChars: "+lineChars);
			jposPOSPrinter.setJrnLineChars(lineChars);
		}		
	}

	public String getCommandDescription() {
		return "lineChars("+station+", "+lineChars+"). Original: "+lineCharsOriginal;
	}

	public boolean isCancelAvailable(){
		return true;
	}

	public boolean isOpenCommand() {
		return false;
	}
}
