/*
 * Prints a QR code and a block of text on one page-mode page of the receipt station, then puts the
 * printer settings back. execute saves map mode, page positions and receipt line spacing, and
 * switches to metric units. It prints the QR code into one map area and the text into another,
 * then prints the page with pageModePrint(PTR_PM_NORMAL). Before printing, processText turns the
 * semicolon-separated text into lines and applies the duplicate and reprint tags. On any failure
 * the page is cancelled and the error is rethrown as a JposException.
 */
package com.norsarel.jposservice.bridgefiscaltoprinter;

import com.norsarel.jposservice.utils.BarCodeAndTextParam;
import com.norsarel.jutils.Log;

import jpos.JposConst;
import jpos.JposException;
import jpos.POSPrinter;
import jpos.POSPrinterConst;

import org.apache.log4j.Logger;

public class BridgePrintBarCodeAndTextCommand implements IBridgeCommand {
    protected static Logger logger = Logger.getLogger(BridgePrintBarCodeAndTextCommand.class.getName());
	public BridgePrintBarCodeAndTextCommand(POSPrinter posPrinter, BarCodeAndTextParam barCode, boolean duplicate, boolean reprint){
		this.barCode = barCode;
		this.duplicate = duplicate;
		this.reprint =reprint;
		this.jposPOSPrinter = posPrinter;
	}
	@Override
	public void execute() throws JposException {
		String text=processText(barCode.getText(),duplicate,reprint );
		// These four values are read before any change so that finally can restore them.
		int oriMapMode = jposPOSPrinter.getMapMode();
		int oriPageModeHorizontalPosition = jposPOSPrinter.getPageModeHorizontalPosition();
		int oriPageModeVerticalPosition = jposPOSPrinter.getPageModeVerticalPosition();
		int oriRecLineSpacing = jposPOSPrinter.getRecLineSpacing();

		Log.group(getClass()).info("-- Original attributes");
		// printAttr reads printer properties, so a JposException here ends execute before any
		// setting has changed.
		printAttr();

		// Errors inside this block are printed, page mode is cancelled, and the error goes on to the
		// caller after the restore block.
		try{
			String mapAreaQrCode = barCode.getQrCodeMapArea();
			String mapAreaText = barCode.getTextMapArea();

			jposPOSPrinter.setMapMode(POSPrinterConst.PTR_MM_METRIC);
			jposPOSPrinter.setPageModeStation(POSPrinterConst.PTR_S_RECEIPT);
			jposPOSPrinter.setPageModePrintArea("0,0,0,0");
			jposPOSPrinter.setPageModeHorizontalPosition(0);
			jposPOSPrinter.setPageModeVerticalPosition(0);
			jposPOSPrinter.setPageModePrintDirection(POSPrinterConst.PTR_PD_LEFT_TO_RIGHT );

			// Print QR Code
			Log.group(getClass()).info("PageModePrintArea QrCode: " + mapAreaQrCode);
			jposPOSPrinter.setPageModePrintArea(mapAreaQrCode);
			jposPOSPrinter.pageModePrint(POSPrinterConst.PTR_PM_PAGE_MODE);

			// Restore direction
			jposPOSPrinter.setPageModePrintDirection(POSPrinterConst.PTR_PD_LEFT_TO_RIGHT );

			// Without receipt barcode capability the QR code is skipped silently and the text is
			// still printed.
			if ( jposPOSPrinter.getCapRecBarCode() ) {
				int hPosition  = barCode.getPageModeHorizontalPosition();
				int height         = barCode.getBarCodeParam().getHeight();
				int width          = barCode.getBarCodeParam().getWidth();
				String qrCode      = barCode.getBarCodeParam().getData();

				Log.group(getClass()).info("- QRCODE");
				Log.group(getClass()).info("-- hPosition: " + hPosition);
				Log.group(getClass()).info("-- height   : " + height);
				Log.group(getClass()).info("-- width    : " + width);
				Log.group(getClass()).info("-- qrCode   : " + qrCode);

				jposPOSPrinter.setPageModeHorizontalPosition(hPosition);
				jposPOSPrinter.printBarCode(POSPrinterConst.PTR_S_RECEIPT,qrCode,POSPrinterConst.PTR_BCS_QRCODE,height,width,POSPrinterConst.PTR_BC_CENTER,POSPrinterConst.PTR_BC_TEXT_BELOW);
			}

			int recLineSpacing = barCode.getRecLineSpacing();

			// A spacing of zero keeps the printer's current receipt line spacing. Any other value
			// applies to the text below and is undone in finally.
			if ( recLineSpacing != 0){
				Log.group(getClass()).info("RecLineSpacing : " + recLineSpacing);
				jposPOSPrinter.setRecLineSpacing(recLineSpacing);
			}

			// Print Text
			Log.group(getClass()).info("PageModePrintArea Text  : " + mapAreaText);
			jposPOSPrinter.setPageModePrintArea(mapAreaText);
			jposPOSPrinter.pageModePrint(POSPrinterConst.PTR_PM_PAGE_MODE);

		    jposPOSPrinter.setPageModeHorizontalPosition(0);
	        jposPOSPrinter.setPageModeVerticalPosition(0);
			jposPOSPrinter.setPageModePrintDirection(POSPrinterConst.PTR_PD_LEFT_TO_RIGHT );

			Log.group(getClass()).info("Text  : " + text);
			// processText already ends every part with a newline, so each semicolon-separated part
			// starts its own line.
			jposPOSPrinter.printNormal(POSPrinterConst.PTR_S_RECEIPT,text);

			jposPOSPrinter.pageModePrint(POSPrinterConst.PTR_PM_NORMAL);
    		// Waits in 100 ms steps with no upper limit while the printer is busy; an error state or
    		// an interrupt ends the wait.
    		while(true){
    			if(jposPOSPrinter.getState()!=JposConst.JPOS_S_BUSY){
    				break;
    			} else {
    				try{
    					Thread.sleep(100);
    				} catch (InterruptedException e){
    					Thread.currentThread().interrupt();
    					break;
    				}
    			}
    		}
		} catch (Exception  e) {
			// Every exception lands here, including runtime ones. Cancelling page mode discards
			// the unprinted page. A failure of that cancel is ignored, so the original error is
			// the one reported.
			e.printStackTrace();
			try {
				jposPOSPrinter.pageModePrint(POSPrinterConst.PTR_PM_CANCEL);
			} catch (JposException ex) {
			}
			// Non-JavaPOS exceptions are wrapped as JPOS_E_FAILURE with the original as cause, so
			// callers only see JposException.
			throw e instanceof JposException ? (JposException) e : new JposException(JposConst.JPOS_E_FAILURE, e.toString(), e);
		} finally {
			// This runs on success and on failure. The print area is reset to 0,0,0,0 rather than
			// to a saved value. PageModeStation and print direction keep the values execute set.
			jposPOSPrinter.setMapMode(oriMapMode);
			jposPOSPrinter.setPageModePrintArea("0,0,0,0");
			jposPOSPrinter.setPageModeHorizontalPosition(oriPageModeHorizontalPosition );
			jposPOSPrinter.setPageModeVerticalPosition(oriPageModeVerticalPosition);
			jposPOSPrinter.setRecLineSpacing(oriRecLineSpacing);
			Log.group(getClass()).info("-- Restored attributes");
			printAttr();
		}
	}
	void printAttr() throws JposException {
		Log.group(getClass()).info("-- MapMode           : " + jposPOSPrinter.getMapMode() );
		Log.group(getClass()).info("-- PageModeStation   : " + jposPOSPrinter.getPageModeStation() );
		Log.group(getClass()).info("-- PageModePrintArea : " + jposPOSPrinter.getPageModePrintArea() );
		Log.group(getClass()).info("-- PageModeHPosition : " + jposPOSPrinter.getPageModeHorizontalPosition() );
		Log.group(getClass()).info("-- PageModeVPosition : " + jposPOSPrinter.getPageModeVerticalPosition() );
		Log.group(getClass()).info("-- PageModePDirection: " + jposPOSPrinter.getPageModePrintDirection() );
		Log.group(getClass()).info("-- RecLineSpacing    : " + jposPOSPrinter.getRecLineSpacing() );
		Log.group(getClass()).info("-- RecLineChars      : " + jposPOSPrinter.getRecLineChars() );
		Log.group(getClass()).info("----------------------");
	}
	/**
	 * Splits the text on semicolons and appends each kept part with a trailing newline. Tags are
	 * acted on only when duplicate is true; otherwise each part passes through with its tags. For
	 * example, "A;B<DUPLICATE_ONLY>;C<NOT_ON_DUPLICATE>" gives "A\nB\n" for a duplicate that is
	 * not a reprint, and "A\nC\n" for a duplicate reprint. When duplicate is true, a part carrying
	 * both tags is always dropped. Empty text yields one newline, and null text throws
	 * NullPointerException.
	 */
	private String processText(String text, boolean duplicate, boolean reprint){
		StringBuilder sb = new StringBuilder();
		for (String t : text.split(";")){
			String retText = t;
			if (duplicate) {
				boolean isDuplicateOnly = t.contains("<DUPLICATE_ONLY>");
				boolean notOnDuplicate = t.contains("<NOT_ON_DUPLICATE>");

				//DUPLICATE_ONLY behaviour: omit on reprint, otherwise strip the tag
				if(isDuplicateOnly && !reprint) {
					retText = retText.replace("<DUPLICATE_ONLY>", "");
				} else if(isDuplicateOnly) {
					continue;
				}

				//NOT_ON_DUPLICATE behaviour: omit unless reprint, otherwise strip the tag
				if(notOnDuplicate && reprint) {
					retText =retText.replace("<NOT_ON_DUPLICATE>", "");
				} else if(notOnDuplicate) {
					continue;
				}

			}

			sb.append(retText+"\n");
		}
		return sb.toString();
	}
	@Override
	public String getCommandDescription() {
		// Shows the unprocessed text with its tags, not the lines actually printed.
		return "BridgePrintBarCodeAndTextCommand("+barCode.getText()+", "+duplicate+", "+reprint+")";
	}
	@Override
	public boolean isCancelAvailable() {
		return true;
	}
	@Override
	public boolean isOpenCommand() {
		return false;
	}

	BarCodeAndTextParam barCode;
	POSPrinter jposPOSPrinter;
	boolean duplicate;
	boolean reprint;
}
