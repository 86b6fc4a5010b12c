/*
 * Prints the formatted footer on the receipt station through a ReceiptTxt writer.
 * FiscalPrinterBridge.formatLine builds the footer line at execute time from the footer text,
 * cashier ID, POS id and ticket number. The description shows only the raw footer. This command
 * reports that it cannot be cancelled.
 */
package com.norsarel.jposservice.bridgefiscaltoprinter;

import com.norsarel.jposservice.utils.ReceiptTxt;

import jpos.JposException;
import jpos.POSPrinterConst;

public class BridgeEndReceiptCommand implements IBridgeCommand {

	public BridgeEndReceiptCommand(ReceiptTxt receiptTxt	, String footer, String cashierID, int POSId,
			long ticketNumber) {
		this.receiptTxt = receiptTxt ;
		this.footer=footer;
		this.cashierID=cashierID;
		this.POSId=POSId;
		this.ticketNumber=ticketNumber;
	}


	private String prepareFooter(){
		return FiscalPrinterBridge.formatLine(footer, cashierID, POSId, ticketNumber);
	}
	@Override
	public void execute() throws JposException {
		receiptTxt.print(POSPrinterConst.PTR_S_RECEIPT, prepareFooter());
	}

	@Override
	public String getCommandDescription() {
		return "endReceipt ( " + footer+ " )";
	}

	@Override
	public boolean isCancelAvailable() {
		return false;
	}

	@Override
	public boolean isOpenCommand() {
		return false;
	}
	private ReceiptTxt receiptTxt;
	private String footer;
	private String cashierID;
	private int POSId;
	private long ticketNumber;
}
